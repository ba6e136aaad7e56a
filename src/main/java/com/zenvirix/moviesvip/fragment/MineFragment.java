/*
 * Shows the signed-in user's profile page: avatar, nickname, invite code and VIP state, plus
 * entries that open other screens. initValues first draws the copy kept by UserInfoUtils, then
 * getUserInfo fetches fresh data on a worker thread. A successful reply is stored in model and
 * handed back through the fragment handler, where processHandlerMsg saves it and setValues
 * redraws. onResume repeats that fetch only once a fetch has succeeded. onImageSelectFinish crops
 * the first received photo into headPath, which editUserHeadImage uploads before the handler loads
 * the returned image URL into the avatar.
 */
package com.zenvirix.moviesvip.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHSystemUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.ui.HelpActiviy;
import com.zenvirix.moviesvip.base.BaseImageFragment;
import com.zenvirix.moviesvip.constant.ConstantParam;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.model.LoginModel;
import com.zenvirix.moviesvip.ui.MyErCodeActivity;
import com.zenvirix.moviesvip.ui.MyShareActivity;
import com.zenvirix.moviesvip.ui.UserCouponListActivity;
import com.zenvirix.moviesvip.ui.UserFeedBackActivity;
import com.zenvirix.moviesvip.ui.UserSettingActivity;
import com.zenvirix.moviesvip.ui.account.AccountWalletMainActivity;
import com.zenvirix.moviesvip.utils.ClearUtils;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.utils.glide.GlideImageUtils;
import com.zenvirix.moviesvip.utils.version.VersionUtils;

import java.io.File;
import java.util.ArrayList;

public class MineFragment extends BaseImageFragment implements View.OnClickListener {
	/**
	 * Handler what codes posted by this class: GET_USER_INFO (10) and EDIT_HEAD_IMG (0). They must
	 * stay distinct from each other and from 100, which processHandlerMsg shows as a toast.
	 */
	private final int GET_USER_INFO = 10;
	private static final int EDIT_HEAD_IMG = 0;
	/**
	 * Target file for the cropped avatar. It is set in onImageSelectFinish and read by the upload
	 * thread in editUserHeadImage, so it stays empty until a photo has been cropped.
	 */
	private String headPath = "";
	/**
	 * Stays true until the first GET_USER_INFO reply is processed, and while true onResume skips
	 * its fetch. If that first fetch fails, later resumes do not fetch either.
	 */
	private boolean isFirst = true;
	private ImageView vipImageView;
	private ImageView userHeadImageView;
	private ImageView erCodeImageView;
	private TextView settingTextView;
	private TextView nickNameTextView;
	private TextView inviteCodeTextView;
	private TextView vipTimeTextView;
	private TextView getVIPTextView;
	private TextView shareTextView;
	private TextView accountTextView;
	private TextView helpTextView;
	private TextView smTextView;
	private TextView aboutTextView;
	private TextView fkTextView;
	private TextView upTextView;
	private TextView cleanTextView;
	/**
	 * Latest server copy of the user. It is written on the worker thread in getUserInfo and read
	 * on the main thread only after GET_USER_INFO has been handled.
	 */
	private LoginModel model;

