/*
 * Collects one feedback entry and submits it on a background thread: a type, an optional contact
 * phone, required text and up to galleryCount images. The image grid is backed by mList, which
 * keeps a placeholder entry whose big_img is "add" at the end while fewer than galleryCount images
 * are chosen. Tapping the placeholder opens the image picker for the remaining slots. Picked
 * images are inserted before the placeholder, and the placeholder is dropped once the list is
 * full. Deleting an image brings the placeholder back, and the submit result comes back through
 * processHandlerMsg.
 */
package com.zenvirix.moviesvip.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHFormatUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.ui.HHBaseImageActivity;
import com.huahan.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.CommonGalleryImgAdapter;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.imp.AdapterClickListener;
import com.zenvirix.moviesvip.model.UserFeedBackGalleryModel;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.view.MyRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class UserFeedBackActivity extends HHBaseImageActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener, AdapterClickListener {
	/**
	 * Checking a button here sets feed_back_type through the listener registered in initListeners.
	 */
	private MyRadioGroup typeRadioGroup;
	private RadioButton oneRadioButton,twoRadioButton,threeRadioButton,fourRadioButton;
	private HHAtMostGridView gridView;
	private EditText phoneEditText;
	private EditText contentEditText;
	private TextView sureTextView;

	private CommonGalleryImgAdapter adapter;

	/**
	 * Holds the grid items shown by the adapter, with the "add" placeholder last whenever there is
	 * room for another image.
	 */
	private List<UserFeedBackGalleryModel> mList;

	/**
	 * Maximum number of images. With the placeholder the list can hold galleryCount + 1 entries
	 * for a moment, until onImageSelectFinish trims it.
	 */
	private int galleryCount = 9;

	private String imagePath;

	/**
	 * The type code sent with the feedback. It stays "5" unless one of the four radio buttons sets
	 * it to "1" to "4".
	 */
	private String feed_back_type = "5";

	/**
	 * Written on the UI thread in addFeedback before the worker thread that reads it starts.
	 */
	private String phone = "";

	@Override
	public boolean initOnCreate() {
		// The page has nothing to load, so it is marked loaded right away, and onPageLoad does
		// nothing.
		changeLoadState(HHLoadState.SUCCESS);
		setPageTitle(R.string.user_fk);
		return true;
	}

	@Override
	public void onPageLoad() {
		
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_help_and_feedback, null);
		typeRadioGroup = getViewByID(view, R.id.rg_feed_back_type);
		oneRadioButton = getViewByID(view, R.id.rb_feed_back_type_1);
		twoRadioButton = getViewByID(view, R.id.rb_feed_back_type_2);
		threeRadioButton = getViewByID(view, R.id.rb_feed_back_type_3);
		fourRadioButton = getViewByID(view, R.id.rb_feed_back_type_4);
		gridView = getViewByID(view, R.id.gv_add_avtivities);
		phoneEditText = getViewByID(view, R.id.et_feed_back_phone);
		contentEditText = getViewByID(view, R.id.et_feed_back_content);
		sureTextView = getViewByID(view, R.id.tv_feed_back_sure);
		return view;
	}

	@Override
	public void initValues() {
		// The list starts with only the placeholder, so the grid first shows a single add cell.
		mList = new ArrayList<UserFeedBackGalleryModel>();
		UserFeedBackGalleryModel model = new UserFeedBackGalleryModel();
		model.setBig_img("add");
		mList.add(model);
		adapter = new CommonGalleryImgAdapter(getPageContext(), mList,
				this);
		gridView.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		gridView.setOnItemClickListener(this);
		typeRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				if(oneRadioButton.getId() == checkedId){
					feed_back_type = "1";
				}else if(twoRadioButton.getId() == checkedId){
					feed_back_type = "2";
				}else if(threeRadioButton.getId() == checkedId){
					feed_back_type = "3";
				}else if(fourRadioButton.getId() == checkedId){
					feed_back_type = "4";
				}
			}
		});
		sureTextView.setOnClickListener(this);
	}

	/**
	 * 意见反馈
	 */
	private void addFeedback() {
		final String content = contentEditText.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.detailed_description_question);
		}else{
			phone = phoneEditText.getText().toString().trim();
			// The phone is optional. An empty value passes, a non-empty value must be a valid
			// mobile number, and anything else shows input_true_phone.
			if(TextUtils.isEmpty(phone)||HHFormatUtils.isMobile(phone)){
				HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String user_id = UserInfoUtils.getUserId(getPageContext());
						// mList is passed as it stands, including the "add" placeholder when fewer
						// than galleryCount images were chosen.
						String responceResult = UserDataManger.addFeedback(content, phone, feed_back_type, user_id, mList);
						int code = JsonParse.getResponceCode(responceResult);
						String msg = HandlerUtils.getHandlerMsg(responceResult);
						if(code == 100){
							// Success uses what 0, which processHandlerMsg matches to show the
							// message and close the page.
							Message message = new Message();
							message.what = 0;
							message.obj = msg;
							sendHandlerMessage(message);
						}else{
							HandlerUtils.sendHandlerErrorMsg(getHandler(), code, msg);
						}
					}
				}).start();
			}else{
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_true_phone);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_add_avtivities:
			// Only the last cell reacts, and only while it is the placeholder. The number of free
			// slots is galleryCount - mList.size() + 1. For example, 3 images plus the placeholder
			// give a size of 4, so 9 - 4 + 1 = 6.
			if (position == mList.size() - 1) {
				if ("add".equals(mList.get(mList.size() - 1).getBig_img())) {
					getImage(galleryCount - mList.size() + 1,
							R.color.black_text);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 删除
	 */
	private void delete(int position) {
		// After the removal, if the last entry is not the placeholder (the list held a full
		// galleryCount images), a placeholder is appended. For example, deleting one of 9 images
		// leaves 8 images plus "add".
		mList.remove(position);
		if (!"add".equals(mList.get(mList.size() - 1).getBig_img())) {
			UserFeedBackGalleryModel model = new UserFeedBackGalleryModel();
			model.setBig_img("add");
			mList.add(model);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		// Each picked path is inserted just before the last entry (the placeholder), so images
		// keep their pick order. The thumbnail, big and source fields all get the same local path.
		for (int i = 0; i < photoList.size(); i++) {
			imagePath = photoList.get(i);
			UserFeedBackGalleryModel model = new UserFeedBackGalleryModel();
			model.setThumb_img(imagePath);
			model.setBig_img(imagePath);
			model.setSource_img(imagePath);
			mList.add(mList.size() - 1, model);
		}
		// Once the images reach galleryCount, the list has galleryCount + 1 entries, and the
		// trailing placeholder is removed so no add cell remains. For example, 9 images plus "add"
		// is 10 entries, which become 9.
		if (mList.size() == (galleryCount + 1)) {
			mList.remove(mList.size() - 1);
		}
		// Setting the same adapter again makes the grid rebuild from the updated list.
		gridView.setAdapter(adapter);
	}

	@Override
	public void onAdapterClick(int index, View v) {
		switch (v.getId()) {
		case R.id.iv_avtivity_delete_photo:
			// Delete taps on the placeholder are ignored, so the add cell can't be removed.
			if (!"add".equals(mList.get(index).getBig_img())) {
				delete(index);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_feed_back_sure:
			addFeedback();
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			//添加成功
			HHTipUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			finish();
			break;
		// Error replies: an arg1 of -1 shows the net_error text, and any other value shows the
		// server message.
		case 100:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
				break;
			}
			break;
		}
	}
}
