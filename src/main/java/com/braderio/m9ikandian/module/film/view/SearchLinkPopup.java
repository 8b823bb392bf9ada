/*
 * Shows the source lines for a whole-web search result as a popup list, one inflated row per
 * source with icon, name and a check mark on the selected index. Tapping a row reports its
 * position to OnSourceSelectedListener, moves the check mark and closes the popup. Showing plays
 * an in-animation on the list container. Dismissing plays an out-animation and only closes the
 * window when it ends, and the ready flag stops overlapping dismiss calls from starting a second
 * animation. setSources needs linkContainer, which onInitView sets.
 */
package com.braderio.m9ikandian.module.film.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BasePopupWindow;
import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.List;

/**
 * 全网搜索片源线路弹窗
 */
public class SearchLinkPopup extends BasePopupWindow implements View.OnClickListener {

    public interface OnSourceSelectedListener {
        void onSourceSelected(int position);
    }

    private final String LOG_TAG = "SearchLinkPop";

    private List<WholeNetSearchModel.ListBean> sourceList;
    private LinearLayout linkContainer;

    /**
     * True while a dismiss may start its hide animation. It is false from the start of that
     * animation until the animation ends, the window closes, or the popup is shown again.
     */
    private boolean ready = true;
    /**
     * Position of the checked source. A row tap updates it so that the re-render moves the check
     * mark.
     */
    private int index;

    public SearchLinkPopup(Context context){
        super(context);
    }

    public void setSources(List<WholeNetSearchModel.ListBean> sourceList, int index){
        this.sourceList = sourceList;
        this.index = index;
        renderLinks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popwindow_whole_net_search;
    }

    @Override
    protected void onInitView() {
        linkContainer = (LinearLayout) findView(R.id.ll_search_link_pop);

        // Every background touch is consumed by returning true. Lifting the finger dismisses, and
        // so does a drag whose y reaches 0 or less, that is, at or above the top edge of the
        // background view.
        findView(R.id.rl_search_bg_control_pop).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        dismiss();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() <= 0) {
                            dismiss();
                        }
                        break;
                }
                return true;
            }
        });

        // Resets ready whichever path closes the window, so a later dismiss can animate again.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ready = true;
            }
        });
    }

    @Override
    protected void initListeners() {
        // empty
    }

    /***
     * 渲染链接
     */
    private void renderLinks() {
        // A null or empty list returns before clearing, so rows from an earlier call stay on
        // screen.
        if (sourceList == null || sourceList.size() <= 0) {
            return;
        }

        // Rows are rebuilt from scratch, so only the row whose position equals index shows the
        // check. For example, with three sources and index 1, tapping the third row sets index to
        // 2, reports 2, and the rebuilt list checks only the third row.
        linkContainer.removeAllViews();
        for(int i=0; i<sourceList.size(); i++) {
            final WholeNetSearchModel.ListBean item = sourceList.get(i);

            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_search_source_link, null);
            ImageView ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
            ImageView ivChecked = (ImageView) rootView.findViewById(R.id.iv_checked);
            TextView textView = (TextView) rootView.findViewById(R.id.tv_title);

            GlideUtils.loadImage(mContext, item.getImg(), ivIcon);
            textView.setText(item.getName());
            if (i == index) {
                ivChecked.setVisibility(View.VISIBLE);
            }
            final int position = i;

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing: the check mark does not move and
                    // the popup stays open.
                    if (listener2 != null) {
                        index = position;
                        listener2.onSourceSelected(position);   // 回调

                        renderLinks();
                        dismiss();
                    }
                }
            });

            linkContainer.addView(rootView);
        }
    }

    @Override
    public void dismiss() {
        // Only the first call while ready is true starts the hide animation. Calls made during the
        // animation are ignored.
        if (ready) {
            ready = false;
            Animation animHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_search_content_out);
            animHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // empty
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ready = true;
                    // The real PopupWindow dismiss is posted instead of being called inside the
                    // animation callback. It runs after that callback returns, on the current
                    // thread's looper.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            SearchLinkPopup.super.dismiss();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // empty
                }
            });
            linkContainer.startAnimation(animHide);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_search_bg_control_pop) {
            dismiss();
        }
    }

    public OnSourceSelectedListener listener2;
    public void setOnSourceSelectedListener(OnSourceSelectedListener listener){
        this.listener2 = listener;
    }

    /***
     * 在指定view下方展示
     * @param anchor
     * @param xoff
     * @param yoff
     * @param param
     */
    public void showDropDown(View anchor, int xoff, int yoff, boolean param){
        // Showing plays the in-animation and resets ready, so a dismiss right after opening still
        // animates.
        super.showAsDropDown(anchor, xoff, yoff);

        Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_search_content_in);
        linkContainer.startAnimation(animShow);
        ready=true;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_search_content_in);
        linkContainer.startAnimation(animShow);
        ready=true;
    }
}
