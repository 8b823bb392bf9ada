/*
 * Builds the forced-update dialog from the forceupdatedialog layout: title, second title, a
 * confirm button, one or two message lines or a custom body, and a progress area.
 * ForceUpdateBuilder gathers texts and the confirm listener through chained setters. create()
 * inflates the layout into a transparent-background dialog, fills it and records the confirm
 * button, progress bar, progress text and update container, so callers can drive download progress
 * through the getters after creation.
 */
package com.braderio.m9ikandian.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ResourceIds;

/**
 * 强制更新弹框
 * 
 * 
 */
public class ForceUpdateDialog extends Dialog {
	public ForceUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public ForceUpdateDialog(Context context) {
		super(context);
	}

	/**
	 * 提示框的构造器
	 */
	public static class ForceUpdateBuilder {
		private Context context;
		private String title;

		private String secondTitle;
		private String message1;
		private String message2;
        /**
         * These four view references stay null until create() runs and then point into the most
         * recent dialog's layout; each create() call overwrites them.
         */
        private Button positiveButton =null;
        private ProgressBar progressBar =null;
        private TextView progressText =null;
        private FrameLayout updateLayout = null;
		private String positiveText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public ForceUpdateBuilder(Context context) {
			this.context = context;
		}

        public Button getPositiveButton(){
            return positiveButton;
        }

        public ProgressBar getProgressBar(){
            return progressBar;
        }

        public TextView getProgressText(){
            return progressText;
        }

        public View getUpdateLayout(){
            return updateLayout;
        }

		public ForceUpdateBuilder setMessage1(String message) {
			message1 = message;
			return this;
		}

		public ForceUpdateBuilder setMessage1Res(int message) {
			message1 = (String) context.getText(message);
			return this;
		}

		public ForceUpdateBuilder setMessage2(String message) {
			message2 = message;
			return this;
		}

		public ForceUpdateBuilder setMessage2Res(int message) {
			message2 = (String) context.getText(message);
			return this;
		}

		public ForceUpdateBuilder setSecondTitleRes(int title) {
			secondTitle = (String) context.getText(title);
			return this;
		}

		public ForceUpdateBuilder setSecondTitle(String title) {
			secondTitle = title;
			return this;
		}

		public ForceUpdateBuilder setTitleRes(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public ForceUpdateBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ForceUpdateBuilder setContentView(View v) {
			contentView = v;
			return this;
		}

		public ForceUpdateBuilder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveText = (String) context.getText(positiveButtonText);
			positiveListener = listener;
			return this;
		}

		public ForceUpdateBuilder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveText = positiveButtonText;
			positiveListener = listener;
			return this;
		}

		/**
		 * Title and second title are set even when null, which leaves those TextViews empty.
		 */
		public ForceUpdateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ForceUpdateDialog dialog = new ForceUpdateDialog(context,
					ResourceIds.Style.Dialog);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			View layout = inflater.inflate(
					ResourceIds.Layout.forceupdatedialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(ResourceIds.Id.title)).setText(title);

			((TextView) layout.findViewById(ResourceIds.Id.second_title))
					.setText(secondTitle);

            // The references are captured before visibility changes, so getPositiveButton returns
            // the button even when it is hidden for lack of text.
            positiveButton = (Button) layout.findViewById(ResourceIds.Id.positiveButton);
            progressBar = (ProgressBar) layout.findViewById(ResourceIds.Id.update_progress);
            progressText = (TextView) layout.findViewById(ResourceIds.Id.update_progressText);
            updateLayout = (FrameLayout)layout.findViewById(ResourceIds.Id.forceUpdate_Layout);
			// set the confirm button
			if (positiveText != null) {
				((Button) layout.findViewById(ResourceIds.Id.positiveButton))
						.setText(positiveText);
				// A click handler is attached only if a listener exists at create() time; the
				// handler then reads the builder's field on each click, so replacing the listener
				// later takes effect.
				if (positiveListener != null) {
					((Button) layout.findViewById(ResourceIds.Id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(ResourceIds.Id.positiveButton).setVisibility(
						View.GONE);
			}

			// set the content message
			if (message1 != null) {
				((TextView) layout.findViewById(ResourceIds.Id.message1))
						.setText(message1);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(ResourceIds.Id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(ResourceIds.Id.content)).addView(
						contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// message1 wins over a custom content view, which is added, after emptying the content
			// container, only when message1 is null; message2 is set independently and, like
			// message1, leaves the layout's text in place when null.
			if (message2 != null) {
				((TextView) layout.findViewById(ResourceIds.Id.message2))
						.setText(message2);
			}
			// Unlike the other prompts, cancelable is left at the Dialog default, so back presses
			// can close this dialog.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
