/*
 * Builds an AlertDialog from a Builder's texts, colours and sizes into one vertical layout: title,
 * content text, a frame for a caller's view, and a right-aligned row of buttons. The private
 * constructor creates all views at once, so the Builder must be complete before build(). Button
 * clicks go to the ClickListener read at click time, so it may be set after build; the positive
 * button also reads dismissOnClick from the kept Builder at each click. setView is redirected into
 * the frame so callers cannot replace the whole layout.
 */
package com.mirero.android.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.android.utils.StringUtils;

/**
 * The app's dialog: a title, a text or a custom view, and an OK button with an optional cancel
 * button. An empty title or OK text leaves that part out. Cancel always closes the dialog; OK
 * closes it unless the builder said dismissOnClick(false), when the caller decides.
 */
public class CustomDialog extends AlertDialog {

	public interface ClickListener {
		void onConfirmClick();

		void onCancelClick();
	}

	/**
	 * Kept for the click handler's dismissOnClick check and for button(), which reads
	 * buttonTextSize.
	 */
	private final Builder builder;
	private final FrameLayout customLayout;
	/**
	 * May stay null; the buttons then only close the dialog as their rules say.
	 */
	private ClickListener clickListener;

	private CustomDialog(Builder builder) {
		super(builder.context);
		this.builder = builder;
		Context context = builder.context;
		// E.g. density 3 gives 48 px, and the halves used below 24 px.
		int padding = dp(context, 16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(0, padding, 0, padding / 2);

		if (!StringUtils.isEmpty(builder.title)) {
			TextView title = text(context, builder.title, builder.titleColor, builder.titleTextSize);
			title.setPadding(padding, 0, padding, padding / 2);
			root.addView(title);
		}
		if (!StringUtils.isEmpty(builder.content)) {
			TextView content = text(context, builder.content, builder.contentColor, builder.contentTextSize);
			content.setPadding(padding, padding / 2, padding, padding);
			root.addView(content);
		}
		// Added even when empty; with wrap_content and no child it takes no height.
		customLayout = new FrameLayout(context);
		root.addView(customLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		// Added before the positive button, so it sits to its left in the right-aligned row.
		if (!StringUtils.isEmpty(builder.negativeText)) {
			TextView negative = button(context, builder.negativeText, builder.negativeColor);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onCancelClick();
					}
					dismiss();
				}
			});
			buttons.addView(negative);
		}
		if (!StringUtils.isEmpty(builder.positiveText)) {
			TextView positive = button(context, builder.positiveText, builder.positiveColor);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onConfirmClick();
					}
					if (CustomDialog.this.builder.dismissOnClick) {
						dismiss();
					}
				}
			});
			buttons.addView(positive);
		}
		// With neither button text there is no button row at all.
		if (buttons.getChildCount() > 0) {
			root.addView(buttons, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// super is needed: this class's setView would put the root inside its own customLayout.
		super.setView(root);
	}

	/**
	 * Shown between the content text and the buttons; set before show().
	 */
	public void setCustomView(View view) {
		// Holds one view at a time; a second call replaces the first.
		customLayout.removeAllViews();
		customLayout.addView(view);
	}

	@Override
	public void setView(View view) {
		// Redirects AlertDialog.setView calls from outside into the frame.
		setCustomView(view);
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private TextView text(Context context, String text, int color, int sizeSp) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		return view;
	}

	private TextView button(Context context, String text, int color) {
		// Relies on the builder field, which the constructor sets before it creates any button.
		TextView view = text(context, text, color, builder.buttonTextSize);
		int padding = dp(context, 16);
		view.setPadding(padding, padding / 2, padding, padding / 2);
		view.setMinWidth(dp(context, 64));
		view.setGravity(Gravity.CENTER);
		view.setClickable(true);
		return view;
	}

	static int dp(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel, e.g. 64 dp at density 1.33 is 85.12, giving 85.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static class Builder {
		final Context context;
		String title;
		String positiveText;
		String negativeText;
		String content;
		int titleColor = 0xff333333;
		int contentColor = 0xff666666;
		int positiveColor = 0xff1e88e5;
		int negativeColor = 0xff999999;
		/**
		 * Text sizes are in sp, as text() applies them.
		 */
		int titleTextSize = 18;
		int contentTextSize = 16;
		int buttonTextSize = 16;
		/**
		 * Only the positive button follows this; cancel closes in every case.
		 */
		boolean dismissOnClick = true;

		public Builder(Context context, int titleRes, int positiveRes) {
			// Both strings are looked up at once with this context.
			this(context, context.getString(titleRes), context.getString(positiveRes));
		}

		public Builder(Context context, String title, String positiveText) {
			this.context = context;
			this.title = title;
			this.positiveText = positiveText;
		}

		public Builder content(String content) {
			this.content = content;
			return this;
		}

		public Builder contentColor(int color) {
			this.contentColor = color;
			return this;
		}

		public Builder contentTextSize(int size) {
			this.contentTextSize = size;
			return this;
		}

		public Builder titleColor(int color) {
			this.titleColor = color;
			return this;
		}

		public Builder titleTextSize(int size) {
			this.titleTextSize = size;
			return this;
		}

		public Builder buttonTextSize(int size) {
			this.buttonTextSize = size;
			return this;
		}

		public Builder negativeText(int textRes) {
			this.negativeText = context.getString(textRes);
			return this;
		}

		public Builder negativeColor(int color) {
			this.negativeColor = color;
			return this;
		}

		public Builder dismissOnClick(boolean dismissOnClick) {
			this.dismissOnClick = dismissOnClick;
			return this;
		}

		public CustomDialog build() {
			// The dialog keeps this Builder itself, so a later dismissOnClick call on it still
			// changes the positive button's behaviour.
			return new CustomDialog(this);
		}
	}
}
