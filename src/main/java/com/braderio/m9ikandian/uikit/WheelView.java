/*
 * A vertical scroll picker. A list of strings is padded with blank rows at both ends and shown as
 * one TextView per row in a LinearLayout, and the row nearest the middle is highlighted while
 * scrolling. When a touch is released, a delayed checker polls the scroll position until it stops,
 * then snaps to the nearest row and reports the selection. Call setOffset before setItems, because
 * the padding, visible row count and view height all come from offset when the rows are built. The
 * background is replaced by two divider lines framing the middle row.
 */
package com.braderio.m9ikandian.uikit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {
    public static final int DEFAULT_OFFSET = 1;
    public static final String TAG = WheelView.class.getSimpleName();

    private Context context;
    private LinearLayout itemContainer;

    private OnWheelViewListener listener;

    /**
     * The caller's strings plus offset blank entries at each end; every index below refers to this
     * padded list.
     */
    List<String> items;
    int viewWidth;
    /**
     * Number of blank rows above and below the middle row; the visible row count is offset * 2 +
     * 1.
     */
    int offset = DEFAULT_OFFSET;

    /**
     * 上一次检查时的滚动位置Y
     **/
    int lastScrollY;

    /**
     * 选中的item的index
     **/
    int selectedIndex = DEFAULT_OFFSET;

    /**
     * 每个item的高度
     **/
    int itemHeight = 0;

    /**
     * 可见item的数量
     */
    int visibleCount;

    private static final int DIRECTION_UP = 0;
    private static final int DIRECTION_DOWN = 1;

    private int scrollDirection = -1;

    /**
     * Computed once on first use and kept, so they reflect the itemHeight and offset of that
     * moment.
     */
    int[] dividerPositions;

    /**
     * 画选中项上下的双线
     **/
    Paint dividerPaint;

    /**
     * 滑动监听
     **/
    int scrollCheckDelay = 50;
    /**
     * Reposts itself every scrollCheckDelay ms until two readings match.
     */
    Runnable scrollChecker;

    private List<String> getItems() {
        return items;
    }

    /**
     * Copies the input, so later changes to the caller's list do not reach the wheel; each call
     * rebuilds every row view. With offset 1, ["a","b"] becomes ["", "a", "b", ""].
     */
    public void setItems(List<String> items) {
        if (null == this.items) {
            this.items = new ArrayList<String>();
        }

        this.items.clear();
        this.items.addAll(items);

        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            this.items.add(0, "");
            this.items.add("");
        }

        buildItemViews();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        Log.d(TAG, "parent: " + this.getParent());

        // 1. 去掉滑动滚动条
        this.setVerticalScrollBarEnabled(false); // 关闭滚轴

        // 2. 代码里面构造一个 LinearLayout 作为容器
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(itemContainer);

        // 3. 启动监视器（监视停止滚动）
        scrollChecker = new Runnable() {

            @Override
            public void run() {
                int newY = getScrollY();
                if (lastScrollY - newY == 0) { // 停止滚动
                    // Worked example with itemHeight 40: lastScrollY 130 gives start 3 and
                    // remainder 10, so it snaps back to 120 and selects 3 + offset. At 150 the
                    // remainder 30 exceeds 20, so it scrolls on to 160 and selects 4 + offset.
                    // itemHeight must be nonzero, which the first built row ensures.
                    final int remainder = lastScrollY % itemHeight;
                    final int start = lastScrollY / itemHeight;
                    if (remainder == 0) { // 刚好在范围内
                        selectedIndex = start + offset;
                        notifySelected();
                    } else {
                        if (remainder > itemHeight / 2) { // 超过半个item
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder + itemHeight);
                                    selectedIndex = start + offset + 1;
                                    notifySelected();
                                }
                            });
                        } else { // 未超过半个item
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder);
                                    selectedIndex = start + offset;
                                    notifySelected();
                                }
                            });
                        }
                    }
                } else {
                    // Still moving: record the new position and check again after the delay.
                    lastScrollY = getScrollY();
                    postDelayed(scrollChecker, scrollCheckDelay);
                }
            }
        };
    }

    public void scheduleScrollCheck() {
        // Taking the reading now makes the first check compare against the position at release.
        lastScrollY = getScrollY();// 初始化 lastScrollY
        postDelayed(scrollChecker, scrollCheckDelay);
    }

    private void buildItemViews() {
        // Derived only here, so calling setOffset after setItems leaves the row count, padding and
        // height out of step until setItems runs again.
        visibleCount = offset * 2 + 1;

        itemContainer.removeAllViews();
        for (String item : items) {
            itemContainer.addView(createItemView(item));
        }
        // 初始高亮
        highlightItem(0);
    }

    private TextView createItemView(String item) {
        TextView itemView = new TextView(context);

        // 设置尺寸等属性
        itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemView.setSingleLine(true);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        itemView.setText(item);
        itemView.setGravity(Gravity.CENTER);
        int padding = dpToPx(8);
        itemView.setPadding(padding, padding, padding, padding);

        // Only the first row is measured, and every row shares its height. That height also fixes
        // the container and this view at itemHeight * visibleCount, so 3 rows of 40 px give 120
        // px.
        if (0 == itemHeight) {
            itemHeight = measureItemHeight(itemView);
            Log.d(TAG, "itemHeight: " + itemHeight);

            itemContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * visibleCount));
            // Expects the current layout params to be RelativeLayout params, and the cast fails
            // under any other parent type; only the width is carried over.
            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) this.getLayoutParams();
            this.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(lp.width, itemHeight * visibleCount));
        }

        return itemView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // 设置可见的item高亮
        this.highlightItem(t);

        if (t > oldt) {
            scrollDirection = DIRECTION_DOWN;
        } else {
            scrollDirection = DIRECTION_UP;
        }
    }

    /**
     * 高亮选中的item
     */
    private void highlightItem(int scrollY) {

        // Rounds to the nearest row the same way the scroll checker does, so the highlighted row
        // is the one a snap will settle on.
        int index = scrollY / itemHeight + offset;
        int remainder = scrollY % itemHeight;
        int start = scrollY / itemHeight;

        if (remainder == 0) {
            index = offset + start;
        } else {
            if (remainder > itemHeight / 2) {
                index = offset + start + 1;
            }
        }

        int childSize = itemContainer.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) itemContainer.getChildAt(i);
            if (null == itemView) {
                return;
            }
            // Only the row at index gets the larger green text; every other row is reset to grey
            // at 14 dip.
            if (index == i) {
                itemView.setTextColor(Color.parseColor("#12b636"));
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                itemView.setTextColor(Color.parseColor("#808080"));
            }
        }
    }

    private int[] getDividerPositions() {
        if (null == dividerPositions) {
            dividerPositions = new int[2];
            // The lines sit at the top and bottom edges of the middle row; offset 1 and itemHeight
            // 40 give 40 and 80.
            dividerPositions[0] = itemHeight * offset;
            dividerPositions[1] = itemHeight * (offset + 1);
        }
        return dividerPositions;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Uses the display width until onSizeChanged supplies the measured width; this requires
        // the context to be an Activity.
        if (viewWidth == 0) {
            viewWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            Log.d(TAG, "viewWidth: " + viewWidth);
        }

        if (null == dividerPaint) {
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.parseColor("#12b636"));
            dividerPaint.setStrokeWidth(dpToPx(1));
        }

        // Ignores the drawable passed in and always installs the divider drawable, so any
        // background set in XML or code is replaced; onSizeChanged reinstalls it with the new
        // width.
        background = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawLine(0, getDividerPositions()[0], viewWidth, getDividerPositions()[0], dividerPaint);
                canvas.drawLine(0, getDividerPositions()[1], viewWidth, getDividerPositions()[1], dividerPaint);
            }
            @Override
            public void setAlpha(int alpha) {
            }
            @Override
            public void setColorFilter(ColorFilter cf) {
            }
            @Override
            public int getOpacity() {
                return 0;
            }
        };

        super.setBackgroundDrawable(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
        this.viewWidth = w;
        setBackgroundDrawable(null);
    }

    /**
     * 选中回调
     */
    private void notifySelected() {
        if (null != listener) {
            // Reports selectedIndex as an index into the padded list, whereas getSeletedIndex
            // subtracts offset; with offset 1, the first real item is reported here as 1 but
            // returned there as 0.
            listener.onItemSelected(this, selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * 设置默认选中项
     */
    public void setSeletion(final int position) {
        // The scroll is posted to the message queue, and no selection callback fires. Position 2
        // with itemHeight 40 scrolls to 80, which the checker maps back to 2 + offset.
        selectedIndex = offset + position;

        this.post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    @Override
    public void fling(int velocityY) {
        // Passes a third of the fling velocity, so a flick travels fewer rows before the snap
        // check settles it.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only a release starts the checker; during a fling the position keeps changing, so
            // the checker keeps rescheduling itself until the fling ends.
            scheduleScrollCheck();
        }
        return super.onTouchEvent(ev);
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return listener;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.listener = onWheelViewListener;
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: density 1.5 and 1 dp give 2 px.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private int measureItemHeight(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Unbounded width and a very large height limit give the row's natural single-line height,
        // including padding.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, expandSpec);
        return view.getMeasuredHeight();
    }

    /**
     * 选中回调
     */
    public interface OnWheelViewListener {
        void onItemSelected(WheelView wv, int position, String item);
    }
}
