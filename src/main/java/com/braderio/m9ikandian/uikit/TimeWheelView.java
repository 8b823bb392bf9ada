/*
 * A vertical picker that draws a list of strings as fixed-height rows, treats the middle row as
 * the selection, and supports dragging, flinging, tapping above or below the middle, and optional
 * wraparound. Positioning flows from one pixel value, scrollOffset: touch handling and the scroll
 * thread change it, updateVisibleItems turns it into the itemNumber + 2 slots of visibleItems with
 * per-row shifts, and onDraw paints those slots between two divider lines and under gradient
 * masks. Flings and settling run on a HandlerThread created in onAttachedToWindow, which sleeps
 * between small steps and redraws with postInvalidate, while listener callbacks are posted to the
 * main looper. A row counts as selected only after it has been drawn, because its text bounds are
 * measured while drawing.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * 可与 {@link android.widget.ScrollView} 嵌套使用, 可动态设置单元元素的数量
 */
public class TimeWheelView extends View {

    private static final int DEFAULT_FLAG = 1;
    private static final int DEFAULT_SPAN = 1;
    private static final int STATE_IDLE = 1;
    private static final int STATE_FLING = 2;
    private static final String TAG = "WheelView";
    /**
     * Message codes handled by ScrollMessageHandler on the scroll thread: MSG_SCROLL advances one
     * fling frame, MSG_SETTLE aligns after a fling, MSG_STOP_SCROLL ends a fling early.
     */
    private static final int MSG_SETTLE = 10011;
    private static final int MSG_SCROLL = 10010;
    private static final int MSG_STOP_SCROLL = 10012;
    public static final int DEFAULT_MASK_DARK_COLOR = 0xd8ffffff; // #d8ffffff
    public static final int DEFAULT_MASK_LIGHT_COLOR = 0xc0ffffff; // #c0ffffff
    /**
     * A release velocity in px/s divided by this gives the fling distance in pixels, e.g. 3000
     * px/s becomes 300 px.
     */
    private static final int SCROLL_STEP_DIVISOR = 10;
    /**
     * Number of fling frames; frames are 10 ms apart, so a fling lasts at most about 2 seconds.
     */
    private static final int FLING_DURATION = 200;
    private HandlerThread scrollThread;
    private Handler scrollHandler;
    private int minFlingVelocity, maxFlingVelocity;
    private OnWheelSelectListener listener;
    private float viewWidth;
    private Paint linePaint, maskPaint;
    private boolean isTouching = false;
    private ArrayList<WheelItem> items = new ArrayList<>();
    private ArrayList<String> dataList = new ArrayList<>();
    private WheelItem[] visibleItems;
    private VelocityTracker velocityTracker;
    /**
     * Distance in pixels from the top of row 0 to the top edge of the view; it grows as content
     * moves up.
     */
    private int scrollOffset; // 当前视图高度的偏移
    /**
     * flingOffset is the distance covered so far by the running fling; downY and lastY are the
     * touch-down and last MOVE y positions.
     */
    private int flingOffset, downY, lastY;
    private long downTime = 0;
    private float density = 1, lastHeight;
    /**
     * Pixel size of one settling step, scaled by density in readAttributes.
     */
    private int minScrollStep = 1;
    private int touchSlop = 2; // 点击事件toushslop
    private int tapTimeout = 100;

    // 默认属性
    private int lineColor = 0XFF000000;
    private float lineWidth = 2;
    private float normalTextSize = 14;
    private float selectedTextSize = 22;
    private float unitHeight = 50; //解析attr可对unitHeight重新赋值, 但后面的wheelHeight仍然等于本值乘数量
    private float wheelHeight;
    private int itemNumber = 7;
    private int normalTextColor = 0xff000000;
    private int selectedTextColor = 0xffff0000;
    private int maskDarkColor = DEFAULT_MASK_DARK_COLOR;
    private int maskLightColor = DEFAULT_MASK_LIGHT_COLOR;
    private boolean enabled = true;
    private boolean noEmpty = true; // 不允许条目为空
    private boolean cyclic = true; // 是否循环展示
    private int defaultIndex;
    private boolean isCyclicActive = true; // 控制cyclic, 如果条目量少于展示量+2 则强制不循环
    private boolean isUpdating = false; // 重新加载数据时为true, 此时跳过绘制, 避免重绘视图时visibleItems集合出问题
    // End of 默认属性

