/*
 * Base popup that inflates a subclass-supplied layout and sets it up as a fixed-width dropdown
 * window. The constructor inflates getLayoutId(), applies the window settings, then calls
 * onInitViews and onInitListeners in that order, so subclasses look up views with findView in the
 * first hook and wire them in the second.
 */
package com.braderio.m9ikandian.module.mirror.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
	protected Context context; // 上下文
	protected final View contentView; // 显示的布局
	public String tag="";

	public String getTag() {
		return tag;
	}

	/**
	 * The abstract hooks run inside the superclass constructor, before a subclass's own field
	 * initializers, so they must not rely on subclass fields.
	 */
	public BasePopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);

		contentView = inflater.inflate(getLayoutId(), null);
		setupWindow();
		onInitViews();
		onInitListeners();
	}

	private void setupWindow() {
		setContentView(contentView);
		setWidth(dpToPx(context, 387f));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// Color value 0 gives a fully transparent background.
		setBackgroundDrawable(new ColorDrawable(0));
	}


	protected abstract void onInitViews();

	protected abstract void onInitListeners();

	protected abstract int getLayoutId();

	protected <T extends View> T findView(int id) {
		return (T) contentView.findViewById(id);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}



	/**
	 * dp转化成 px
	 *
	 * @param context 上下文
	 * @param dp dp 值
	 * @return px 值
	 */
	public static int dpToPx(Context context, float dp) {
		// At density 2.0, 387 dp becomes 774 px; the int cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
