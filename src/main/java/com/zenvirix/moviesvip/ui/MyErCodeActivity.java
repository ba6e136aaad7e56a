/*
 * Shows the user's invitation code, a help text rendered from HTML, and a QR code drawn from
 * content fetched for the saved user id. The fetch runs on a worker thread, fills model only on
 * response code 100, and posts GET_DATA with the code. processHandlerMsg turns that code into a
 * success, failure or no-data state. initValues reads model, so it relies on a fetch that returned
 * 100.
 */
package com.zenvirix.moviesvip.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.model.ERCodeModel;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class MyErCodeActivity extends HHBaseDataActivity {
	private TextView tuijianTextView;
	private TextView introduceTextView;
	private ImageView imageView;

	private ERCodeModel model;

	@Override
	public void onPageLoad() {
		getErCodeMsg();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.my_er_code);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.actiivty_my_er_code, null);
		imageView = getViewByID(view, R.id.img_er_code);
		tuijianTextView = getViewByID(view, R.id.tv_er_code_yao);
		introduceTextView = getViewByID(view, R.id.tv_my_er_code_text);
		return view;
	}

	@Override
	public void initValues() {
		tuijianTextView.setText(String.format(getString(R.string.share_tuijian), model.getInvite_code()));
		introduceTextView.setText(Html.fromHtml(model.getHelper_content()));
		// 180 dp converted to pixels for the current screen, used for both sides of the square
		// code.
		int width = HHDensityUtils.dip2px(getPageContext(), 180);
		Bitmap bitmap = generateBitmap(width, width, model.getQr_code_content());
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void initListeners() {

	}

	/**
	 * Only tags the message so processHandlerMsg can recognise the fetch result.
	 */
	private final int GET_DATA = 10;

	private void getErCodeMsg() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
				String result = UserDataManger.getERCodeInfo(userId);
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					model = HHModelUtils.getModel("code", "result", ERCodeModel.class, result, true);
				}
				Message msg = getHandler().obtainMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * Draws the encoded matrix into a width by height bitmap, one pixel per matrix cell, and
	 * returns null if encoding throws WriterException.
	 */
	private Bitmap generateBitmap(int width, int height, String content) {
		QRCodeWriter writer = new QRCodeWriter();
		Bitmap bitmap = null;
		Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
		// UTF-8 lets non-ASCII content be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// Pixels are stored row by row: matrix.get takes (x, y), so j is the column and i the
			// row; e.g. row 2, column 5 at width 360 lands at index 2 * 360 + 5 = 725.
			int[] pixels = new int[width * height];
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					if (matrix.get(j, i)) {
						// Set cells get 0x00000000, which shows as black because RGB_565 keeps no
						// alpha; clear cells get white.
						pixels[i * width + j] = 0x00000000;
					} else {
						pixels[i * width + j] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_DATA:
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

		default:
			break;
		}

	}

}
