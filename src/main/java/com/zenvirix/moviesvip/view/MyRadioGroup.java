package com.zenvirix.moviesvip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that keeps one RadioButton checked, wherever inside it the buttons sit (a
 * RadioGroup only sees its direct children).
 */
public class MyRadioGroup extends LinearLayout {
	private int checkedId = View.NO_ID;
	private OnCheckedChangeListener onCheckedChangeListener;
	/** True while the old button is unchecked, so that change is not reported. */
	private boolean protectFromCheckedChange;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (protectFromCheckedChange || !isChecked) {
				return;
			}
			if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
				View old = findViewById(checkedId);
				if (old instanceof RadioButton) {
					protectFromCheckedChange = true;
					((RadioButton) old).setChecked(false);
					protectFromCheckedChange = false;
				}
			}
			checkedId = buttonView.getId();
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, checkedId);
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		watchRadioButtons(child);
	}

	/** Finds the RadioButtons (each with an id) in view and below it and reports their checks here. */
	private void watchRadioButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			button.setOnCheckedChangeListener(childListener);
			if (button.isChecked()) {
				childListener.onCheckedChanged(button, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watchRadioButtons(group.getChildAt(i));
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	/** Tells which button of a MyRadioGroup became checked. */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
