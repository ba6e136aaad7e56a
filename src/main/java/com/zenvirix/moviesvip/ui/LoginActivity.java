/*
 * Switches between a login fragment and a registration fragment in one container as the radio
 * group's selection changes, above the last saved user's head image drawn as a circle. Each
 * fragment is created once, tagged with the string form of its radio button id and later found by
 * that tag, so switching back reuses it. mCurrentFragment tracks the visible fragment, and
 * initValues shows the login tab first.
 */
package com.zenvirix.moviesvip.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.fragment.LoginFragment;
import com.zenvirix.moviesvip.fragment.RegistFragment;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.utils.glide.GlideImageUtils;

public class LoginActivity extends HHBaseActivity {
	private ImageView headImageView;
	private RadioGroup group;
	private FragmentManager mFragManager;
	private Fragment mCurrentFragment;

	@Override
	public View initView() {
		Log.i("cyb", "getPageContext==" + getPageContext());
		View view = View.inflate(getPageContext(), R.layout.activity_login, null);
		group = getViewByID(view, R.id.rg_logim);
		headImageView = getViewByID(view, R.id.img_last_head);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		String lastHeadImg = UserInfoUtils.getUserInfo(getPageContext(), "last_head_img");
		GlideImageUtils.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head, lastHeadImg,
				headImageView);
		mFragManager = getSupportFragmentManager();
		showFragment(R.id.rb_login);

	}

	/**
	 * Any id other than rb_login builds the registration fragment; e.g. the first switch to the
	 * second button adds a RegistFragment under that id's tag, and later switches only find it.
	 */
	private void showFragment(int checkedId) {
		FragmentTransaction transaction = mFragManager.beginTransaction();
		Fragment frag = mFragManager.findFragmentByTag(checkedId + "");
		if (null == frag) {
			switch (checkedId) {
			case R.id.rb_login:
				frag = new LoginFragment();
				transaction.add(R.id.fl_base_login, frag, checkedId + "");
				break;
			default:
				frag = new RegistFragment();
				transaction.add(R.id.fl_base_login, frag, checkedId + "");
				break;
			}
		}
		// The outgoing fragment gets an explicit onPause call, since hiding it does not pause it.
		if (mCurrentFragment != null) {
			mCurrentFragment.onPause();
			transaction.hide(mCurrentFragment);
		}
		mCurrentFragment = frag;
		transaction.show(mCurrentFragment);
		// Commits even after the activity state has been saved, where commit() would throw.
		transaction.commitAllowingStateLoss();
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

	@Override
	public void processHandlerMsg(Message msg) {

	}

	public RadioGroup getGroup() {
		return group;
	}
}
