/*
 * Base for full-screen popups that inflate a subclass layout and report show and dismiss to an
 * optional listener. The constructor inflates getLayoutId(), installs it through initPopup, then
 * runs onInitView and initListeners, where subclasses fetch views with findView. A StateListener
 * set with setTagAndListener gets the tag with STATE_SHOW or STATE_DISMISS.
 */
package com.braderio.m9ikandian.base.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
    public static final int STATE_SHOW = 0;
    public static final int STATE_DISMISS = 1;

    protected final View contentView;
    protected Context mContext;

    /**
     * The three abstract hooks run inside this constructor, before any subclass field
     * initializers, so they must not rely on subclass fields set by declaration or constructor.
     */
    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        initPopup();
        onInitView();
        initListeners();
    }

    public StateListener listener;
    public String tag = "";

    public String getTag() {
        return tag;
    }

    public void setTagAndListener(StateListener listener, String tag) {
        this.listener = listener;
        // A null tag is stored as the empty string, so listeners never receive null from getTag.
        this.tag = null == tag ? "" : tag;
    }

    private void initPopup() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0X00000000);
        setBackgroundDrawable(dw);

    }

    protected <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }


    /**
     * Only the showAsDropDown overloads report STATE_SHOW, and the listener hears it before the
     * popup appears; dismiss likewise reports before closing.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (null != listener) {
            listener.onStateChanged(getTag(), STATE_SHOW);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (null != listener) {
            listener.onStateChanged(getTag(), STATE_SHOW);
        }
        super.showAsDropDown(anchor);

    }

    @Override
    public void dismiss() {
        if (null != listener) {
            listener.onStateChanged(getTag(), STATE_DISMISS);
        }
        super.dismiss();
    }

    protected abstract void onInitView();

    protected abstract void initListeners();

    protected abstract int getLayoutId();

    public interface StateListener {
        public void onStateChanged(String tag, int state);
    }
}
