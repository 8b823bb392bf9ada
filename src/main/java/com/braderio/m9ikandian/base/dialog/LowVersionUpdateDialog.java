/*
 * Builds a prompt from the update_connection_timeout layout: a title, a confirm button and either
 * message1 or a custom body. LowVersionUpdateBuilder gathers texts and listeners through chained
 * setters. create() inflates the layout into a transparent-background dialog, binds the pieces and
 * writes an error-level log line before each step.
 */
package com.braderio.m9ikandian.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ResourceIds;

/**
 * @brief 强制更新弹框--版本过旧
 * 
 * 
 * 
 */
public class LowVersionUpdateDialog extends Dialog {
	public LowVersionUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public LowVersionUpdateDialog(Context context) {
		super(context);
	}

	/**
	 * 提示框的构造器
	 */
	public static class LowVersionUpdateBuilder {
		/**
		 * Used for resource lookups in the setters and for inflating and theming in create().
		 */
		private Context context;
		private String title;

		private String message1;

		private String positiveText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private String negativeText;

		public LowVersionUpdateBuilder(Context context) {
			this.context = context;
		}

		public LowVersionUpdateBuilder setMessage1(String message) {
			message1 = message;
			return this;
		}

		public LowVersionUpdateBuilder setMessage1Res(int message) {
			message1 = (String) context.getText(message);
			return this;
		}

		public LowVersionUpdateBuilder setTitleRes(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public LowVersionUpdateBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public LowVersionUpdateBuilder setContentView(View v) {
			contentView = v;
			return this;
		}

		/**
		 * The resource overload resolves the text immediately through the builder's context.
		 */
		public LowVersionUpdateBuilder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveText = (String) context.getText(positiveButtonText);
			positiveListener = listener;
			return this;
		}

		public LowVersionUpdateBuilder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveText = positiveButtonText;
			positiveListener = listener;
			return this;
		}

		public LowVersionUpdateBuilder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			negativeText = (String) context.getText(negativeButtonText);
			negativeListener = listener;
			return this;
		}

		public LowVersionUpdateBuilder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			negativeText = negativeButtonText;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each Log.e call marks the step about to run under the CustomLowVersionUpda tag, so a
		 * crash inside create() can be placed by the last line logged.
		 */
		public LowVersionUpdateDialog create() {
			Log.e("CustomLowVersionUpda",
					"LayoutInflater inflater = (LayoutInflater) context.getSystemServ");
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Log.e("CustomLowVersionUpda", "instantiate the dialog with the custom Theme");
			final LowVersionUpdateDialog dialog = new LowVersionUpdateDialog(context,
					ResourceIds.Style.Dialog);
			// The window background is made transparent so only the inflated layout's own drawing
			// shows around the content.
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			Log.e("CustomLowVersionUpda",
					"View layout = inflater.inflate(R.layout.update_connection_time");
			View layout = inflater.inflate(
					ResourceIds.Layout.update_connection_timeout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// title is set even when null, which clears that TextView.
			Log.e("CustomLowVersionUpda", "((TextView) layout.findViewById(R.id.title)");
			((TextView) layout.findViewById(ResourceIds.Id.title)).setText(title);

			// set the confirm button
			Log.e("CustomLowVersionUpda", "if (positiveButtonText != null)");
			// The confirm button is hidden when no text was given; with text but no listener it is
			// shown without a click handler. A handler attached here reads positiveListener on
			// each click, so a listener replaced after create() takes effect.
			if (positiveText != null) {
				((Button) layout.findViewById(ResourceIds.Id.positiveButton))
						.setText(positiveText);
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
				Log.e("CustomLowVersionUpda",
						"if no confirm button just set the visibility to GONE");
				layout.findViewById(ResourceIds.Id.positiveButton).setVisibility(
						View.GONE);
			}

			// set the content message
			Log.e("CustomLowVersionUpda", "set the content message");
			// message1 takes precedence; the custom content view replaces the content container's
			// children only when message1 is null, and with neither set the layout is left as
			// inflated.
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

			Log.e("CustomLowVersionUpda", "dialog.setContentView(layout);");
			// Returned without changing cancelable, so the Dialog default applies and back presses
			// can close it.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
