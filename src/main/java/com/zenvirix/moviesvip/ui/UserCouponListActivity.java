/*
 * Shows the user's coupons on two swipeable pages, one fragment per state, kept in step with a
 * radio group. initFragmentList builds both fragments. A page swipe checks the matching radio
 * button, and a radio check moves the pager. The screen has its own back, add, and VIP controls in
 * place of the default top bar. When UserCouponListAddActivity returns RESULT_OK, the first page
 * is refreshed.
 */
package com.zenvirix.moviesvip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.CommonPSTAdapter;
import com.zenvirix.moviesvip.fragment.UserCouponListFrament;
import com.zenvirix.moviesvip.ui.account.AccountTippingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券使用
 */
public class UserCouponListActivity extends HHBaseActivity
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Index 0 holds the fragment with state "1" and index 1 the one with state "2".
	 * onActivityResult and the radio handlers depend on this order.
	 */
	private List<Fragment> list;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private ImageView backImageView, addImageView;
	/**
	 * Request code used when opening UserCouponListAddActivity for a result.
	 */
	private final int START_TO_GET = 10;
	private TextView vipTextView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_coupon_list, null);
		backImageView = getViewByID(view, R.id.img_ucl_back);
		radioGroup = getViewByID(view, R.id.rg_ucl_coupon);
		viewPager = getViewByID(view, R.id.vp_coupon_list);
		addImageView = getViewByID(view, R.id.img_ucl_add);
		vipTextView = getViewByID(view, R.id.tv_coupon_list_vip);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		initFragmentList();
	}

	@Override
	public void initListeners() {
		backImageView.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		vipTextView.setOnClickListener(this);
	}

	private void initFragmentList() {
		list = new ArrayList<Fragment>();
		UserCouponListFrament fragment;
		// Builds two fragments, whose "state" arguments are "1" and "2" (i + 1 turned into a
		// string).
		for (int i = 0; i < 2; i++) {
			fragment = new UserCouponListFrament();
			Bundle bundle = new Bundle();
			bundle.putString("state", (i + 1) + "");
			fragment.setArguments(bundle);
			list.add(fragment);
		}
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), list);
		// A limit of 2 keeps both pages loaded instead of rebuilding them on each swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Checks the first button so the radio group matches page 0.
		radioGroup.check(R.id.rb_ucl_no_use);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 checks rb_ucl_no_use; any other position checks rb_ucl_out_date.
		if (position == 0) {
			radioGroup.check(R.id.rb_ucl_no_use);
		} else {
			radioGroup.check(R.id.rb_ucl_out_date);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than rb_ucl_no_use selects page 1.
		if (group.getCheckedRadioButtonId() == R.id.rb_ucl_no_use) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the add screen triggers a refresh, and it refreshes only the first
		// page.
		if (requestCode == START_TO_GET && resultCode == RESULT_OK) {
			UserCouponListFrament fragment = (UserCouponListFrament) list.get(0);
			fragment.onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_ucl_add:
			intent = new Intent(getPageContext(), UserActivationCodeActivity.class);
			// This activity is started without a result, so activating a code here does not
			// trigger a refresh.
			startActivity(intent);
			break;
		case R.id.img_ucl_back:
			finish();
			break;
		case R.id.tv_coupon_list_add:
			intent = new Intent(getPageContext(), UserCouponListAddActivity.class);
			startActivityForResult(intent, START_TO_GET);
			break;
		case R.id.tv_coupon_list_vip:
			intent = new Intent(getPageContext(), AccountTippingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}
}
