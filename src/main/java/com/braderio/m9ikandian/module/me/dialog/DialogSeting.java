/*
 * Non-cancelable message dialog for the version check, where the message text picks both the
 * button label and what a tap does. Text with the checking phrase shows a cancel label, and a tap
 * sets pendingUpdate. Text with the found-version phrase shows an update label, and a tap hands
 * off to UpdateManager. Any tap dismisses the dialog.
 */
package com.braderio.m9ikandian.module.me.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.report.UpdateManager;
import com.braderio.m9ikandian.module.me.MeResource;

public class DialogSeting extends DialogFragment {

	private TextView messageView;
	private Button confirmButton;
	private String mText;
	//用户在检查新版本过程中点击按钮时置为true
	public boolean pendingUpdate ;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the text after the fragment is recreated, but a message already set through
		// setMessage before onCreate is kept.
		if (savedInstanceState != null && mText == null) {
			mText = savedInstanceState.getString("mText");
		}
		// Back presses and outside taps don't close the dialog, so the button is the only way out.
		setCancelable(false);
		pendingUpdate = false;


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mText", mText);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//默认的Dialog 删除标题
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置昂Dialog的背景
		getDialog().getWindow().setBackgroundDrawableResource(MeResource.Drawable2.setingDialog);


		View view = inflater.inflate(MeResource.LayoutRes.fragment_dialog_seting, container, false);
		confirmButton = (Button) view.findViewById(MeResource.IdRes.btn_seting_confirm);
		messageView = (TextView) view.findViewById(MeResource.IdRes.tv_seting_dialog);

		// mText must be set before the view is built, because contains is called on it here.
		messageView.setText(mText);
		if (mText.contains("正在检查新版本")){
			confirmButton.setText("取消");
		}

		if (mText.contains("检查到最新版本")){
			confirmButton.setText("更新");
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mText.contains("检查到最新版本")) {
					startUpdate();
				}
				if (mText.contains("正在检查新版本")) {
					//没有取消检查更新功能
					pendingUpdate = true;
				}
				dismiss();
			}
		});

		return view;
	}

	public void setMessage(String str) {
		mText = str;
		// Before onCreateView the views don't exist yet, so the text is only stored here and
		// applied once the view is built.
		if (messageView!=null) {
			messageView.setText(mText);
			if (mText.contains("正在检查新版本")){
				confirmButton.setText("取消");
			}

			if (mText.contains("检查到最新版本")){
				confirmButton.setText("更新");
			}
		}
	}



	private void startUpdate() {
		new UpdateManager(AppContext.getInstance().getFragmentManager()).checkUpdate(AppGlobals.mContext);
	}


}
