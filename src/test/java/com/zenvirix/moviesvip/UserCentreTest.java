/*
 * Drives the user-centre screens end to end under Robolectric against the test server and
 * signed-in user the base class provides. Each test signs a user in, starts a screen, taps views
 * and types into fields, then checks both the server's stored record and what the screens show.
 * Child screens are opened by tapping a row and taking the activity it started. submit waits until
 * the child finishes, and back then hands the child's result to its parent so the parent can
 * refresh. checks and toast run flat tables of typed values, each followed by the toast one tap
 * must produce.
 */
package com.zenvirix.moviesvip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huahan.hhbaseutils.HHModelUtils;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.model.LoginModel;
import com.zenvirix.moviesvip.model.UserFeedBackGalleryModel;
import com.zenvirix.moviesvip.ui.MainActivity;
import com.zenvirix.moviesvip.ui.MyErCodeActivity;
import com.zenvirix.moviesvip.ui.ToLoginActivity;
import com.zenvirix.moviesvip.ui.UserBundlingInvitationCodeActivity;
import com.zenvirix.moviesvip.ui.UserEditBundPhoneActivity;
import com.zenvirix.moviesvip.ui.UserEditLoginPwdActivity;
import com.zenvirix.moviesvip.ui.UserEditNickActivity;
import com.zenvirix.moviesvip.ui.UserFeedBackActivity;
import com.zenvirix.moviesvip.ui.UserSettingActivity;
import com.zenvirix.moviesvip.ui.account.UserSetPayPwdActivity;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

/** J10 head image, J11 my QR code, J12 settings, J13 feedback. */
public class UserCentreTest extends AppTestBase {
	/**
	 * The account most tests sign in with; its last four digits, 0001, are what the pay password
	 * screen shows.
	 */
	private static final String PHONE = "13800000001", PWD = "123456";

	@Test
	public void headImageIsPickedCroppedUploadedAndShown() throws Exception {
		String userId = loggedInUser(PHONE, PWD);
		MainActivity main = start(MainActivity.class);
		((ViewGroup) ((ViewGroup) main.getBaseBottomLayout()).getChildAt(0)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(main, R.id.img_user_user);
		// The pick is 30 px red and the crop 48 px green, so the byte and width checks below fail
		// if the app uploads the pick instead of the crop.
		File picked = image(Color.RED, 30, "picked.jpg");
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picker's result carries the file's uri, and the app must answer by starting a crop
		// on that same path.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked.getPath(), crop.intent.getData().getPath());
		// The app chooses the crop target through EXTRA_OUTPUT. The test writes the crop bytes
		// there itself, as a crop app would, and reports OK with an empty intent, so the app has
		// to read the file rather than the result data.
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] cropped = Files.readAllBytes(image(Color.GREEN, 48, "crop.jpg").toPath());
		Files.write(out.toPath(), cropped);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// head_img appearing in the stored user info marks the end of the upload and profile
		// update; after that, the server record, the local store and the uploaded bytes must all
		// agree.
		waitFor(() -> !UserInfoUtils.getUserInfo(app, "head_img").isEmpty());
		String head = server.getUser(userId).get("head_img");
		assertEquals(head, UserInfoUtils.getUserInfo(app, "head_img"));
		assertArrayEquals(cropped, server.getUpload(head));
		ImageView avatar = main.findViewById(R.id.img_user_user);
		// The server's image is the 48 px crop (the pick is 30 px, the placeholder larger), cut to a circle.
		waitFor(() -> {
			Drawable d = avatar.getDrawable();
			// An image shown with a cross-fade arrives as a TransitionDrawable whose layer 1 is
			// the new image; getCurrent then unwraps any state-dependent drawable.
			d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
			return d.getCurrent().getIntrinsicWidth() == 48;
		});
	}