	@Override
	public boolean initOnCreate() {
		// No page load is needed here: the page is marked loaded at once and filled from stored
		// data in initValues.
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	public void onPageLoad() {
		
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_mine, null);
		vipImageView = getViewByID(view, R.id.img_user_vip);
		userHeadImageView = getViewByID(view, R.id.img_user_user);
		erCodeImageView = getViewByID(view, R.id.img_user_er_code);
		settingTextView = getViewByID(view, R.id.tv_user_seeting);
		nickNameTextView = getViewByID(view, R.id.tv_user_nick);
		inviteCodeTextView = getViewByID(view, R.id.tv_user_invite_code);
		vipTimeTextView = getViewByID(view, R.id.tv_user_vip_time);
		getVIPTextView = getViewByID(view, R.id.tv_user_get_vip);
		shareTextView = getViewByID(view, R.id.tv_user_share);
		accountTextView = getViewByID(view, R.id.tv_user_account);
		helpTextView = getViewByID(view, R.id.tv_user_help);
		smTextView = getViewByID(view, R.id.tv_user_sm);
		aboutTextView = getViewByID(view, R.id.tv_user_about);
		fkTextView = getViewByID(view, R.id.tv_user_fk);
		upTextView = getViewByID(view, R.id.tv_user_up);
		cleanTextView = getViewByID(view, R.id.tv_user_clean);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		// Stored values are drawn first so the page is filled while the request runs. The invite
		// code comes from its own stored key, not from the login model.
		LoginModel loginModel = UserInfoUtils.getLoginModel(getPageContext());
		String headImage = loginModel.getHead_img();
		String nickName = loginModel.getNick_name();
		String inviteCode = UserInfoUtils.getUserInfo(getPageContext(), UserInfoUtils.INVITE_CODE);
		String time = loginModel.getExpiry_time();
		String is_vip = loginModel.getIs_vip();
		GlideImageUtils.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head, headImage,
				userHeadImageView);
		// TextUtils.isEmpty treats null and "" alike, so both show the no_set text.
		nickNameTextView.setText(TextUtils.isEmpty(nickName) ? getString(R.string.no_set) : nickName);
		inviteCodeTextView.setText(String.format(getString(R.string.user_invite_code), inviteCode));
		// Only the exact string "1" counts as VIP. Comparing from the literal sends a null is_vip
		// to the no_open branch. For example, "1" formats the expiry time into vip_time, while "0"
		// or null shows no_open.
		vipTimeTextView.setText("1".equals(is_vip) ? String.format(getString(R.string.vip_time), time) : getString(R.string.no_open));
		if ("1".equals(is_vip)) {
			vipImageView.setImageResource(R.drawable.vip);
		} else {
			vipImageView.setImageResource(R.drawable.no_vip);
		}
		// Runs last, so the stored values are already on screen and a successful reply overwrites
		// them through setValues.
		getUserInfo();
	}

	@Override
	public void initListeners() {
		vipImageView.setOnClickListener(this);
		userHeadImageView.setOnClickListener(this);
		erCodeImageView.setOnClickListener(this);
		getVIPTextView.setOnClickListener(this);
		settingTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		accountTextView.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
		smTextView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		fkTextView.setOnClickListener(this);
		upTextView.setOnClickListener(this);
		cleanTextView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the fetch until one has succeeded, so it does not repeat the request that
		// initValues started.
		if(!isFirst){
			getUserInfo();
		}
	}
	private void getUserInfo() {
		// The user id is read before the thread starts and captured by the worker.
		final String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking request on the worker thread. Any code other than 100 posts nothing, so
				// the page keeps what it already shows and no toast appears.
				String result = UserDataManger.getUserInfo(userId);
				String hint = HandlerUtils.getHandlerMsg(result);
				int code = JsonParse.getResponceCode(result);
				Message msg = getHandler().obtainMessage();
				if (100 == code) {
					// Only a successful fetch replaces the model that a posted reply renders.
					model = HHModelUtils.getModel("code", "result", LoginModel.class, result, true);
					msg.what = GET_USER_INFO;
					msg.obj = hint;
					sendHandlerMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * Same rendering as initValues, but driven by the server model.
	 */
	private void setValues(){
		// Unlike initValues, this reads the invite code from the server model. processHandlerMsg
		// has already saved that model before calling this.
		String headImage = model.getHead_img();
		String nickName = model.getNick_name();
		String inviteCode = model.getInvite_code();
		String time = model.getExpiry_time();
		String is_vip = model.getIs_vip();
		GlideImageUtils.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head, headImage,
				userHeadImageView);
		nickNameTextView.setText(TextUtils.isEmpty(nickName) ? getString(R.string.no_set) : nickName);
		inviteCodeTextView.setText(String.format(getString(R.string.user_invite_code), inviteCode));
		vipTimeTextView.setText("1".equals(is_vip) ? String.format(getString(R.string.vip_time), time) : getString(R.string.no_open));
		if ("1".equals(is_vip)) {
			vipImageView.setImageResource(R.drawable.vip);
		} else {
			vipImageView.setImageResource(R.drawable.no_vip);
		}
	}
	@Override
	public void onClick(View v) {
		// A new Intent is made on every click, and cases that open no screen leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_user_er_code:
			intent.setClass(getPageContext(), MyErCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.img_user_user:
			 // The avatar opens no screen; it hands off to getImage from BaseImageFragment.
			 getImage(1,R.color.selector_main_text);
			break;
		case R.id.img_user_vip:
			// The VIP badge and the get-VIP text both open the coupon list.
			intent.setClass(getPageContext(), UserCouponListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_about:
			intent.setClass(getPageContext(), HelpActiviy.class);
			// HelpActiviy receives a "type" string and a title. Help, notice and about pass
			// different type strings.
			intent.putExtra("type", "6");
			intent.putExtra("title",getString(R.string.user_about));
			startActivity(intent);
			break;
		case R.id.tv_user_account:
			intent.setClass(getPageContext(), AccountWalletMainActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_clean:
			// Clears the image cache folder, which is also where onImageSelectFinish writes
			// cropped avatars.
			ClearUtils.getInstance().clear(ConstantParam.IMAGE_SAVE_CACHE, new TextView(getPageContext()), getPageContext(), false);
			break;
		case R.id.tv_user_fk:
			intent.setClass(getPageContext(), UserFeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_get_vip:
			intent.setClass(getPageContext(), UserCouponListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_help:
			intent.setClass(getPageContext(), HelpActiviy.class);
			intent.putExtra("type", "1");
			intent.putExtra("title",getString(R.string.user_help));
			startActivity(intent);
			break;
		case R.id.tv_user_seeting:
			intent.setClass(getPageContext(), UserSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_share:
			intent.setClass(getPageContext(), MyShareActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_sm:
			intent.setClass(getPageContext(), HelpActiviy.class);
			intent.putExtra("type", "3");
			intent.putExtra("title",getString(R.string.user_sm));
			startActivity(intent);
			break;
		case R.id.tv_user_up:
			VersionUtils.getInstence().updateNewVersion(getPageContext(), true);
			break;
		default:
			break;
		}
	}

	public void editUserHeadImage() {
		// Dismissed at the top of processHandlerMsg, whichever of the success or error messages
		// arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserId(getPageContext());
				// Uploads the file at headPath, so a crop must have set it first.
				String result = UserDataManger.editHeadImg(user_id, headPath);
				Log.i("cyb", "editUserHeadImage result==" + result);
				int code = JsonParse.getResponceCode(result);
				String hint = JsonParse.getParamInfo(result, "msg");
				if (100 == code) {
					// 修改成功
					String head = JsonParse.getResult(result, "result", "head_img");
					// The returned URL is stored under both head_img and last_head_img. It is also
					// posted as the message obj so the handler can load it into the avatar.
					UserInfoUtils.saveUserInfo(getPageContext(), "head_img", head);
					UserInfoUtils.saveUserInfo(getPageContext(), "last_head_img", head);
					HandlerUtils.sendHandlerMessage(getHandler(), EDIT_HEAD_IMG, code, head);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}

			}
		}).start();
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		// A null or empty list does nothing, and only the first photo is used.
		if (null != photoList && photoList.size() > 0) {
			// A fresh millisecond-based name on each pick keeps an earlier crop from being
			// overwritten.
			headPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";

			Uri uri = Uri.fromFile(new File(photoList.get(0)));
			HHSystemUtils.cropImage(getActivity(), uri, headPath, 1, 1, 300);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message dismisses the progress dialog first, including GET_USER_INFO, whose fetch
		// showed none.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT_HEAD_IMG:
			GlideImageUtils.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head,
					msg.obj.toString(), userHeadImageView);
			break;
		case GET_USER_INFO:
			// Cleared only here, so onResume fetches again only after a fetch has succeeded.
			isFirst = false;
			UserInfoUtils.saveUserInfo(getPageContext(), model);
			setValues();
			break;
		// Messages with what 100 carry their text in obj and show it as a toast.
		case 100:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			break;
		default:
			break;
		}
	}

}
