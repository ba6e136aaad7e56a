/*
 * Shows the share center: a background thread loads the share title, text and link into `model`,
 * and the handler turns the response code into the page's load state. Radio-button changes swap
 * three child tabs inside fl_base_share. Each tab is created once, tagged with its radio id, and
 * hidden rather than removed when another tab is chosen. Each platform button builds a fresh
 * HHShareModel from `model` and passes it to a base share method. Only a circle share sets
 * `shareType` to "4", so when it finishes a share record is posted. On success, a toast appears
 * and the received-shares tab refreshes if it is showing.
 */
package com.zenvirix.moviesvip.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.model.HHShareModel;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.base.BaseShareFragment;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.MainDataManger;
import com.zenvirix.moviesvip.model.ShareInfoModel;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.ArrayList;

/**
 * 分享中心
 * Share center page. Three tabs sit inside fl_base_share, and four platform buttons share the
 * content loaded from the server.
 */
public class ShareFragment extends BaseShareFragment implements View.OnClickListener {
	private LinearLayout qqLinearLayout, wxLinearLayout, circleLinearLayout,
			zoneLinearLayout;
	private ImageView topImageView;
	private RadioGroup group;
	private FragmentManager mFragManager;
	private Fragment mCurrentFragment;
	private ShareInfoModel model;
	private ImageView qqImageView, wxImageView, circleImageView, zoneImageView;

	// 获取分享信息
	private static final int GET_SHARE_INFO = 0;
	// 分享成功
	private static final int SHARE_SUCCESS = 1;

	/**
	 * Each share tap clears it and only the circle share sets it to "4"; onShareFinishListener
	 * adds a share record only while it holds "4".
	 */
	private String shareType = "";

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.main3);
		return false;
	}

	@Override
	public void onPageLoad() {
		getShareInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_share, null);
		topImageView = getViewByID(view, R.id.img_share_top);
		group = getViewByID(view, R.id.rg_share);
		qqLinearLayout = getViewByID(view, R.id.ll_share_qq);
		wxLinearLayout = getViewByID(view, R.id.ll_share_wx);
		circleLinearLayout = getViewByID(view,
				R.id.ll_share_circle);
		zoneLinearLayout = getViewByID(view, R.id.ll_share_zone);
		qqImageView = getViewByID(view, R.id.img_share_qq);
		wxImageView = getViewByID(view, R.id.img_share_wx);
		circleImageView = getViewByID(view, R.id.img_share_circle);
		zoneImageView = getViewByID(view, R.id.img_share_zone);
		return view;
	}

	@Override
	public void initValues() {
		// showFragment uses mFragManager, so it must be assigned before the first tab is shown.
		mFragManager = getChildFragmentManager();
		// The received-shares tab is the one shown when the page opens.
		showFragment(R.id.rb_shre_get);
	}

	@Override
	public void initListeners() {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showFragment(checkedId);
			}
		});
		qqLinearLayout.setOnClickListener(this);
		wxLinearLayout.setOnClickListener(this);
		circleLinearLayout.setOnClickListener(this);
		zoneLinearLayout.setOnClickListener(this);
	}

	private void setImageSize() {

	}

	/**
	 * 获取数据
	 */
	private void getShareInfo() {
		// The user id is read on the calling thread and captured as final before the worker thread
		// starts.
		final String userId = UserInfoUtils.getUserId(getPageContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MainDataManger.getShareInfo(userId);
				// model is written on the worker thread before the message is sent, so it is
				// already set when the handler reports SUCCESS.
				model = HHModelUtils.getModel("code", "result",
						ShareInfoModel.class, result, true);
				// The code goes to the handler in arg1, where -1 means FAILED, 100 means SUCCESS
				// and any other value means NODATA.
				int code = JsonParse.getResponceCode(result);
				Message msg = getHandler().obtainMessage();
				msg.what = GET_SHARE_INFO;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取分享信息
	 */
	private HHShareModel getShareModel() {
		// A new share model is built and the logo bitmap decoded on every tap, using the fields of
		// the loaded model.
		HHShareModel shareModel = new HHShareModel();
		shareModel.setTitle(model.getShare_title());
		shareModel.setDescription(model.getShare_content());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.share_logo);
		shareModel.setThumpBitmap(bitmap);
		shareModel.setLinkUrl(model.getShare_url());
		return shareModel;
	}

	private void showFragment(int id) {
		FragmentTransaction transaction = mFragManager.beginTransaction();
		// The tag is the radio id as a string, so a tab that was shown before is found again and
		// reused instead of being added twice.
		Fragment fragment = mFragManager.findFragmentByTag("" + id);
		if (fragment == null) {
			switch (id) {
			case R.id.rb_rule:
				fragment = new StareRuleFragment();
				transaction.add(R.id.fl_base_share, fragment, "" + id);
				break;
			case R.id.rb_shre_get:
				fragment = new ShareGetFragment();
				transaction.add(R.id.fl_base_share, fragment, "" + id);
				break;
			case R.id.rb_my_share:
				fragment = new ShareMineFragment();
				transaction.add(R.id.fl_base_share, fragment, "" + id);
				break;
			}
		}
		// The previous tab is paused and hidden rather than removed, so its list or page keeps its
		// state.
		if (mCurrentFragment != null) {
			mCurrentFragment.onPause();
			transaction.hide(mCurrentFragment);
		}
		mCurrentFragment = fragment;
		// A tab shown again is resumed here, as it was paused when hidden. A new tab resumes by
		// itself once added.
		if (fragment.isAdded()) {
			fragment.onResume();
		}
		transaction.show(mCurrentFragment);
		// commitAllowingStateLoss lets the switch go through even after state was saved, at the
		// cost of possibly losing it on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onShareFinishListener(int platform, int shareState) {
		// Neither platform nor shareState is checked; shareType alone decides whether a record is
		// added.
		if ("4".equals(shareType)) {
			addShareRecord();
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> arrayList) {

	}

	private void addShareRecord() {
		final String userId = UserInfoUtils.getUserId(getPageContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				// shareType is read when the thread runs, not when it is started.
				String result = MainDataManger.addShareRecord(userId, shareType);
				int code = JsonParse.getResponceCode(result);
				String msgText = HandlerUtils.getHandlerMsg(result);
				// 100 is the success code; any other code goes through
				// HandlerUtils.sendHandlerErrorMsg with the server text.
				if (code == 100) {
					Message message = getHandler().obtainMessage();
					message.what = SHARE_SUCCESS;
					message.obj = msgText;
					sendHandlerMessage(message);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code,
							msgText);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Clearing first keeps a value of "4" from an earlier circle share from carrying over to a
		// QQ, WeChat or Qzone share.
		shareType = "";
		switch (v.getId()) {
		case R.id.ll_share_qq:
			shareToQQ(getShareModel());
			break;
		case R.id.ll_share_wx:
			shareToWX(getShareModel(), false);
			break;
		case R.id.ll_share_circle:
			shareType = "4";
			shareToWX(getShareModel(), true);
			break;
		case R.id.ll_share_zone:
			shareToQzone(getShareModel());
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message dismisses the progress dialog, whatever its type.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_SHARE_INFO:
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case SHARE_SUCCESS:
			HHTipUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			// Only the received-shares tab is refreshed, and only if it is the one currently
			// visible.
			if (mCurrentFragment instanceof ShareGetFragment) {
				((ShareGetFragment)mCurrentFragment).onRefresh();
			}
			break;
		// A message whose what is 100 is shown as an error: arg1 -1 gives the network error
		// string, otherwise the text in obj.
		case 100:
		switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
				break;
			}
			break;
		}
	}
}
