package com.zenvirix.moviesvip.base;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.utils.glide.GlideImageUtils;

/**
 * Start screen: shows one picture for getSplashLastTime() ms, then calls onSplashImageFinish().
 */
public abstract class BaseSplashActivity extends HHBaseActivity {
	/** Handler message sent when the splash time is over. */
	private static final int SPLASH_FINISH = 0;
	/** Where SplashActivity stores the server's start image. */
	private static final String SPLASH_IMAGE_KEY = "preference_splash_drawable_local_path";

	private ImageView splashImageView;

	@Override
	public View initView() {
		splashImageView = new ImageView(getPageContext());
		splashImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return splashImageView;
	}

	/**
	 * Shows the stored start image when the subclass allows it and one is stored, else
	 * getSplashImageID(), and starts the timer.
	 */
	@Override
	public void initValues() {
		String image = UserInfoUtils.getUserInfo(getPageContext(), SPLASH_IMAGE_KEY);
		if (isUseLocalFile() && !TextUtils.isEmpty(image)) {
			GlideImageUtils.getInstance().loadImage(getPageContext(), getSplashImageID(), image, splashImageView);
		} else {
			splashImageView.setImageResource(getSplashImageID());
		}
		getHandler().sendEmptyMessageDelayed(SPLASH_FINISH, getSplashLastTime());
	}

	@Override
	public void initListeners() {
		// The splash takes no input: only the timer ends it.
	}

	@Override
	public void processHandlerMsg(Message msg) {
		if (msg.what == SPLASH_FINISH) {
			onSplashImageFinish();
		}
	}

	@Override
	protected void onDestroy() {
		// A splash left early must not open the next screen later.
		getHandler().removeMessages(SPLASH_FINISH);
		super.onDestroy();
	}

	/** Called once the splash time is over. */
	protected abstract void onSplashImageFinish();

	/** The splash picture, also the placeholder of the stored image. */
	protected abstract int getSplashImageID();

	/** Whether the start image stored from the server may replace getSplashImageID(). */
	protected abstract boolean isUseLocalFile();

	/** How long the splash shows, in ms. */
	protected abstract int getSplashLastTime();
}
