package com.mirero.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose buttons may sit inside nested layouts (rows of buttons), which a platform
 * RadioGroup does not see. One button is checked at a time, whether the user or the code checks
 * it.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;
	private boolean mProtectFromCheckedChange;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			uncheckOthers(MyRadioGroup.this, buttonView);
			mProtectFromCheckedChange = false;
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, buttonView.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An inflated child comes with its whole subtree, so its nested buttons are found here too.
	 */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		attach(child);
	}

	/**
	 * Listens to every radio button under the view, at any depth.
	 */
	private void attach(View view) {
		if (view instanceof RadioButton) {
			((RadioButton) view).setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				attach(group.getChildAt(i));
			}
		}
	}

	private void uncheckOthers(View view, CompoundButton checked) {
		if (view instanceof RadioButton) {
			if (view != checked) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i), checked);
			}
		}
	}

	private int findChecked(View view) {
		if (view instanceof RadioButton) {
			return ((RadioButton) view).isChecked() ? view.getId() : View.NO_ID;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				int id = findChecked(group.getChildAt(i));
				if (id != View.NO_ID) {
					return id;
				}
			}
		}
		return View.NO_ID;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * The id of the checked button, or View.NO_ID when none is checked.
	 */
	public int getCheckedRadioButtonId() {
		return findChecked(this);
	}
}
