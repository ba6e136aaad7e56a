/*
 * Main screen with four bottom tabs, built by the base main activity from the drawables, names and
 * fragments given here. getFragment maps positions 0 to 3 to MainFrgment, MessageFragment,
 * ShareFragment and MineFragment, and keeps the MineFragment so a result with request code 1002
 * can make it update the user's head image. Startup removes the top bar, whitens the bottom bar
 * and starts a version check, and the back key needs two presses within three seconds to close.
 */
package com.zenvirix.moviesvip.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.ui.HHBaseMainActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.fragment.MainFrgment;
import com.zenvirix.moviesvip.fragment.MessageFragment;
import com.zenvirix.moviesvip.fragment.MineFragment;
import com.zenvirix.moviesvip.fragment.ShareFragment;
import com.zenvirix.moviesvip.utils.version.VersionUtils;

public class MainActivity extends HHBaseMainActivity {
	private MineFragment mineFragment;

	@Override
	protected int[] getDrawableIDs() {
		int[] drawableIDS = { R.drawable.selector_rb_main1, R.drawable.selector_rb_main2, R.drawable.selector_rb_main3,
				R.drawable.selector_rb_main4 };
		return drawableIDS;
	}

	@Override
	public void initValues() {
		super.initValues();
		getBaseTopLayout().removeAllViews();
		getBaseBottomLayout().setBackgroundColor(Color.WHITE);
		VersionUtils.getInstence().updateNewVersion(getPageContext(), false);
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}

	@Override
	protected String[] getItemNames() {
		return getResources().getStringArray(R.array.main_table);
	}

	@Override
	protected RadioButton getItemStyle() {
		// A new button is returned on each call, with 5 dp vertical padding converted to pixels, a
		// color selector for the text and 12 sp text.
		RadioButton radioButton = new RadioButton(this);
		int padding = HHDensityUtils.dip2px(this, 5);
		radioButton.setPadding(0, padding, 0, padding);
		radioButton.setTextColor(ContextCompat.getColorStateList(getPageContext(), R.color.selector_main_text));
		radioButton.setTextSize(12);
		return radioButton;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1002:
				Log.i("cyb", "onActivityResult");
				// mineFragment is set only once getFragment has built tab position 3.
				mineFragment.editUserHeadImage();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected Fragment getFragment(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new MainFrgment();
			break;
		case 1:
			fragment = new MessageFragment();
			break;
		case 2:
			fragment = new ShareFragment();
			break;
		case 3:
			mineFragment = new MineFragment();
			fragment = mineFragment;
			break;
		default:
			fragment = new MainFrgment();
			break;
		}
		return fragment;
	}

	@Override
	protected Drawable getMainBottomBackgroundDrawable() {
		return getResources().getDrawable(R.drawable.main_bottom_bg);
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check ignores auto-repeated events from a held back key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void confirmExit() {
		long nowTime = System.currentTimeMillis();
		// E.g. a press at 10000 ms shows the toast and stores 10000; a press at 12500 ms is 2500
		// ms later and finishes, while one at 14000 ms is 4000 ms later and shows the toast again.
		if ((nowTime - exitTime) > 3000) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_soft);
			exitTime = nowTime;
		} else {
			this.finish();
		}
	}
}
