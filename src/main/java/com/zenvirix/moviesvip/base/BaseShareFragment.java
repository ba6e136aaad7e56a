/*
 * A bottom dialog routes its buttons to shareToQQ, shareToWX or shareToQzone. QQ and QZone go
 * through one method that builds a Bundle, and its IUiListener reports the outcome directly.
 * WeChat's answer arrives later through another activity. For that reason shareToWX stores this
 * fragment and the platform in two static fields before sending, and onWXShareResp reads and
 * clears them, so only the latest WeChat share can be reported.
 */
package com.zenvirix.moviesvip.base;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.model.HHShareModel;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.utils.CommonUtils;
import com.zenvirix.moviesvip.utils.OtherLoginUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * An image fragment that shares a link to QQ, WeChat, the WeChat circle or QZone. Each share's
 * outcome reaches onShareFinishListener(platform, state) with the PLATFORM_* and STATE_* values
 * below. A platform app that is not installed gets a toast and no share.
 */
public abstract class BaseShareFragment extends BaseImageFragment {
	public static final int PLATFORM_QQ = 0;
	public static final int PLATFORM_WX = 1;
	public static final int PLATFORM_WX_CIRCLE = 2;
	public static final int PLATFORM_QZONE = 3;
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_CANCEL = 1;
	public static final int STATE_FAILED = 2;
	/** WeChat answers through WXEntryActivity, which hands it to the fragment that shared last. */
	private static WeakReference<BaseShareFragment> wxShareFragment;
	/**
	 * PLATFORM_WX or PLATFORM_WX_CIRCLE of the last WeChat share, read by onWXShareResp when the
	 * answer comes.
	 */
	private static int wxSharePlatform;

	protected abstract void onShareFinishListener(int platform, int state);

	/** A window at the bottom offering the four platforms. */
	public void showShareWindow(final HHShareModel model) {
		final Dialog dialog = new Dialog(getPageContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(getPageContext(), R.layout.dialog_base_share, null);
		dialog.setContentView(view);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.tv_share_window_qq:
					shareToQQ(model);
					break;
				case R.id.tv_share_window_wx:
					shareToWX(model, false);
					break;
				case R.id.tv_share_window_circle:
					shareToWX(model, true);
					break;
				case R.id.tv_share_window_zone:
					shareToQzone(model);
					break;
				// Reached by the cancel button: the dialog was already dismissed above, so nothing
				// else happens.
				default:
					break;
				}
			}
		};
		view.findViewById(R.id.tv_share_window_qq).setOnClickListener(listener);
		view.findViewById(R.id.tv_share_window_wx).setOnClickListener(listener);
		view.findViewById(R.id.tv_share_window_circle).setOnClickListener(listener);
		view.findViewById(R.id.tv_share_window_zone).setOnClickListener(listener);
		view.findViewById(R.id.tv_share_window_cancel).setOnClickListener(listener);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void shareToQQ(HHShareModel model) {
		shareToQQ(model, false);
	}

	public void shareToQzone(HHShareModel model) {
		shareToQQ(model, true);
	}

	private void shareToQQ(HHShareModel model, boolean qzone) {
		if (!OtherLoginUtils.isQQInstalled(getPageContext())) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.sdk_qq_not_installed);
			return;
		}
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, model.getTitle());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, model.getDescription());
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, model.getLinkUrl());
		// Null when the model has no bitmap or the file cannot be written, in which case the share
		// goes out without a picture.
		String thumb = saveThumb(model.getThumpBitmap());
		if (thumb != null) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, thumb);
		}
		// Captured by the listener below so each callback names the platform this particular share
		// went to.
		final int platform = qzone ? PLATFORM_QZONE : PLATFORM_QQ;
		IUiListener listener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				onShareFinishListener(platform, STATE_SUCCESS);
			}

			@Override
			public void onError(UiError error) {
				onShareFinishListener(platform, STATE_FAILED);
			}

			@Override
			public void onCancel() {
				onShareFinishListener(platform, STATE_CANCEL);
			}
		};
		Tencent tencent = Tencent.createInstance(OtherLoginUtils.QQ_APP_ID, getPageContext());
		if (qzone) {
			tencent.shareToQzone(getActivity(), params, listener);
		} else {
			tencent.shareToQQ(getActivity(), params, listener);
		}
	}

	/** Shares to a WeChat chat, or to the circle when timeline is true. */
	public void shareToWX(HHShareModel model, boolean timeline) {
		if (!CommonUtils.checkWeChatInstalled(getPageContext())) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang_wechat);
			return;
		}
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = model.getLinkUrl();
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = model.getTitle();
		message.description = model.getDescription();
		Bitmap bitmap = model.getThumpBitmap();
		if (bitmap != null) {
			// WeChat takes a small thumbnail only.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Scaled to exactly 120x120 whatever the source's aspect ratio, then written as JPEG
			// at quality 85.
			Bitmap.createScaledBitmap(bitmap, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
			message.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		IWXAPI api = WXAPIFactory.createWXAPI(getPageContext(), OtherLoginUtils.WX_APP_ID);
		api.registerApp(OtherLoginUtils.WX_APP_ID);
		// Both statics are set before sendReq so the answer can find them, and a newer WeChat
		// share replaces them. The weak reference lets a closed fragment be collected, and
		// onWXShareResp then treats the answer as having nobody to report to.
		wxShareFragment = new WeakReference<BaseShareFragment>(this);
		wxSharePlatform = timeline ? PLATFORM_WX_CIRCLE : PLATFORM_WX;
		api.sendReq(req);
	}

	/** WeChat's answer to the last WeChat share (from WXEntryActivity). */
	public static void onWXShareResp(int errCode) {
		BaseShareFragment fragment = wxShareFragment == null ? null : wxShareFragment.get();
		// Cleared before use, so a second answer after the same share finds null and is dropped.
		wxShareFragment = null;
		if (fragment == null) {
			return;
		}
		// ERR_OK maps to success and ERR_USER_CANCEL to cancel, and every other code counts as
		// failed.
		int state;
		if (errCode == BaseResp.ErrCode.ERR_OK) {
			state = STATE_SUCCESS;
		} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			state = STATE_CANCEL;
		} else {
			state = STATE_FAILED;
		}
		fragment.onShareFinishListener(wxSharePlatform, state);
	}

	/** QQ shares a local picture: the thumbnail goes to a file in the cache folder. */
	private String saveThumb(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The file name is fixed, so each QQ share overwrites the previous share's thumbnail.
		File file = new File(getPageContext().getCacheDir(), "share_thumb.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Full size at JPEG quality 90, unlike the 120x120 WeChat thumbnail.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
