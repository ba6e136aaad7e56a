/*
 * Builds the home page: a worker thread loads the user's home data into model, and
 * processHandlerMsg saves the VIP flag and expiry time and sets the load state from the response
 * code. initValues then reads model to show the scrolling notice, the ad banner and two flexbox
 * grids, one of modules and one of links, so model must be filled before it runs. Banner, grid and
 * top-bar clicks open HelpActiviy with a title and url; module clicks first check the saved VIP
 * flag. The share button fetches share info on another thread, and the handler then shows a share
 * window built from it.
 */
package com.zenvirix.moviesvip.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.HHImageUtils;
import com.huahan.hhbaseutils.HHLog;
import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHScreenUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.manager.HHFragDefaulTopManager;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.model.HHShareModel;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.ui.HelpActiviy;
import com.zenvirix.moviesvip.base.BaseShareFragment;
import com.zenvirix.moviesvip.constant.ConstantParam;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.MainDataManger;
import com.zenvirix.moviesvip.model.AdModel;
import com.zenvirix.moviesvip.model.MainModel;
import com.zenvirix.moviesvip.model.ShareInfoModel;
import com.zenvirix.moviesvip.ui.UserCouponListActivity;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.TurnsUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.utils.banner.holder.HHBannerHolderCreator;
import com.zenvirix.moviesvip.utils.banner.holder.HHBannerViewHolder;
import com.zenvirix.moviesvip.utils.banner.view.HHBannerView;
import com.zenvirix.moviesvip.utils.glide.GlideImageUtils;
import com.zenvirix.moviesvip.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainFrgment extends BaseShareFragment implements View.OnClickListener {
	/**
	 * Message what codes; processHandlerMsg also treats what 100 as an error message, so these
	 * values must stay distinct from it.
	 */
	private static final int GET_DATA = 0;
	private static final int GET_SHARE_INFO = 1;

	/**
	 * Filled by getShareInfo on a worker thread and read only in the GET_SHARE_INFO branch of
	 * processHandlerMsg.
	 */
	private ShareInfoModel shareModel;

	private RelativeLayout noticeRelativeLayout;
	private MarqueeTextView noticeTextView;
	private ImageView closeImageView;
	private HHBannerView hhBannerView;
	private FlexboxLayout vipLayout, tuiLayout;
	/**
	 * Ads behind the banner pages, kept index-aligned with the image list passed to setPages so a
	 * page position maps straight to its ad.
	 */
	private List<AdModel> advertList;

	/**
	 * Home data from getPageData; assigned only when the response code is 100, and read by
	 * initValues, the cell builders and the click listeners.
	 */
	private MainModel model;

	@Override
	public void onPageLoad() {
		getPageData();
	}

	// 初始化头部
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.app_name);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_main, null);

		noticeRelativeLayout = getViewByID(view, R.id.rl_main_notice);
		noticeTextView = getViewByID(view, R.id.tv_main_notice_content);
		closeImageView = getViewByID(view, R.id.iv_main_notice_close);

		vipLayout = getViewByID(view, R.id.flex_vip);
		tuiLayout = getViewByID(view, R.id.flex_tui);
		hhBannerView = getViewByID(view, R.id.hhbv_top_ad);
		return view;
	}

	@Override
	public void initValues() {

		// The top bar's back and more buttons are reused as a coupon entry and a share button, and
		// both are routed to this fragment's onClick.
		HHFragDefaulTopManager manager = (HHFragDefaulTopManager) getAvalibleTopManager();
		// 8 dp converted to pixels, used as padding on all four sides of both top-bar buttons.
		int pad = HHDensityUtils.dip2px(getPageContext(), 8);
		TextView backTextView = manager.getBackTextView();
		TextView moreTextView = manager.getMoreTextView();
		backTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip, 0, 0, 0);
		backTextView.setPadding(pad, pad, pad, pad);
		moreTextView.setPadding(pad, pad, pad, pad);
		backTextView.setVisibility(View.VISIBLE);
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_share, 0, 0, 0);
		backTextView.setOnClickListener(this);
		moreTextView.setOnClickListener(this);
		// The notice bar shows only when the user info carries a non-empty notice title; the text
		// view takes focus before its text is set and scrolling starts.
		if (!TextUtils.isEmpty(model.getUser_info().getNotice_title())) {
			noticeRelativeLayout.setVisibility(View.VISIBLE);
			noticeTextView.requestFocus();
			noticeTextView.setText(model.getUser_info().getNotice_title());
			noticeTextView.startScroll();
		} else {
			noticeRelativeLayout.setVisibility(View.GONE);
		}
		setAdValueByModel();
	}

	@Override
	public void initListeners() {
		closeImageView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// hhBannerView is null until initView runs, which is why it is checked before restarting
		// rotation.
		if (hhBannerView != null) {// 如果播放的有轮播图，那么开始轮播
			hhBannerView.start();
		}

		// Only a paused marquee is resumed, so one that is still scrolling or was never started is
		// left alone.
		if (noticeTextView != null && noticeTextView.isPaused()) {
			noticeTextView.resumeScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (hhBannerView != null) {
			hhBannerView.pause();
		}
	}

	// 加载页面接口数据
	private void getPageData() {
		// The network call runs off the main thread, and the response code rides in arg1 to
		// processHandlerMsg, which maps it to a load state.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserInfoUtils.getUserId(getPageContext());
				String result = MainDataManger.getMainData(userId);
				int code = JsonParse.getResponceCode(result);
				if (100 == code) {
					// model is replaced only on success, so on any other code it keeps its earlier
					// value, which is null on a first load.
					model = HHModelUtils.getModel("code", "result", MainModel.class, result, true);
				}
				Message msg = getHandler().obtainMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void setAdValueByModel() {
		// Banner height is this width (screen minus 80 dp) times 9/10, then times 5/7, with
		// integer division at each step: a 1080 px screen at density 3 gives width 840, then 84,
		// 756, 108 and a height of 540.
		int width = HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 80);
		// 设置适合高度
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(width / 10) * 9 / 7 * 5);
		hhBannerView.setLayoutParams(params);
		List<String> adList = new ArrayList<String>();
		// With no ads, one empty URL and one blank AdModel are added together, so the banner still
		// shows a single default page and a click on it finds an ad at index 0.
		if (model.getAdvert_list() == null || model.getAdvert_list().size() == 0) {
			adList.add("");
			advertList = new ArrayList<>();
			advertList.add(new AdModel());
		} else {
			advertList = model.getAdvert_list();
			for (AdModel ad : model.getAdvert_list()) {
				adList.add(ad.getBig_img());
			}
		}
		hhBannerView.setIndicatorVisible(true);
		hhBannerView.setBannerPageClickListener(new OnBannerClick());

		// 首页轮播
		hhBannerView.setPages(adList, new HHBannerHolderCreator<BannerViewHolder>() {
			@Override
			public BannerViewHolder createViewHolder() {
				return new BannerViewHolder();
			}
		});
		hhBannerView.start();
		// Each module adds one cell to the VIP grid and each link adds one to the recommend grid;
		// cells are appended to whatever the layouts already hold.
		if (model.getModule_list() != null && model.getModule_list().size() > 0) // vip
		{
			for (int i = 0; i < model.getModule_list().size(); i++) {
				View view = getItemView(i, 0);
				vipLayout.addView(view);
			}
		}
		if (model.getFriendship_link_list() != null && model.getFriendship_link_list().size() > 0) // 推荐
		{
			for (int i = 0; i < model.getFriendship_link_list().size(); i++) {
				View view = getItemView(i, 1);
				tuiLayout.addView(view);
			}
		}
	}

	/**
	 * type 0 builds a module cell and type 1 a link cell for index posi. The cell width is the
	 * screen width divided by (type + 3), and the square icon is 2/5 of that: on a 1080 px screen
	 * a module cell is 360 px with a 144 px icon, and a link cell is 270 px with a 108 px icon.
	 */
	private View getItemView(int posi, int type) {
		int width = HHScreenUtils.getScreenWidth(getPageContext()) / (type + 3);
		int imgwidth = width * 2 / 5;
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imgwidth, imgwidth);
		int topMargin = HHDensityUtils.dip2px(getPageContext(), 10);
		View view = View.inflate(getPageContext(), R.layout.item_main, null);
		ImageView imageView = getViewByID(view, R.id.img_main);
		TextView titleTextView = getViewByID(view, R.id.tv_mian_title);
		TextView dscTextView = getViewByID(view, R.id.tv_mian_dsc);
		// 图片上下有一个距离
		imageParams.setMargins(0, topMargin, 0, 0);
		imageView.setLayoutParams(imageParams);
		FlexboxLayout.LayoutParams itemParams = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(itemParams);

		String imgPath;
		if (type == 0)
			imgPath = model.getModule_list().get(posi).getModule_icon();
		else
			imgPath = model.getFriendship_link_list().get(posi).getLink_icon();
		String title;
		if (type == 0)
			title = model.getModule_list().get(posi).getModule_name();
		else
			title = model.getFriendship_link_list().get(posi).getLink_title();

		GlideImageUtils.getInstance().loadImage(getPageContext(), R.drawable.default_img, imgPath, imageView);
		titleTextView.setText(title);
		OnSingleClickListener listener = new OnSingleClickListener(posi, type);
		view.setOnClickListener(listener);
		// Only link cells show a synopsis; module cells hide the description view.
		if (type == 1) {
			dscTextView.setText(model.getFriendship_link_list().get(posi).getLink_synopsis());
		} else
			dscTextView.setVisibility(View.GONE);
		return view;
	}

	private class OnBannerClick implements HHBannerView.BannerPageClickListener {

		@Override
		public void onPageClick(View view, int position) {
			AdModel advert = advertList.get(position);
			HHLog.i("dev", "onPageClick==posi==" + position);
			HHLog.i("dev", "onPageClick==type==" + advert.getAdvert_type());
			// Advert type 1 falls through to type 2, so both open HelpActiviy; any other value,
			// such as 0, does nothing.
			switch (TurnsUtils.getInt(advert.getAdvert_type(), 0)) {
			case 1:

			case 2:
				String title = advert.getAdvert_title();
				// Titles longer than 10 characters are cut to their first 10 before being passed
				// on.
				if (title.length() > 10) {
					title = title.substring(0, 10);
				}
				Intent intent = new Intent(getPageContext(), HelpActiviy.class);
				intent.putExtra("title", title);
				intent.putExtra("url", advert.getLink_url());
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Holds a grid cell's index and type (0 module, 1 link), so one listener class serves both
	 * grids.
	 */
	private class OnSingleClickListener implements View.OnClickListener {

		private int posi;
		private int type;

		public OnSingleClickListener() {
			super();
		}

		public OnSingleClickListener(int posi, int type) {
			super();
			this.posi = posi;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			String url;
			String title;
			if (type == 0) {
				// A module whose is_vip is "1" is blocked with a toast unless the is_vip value
				// saved after the home data load is also "1".
				if ("1".equals(model.getModule_list().get(posi).getIs_vip())
						&& !"1".equals(UserInfoUtils.getUserInfo(getPageContext(), "is_vip"))) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.is_no_vip);
					return;
				}
				url = model.getModule_list().get(posi).getLink_url();
				title = model.getModule_list().get(posi).getModule_name();
			} else {
				url = model.getFriendship_link_list().get(posi).getLink_url();
				title = model.getFriendship_link_list().get(posi).getLink_title();
			}
			Intent intent = new Intent();
			intent.setClass(getPageContext(), HelpActiviy.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	/**
	 * Banner page holder: createView inflates the item layout and keeps its image view, and onBind
	 * loads each page's URL into it, with default_img_5_3 as the placeholder.
	 */
	public static class BannerViewHolder implements HHBannerViewHolder<String> {

		private ImageView mImageView;

		@Override
		public View createView(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.hh_banner_item, null);
			mImageView = view.findViewById(R.id.banner_image);
			return view;
		}

		@Override
		public void onBind(Context context, int position, String data) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_3, data,
					mImageView);
		}
	}

	// 分享界面
	private void getShareInfo() {
		final String userId = UserInfoUtils.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MainDataManger.getShareInfo(userId);
				// The share model is parsed before the code is checked, but processHandlerMsg
				// reads it only after the code-100 success message.
				shareModel = HHModelUtils.getModel("code", "result", ShareInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				String hint = HandlerUtils.getHandlerMsg(result);
				if (code == 100) {
					Message message = getHandler().obtainMessage();
					message.what = GET_SHARE_INFO;
					sendHandlerMessage(message);
				} else {
					// On failure, the code and the server hint go to HandlerUtils instead of a
					// GET_SHARE_INFO message being sent.
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The notice close button hides the bar, top-bar back opens the coupon list, and top-bar
		// more starts the share request.
		switch (v.getId()) {
		case R.id.iv_main_notice_close:
			noticeRelativeLayout.setVisibility(View.GONE);
			break;
		case R.id.hh_tv_top_back:
			intent.setClass(getPageContext(), UserCouponListActivity.class);
			startActivity(intent);
			break;
		case R.id.hh_tv_top_more:
			getShareInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every handler message closes any open progress dialog first.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			switch (msg.arg1) {
			case -1:// 未连接到网络
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100: // 请求成功
				// On success the VIP flag and expiry time are saved, so later module clicks can
				// check VIP status without another request.
				UserInfoUtils.saveUserInfo(getPageContext(), "is_vip", model.getUser_info().getIs_vip());
				UserInfoUtils.saveUserInfo(getPageContext(), "expiry_time", model.getUser_info().getExpiry_time());
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default: // 刷新时未知异常
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case GET_SHARE_INFO:
			// The share window uses the server's title, content and link, with the bundled
			// share_logo as its thumbnail.
			HHShareModel hhShareModel = new HHShareModel();
			hhShareModel.setTitle(shareModel.getShare_title());
			hhShareModel.setDescription(shareModel.getShare_content());
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
			hhShareModel.setThumpBitmap(bitmap);
			hhShareModel.setLinkUrl(shareModel.getShare_url());
			showShareWindow(hhShareModel);
			break;
		// Error messages: arg1 of -1 means no network, and any other value shows the text carried
		// in obj.
		case 100:
			switch (msg.arg1) {
			case -1:// 未连接到网络
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:// 请求失败并给出错误提示
				HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {

	}

	@Override
	protected void onShareFinishListener(int type, int state) {

	}
}
