// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huahan.hhbaseutils.R;

/**
 * The main page: a bottom bar of radio tabs (getItemNames, getDrawableIDs as top icons, each
 * button from getItemStyle) over getMainBottomBackgroundDrawable. Tab i shows getFragment(i), made
 * once and kept; the others are hidden. Tab 0 shows at start.
 */
public abstract class HHBaseMainActivity extends HHBaseActivity {
	private LinearLayout bottomLayout;
	private RadioGroup radioGroup;
	private Fragment[] fragments;

	protected abstract int[] getDrawableIDs();

	protected abstract String[] getItemNames();

	protected abstract RadioButton getItemStyle();

	protected abstract Fragment getFragment(int position);

	protected abstract Drawable getMainBottomBackgroundDrawable();

	@Override
	public View initView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout contentLayout = new FrameLayout(this);
		contentLayout.setId(R.id.hh_fl_main_content);
		layout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		bottomLayout = new LinearLayout(this);
		radioGroup = new RadioGroup(this);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		bottomLayout.addView(radioGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(bottomLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/**
	 * Builds the tabs and shows tab 0.
	 */
	@Override
	public void initValues() {
		String[] names = getItemNames();
		int[] drawableIDs = getDrawableIDs();
		fragments = new Fragment[names.length];
		radioGroup.setBackground(getMainBottomBackgroundDrawable());
		for (int i = 0; i < names.length; i++) {
			RadioButton button = getItemStyle();
			button.setId(View.generateViewId());
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setText(names[i]);
			button.setCompoundDrawablesWithIntrinsicBounds(0, drawableIDs[i], 0, 0);
			radioGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		radioGroup.check(radioGroup.getChildAt(0).getId());
		showTab(0);
	}

	@Override
	public void initListeners() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
	}

	/**
	 * The layout under the page that holds the tab bar.
	 */
	public View getBaseBottomLayout() {
		return bottomLayout;
	}

	private void showTab(int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (fragments[position] == null) {
			fragments[position] = getFragment(position);
			transaction.add(R.id.hh_fl_main_content, fragments[position]);
		}
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment != fragments[position]) {
				transaction.hide(fragment);
			}
		}
		transaction.show(fragments[position]);
		transaction.commitAllowingStateLoss();
	}
}
