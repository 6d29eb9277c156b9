// Stand-in for the UnionPay SDK's card row view, which no registry serves: icon, text and an action button.
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The action button carries its row's position as tag, for the listener that a(OnClickListener) sets. */
public class d extends LinearLayout {
	private final TextView text;
	private final ImageView action;

	public d(Context context, Drawable background, Drawable icon, Drawable defaultIcon) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		int size = Math.round(24 * getResources().getDisplayMetrics().density);
		Drawable shown = icon != null ? icon : defaultIcon;
		if (shown != null) {
			ImageView iconView = new ImageView(context);
			iconView.setImageDrawable(shown);
			addView(iconView, new LayoutParams(size, size));
		}
		text = new TextView(context);
		text.setTextColor(0xFF333333);
		text.setPadding(size / 2, 0, size / 2, 0);
		addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		GradientDrawable mark = new GradientDrawable();
		mark.setShape(GradientDrawable.OVAL);
		mark.setColor(0xFF9E9E9E);
		action = new ImageView(context);
		action.setImageDrawable(mark);
		addView(action, new LayoutParams(size, size));
	}

	public void a(String value) {
		text.setText(value);
	}

	public void a(View.OnClickListener listener) {
		action.setOnClickListener(listener);
	}

	public void a(int position) {
		action.setTag(position);
	}
}
