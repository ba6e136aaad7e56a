/*
 * Hosts three account-add pages in a ViewPager, one for each of the bank card, Alipay and WeChat
 * buttons, and keeps the buttons and pages in step in both directions. initView finds the views,
 * initValues builds the fragments and adapter, and initListeners wires the clicks and page
 * changes. initListeners uses fields that the other two fill, so it relies on running after them.
 * A button click selects a page, and every page change, whether from a swipe or from a click,
 * checks the matching button.
 */
package com.zenvirix.moviesvip.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.CommonPSTAdapter;
import com.zenvirix.moviesvip.fragment.AccountAddFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号添加界面
 * 
 */
public class AccountAddActivity extends HHBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private RadioGroup radioGroup;
	private RadioButton bankCardRadioButton;
	private RadioButton weChatRadioButton;
	private RadioButton alipayRadioButton;
	private ViewPager viewPager;
	private List<Fragment> mFragmentList;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_account_add, null);
		viewPager = getViewByID(view, R.id.vp_account_add);
		radioGroup = getViewByID(view, R.id.rg_account_add);
		bankCardRadioButton = getViewByID(view, R.id.rb_account_add_bank_card);
		weChatRadioButton = getViewByID(view, R.id.rb_account_add_wechat);
		alipayRadioButton = getViewByID(view, R.id.rb_account_add_alipay);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.account_add);
		// 创建Fragment对象
		mFragmentList = new ArrayList<Fragment>();
		// Three fragments, one for each page. Each gets a 1-based "position" argument, so the page
		// at index 1, paired with the Alipay button, receives 2.
		for (int i = 0; i < 3; i++) {
			AccountAddFragment fragment = new AccountAddFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i + 1);
			fragment.setArguments(bundle);
			mFragmentList.add(fragment);
		}

		// One title for each fragment, in page order.
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), mFragmentList,
				new String[] { "1", "2", "3" });
		viewPager.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		bankCardRadioButton.setOnClickListener(this);
		weChatRadioButton.setOnClickListener(this);
		alipayRadioButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	public void onClick(View v) {
		// Page indexes here must match onPageSelected: bank card 0, Alipay 1, WeChat 2. This order
		// differs from the field and lookup order above, which puts WeChat before Alipay.
		switch (v.getId()) {
		case R.id.rb_account_add_bank_card:
			viewPager.setCurrentItem(0);
			break;

		case R.id.rb_account_add_alipay:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_account_add_wechat:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checks the button by id using the same mapping as onClick. A position outside 0 to 2
		// leaves the current selection unchanged.
		switch (position) {
		case 0:
			radioGroup.check(R.id.rb_account_add_bank_card);
			break;

		case 1:
			radioGroup.check(R.id.rb_account_add_alipay);
			break;
		case 2:
			radioGroup.check(R.id.rb_account_add_wechat);
			break;
		}
	}

}
