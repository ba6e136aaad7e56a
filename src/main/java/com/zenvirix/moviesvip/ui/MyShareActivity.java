/*
 * Holds two share lists as fragments in one container and switches between them from a radio group
 * placed in the centre of the top bar. The group is inflated from its own layout in initValues and
 * added to the default top view manager's base layout, so initListeners depends on initValues
 * having run first. Fragments are created once, tagged by radio button id and reused on later
 * switches.
 */
package com.zenvirix.moviesvip.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.huahan.hhbaseutils.manager.HHDefaultTopViewManager;
import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.fragment.ShareGetFragment;
import com.zenvirix.moviesvip.fragment.ShareMineFragment;

public class MyShareActivity extends HHBaseActivity {
	private RadioGroup group;
	private Fragment mCurrentFragment;
	private FragmentManager mFragManager;

	@Override
	public View initView() {
		return View.inflate(getPageContext(), R.layout.activity_my_share, null);
	}

	@Override
	public void initValues() {
		mFragManager = getSupportFragmentManager();
		View view = View.inflate(getPageContext(), R.layout.view_my_share_top, null);
		group = getViewByID(view, R.id.rg_my_share);
		// The cast requires the available top manager to be an HHDefaultTopViewManager.
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		RelativeLayout layout = manager.getmBaseLayout();
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(group, rl);
		showFragment(R.id.rb_my_share_get);
	}

	@Override
	public void initListeners() {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				showFragment(checkedId);
			}
		});
	}

	private void showFragment(int checkedId) {
		FragmentTransaction transaction = mFragManager.beginTransaction();
		Fragment fragment = mFragManager.findFragmentByTag(checkedId + "");
		if (null == fragment) {
			// Only the two share tab ids create a fragment; e.g. the first switch to
			// rb_my_share_mine adds a ShareMineFragment tagged with that id.
			switch (checkedId) {
			case R.id.rb_my_share_get:
				fragment = new ShareGetFragment();
				transaction.add(R.id.fl_my_share, fragment, checkedId + "");
				break;
			case R.id.rb_my_share_mine:
				fragment = new ShareMineFragment();
				transaction.add(R.id.fl_my_share, fragment, checkedId + "");
				break;

			default:
				break;
			}
		}
		if (mCurrentFragment != null) {
			// The outgoing fragment is paused by hand and only hidden, so it stays in the manager
			// and switching back shows it again.
			mCurrentFragment.onPause();
			transaction.hide(mCurrentFragment);
		}
		mCurrentFragment = fragment;
		transaction.show(mCurrentFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

}
