/*
 * Checks for a newer build and, if the user agrees, downloads the APK while showing progress in an
 * ongoing notification. getNewVersion calls the subclass's getNewVersionInfo on a worker thread
 * and posts the result to a Handler, which compares version_num with the installed version code
 * and shows an overlay dialog. Confirming that dialog calls showNotification, which starts
 * getNewApk on another thread. Worker threads never touch views: they send APP_DOWNLOAD_ING,
 * APP_DOWNLOAD_COMPLETE or APP_DOWNLOAD_FAILED messages, and the handler updates the notification,
 * reports through uploadFinish, and either opens the installer or posts a tap-to-install
 * notification.
 */
package com.zenvirix.moviesvip.utils.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHAppUtils;
import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.HHScreenUtils;
import com.huahan.hhbaseutils.HHSystemUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.zenvirix.moviesvip.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class NewVersionUtils {

	// 获取到最新版本的标识
	public static final int GET_NEW_VERSION = 2000;

	// 下载完成的表示
	public static final int APP_DOWNLOAD_COMPLETE = 2001;

	// 下载中的标识
	public static final int APP_DOWNLOAD_ING = 2002;

	// 下载失败的标识
	public static final int APP_DOWNLOAD_FAILED = 2003;

	public static final String tag = NewVersionUtils.class.getName();

	private NotificationManager manager;

	/**
	 * Set only by the handler when a non-null check result arrives; the download methods read its
	 * url, so a download can start only after a check.
	 */
	private VersionModel versionModel;

	// 用来标识下载另存到的路径的变量
	private String savePath;

	// 通知标识
	public static final int NOTIFY_ID = 10000;

	// 第一个进度数字的id
	private int progressTextID;
	
	/**
	 * Both ids are resolved by name at construction and must exist in the layout that
	 * showNotification inflates.
	 */
	private int progressBarID;

	// 用来标识通知更新显示进度条的内容
	private Notification notification;

	// 用来标识下载的变量
	private boolean flag = false;

	private Context context;

	/**
	 * When false the check is silent: no progress dialog and no toasts for errors or for already
	 * being current; only a newer version shows anything.
	 */
	private boolean isShow = false;

	/**
	 * When true, a finished download opens the installer at once instead of posting a
	 * tap-to-install notification.
	 */
	private boolean installDirect = false;

	/**
	 * @param context
	 *            上下文
	 * @param filePath
	 *            文件下载完成后保存的路径
	 * @param isShow
	 *            是否显示正在检测的dialog
	 */
	public NewVersionUtils(Context context, String filePath, boolean isShow) {
		this.context = context;
		this.isShow = isShow;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by resource name at runtime, so renaming these ids in the layouts breaks the
		// notification without any compile error.
		progressTextID = HHSystemUtils.getResourceID(context, "tv_progress",
				"id");
		progressBarID = HHSystemUtils.getResourceID(context, "pb_version_count",
				"id");
		savePath = filePath;
	}

	/**
	 * The field initializer runs during construction, so this no-argument Handler binds to the
	 * constructing thread's Looper; build the object on the main thread so handleMessage can show
	 * dialogs, toasts and notifications.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int errorID = 0;
			switch (msg.what) {
			case GET_NEW_VERSION:
				// Dismissed on every result, including when isShow was false and no dialog was
				// shown.
				HHTipUtils.getInstance().dismissProgressDialog();
				// A null result from getNewVersionInfo is reported as a network error.
				if (msg.obj == null) {
					if (isShow) {
						errorID = HHSystemUtils.getResourceID(context,
								"net_error", "string");
						HHTipUtils.getInstance().showToast(context, errorID);
					}
				} else {
					versionModel = (VersionModel) msg.obj;
					String code = versionModel.getVersion_num();
					Log.i(tag, "get new vertion.version code is===" + code);
					if (TextUtils.isEmpty(code)) {
						if (isShow) {
							errorID = HHSystemUtils.getResourceID(context,
									"version_null", "string");
							HHTipUtils.getInstance().showToast(context, errorID);
						}
					} else {
						// Example: installed code 12 and version_num "13" gives 13 > 12, so the
						// dialog opens; "12" only toasts new_last_version when isShow. version_num
						// must hold a decimal integer, because Integer.valueOf parses it.
						int oldCode = HHAppUtils.getVerCode(context, null);
						int newCode = Integer.valueOf(versionModel
								.getVersion_num());
						if (newCode > oldCode) {
							getVersionUpdateDialog(versionModel);
						} else {
							if (isShow) {
								errorID = HHSystemUtils.getResourceID(context,
										"new_last_version", "string");
								HHTipUtils.getInstance()
										.showToast(context, errorID);
							}
						}
					}
				}
				break;
			case APP_DOWNLOAD_ING:
				// 下载中的时候就更新进度数值
				RemoteViews contentView = notification.contentView;
				// msg.obj carries an Integer percentage from 0 to 100; the existing RemoteViews
				// are edited in place and re-posted under NOTIFY_ID, so one entry updates rather
				// than new ones stacking up.
				contentView.setTextViewText(progressTextID,
						getProgressString((Integer) msg.obj));
				contentView.setProgressBar(progressBarID, 100,
						(Integer) msg.obj, false);
				manager.notify(NOTIFY_ID, notification);
				break;
			case APP_DOWNLOAD_FAILED:
				// Clearing the shared flag lets a later confirmation start a new download; the
				// notification is cancelled after uploadFinish reports the failure.
				VersionUtils.getInstence().setVariableValue(false);
				uploadFinish(APP_DOWNLOAD_FAILED);
				manager.cancel(NOTIFY_ID);
				break;
			case APP_DOWNLOAD_COMPLETE:
				// uploadFinish runs before either install path.
				uploadFinish(APP_DOWNLOAD_COMPLETE);
				if (installDirect) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + savePath),
							"application/vnd.android.package-archive");
					context.startActivity(intent);
				} else {
					int downFinishID = HHSystemUtils.getResourceID(context,
							"down_finish", "string");
					int clickID = HHSystemUtils.getResourceID(context, "click_install", "string");
					RemoteViews finishedView = notification.contentView;
					finishedView.setTextViewText(progressTextID,
							context.getString(downFinishID));
					finishedView.setProgressBar(progressBarID, 100, 100, false);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE;
					// show installation notification
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(Uri.parse("file://" + savePath),
							"application/vnd.android.package-archive");
					// Tapping opens the package installer on savePath; FLAG_UPDATE_CURRENT
					// refreshes any existing PendingIntent with request code 0.
					PendingIntent pIntent = PendingIntent.getActivity(
							context.getApplicationContext(), 0, installIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					Notification.Builder builder = new Notification.Builder(
							context.getApplicationContext());
					builder.setContentTitle(context.getString(downFinishID));
					builder.setContentText(context.getString(clickID));
					builder.setSmallIcon(R.mipmap.logo);
					builder.setContentIntent(pIntent);
					// Re-posting under the same NOTIFY_ID replaces the ongoing, non-clearable
					// progress entry with this tap-to-install one.
					notification = builder.getNotification();
					manager.notify(NOTIFY_ID, notification);
				}
				break;
			default:
				break;
			}
		}
	};

	protected NewVersionUtils() {

	}

	/**
	 * 初始化获取新版本的操作
	 * 
	 * @param model
	 */
	private void getVersionUpdateDialog(final VersionModel model) {
		int viewID = HHSystemUtils.getResourceID(context,
				"dialog_version_update", "layout");
		int cancelID = HHSystemUtils.getResourceID(context,
				"tv_update_cancel", "id");
		int contentID = HHSystemUtils.getResourceID(context,
				"tv_update_content", "id");
		int sureID = HHSystemUtils.getResourceID(context, "tv_update_sure",
				"id");
		// The dialog is a view added straight to the WindowManager, not a Dialog, so each button
		// has to remove it explicitly.
		final WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		final View view = View.inflate(context, viewID, null);
		TextView cancelTextView = view.findViewById(cancelID);
		TextView sureTextView = view.findViewById(sureID);
		TextView contentTextView = view.findViewById(contentID);
		contentTextView.setText(model.getUpdate_content());
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a forced update (is_must_update "1"), declining finishes the calling screen,
				// which requires context to be an Activity.
				windowManager.removeView(view);
				// 判断是否是必须更新
				if ("1".equals(model.getIs_must_update())) {
					((Activity) context).finish();
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				windowManager.removeView(view);
				// 开始显示通知以及下载程序
				if (!VersionUtils.getInstence().getVariableValue()) {
					// Only the first confirmation starts a download; while the shared flag is
					// true, confirming again just closes the dialog.
					VersionUtils.getInstence().setVariableValue(true);
					showNotification();
				}
				// 判断该应用是否必须要更新
				if ("1".equals(model.getIs_must_update())) {
					// 回到手机桌面
					Intent home = new Intent(Intent.ACTION_MAIN);
					// On a forced update the app is sent to the home screen while the download
					// thread keeps running.
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					home.addCategory(Intent.CATEGORY_HOME);
					context.startActivity(home);
				}
			}
		});
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Width is the screen width minus 40dp; if dip2px turns 40dp at density 3 into 120px, a
		// 1080px screen gives 960px. Height is half the screen height.
		params.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 40);
		params.height = HHScreenUtils.getScreenHeight(context) / 2;
		// The screen behind the panel is dimmed to half brightness.
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		windowManager.addView(view, params);
	}

	/**
	 * 开始显示通知，下载文件
	 */
	protected void showNotification() {
		int downID = HHSystemUtils.getResourceID(context, "downloading",
				"string");
		int remoteViewID = HHSystemUtils.getResourceID(context,
				"dialog_version_notify", "layout");
		int imageID = HHSystemUtils
				.getResourceID(context, "img_app_icon", "id");
		ApplicationInfo appInfo = context.getApplicationInfo();
		// The logo resource is used both as the status-bar icon and as the image in the custom
		// layout.
		appInfo.icon = R.mipmap.logo;
		notification = new Notification(appInfo.icon,
				context.getString(downID), System.currentTimeMillis());
		// The ongoing and no-clear flags stop the user from dismissing the progress entry; only a
		// failure, stopUpdate, or the completion replacement removes it.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				remoteViewID);
		remoteViews.setTextViewText(progressTextID, getProgressString(0));
		remoteViews.setProgressBar(progressBarID, 100, 0, false);
		remoteViews.setImageViewResource(imageID,
				appInfo.icon);
		Intent intent = new Intent("xxx");
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		// The notification is posted before the download starts, so progress messages always find
		// notification set.
		manager.notify(NOTIFY_ID, notification);
		// 开始下载 apk
		downLoadApk();
	}

	/**
	 * 下载apk
	 */
	private void downLoadApk() {
		String url = versionModel.getItunes_url();
		// An empty url only cancels the notification just posted; no thread starts and
		// uploadFinish is not called.
		if (TextUtils.isEmpty(url)) {
			manager.cancel(NOTIFY_ID);
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					getNewApk();
				}
			}).start();
		}
	}

	/**
	 * 获取新版本
	 */
	private void getNewApk() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// stopUpdate clears this from another thread, which ends the loop after the current
			// chunk and suppresses the completion message.
			flag = true;
			URL url = new URL(versionModel.getItunes_url());
			conn = (HttpURLConnection) url.openConnection();
			// A read that stalls past 6000 ms throws and lands in the catch block, which sends
			// APP_DOWNLOAD_FAILED.
			conn.setReadTimeout(6000);
			conn.setRequestMethod("GET");
			Log.i(tag, "启动下载111----------");
			// getContentLength gives -1 when the server sends no length.
			int filecount = conn.getContentLength();
			Log.i(tag, "启动下载----------file：" + filecount);
			is = conn.getInputStream();
			File file = new File(savePath);
			// Any existing file at savePath is overwritten.
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			long down = 0;
			// Without a content length (-1) no progress is shown, and the end of the stream
			// completes the download.
			while ((len = is.read(buf)) != -1 && flag) {
				int pass = filecount > 0 ? (int) ((100 * down) / filecount) : 0;
				// down is a long, so 100 * down does not overflow for large files.
				down += len;
				int now = filecount > 0 ? (int) ((100 * down) / filecount) : 0;
				Log.i(tag, "下载进度==" + now);
				// Updates are sent only when the percentage changes to an even value. Example:
				// with filecount 100000 and down 19000, pass is 19; a 1024-byte chunk makes down
				// 20024 and now 20, so an update is sent. A jump from 19 to 21 sends nothing.
				if (now % 2 == 0 && pass != now) {
					Message msg = handler.obtainMessage();
					msg.what = APP_DOWNLOAD_ING;
					msg.obj = now;
					handler.sendMessage(msg);
				}
				fos.write(buf, 0, len);
			}
			// 判断是否是中断了还是下载完毕了
			if (flag && (filecount < 0 || down == filecount)) {
				handler.sendEmptyMessage(APP_DOWNLOAD_COMPLETE);
			}
		} catch (Exception e) {
			Log.i(tag, "下载文件异常===" + e.getMessage() + "=="
					+ e.getClass());
			// Any exception, such as a bad URL or a write error, reports failure, and the handler
			// then resets the shared flag.
			handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
			e.printStackTrace();
		} finally {
			// Closed on failure as well as on success.
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The connection is released only after both streams are closed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 获取通知显示的进度数字
	 * 
	 * @param progress
	 * @return
	 */
	private String getProgressString(int progress) {
		int downCountID = HHSystemUtils.getResourceID(context,
				"version_down_count", "string");
		// The resource is used as a format pattern filled with the integer; the percent sign is
		// added outside the format, so the resource needs no escaped %.
		String now = String.format(context.getString(downCountID), progress);
		return now + "%";
	}

	/**
	 * 开始检测新版本
	 */
	public void getNewVersion() {
		if (isShow) {
			int tipID = HHSystemUtils.getResourceID(context,
					"check_version_update", "string");
			HHTipUtils.getInstance().showProgressDialog(context, tipID);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = GET_NEW_VERSION;
				// getNewVersionInfo runs on this worker thread, so implementations may block on
				// network I/O; its result, possibly null, reaches the handler as GET_NEW_VERSION.
				msg.obj = getNewVersionInfo();
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 检测 升级成功以后直接安装,如果为true那么就直接安装,前提是文件保存路径设置了
	 * 
	 * @param installDirect
	 */
	public void installDirect(boolean installDirect) {
		// The setting is read only when APP_DOWNLOAD_COMPLETE is handled, so it can be changed any
		// time before the download finishes.
		this.installDirect = installDirect;
	}

	/**
	 * 停止下载程序
	 */
	public void stopUpdate() {
		// cancelAll removes every notification this app posted, not just NOTIFY_ID. Clearing flag
		// ends the download loop after its current chunk, and the partial file stays at savePath.
		manager.cancelAll();
		flag = false;
		VersionUtils.getInstence().setVariableValue(false);
	}

	/**
	 * 获取最新版本的方法
	 * 
	 * @return
	 */
	public abstract VersionModel getNewVersionInfo();

	/**
	 * 结束文件下载，上传上传结果
	 */
	public abstract void uploadFinish(int flag);

}