	@Test
	public void erCodeShowsInviteCodeHelperAndServersQr() throws Exception {
		String userId = loggedInUser(PHONE, PWD);
		// Fetched directly so the expected helper text and QR content come from the server, not
		// from the screen under test.
		String info = UserDataManger.getERCodeInfo(userId);
		MyErCodeActivity page = start(MyErCodeActivity.class);
		waitFor(() -> page.findViewById(R.id.img_er_code) != null);
		assertEquals(app.getString(R.string.share_tuijian, server.getUser(userId).get("invite_code")), text(page, R.id.tv_er_code_yao));
		assertEquals(Html.fromHtml(JsonParse.getResult(info, "result", "helper_content")).toString(),
				text(page, R.id.tv_my_er_code_text));
		// Reads the shown bitmap's ARGB pixels and decodes them with ZXing, so the rendered image
		// itself is checked, not just the string it was made from.
		Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_er_code)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
		assertEquals(JsonParse.getResult(info, "result", "qr_code_content"), decoded);
		assertTrue(decoded.contains(server.getUser(userId).get("invite_code")));
	}

	@Test
	public void settingsEditNickAndLoginPassword() {
		String userId = loggedInUser(PHONE, PWD);
		UserSettingActivity settings = start(UserSettingActivity.class);
		assertEquals(PHONE, text(settings, R.id.tv_setting_phone));
		assertEquals(app.getString(R.string.edit_phone), text(settings, R.id.tv_setting_bind_or_edit_phone));
		UserEditNickActivity nick = open(settings, R.id.rl_setting_update_nickname, UserEditNickActivity.class);
		// The spaces around the name must be trimmed: the server and the label are both expected
		// to hold plain "Neo".
		type(nick, R.id.et_user_edit_nick_name, " Neo ");
		submit(nick, R.id.tv_user_edit_nick_save);
		back(settings, nick);
		assertEquals("Neo", server.getUser(userId).get("nick_name"));
		assertEquals("Neo", text(settings, R.id.tv_setting_nickname));
		// A freshly started settings screen has to read the nickname from stored data rather than
		// from the label updated in memory.
		assertEquals("Neo", text(start(UserSettingActivity.class), R.id.tv_setting_nickname));
		UserEditLoginPwdActivity pwd = open(settings, R.id.tv_setting_update_login_pwd, UserEditLoginPwdActivity.class);
		type(pwd, R.id.et_forget_pwd_old_pwd, PWD);
		type(pwd, R.id.et_forget_pwd_pwd, "654321");
		type(pwd, R.id.et_forget_pwd_pwd_again, "654321");
		submit(pwd, R.id.tv_forget_pwd_submit);
		assertEquals("654321", server.getUser(userId).get("login_pwd"));
	}

	@Test
	public void payPasswordNeedsABoundPhone() {
		// Makes a third-party account with no phone; getModel with checkCode true gives null
		// unless the reply's code is 100. Saving the model signs this account in.
		LoginModel qqUser = HHModelUtils.getModel("code", "result", LoginModel.class,
				UserDataManger.otherLogin("Qin", "", "qq-open-id", "1", "t"), true);
		UserInfoUtils.saveLoginModel(app, qqUser);
		UserSettingActivity settings = start(UserSettingActivity.class);
		assertEquals("Qin", text(settings, R.id.tv_setting_nickname));
		assertEquals("", text(settings, R.id.tv_setting_phone));
		assertEquals(app.getString(R.string.bind_phone), text(settings, R.id.tv_setting_bind_or_edit_phone));
		// Without a bound phone, the pay password row only shows a toast, and the next line checks
		// that it started nothing.
		toast(settings, R.id.tv_setting_update_pay_pwd, app.getString(R.string.please_bind_login_name));
		assertNull(shadowOf(settings).getNextStartedActivity());

		UserEditBundPhoneActivity bind = open(settings, R.id.rl_setting_update_phone, UserEditBundPhoneActivity.class);
		// For an account without a phone, the bind screen's title comes from this extra and reads
		// as binding rather than editing.
		assertEquals(app.getString(R.string.bind_phone), bind.getIntent().getStringExtra("title"));
		type(bind, R.id.et_edit_bund_phone_phone, PHONE);
		tap(bind, R.id.tv_edit_bund_phone_get_code);
		// The code is polled from the server's record for this phone under kind "4", the same kind
		// used when typing it next.
		waitFor(() -> server.getSmsCode(PHONE, "4") != null);
		type(bind, R.id.et_edit_bund_phone_code, server.getSmsCode(PHONE, "4"));
		submit(bind, R.id.tv_edit_bund_phone_submit);
		back(settings, bind);
		assertEquals(PHONE, server.getUser(qqUser.getUser_id()).get("login_name"));
		assertEquals(PHONE, text(settings, R.id.tv_setting_phone));

		UserSetPayPwdActivity pay = open(settings, R.id.tv_setting_update_pay_pwd, UserSetPayPwdActivity.class);
		// The screen shows the last four digits of the bound phone: 13800000001 gives "0001".
		assertEquals("0001", text(pay, R.id.tv_set_pay_pwd_end_num));
		tap(pay, R.id.tv_set_pay_pwd_get_code);
		waitFor(() -> server.getSmsCode(PHONE, "22") != null);
		type(pay, R.id.et_set_pay_pwd_code, server.getSmsCode(PHONE, "22"));
		type(pay, R.id.et_set_pay_pwd_pay_pwd, "112233");
		type(pay, R.id.et_set_pay_pwd_pay_pwd_again, "112233");
		submit(pay, R.id.tv_set_pay_pwd_submit);
		assertEquals("112233", server.getUser(qqUser.getUser_id()).get("pay_pwd"));
		// Setting a pay password also updates the locally stored is_can_pay flag.
		assertEquals("1", UserInfoUtils.getUserInfo(app, "is_can_pay"));
	}

	@Test
	public void invitationCodeBindsOnceThenLogOut() {
		// A second account exists only to own a valid invite code for the signed-in user to bind.
		String code = server.getUser(server.addUser("13800000002", PWD)).get("invite_code");
		String userId = loggedInUser(PHONE, PWD);
		UserSettingActivity settings = start(UserSettingActivity.class);
		UserBundlingInvitationCodeActivity bind = open(settings, R.id.rl_setting_bind_code, UserBundlingInvitationCodeActivity.class);
		type(bind, R.id.et_bundling_invitation_code, code);
		submit(bind, R.id.tv_bundling_invitation_code_sure);
		back(settings, bind);
		assertEquals(code, server.getUser(userId).get("recommend_code"));
		assertEquals(code, text(settings, R.id.tv_setting_code));
		// Once a code is bound, the row opens nothing; the next line checks that no activity
		// started.
		tap(settings, R.id.rl_setting_bind_code);
		assertNull(shadowOf(settings).getNextStartedActivity());

		UserSettingActivity again = start(UserSettingActivity.class);
		assertEquals(code, text(again, R.id.tv_setting_code));
		// The negative button keeps the user signed in and starts nothing. The positive one clears
		// the login, opens the login screen and finishes settings.
		logOutButton(again, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(userId, UserInfoUtils.getUserId(app));
		assertNull(shadowOf(again).getNextStartedActivity());
		logOutButton(again, DialogInterface.BUTTON_POSITIVE);
		assertFalse(UserInfoUtils.isLogin(app));
		assertEquals("", UserInfoUtils.getUserInfo(app, "login_name"));
		next(again, ToLoginActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void settingsFieldChecksAndServerRefusals() {
		// The user's own code is later refused as an invitation code.
		String own = server.getUser(loggedInUser(PHONE, PWD)).get("invite_code");
		// This account's phone is the number the bind screen must later refuse as already bound.
		server.addUser("13800000002", PWD);
		UserSettingActivity settings = start(UserSettingActivity.class);
		UserEditNickActivity nick = open(settings, R.id.rl_setting_update_nickname, UserEditNickActivity.class);
		// A name made only of spaces counts as empty.
		checks(nick, R.id.tv_user_edit_nick_save, new int[] { R.id.et_user_edit_nick_name }, "  ", s(R.string.input_nick));

		UserEditBundPhoneActivity phone = open(settings, R.id.rl_setting_update_phone, UserEditBundPhoneActivity.class);
		int[] phoneFields = { R.id.et_edit_bund_phone_phone, R.id.et_edit_bund_phone_code };
		// Each case gives phone and code values, then the expected toast: empty phone, a 7-digit
		// phone, then a number another account already holds, which only the server refuses.
		checks(phone, R.id.tv_edit_bund_phone_get_code, phoneFields, "", "", s(R.string.input_phone),
				"1380000", "", s(R.string.input_true_phone), "13800000002", "", "该手机号已被绑定");
		// 13900000003 belongs to no account; with no code the screen asks for one, and "111111"
		// passes local checks but the server refuses it.
		checks(phone, R.id.tv_edit_bund_phone_submit, phoneFields, "13900000003", "", s(R.string.input_code),
				"13900000003", "111111", "验证码错误");

		UserEditLoginPwdActivity pwd = open(settings, R.id.tv_setting_update_login_pwd, UserEditLoginPwdActivity.class);
		// Cases move field by field, so each fails on one field while earlier fields are valid:
		// first a missing or badly formed old password, then new-password length, then the
		// repeat's absence, length and mismatch. The last case passes all local checks and the
		// server refuses the old password.
		checks(pwd, R.id.tv_forget_pwd_submit,
				new int[] { R.id.et_forget_pwd_old_pwd, R.id.et_forget_pwd_pwd, R.id.et_forget_pwd_pwd_again },
				"", "", "", s(R.string.please) + s(R.string.input_old_pwd),
				" 12345 ", "", "", s(R.string.pwd_old_fail),
				PWD, "", "", s(R.string.please) + s(R.string.login_input_pwd),
				PWD, "65432", "", s(R.string.pwd_new_fail),
				PWD, "654321", "", s(R.string.input_pwd_again),
				PWD, "654321", "65432", s(R.string.pwd_again_fail),
				PWD, "654321", "654322", s(R.string.pwd_different),
				"111111", "654321", "654321", "原密码错误");

		UserSetPayPwdActivity pay = open(settings, R.id.tv_setting_update_pay_pwd, UserSetPayPwdActivity.class);
		// Same pattern: code, pay password, repeat, then a mismatch; the last case passes locally
		// and the server refuses the code.
		checks(pay, R.id.tv_set_pay_pwd_submit,
				new int[] { R.id.et_set_pay_pwd_code, R.id.et_set_pay_pwd_pay_pwd, R.id.et_set_pay_pwd_pay_pwd_again },
				"", "", "", s(R.string.hint_code),
				"111111", "", "", s(R.string.input_pay_pwd),
				"111111", "12345", "", s(R.string.pay_type_fail),
				"111111", "123456", "", s(R.string.input_pay_pwd_again),
				"111111", "123456", "12345", s(R.string.pay_again_type_fail),
				"111111", "123456", "123457", s(R.string.pwd_different),
				"111111", "123456", "123456", "验证码错误");

		UserBundlingInvitationCodeActivity bind = open(settings, R.id.rl_setting_bind_code, UserBundlingInvitationCodeActivity.class);
		// A blank code is caught on the screen; the user's own code reaches the server and is
		// refused.
		checks(bind, R.id.tv_bundling_invitation_code_sure, new int[] { R.id.et_bundling_invitation_code },
				" ", s(R.string.please_input_invitation_code), own, "邀请码无效");
		Map<String, String> user = server.getUser(server.getUserId(PHONE));
		assertEquals(PHONE, user.get("login_name"));
		assertEquals(PWD, user.get("login_pwd"));
		// Concatenating the three values gives "" only when each one is empty, so no refused
		// attempt left a change behind.
		assertEquals("", user.get("pay_pwd") + user.get("recommend_code") + user.get("nick_name"));
		// submit succeeds only when a screen finishes, so none of these screens may have finished.
		assertFalse(nick.isFinishing() || phone.isFinishing() || pwd.isFinishing() || pay.isFinishing() || bind.isFinishing());
	}

	@Test
	public void feedbackWithImagesIsStored() throws Exception {
		String userId = loggedInUser(PHONE, PWD);
		UserFeedBackActivity page = start(UserFeedBackActivity.class);
		GridView grid = page.findViewById(R.id.gv_add_avtivities);
		// Chooses feedback type 2, which the stored feedback must carry as "2".
		page.findViewById(R.id.rb_feed_back_type_2).performClick();
		// Position 0 is the add cell here; tapping it must start a picker that allows multiple
		// selection.
		grid.performItemClick(null, 0, 0);
		IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		// Ten picks is one more than the grid's nine cells. The red channel 20 * i gives each JPEG
		// distinct bytes, so uploads can be matched to files.
		File[] files = new File[10];
		ClipData clip = null;
		for (int i = 0; i < files.length; i++) {
			files[i] = image(Color.rgb(20 * i, 0, 0), 40, "f" + i + ".jpg");
			Uri uri = Uri.fromFile(files[i]);
			if (clip == null) {
				clip = ClipData.newRawUri("", uri);
			} else {
				clip.addItem(new ClipData.Item(uri));
			}
		}
		Intent data = new Intent();
		data.setClipData(clip);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
		// Nine cells with an image in cell 8 means no add cell is left, so tapping cell 8 starts
		// no picker.
		assertEquals(9, grid.getAdapter().getCount());
		assertFalse("add".equals(cell(grid, 8).getBig_img()));
		grid.performItemClick(null, 8, 8);
		assertNull(shadowOf(page).getNextStartedActivityForResult());
		// Builds a fresh view for cell 0 and taps its delete button. The count stays nine because
		// the add cell returns at position 8, leaving eight images: files 1 to 8, since file 9
		// never fit.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_avtivity_delete_photo).performClick();
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("add", cell(grid, 8).getBig_img());

		type(page, R.id.et_feed_back_content, "The player stalls");
		type(page, R.id.et_feed_back_phone, "13900000009");
		submit(page, R.id.tv_feed_back_sure);
		Map<String, String> fb = server.getFeedback().get(0);
		assertEquals(userId + "|2|The player stalls|13900000009",
				fb.get("user_id") + "|" + fb.get("type") + "|" + fb.get("content") + "|" + fb.get("phone"));
		String[] urls = fb.get("images").split(",");
		// Eight uploads in grid order: urls[0] is file 1 and urls[7] is file 8.
		assertEquals(8, urls.length);
		assertArrayEquals(Files.readAllBytes(files[1].toPath()), server.getUpload(urls[0]));
		assertArrayEquals(Files.readAllBytes(files[8].toPath()), server.getUpload(urls[7]));
	}

	@Test
	public void feedbackChecksContentPhoneAndConnection() {
		loggedInUser(PHONE, PWD);
		UserFeedBackActivity page = start(UserFeedBackActivity.class);
		int[] fields = { R.id.et_feed_back_content, R.id.et_feed_back_phone };
		checks(page, R.id.tv_feed_back_sure, fields, " ", "", s(R.string.detailed_description_question),
				"Hello", "1390000", s(R.string.input_true_phone));
		// Points the server address at port 1 on the loopback address, where the connection fails
		// and the net_error toast is expected.
		System.setProperty("moviesvip.server", "http://127.0.0.1:1/");
		checks(page, R.id.tv_feed_back_sure, fields, "Hello", "", s(R.string.net_error));
		// The failed send stored no feedback and left the page open.
		assertTrue(server.getFeedback().isEmpty());
		assertFalse(page.isFinishing());
	}

	private String s(int id) {
		return app.getString(id);
	}

	/** Each case: the values typed into fields, then the toast a tap on button must show. */
	private void checks(Activity page, int button, int[] fields, String... cases) {
		// cases is flat, with each case taking fields.length values followed by one toast, so the
		// stride is fields.length + 1. With two fields and six strings, i takes the values 0 and
		// 3. A trailing partial case runs past the array's end.
		for (int i = 0; i < cases.length; i += fields.length + 1) {
			for (int f = 0; f < fields.length; f++) {
				type(page, fields[f], cases[i + f]);
			}
			toast(page, button, cases[i + fields.length]);
		}
	}

	private void toast(Activity page, int button, String text) {
		// Clearing the recorded toasts first keeps a toast from an earlier case from matching this
		// one.
		ShadowToast.reset();
		tap(page, button);
		waitForToast(text);
	}

	private <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		tap(from, row);
		// Returns the activity that the row's tap started, as the given screen class.
		return next(from, screen);
	}

	private void submit(Activity page, int button) {
		tap(page, button);
		// Success is taken as the screen finishing after the tap.
		waitFor(page::isFinishing);
	}

	/** Hands the finished child's result back to the screen that started it. */
	private void back(Activity parent, Activity child) {
		// Passes the child's own intent as the request, together with its result code and data;
		// idling then runs the parent's handling before any checks.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void logOutButton(Activity settings, int which) {
		tap(settings, R.id.tv_setting_back_login);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static UserFeedBackGalleryModel cell(GridView grid, int i) {
		// Grid items are gallery models, and a big_img of "add" marks the add cell.
		return (UserFeedBackGalleryModel) grid.getAdapter().getItem(i);
	}

	/** A square JPEG of one colour in the cache folder, as the device's picker or crop app would leave it. */
	private File image(int color, int size, String name) throws Exception {
		// Fills an ARGB_8888 bitmap with one colour and writes it as a JPEG at quality 95 into the
		// app's cache folder; the same name overwrites an earlier file.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}
}
