/*
 * Builds the update prompt from the updatedialog layout with title, second title, two messages, up
 * to two buttons and a never-notify checkbox. UpdateBuilder gathers texts and listeners through
 * chained setters. create() inflates the layout into a transparent-background dialog, wires the
 * checkbox to the builder's neverNotify flag and attaches button listeners before deciding which
 * buttons are visible. Callers keep the builder to read isNeverNotify, for example from inside a
 * button callback.
 */
package com.braderio.m9ikandian.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ResourceIds;

/**
 * 更新弹框
 * 
 * 
 */
public class UpdateDialog extends Dialog {
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateDialog(Context context) {
		super(context);
	}

	/**
	 * 提示框的构造器
	 */
	public static class UpdateBuilder {
		private Context context;
		private String title;

		private String secondTitle;
		private String message1;
		private String message2;

		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private String negativeText;
		/**
		 * Starts false and changes only when the checkbox state changes in a dialog built by this
		 * builder.
		 */
		private boolean neverNotify;

		public boolean isNeverNotify() {
			return neverNotify;
		}

		public UpdateBuilder(Context context) {
			this.context = context;
		}

		public UpdateBuilder setMessage1(String message) {
			this.message1 = message;
			return this;
		}

		public UpdateBuilder setMessage2(String message) {
			this.message2 = message;
			return this;
		}

		public UpdateBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public UpdateBuilder setSecondTitle(String title) {
			this.secondTitle = title;
			return this;
		}

		public UpdateBuilder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveText = (String) context.getText(positiveButtonText);
			positiveListener = listener;
			return this;
		}

		public UpdateBuilder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveText = positiveButtonText;
			positiveListener = listener;
			return this;
		}

		public UpdateBuilder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			negativeText = (String) context.getText(negativeButtonText);
			negativeListener = listener;
			return this;
		}

		public UpdateBuilder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			negativeText = negativeButtonText;
			negativeListener = listener;
			return this;
		}

		public UpdateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final UpdateDialog dialog = new UpdateDialog(context,
					ResourceIds.Style.Dialog);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			View layout = inflater.inflate(
					ResourceIds.Layout.updatedialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(ResourceIds.Id.title)).setText(title);

			((TextView) layout.findViewById(ResourceIds.Id.second_title))
					.setText(secondTitle);

			((CheckBox) layout.findViewById(ResourceIds.Id.checkbox_nevernotify))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Writes into the builder, not the dialog, so the value outlives the
							// dialog and is shared by every dialog this builder created.
							UpdateBuilder.this.neverNotify = isChecked;
						}
					});

			TextView positiveButton = (TextView) layout
					.findViewById(ResourceIds.Id.positiveButton);
			TextView negativeButton = (TextView) layout
					.findViewById(ResourceIds.Id.negativeButton);
			// Listeners are checked once at create() time: a null listener leaves the button
			// without a handler, while an attached handler reads the builder field on each click,
			// so replacing the listener afterwards still takes effect.
			if (positiveListener != null) {
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			if (negativeListener != null) {
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			// set the confirm button
			if (positiveText != null) {
				// Visibility depends only on the text: a button with a listener but no text is
				// hidden and can't fire, and one with text but no listener shows but does nothing.
				positiveButton.setText(positiveText);
			} else {
				// if no confirm button just set the visibility to GONE
				positiveButton.setVisibility(View.GONE);
			}

			// set the cancel button
			if (negativeText != null) {
				negativeButton.setText(negativeText);
			} else {
				// if no cancel button just set the visibility to GONE
				negativeButton.setVisibility(View.GONE);
			}

			// set the content message
			if (message1 != null) {
				((TextView) layout.findViewById(ResourceIds.Id.message1))
						.setText(message1);
			}
			// Null messages leave the layout's text in place; the title and second title above are
			// set unconditionally, so null clears them.
			if (message2 != null) {
				((TextView) layout.findViewById(ResourceIds.Id.message2))
						.setText(message2);
			}
			// The dialog stays cancelable by Dialog default, so back presses can dismiss it
			// without either button callback running.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