    public TimeWheelView(Context context) {
        super(context);
        wheelHeight = itemNumber * unitHeight;
        visibleItems = new WheelItem[itemNumber + 2];
        mainHandler = new Handler(Looper.getMainLooper());
        rebuildItems();
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        rebuildItems();
    }

    public TimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        rebuildItems();
    }

    /**
     * Reads the styleable values, then derives sizes from them: the touch constants are multiplied
     * by density with int truncation, e.g. touchSlop 2 at density 2.75 gives 5, and wheelHeight
     * and the visibleItems array follow from the itemNumber just read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ary = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        unitHeight = (int) ary.getDimension(R.styleable.WheelView_unitHeight, unitHeight);
        itemNumber = ary.getInt(R.styleable.WheelView_itemNumber, itemNumber);
        normalTextSize = ary.getDimension(R.styleable.WheelView_normalTextSize, normalTextSize);
        selectedTextSize = ary.getDimension(R.styleable.WheelView_selectedTextSize, selectedTextSize);
        normalTextColor = ary.getColor(R.styleable.WheelView_normalTextColor, normalTextColor);
        selectedTextColor = ary.getColor(R.styleable.WheelView_selectedTextColor, selectedTextColor);
        lineColor = ary.getColor(R.styleable.WheelView_lineColor, lineColor);
        lineWidth = ary.getDimension(R.styleable.WheelView_lineHeight, lineWidth);
        noEmpty = ary.getBoolean(R.styleable.WheelView_noEmpty, true);
        enabled = ary.getBoolean(R.styleable.WheelView_isEnable, enabled);
        cyclic = ary.getBoolean(R.styleable.WheelView_isCyclic, cyclic);
        maskDarkColor = ary.getColor(R.styleable.WheelView_maskDarkColor, DEFAULT_MASK_DARK_COLOR);
        maskLightColor = ary.getColor(R.styleable.WheelView_maskLightColor, DEFAULT_MASK_LIGHT_COLOR);
        ary.recycle();
        density = context.getResources().getDisplayMetrics().density;
        minScrollStep *= density * DEFAULT_FLAG;
        touchSlop *= density * DEFAULT_SPAN;
        wheelHeight = itemNumber * unitHeight;
        // Two extra slots hold the partly shown rows at the top and bottom edges while scrolling,
        // e.g. 9 slots for 7 rows.
        visibleItems = new WheelItem[itemNumber + 2];
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        tapTimeout = ViewConfiguration.getTapTimeout();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mainHandler = new Handler(Looper.getMainLooper());
        maskLightColor = 0X00FFFFFF;
        maskDarkColor = 0X00FFFFFF;
    }

    /**
     * Each attach starts a fresh low-priority scroll thread; flings and settling run on its looper
     * so the sleeps between steps don't block the UI thread.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollThread = new HandlerThread("goOnHandlerThread");
        scrollThread.setPriority(1);
        scrollThread.start();
        scrollHandler = new ScrollMessageHandler(scrollThread.getLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Quitting the looper drops pending scroll messages; clearing scrollHandler makes
        // settleScroll, the DOWN handler and updateVisibleItems skip posting to it.
        if (scrollThread != null && scrollThread.isAlive()) {
            scrollThread.quit();
            scrollHandler = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 当待展示条目 < 视图可展示的条目+2 时禁用循环
     */
    private void updateCyclicActive(boolean flag) {
        // Cycling needs at least as many entries as visibleItems slots; with fewer, wrapping would
        // put the same entry in two slots at once. For 7 rows that means at least 9 entries.
        if (dataList.size() < itemNumber + 2) this.isCyclicActive = false;
        else isCyclicActive = flag;
    }

    /**
     * 惯性滑动
     *
     * @param velocity 取绝对值决定滑动距离, 正负不影响
     * @param first    手指位移, 其正负决定滑动方向
     */
    private synchronized void fling(final int velocity, long first) {
        // A fling in the same direction as the last one adds its distance to flingTotal, otherwise
        // the total restarts; e.g. two quick 300 px flings downward give 600. flingTick restarts
        // at 0 so the interpolation curve begins again.
        flingTick = 0;
        int delta = Math.abs(velocity / SCROLL_STEP_DIVISOR);
        if (lastFlingVelocity * first > 0) flingTotal += delta;
        else flingTotal = delta;
        // Only the sign of the finger displacement is used later, for direction; positive means
        // the finger moved down.
        lastFlingVelocity = (int) first;
        isFlinging = true;
        scrollHandler.sendEmptyMessage(MSG_SCROLL);
    }

    /**
     * Always returns true to keep the whole gesture, even when disabled. DOWN stops a running
     * fling, MOVE drags the rows by the finger delta, and UP chooses between a fling (speed above
     * the system minimum), a settle (moved beyond touchSlop or held past tapTimeout) and a tap.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        if (enabled) {
            if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(e);
            int y = (int) e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true); // 阻止ScrollView拦截touch事件.
                    if (isTouching) { // 正在滑动时按下, 停止滑动线程, 防止冲突
                        isFlinging = false;
                        if (scrollHandler != null) {
                            scrollHandler.removeMessages(MSG_SCROLL);
                            scrollHandler.sendEmptyMessage(MSG_STOP_SCROLL);
                        }
                    }
                    isTouching = true;
                    downY = (int) e.getY();
                    lastY = (int) e.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isFlinging = false;
                    isTouching = true;
                    // A finger moving down gives a positive delta, which lowers scrollOffset and
                    // reveals earlier rows.
                    scrollBy(y - lastY);
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    long moveTime = System.currentTimeMillis() - downTime;
                    final VelocityTracker tracker = velocityTracker;
                    // Velocity in pixels per second, capped at the system maximum fling speed.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) tracker.getYVelocity();
                    if (Math.abs(initialVelocity) > minFlingVelocity) fling(initialVelocity, y - downY);
                    else if (Math.abs(y - downY) > touchSlop || moveTime > tapTimeout) {
                        settleScroll(y - downY);
                        isTouching = false;
                    } else { // 是一个点击事件
                        // 读取点击点
                        if (downY < (1.0f / 3 + itemNumber / 2) * unitHeight && downY > 0) {
                            scrollBy((int) (unitHeight / 3));
                            settleScroll((int) unitHeight / 3);
                        } else if (downY > wheelHeight - (itemNumber / 2 + 1.0f / 3) * unitHeight && downY < wheelHeight) {
                            scrollBy(-(int) (unitHeight / 3));
                            settleScroll(-(int) unitHeight / 3);
                        } else {
                            snapToItem(y - downY);
                        }
                        isTouching = false;
                    }
                    // The tracker is recycled on every UP, so the next DOWN obtains a new one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;
            }
        }
        return true;
    }

    /**
     * Builds a new row list from dataList with row i at y = i * unitHeight, e.g. row 3 at 150 for
     * 50 px rows, and swaps it in whole; isUpdating makes drawItems skip drawing during the build.
     * visibleItems keeps the old rows until updateVisibleItems runs.
     */
    private void rebuildItems() {
        isUpdating = true;
        ArrayList<WheelItem> items = new ArrayList<>();
        //数据源的大小
        for (int i = 0; i < dataList.size(); i++) {
            WheelItem item = new WheelItem();
            item.id = i;
            item.setText(dataList.get(i));
            item.x = 0;
            item.y = (int) (i * unitHeight);
            items.add(item);
        }
        this.items = items;
        isUpdating = false;
        updateCyclicActive(cyclic);
    }

    /**
     * Takes the width as given and sets the height to wheelHeight. An EXACTLY height always
     * replaces wheelHeight and rederives unitHeight, truncated, e.g. 400 px over 7 rows gives 57
     * px rows; an AT_MOST bound only shrinks it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight;
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) { // 高度受限时, 缩小wheelHeight并按itemNumber重算unitHeight
            measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            if (measureHeight < wheelHeight && measureHeight != 0) {
                wheelHeight = measureHeight;
                unitHeight = (int) (wheelHeight / itemNumber);
            }
        } else if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            wheelHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            unitHeight = (int) (wheelHeight / itemNumber);
        }
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (int) wheelHeight);
        // Rows store absolute y values built from unitHeight, so a height change rebuilds them and
        // restores the currently selected id, or defaultIndex when none is selected.
        if (Math.abs(lastHeight - wheelHeight) > 0.1) {
            int selected = getSelected();
            rebuildItems();
            if (selected != -1) setDefault(selected);
            else setDefault(defaultIndex);
            lastHeight = wheelHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: lines first, rows over them, masks last so they fade the outer rows.
        super.onDraw(canvas);
        // viewWidth is refreshed every frame; WheelItem.drawItem centers text on it.
        viewWidth = getWidth();
        drawLines(canvas);
        drawItems(canvas);
        drawMasks(canvas);
    }

    private void drawLines(Canvas canvas) {
        // The paint is created on the first draw, so lineColor and lineWidth are read at that
        // time.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(lineWidth);
        }
        // The lines bound the middle row, inset by lineWidth; with a 350 px wheel, 50 px rows and
        // width 2 they sit at y 152 and 198.
        canvas.drawLine(0, wheelHeight / 2 - unitHeight / 2 + lineWidth, viewWidth, wheelHeight / 2 - unitHeight / 2 + lineWidth, linePaint);
        canvas.drawLine(0, wheelHeight / 2 + unitHeight / 2 - lineWidth, viewWidth, wheelHeight / 2 + unitHeight / 2 - lineWidth, linePaint);
    }

    /**
     * Holding the visibleItems lock keeps the scroll thread from refilling slots halfway through a
     * frame.
     */
    private synchronized void drawItems(Canvas canvas) {
        if (!isUpdating) {// 刷新时停止绘制
            synchronized (visibleItems) {
                for (WheelItem item : visibleItems) {
                    if (item != null) item.drawItem(canvas, getMeasuredWidth());
                }
            }
        }
    }

    private LinearGradient topGradient, bottomGradient;

    // 绘制上下遮罩
    private void drawMasks(Canvas canvas) {
        // Gradients are created on the first draw only, from the sizes current then; each fades
        // over one row height and CLAMP keeps the end color across the rest of the rect.
        if (maskPaint == null) {
            maskPaint = new Paint();
            topGradient = new LinearGradient(0, 0, 0, unitHeight, maskDarkColor, maskLightColor, Shader.TileMode.CLAMP);
            bottomGradient = new LinearGradient(0, wheelHeight - unitHeight, 0, wheelHeight, maskLightColor, maskDarkColor,
                    Shader.TileMode.CLAMP);
        }
        maskPaint.setShader(topGradient);
        // Each mask covers itemNumber / 2 rows, e.g. 3 of 7, leaving the middle row uncovered.
        canvas.drawRect(0, 0, viewWidth, (itemNumber / 2) * unitHeight, maskPaint);
        maskPaint.setShader(bottomGradient);
        canvas.drawRect(0, wheelHeight - (itemNumber / 2) * unitHeight, viewWidth, wheelHeight, maskPaint);
    }

    /**
     * Aligns a row exactly on the center and reports it through onItemSelected; does nothing when
     * noEmpty is false. A row already in the selected band wins; otherwise the first near-center
     * row is taken, scanning from the top when orientation is positive and from the bottom
     * otherwise.
     */
    private void snapToItem(int orientation) {
        if (noEmpty) {
            synchronized (visibleItems) {
                updateVisibleItems();
                for (WheelItem item : visibleItems) {
                    if (item != null && item.isSelected()) {
                        int scroll = (int) item.getOffsetFromCenter();
                        notifySelected(item);
                        // Scrolling by the offset from center lands the row on the middle slot,
                        // e.g. a row at 130 in a 7 by 50 px wheel has offset 20 and moves to 150.
                        scrollByAndRedraw(scroll);
                        return;
                    }
                }
                if (orientation > 0) {
                    for (int i = 0; i < visibleItems.length; i++) {
                        if (visibleItems[i] != null && visibleItems[i].isNearCenter()) {
                            int scrollLine = (int) visibleItems[i].getOffsetFromCenter();
                            notifySelected(visibleItems[i]);
                            scrollByAndRedraw(scrollLine);
                            return;
                        }
                    }
                } else {
                    for (int i = visibleItems.length - 1; i >= 0; i--) {
                        if (visibleItems[i] != null && visibleItems[i].isNearCenter()) {
                            int scrollLine = (int) visibleItems[i].getOffsetFromCenter();
                            notifySelected(visibleItems[i]);
                            scrollByAndRedraw(scrollLine);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * The callback runs on the main thread even when selection is decided on the scroll thread.
     */
    private void notifySelected(final WheelItem item) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemSelected(item.id, item.getText());
                }
            });
        }
    }

    /**
     * 根据拖动距离 刷新view
     */
    private void scrollBy(int y) {
        // Used on the UI thread; scrollByPost and scrollByAndRedraw do the same with
        // postInvalidate so the scroll thread can call them.
        scrollOffset -= y;
        updateVisibleItems();
        invalidate();
    }

    private void scrollByPost(int y) {
        scrollOffset -= y;
        updateVisibleItems();
        postInvalidate();
    }

    // 设置可见元素及其偏移量
    private void updateVisibleItems() {
        // Slot i shows the row at startIndex + i placed at i * unitHeight - remainder, e.g. offset
        // 120 with 50 px rows gives startIndex 2 and remainder 20, so slot 0 holds row 2 drawn at
        // -20. The list reference is read once so a concurrent rebuild cannot change it mid-pass.
        final ArrayList<WheelItem> items = this.items;
        if (!items.isEmpty()) {
            if (isCyclicActive) { // 可循环
                // Offsets are wrapped into one full cycle; e.g. with 10 rows of 50 px, -120
                // becomes -120 % 500 + 500 = 380.
                if (scrollOffset > unitHeight * items.size()) {
                    scrollOffset %= (int) unitHeight * items.size();
                } else if (scrollOffset < 0) {
                    scrollOffset %= (int) unitHeight * items.size(); // 求余数 返回一个负数
                    scrollOffset += (int) unitHeight * items.size();
                }
                final int shown = scrollOffset + items.get(0).y; // 元素1的Y坐标
                final int startIndex = (int) Math.abs(shown / unitHeight);
                final int remainder = (int) (shown - startIndex * unitHeight); // 求绝对值的原因: 余数跟被除数符号一致，正数依旧正，负数依旧负
                synchronized (visibleItems) {
                    for (int i = 0; i < visibleItems.length; i++) {
                        int itemIndex = startIndex + i;
                        // Slot indexes past either end wrap around the list.
                        if (itemIndex < 0) {
                            itemIndex += items.size();
                        } else if (itemIndex >= items.size()) {
                            itemIndex -= items.size();
                        }
                        visibleItems[i] = items.get(itemIndex);
                        // The shift puts row itemIndex, whose y is itemIndex * unitHeight, at i *
                        // unitHeight - remainder.
                        visibleItems[i].setMove((int) ((i - itemIndex) % items.size() * unitHeight) - remainder);
                    }
                }
            } else {// 不可循环
                // Without cycling the offset is clamped so the first row can go no lower and the
                // last row no higher than the middle slot: for 10 rows of 50 px in 7 slots the
                // range is -150 to 300. Hitting a bound also cancels a running fling.
                if (scrollOffset > unitHeight * items.size() - itemNumber / 2 * unitHeight - unitHeight) {
                    scrollOffset = (int) (unitHeight * items.size() - itemNumber / 2 * unitHeight - unitHeight);
                    if (scrollHandler != null) {
                        scrollHandler.removeMessages(MSG_SCROLL);
                        scrollHandler.sendEmptyMessage(MSG_STOP_SCROLL);
                    }
                } else if (scrollOffset < -itemNumber / 2 * unitHeight) {
                    scrollOffset = (int) (-itemNumber / 2 * unitHeight);
                    if (scrollHandler != null) {
                        scrollHandler.removeMessages(MSG_SCROLL);
                        scrollHandler.sendEmptyMessage(MSG_STOP_SCROLL);
                    }
                }
                int shown = scrollOffset + items.get(0).y; // 元素1的Y坐标
                // Here shown can be negative and the int cast truncates toward zero, e.g. -120
                // gives startIndex -2 and remainder -20, so row 0 lands in slot 2 at y 120.
                int startIndex = (int) (shown / unitHeight);
                int remainder = (int) (shown - startIndex * unitHeight); // 假如下标index=-1时,也会被移到屏幕内,需要用-1填补
                synchronized (visibleItems) {
                    for (int i = 0; i < visibleItems.length; i++) {
                        int itemIndex = startIndex + i;
                        if (itemIndex < 0) {
                            itemIndex = -1; // 超出范围不再绘制
                        } else if (itemIndex >= items.size()) {
                            itemIndex = -1;
                        }
                        if (itemIndex == -1) {
                            // Empty slots are null; drawing, selection and snapping all skip them.
                            visibleItems[i] = null;
                        } else {
                            visibleItems[i] = items.get(itemIndex);
                            visibleItems[i].setMove((int) ((i - itemIndex) * unitHeight) - remainder);
                        }
                    }
                }
            }
            // Posted on every update; the runnable reads the middle slot when it runs on the main
            // thread, so it reports whatever row is centered at that moment.
            if (listener != null && visibleItems[itemNumber / 2] != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onItemScrolled(visibleItems[itemNumber / 2].id, visibleItems[itemNumber / 2].getText());
                    }
                });
            }
        }
    }

    private int lastFlingVelocity; // 上一次滑动的位移, 用于判断方向
    /**
     * Cleared by touch, by the frame loop and by MSG_STOP_SCROLL so the fling ends at its next
     * frame.
     */
    private boolean isFlinging;
    private int flingTick = 0;// 惯性滑动的帧计数
    /**
     * Total pixel distance of the current fling, reset to 0 by MSG_SETTLE.
     */
    int flingTotal;

    /**
     * Posts the settle to the scroll thread. It takes the selected row's offset, or else the first
     * near-center row scanning from the side given by the sign of flag, then moves in
     * minScrollStep steps 10 ms apart and ends with snapToItem to align exactly and notify the
     * listener. The sleeps keep the scroll thread busy, so queued scroll messages wait until the
     * settle finishes.
     */
    private synchronized void settleScroll(final int flag) {
        if (scrollHandler != null) {
            scrollHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateVisibleItems();
                    int offset = 0;
                    int selected = getSelected();
                    // getSelected returns an id, which indexes items because each id equals the
                    // row's list position.
                    if (selected != -1) offset = (int) items.get(selected).getOffsetFromCenter();
                    else {
                        synchronized (visibleItems) {
                            if (flag > 0) {
                                for (int i = 0; i < visibleItems.length; i++) {
                                    if (visibleItems[i] != null && visibleItems[i].isNearCenter()) {
                                        offset = (int) visibleItems[i].getOffsetFromCenter();
                                        break;
                                    }
                                }
                            } else {
                                for (int i = visibleItems.length - 1; i >= 0; i--) {
                                    if (visibleItems[i] != null && visibleItems[i].isNearCenter()) {
                                        offset = (int) visibleItems[i].getOffsetFromCenter();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    int absOffset = offset > 0 ? offset : -1 * offset; // 取绝对值
                    // A positive offset means the row sits above center, so scrollOffset is
                    // lowered to bring it down.
                    int step = offset > 0 ? 1 : -1;
                    int segment = minScrollStep;
                    if (absOffset > 0) {
                        while (true) {
                            if (absOffset != 0) {
                                absOffset -= segment;
                                if (absOffset >= 0) {
                                    scrollOffset -= (step * segment);
                                    updateVisibleItems();
                                    postInvalidate();
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    scrollOffset -= (step * absOffset); // 最后一次滚动长度不足定长segment, 仅滚动剩余长度
                                    updateVisibleItems();
                                    postInvalidate();
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            } else break;
                        }
                    }
                    snapToItem(flag);
                }
            });
        }
    }

    /**
     * Decelerating curve for flings: it covers most of flingTotal early and slows near the end.
     */
    Interpolator interpolator = new DecelerateInterpolator(2);

    /**
     * Used by snapToItem and setDefault, which run on the scroll thread or the UI thread.
     */
    private void scrollByAndRedraw(int y) {
        scrollOffset -= y;
        updateVisibleItems();
        postInvalidate();
    }

    /**
     * Handler on the main looper for listener callbacks.
     */
    private Handler mainHandler;

    /**
     * Replaces the list and rebuilds rows but leaves visibleItems as they are; setDataAndRefresh
     * also recomputes and redraws them. The caller's list is kept by reference.
     */
    public void setData(ArrayList<String> data) {
        this.dataList = data;
        rebuildItems();
    }

    public void setDataAndRefresh(ArrayList<String> data) {
        setData(data);
        updateVisibleItems();
        invalidate();
    }

    /**
     * 获取选中条目ID
     *
     * @return 未选中任何条目, 返回-1
     */
    public int getSelected() {
        // Scans slots top to bottom and returns the id of the first row in the selected band.
        synchronized (visibleItems) {
            for (WheelItem item : visibleItems) {
                if (item != null && item.isSelected()) return item.id;
            }
        }
        return -1;
    }

    /**
     * 获取选中条目的内容
     *
     * @return 未选中任何条目, 返回"".
     */
    public String getSelectedText() {
        // Returns the row's stored text, which drawing may have replaced with an ellipsized copy.
        synchronized (visibleItems) {
            for (WheelItem item : visibleItems) {
                if (item != null && item.isSelected()) return item.getText();
            }
        }
        return "";
    }

    public boolean isTouching() {
        return isTouching;
    }

    public boolean isWheelEnabled() {
        return enabled;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * 设置默认条目
     */
    public void setDefault(int defIndex) {
        // Shifts are cleared first because updateVisibleItems only updates rows that land in a
        // slot, so an off-screen row then reports its offset from y alone. E.g. row 5 with 50 px
        // rows in 7 slots: offset 150 - 250 = -100, so scrollOffset becomes 100 and row 5 sits in
        // the middle slot. Indexes past the end are ignored.
        this.defaultIndex = defIndex;
        if (!items.isEmpty() && defIndex <= items.size() - 1) {
            scrollOffset = 0;
            for (WheelItem item : items) {
                item.move = 0;
            }
            updateVisibleItems();
            int offset = (int) items.get(defIndex).getOffsetFromCenter();
            scrollByAndRedraw(offset);
        }
    }

    public int getListSize() {
        return items == null ? 0 : items.size();
    }

    public String getItemText(int index) {
        return items == null ? "" : items.get(index).getText();
    }

    public void setOnSelectListener(OnWheelSelectListener onSelectListener) {
        this.listener = onSelectListener;
    }

    /**
     * 获取可展示的条目数
     */
    public int getItemNumber() {
        return itemNumber;
    }

    /**
     * 设置可展示的条目数
     */
    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
        this.wheelHeight = unitHeight * itemNumber;
        // The new array also replaces the lock object used for slot access.
        this.visibleItems = new WheelItem[itemNumber + 2];
        updateCyclicActive(cyclic);
        // Forces onMeasure to rebuild the rows with the new unitHeight.
        lastHeight = 0;
        requestLayout();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        // The requested value is stored separately so updateCyclicActive can still refuse cycling
        // for short lists.
        this.cyclic = cyclic;
        updateCyclicActive(cyclic);
    }

    private class ScrollMessageHandler extends Handler {
        ScrollMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // lastOffset is the fling distance before this message; each frame scrolls only the
            // difference.
            int lastOffset = flingOffset;
            if (scrollHandler != null) {
                switch (msg.what) {
                    case MSG_SCROLL:
                        flingTick++;
                        // Frame n covers interpolation(n / 200) of flingTotal; with 300 px total
                        // the first frame moves 5 px.
                        flingOffset = (int) (interpolator.getInterpolation((flingTick / (float) FLING_DURATION)) * flingTotal);
                        // Direction follows the sign of the finger displacement saved in fling.
                        scrollByPost(lastFlingVelocity > 0 ? (flingOffset - lastOffset) : (flingOffset - lastOffset) * -1);
                        // The fling ends after 200 frames, when touch or a bound cleared
                        // isFlinging, or after the first 40 frames once a frame moves less than
                        // minScrollStep.
                        if (flingTick >= FLING_DURATION || !isFlinging || flingTick >= FLING_DURATION / 5 && Math.abs(lastOffset - flingOffset) < minScrollStep) {
                            isFlinging = false;
                            scrollHandler.sendEmptyMessage(MSG_SETTLE);
                        } else scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 10);
                        break;
                    case MSG_SETTLE:
                        // The fling direction picks which side settleScroll scans from.
                        settleScroll(lastFlingVelocity > 0 ? minScrollStep : minScrollStep * -1);
                        isTouching = false;
                        isFlinging = false;
                        flingOffset = 0;
                        flingTotal = 0;
                        break;
                    case MSG_STOP_SCROLL: // 停止滑动
                        scrollOffset += lastFlingVelocity > 0 ? (flingOffset - lastOffset) : (flingOffset - lastOffset) * -1;
                        flingOffset = 0;
                        isTouching = false;
                        isFlinging = false;
                        updateVisibleItems();
                        postInvalidate();
                        break;
                }
            }
        }
    }

    public interface OnWheelSelectListener {
        /**
         * 持久性选中事件, 只有在停止滑动才触发
         */
        void onItemSelected(int id, String text);

        /**
         * 瞬时选中, 只要视图经过了某个条目的位置, 就会触发
         */
        void onItemScrolled(int id, String text);

    }

    /**
     * 滚轮视图总单元的二级单元
     */
    private class WheelItem {
        /**
         * id is the row's index in dataList; y is its fixed position in the list and move the
         * shift set by updateVisibleItems, so y + move is where its top is drawn.
         */
        int id = 0;
        private String text = "";
        int x = 0, y = 0;
        int move = 0;
        private Rect textBounds;
        private TextPaint textPaint;
        /**
         * Set by setText; stays true while normal and selected sizes differ, since the text is
         * re-measured at each size.
         */
        private boolean needMeasure = true;

        /**
         * Rows within one unit of the center are drawn in the selected color at a size that grows
         * linearly toward the center, e.g. sizes 14 and 22 with the row 25 px off-center in 50 px
         * rows give 18.
         */
        public void drawItem(Canvas canvas, int viewWidth) {
            if (isVisible()) {
                if (textPaint == null) {
                    textPaint = new TextPaint();
                    textPaint.setAntiAlias(true);
                }
                if (textBounds == null) {
                    textBounds = new Rect();
                }
                if (isNearCenter()) { // 越靠中央,字体越大
                    textPaint.setColor(selectedTextColor);
                    float absolute = getOffsetFromCenter();
                    if (!(absolute > 0)) absolute *= -1;
                    textPaint.setTextSize(normalTextSize + (selectedTextSize - normalTextSize) * (1 - absolute / unitHeight));
                } else {
                    textPaint.setColor(normalTextColor);
                    textPaint.setTextSize(normalTextSize);
                }
                // Rows too short for the text size fall back to the row height minus both line
                // widths.
                if (unitHeight < Math.max(selectedTextSize, normalTextSize)) {
                    textPaint.setTextSize(unitHeight - lineWidth * 2);
                }
                if (needMeasure) {
                    // The ellipsized result replaces text itself, so getText returns the shortened
                    // string.
                    text = (String) TextUtils.ellipsize(text, textPaint, viewWidth, TextUtils.TruncateAt.END);
                    textPaint.getTextBounds(text, 0, text.length(), textBounds);
                    if (selectedTextSize == normalTextSize) needMeasure = false; //字体不变
                }
                // Text is centered horizontally and vertically in the row from its measured
                // bounds.
                canvas.drawText(text, x + TimeWheelView.this.viewWidth / 2f - textBounds.width() / 2f, y + move + unitHeight / 2 + textBounds.height()
                        / 2f, textPaint);
            }
        }

        /**
         * 判断本元素是否可绘制, 当前移动距离过大则皆在屏幕外, 过小则皆在屏幕上方
         */
        public synchronized boolean isVisible() {
            // A row counts as visible when any part of its unitHeight span overlaps
            // 0..wheelHeight.
            if (y + move > wheelHeight) {
                return false;
            } else if (y + move + unitHeight < 0) {
                return false;
            }
            return true;
        }

        /**
         * 设置元素的偏移量
         */
        public synchronized void setMove(int move) {
            this.move = move;
        }

        /**
         * 元素是否靠近中央
         */
        public synchronized boolean isNearCenter() {
            // True when the row top is strictly within one unit of the middle slot top, e.g.
            // between 100 and 200 for 7 rows of 50 px.
            if (y + move <= (itemNumber / 2) * unitHeight - unitHeight) {
                return false;
            } else if (y + move >= (itemNumber / 2) * unitHeight + unitHeight) {
                return false;
            }
            return true;
        }

        /**
         * Narrower than isNearCenter: the top must be within half a row minus half the text height
         * of the middle slot, e.g. ±15 px for 50 px rows and 20 px text. Before the first draw
         * there are no text bounds and the row is never selected.
         */
        public synchronized boolean isSelected() {
            if (textBounds == null)
                return false;
            else if (y + move < (itemNumber / 2) * unitHeight - unitHeight / 2 + textBounds.height() / 2f) {
                return false;
            } else if (y + move > (itemNumber / 2) * unitHeight + unitHeight / 2 - textBounds.height() / 2f) {
                return false;
            }
            return true;
        }

        public String getText() {
            return text;
        }

        public void setText(String value) {
            needMeasure = true;
            text = value;
        }

        /**
         * Positive when the row is above the middle slot; for an odd itemNumber, wheelHeight / 2 -
         * unitHeight / 2 equals the middle slot top, e.g. 175 - 25 = 150 for 7 rows of 50 px.
         */
        public synchronized float getOffsetFromCenter() {
            return wheelHeight / 2 - unitHeight / 2 - (y + move);
        }
    }
}
