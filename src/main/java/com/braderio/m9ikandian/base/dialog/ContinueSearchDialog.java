/*
 * Builds a non-cancelable prompt from the upnp_continue_search layout with a title, two message
 * lines or a custom body, and up to two buttons. ContinueSearchBuilder collects texts and click
 * listeners through chained setters, taking either strings or resource ids resolved through the
 * context. create() inflates the layout into a transparent-background dialog, binds each piece,
 * hides buttons without text and returns the dialog. The instance create() returns is an
 * UpdateDialog, not this class.
 */
package com.braderio.m9ikandian.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ResourceIds;

/**
 * 继续搜索
 * 
 * 
 */
public class ContinueSearchDialog extends Dialog {
	public ContinueSearchDialog(Context context, int theme) {
		super(context, theme);
	}

	public ContinueSearchDialog(Context context) {
		super(context);
	}

	/**
	 * 提示框的构造器
	 */
	public static class ContinueSearchBuilder {
		private Context context;
		private String title;
		private String message1;
		private String message2;

		private String positiveText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private String negativeText;

		public ContinueSearchBuilder(Context context) {
			this.context = context;
		}

		public ContinueSearchBuilder setMessage1(String message) {
			message1 = message;
			return this;
		}

		public ContinueSearchBuilder setMessage1Res(int message) {
			message1 = (String) context.getText(message);
			return this;
		}

		public ContinueSearchBuilder setMessage2(String message) {
			message2 = message;
			return this;
		}

		public ContinueSearchBuilder setMessage2Res(int message) {
			message2 = (String) context.getText(message);
			return this;
		}

		public ContinueSearchBuilder setTitleRes(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public ContinueSearchBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ContinueSearchBuilder setContentView(View v) {
			contentView = v;
			return this;
		}

		/**
		 * Resource overloads resolve the text immediately, so the builder's context must be usable
		 * when the setter is called, not only at create().
		 */
		public ContinueSearchBuilder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveText = (String) context.getText(positiveButtonText);
			positiveListener = listener;
			return this;
		}

		public ContinueSearchBuilder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveText = positiveButtonText;
			positiveListener = listener;
			return this;
		}

		public ContinueSearchBuilder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			negativeText = (String) context.getText(negativeButtonText);
			negativeListener = listener;
			return this;
		}

		public ContinueSearchBuilder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			
			negativeText = negativeButtonText;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call inflates a fresh layout and builds a new dialog from the builder's current
		 * fields; setters called afterwards do not change labels or messages of a dialog already
		 * built.
		 */
		public UpdateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final UpdateDialog dialog = new UpdateDialog(context,
					ResourceIds.Style.Dialog);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			View layout = inflater.inflate(
					ResourceIds.Layout.upnp_continue_search, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(ResourceIds.Id.title)).setText(title);

			final TextView positiveButton = (TextView) layout
					.findViewById(ResourceIds.Id.positiveButton);
			// A button is shown only when its text was set; its listener is read from the builder
			// at click time, so a null listener leaves a visible button that does nothing, and the
			// callback gets the dialog with BUTTON_POSITIVE or BUTTON_NEGATIVE.
			if (positiveText != null) {
				positiveButton.setText(positiveText);
				positiveButton
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (positiveListener != null) {
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							}
						});
			} else {
				// if no confirm button just set the visibility to GONE
				positiveButton.setVisibility(View.GONE);
			}
			final TextView negativeButton = (TextView) layout
					.findViewById(ResourceIds.Id.negativeButton);
			if (negativeText != null) {
				negativeButton.setText(negativeText);
				negativeButton
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (negativeListener != null) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							}
						});
			} else {
				// if no cancel button just set the visibility to GONE
				negativeButton.setVisibility(View.GONE);
			}

			// set the content message
			if (message1 != null) {
				((TextView) layout.findViewById(ResourceIds.Id.message1))
						.setText(message1);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				LinearLayout linearLayout = (LinearLayout) layout.findViewById(ResourceIds.Id.content);
				// message1 takes precedence: the custom content view is used only when message1 is
				// null, and the content container is emptied first so the custom view replaces
				// whatever the layout placed there.
				linearLayout.removeAllViews();
				linearLayout.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// message2 is applied independently of which body was chosen above; when null the
			// layout's own text stays.
			if (message2 != null) {
				((TextView) layout.findViewById(ResourceIds.Id.message2))
						.setText(message2);
			}
			dialog.setContentView(layout);
			// Back presses and touches outside do not close the dialog, so a button listener has
			// to dismiss it; the buttons themselves never call dismiss.
			dialog.setCancelable(false);
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			return dialog;
		}
	}
}
