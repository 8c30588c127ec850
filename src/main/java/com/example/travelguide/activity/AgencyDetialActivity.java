/*
 * Shows the signed-in agency's profile (head picture, name, fixed phone, birthday, area, summary
 * and review status), read from UserUtil, and lets each row be edited. A row click opens an edit
 * dialog, a date picker, the address picker or the photo chooser, and every edit ends in upDate,
 * which pushes an Update_personal_detial event carrying a key and a value. For a successful event,
 * onEventRunEnd matches the key, updates the matching TextView and writes the new value back
 * through UserUtil. Choosing and uploading a photo share the uploadType field: onClick sets it
 * before choosePhoto, and onPictureChoosed, onSetCropExtra and onUploadFileEnd read it to pick the
 * upload URL, the crop ratio and the follow-up.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.MyPoiInfo;
import com.example.travelguide.utils.BitmapUtil;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.BottomDatePickerDialog;
import com.example.travelguide.view.MyDialog;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

public class AgencyDetialActivity extends TBaseActivity implements View.OnClickListener{
	private LinearLayout layout_head, layout_name, layout_birthday,
			layout_area, layout_intro, layout_fixed_phone;

	private ImageView iv_personal_head;
	private TextView tv_name, tv_fixed_phone, tv_birthday, tv_area, tv_intro,tv_identify;
	private Bitmap headBitmap;

	/**
	 * HEAD and IDENTIFY are the two values uploadType takes; they tell the photo callbacks whether
	 * the picture is the head picture or the review picture.
	 */
	private final int HEAD = 1,IDENTIFY=2;
	/**
	 * Set only in onClick, just before choosePhoto; it stays 0 until then, so before any click no
	 * branch in the photo callbacks matches.
	 */
	private int uploadType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because setData writes into the TextViews that initView looks
		// up.
		initView();
		setData();
	}

	private void setData() {
		TravelApplication.setBitmapEx(iv_personal_head,
				UrlUtil.getHeadPicFromId(), R.drawable.icon_normal_head);

		tv_name.setText(UserUtil.getName());
		tv_fixed_phone.setText(UserUtil.getfFixed_Phone() + "");
		// A stored fixed phone of 0 counts as not set, so the placeholder text is shown instead of
		// "0".
		if (UserUtil.getfFixed_Phone() != 0) {
			tv_fixed_phone.setText(UserUtil.getfFixed_Phone() + "");
		} else {
			tv_fixed_phone.setText("暂未设置");
		}
		tv_birthday.setText(DataUtil.getDay(UserUtil.getBirthday()));
		tv_area.setText(UserUtil.getFull_area());
		tv_intro.setText(UserUtil.getSummary());

	}

	private void initView() {
		layout_head = (LinearLayout) findViewById(R.id.layout_head);
		layout_name = (LinearLayout) findViewById(R.id.layout_name);
		layout_birthday = (LinearLayout) findViewById(R.id.layout_birthday);
		layout_area = (LinearLayout) findViewById(R.id.layout_area);
		layout_intro = (LinearLayout) findViewById(R.id.layout_intro);
		tv_identify=(TextView)findViewById(R.id.tv_identify);
		layout_fixed_phone = (LinearLayout) findViewById(R.id.layout_fixed_phone);
		// Only a review value of 1 changes the label; any other value leaves the text from the
		// layout.
		if(UserUtil.getReview()==1){
			tv_identify.setText("审核已通过");
		}
		layout_head.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_birthday.setOnClickListener(this);
		layout_area.setOnClickListener(this);
		layout_intro.setOnClickListener(this);
		tv_identify.setOnClickListener(this);
		layout_fixed_phone.setOnClickListener(this);
		// These views are found here and are all filled by setData right after initView returns.
		iv_personal_head = (ImageView) findViewById(R.id.iv_personal_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_fixed_phone = (TextView) findViewById(R.id.tv_fixed_phone);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_intro = (TextView) findViewById(R.id.tv_intro);

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.agnecy_detial;
	}

	/**
	 * Opens this screen with a right-to-left slide; no extras are passed because all shown data
	 * comes from UserUtil.
	 */
	public static void luanch(Activity act) {
		Intent it = new Intent(act, AgencyDetialActivity.class);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void onUploadFileEnd(int nAction, String fileId) {
		super.onUploadFileEnd(nAction, fileId);
		// Only a head upload is followed up here; a finished review picture upload changes no
		// stored state in this method.
		if(uploadType==HEAD){
			UserUtil.setHead(fileId);
			// The URL is built after setHead, so the image loads from the newly stored id.
			TravelApplication.setBitmapFromUrl(iv_personal_head,
					UrlUtil.getHeadPicFromId());
		}

	}

	@Override
	protected void onPictureChoosed(String path, String wxPath) {
		super.onPictureChoosed(path, wxPath);
		if (uploadType == HEAD) {
			headBitmap = BitmapUtil.getBitmapFromFilePath(path);
			// Head pictures go to the head upload endpoint with the PHOTO action; the upload
			// result arrives in onUploadFileEnd.
			uploadFile(UrlUtil.completeUrl("https://files.example/upload_file.php?act=head"),
					path, getString(R.string.picture), PHOTO);
		} else if (uploadType==IDENTIFY){
			// The review picture goes to the register upload endpoint instead.
			uploadFile(UrlUtil.completeUrl("https://files.example/upload_file.php?act=register"),
					path, "认证图片", PHOTO);
		}

	}

	@Override
	public void onClick(View v) {
		if (layout_head == v) {
			uploadType = HEAD;
			// uploadType has to be set before choosePhoto, because the later callbacks read it to
			// decide what the picture is for.
			choosePhoto(); 
		} else if (layout_name == v) {
			updatePersonalDetial(getString(R.string.update_name), "name");
		} else if (layout_birthday == v) {
			final BottomDatePickerDialog bottomDatePickerDialog = new BottomDatePickerDialog(
					this);
			bottomDatePickerDialog
					.dialogButtonOk(new BottomDatePickerDialog.DialogButtonClickListener() {
						@Override
						public void onClick(View contentView,
								int currentYear, int currentMonth,
								int currentDay, int currentWeek,
								boolean currentDayOrToday) {

							// The chosen date is joined as "year.month.day" and turned into a time
							// that is compared with seconds since the epoch below.
							long time = DataUtil	.getCurrentDate(currentYear + "."
											+ currentMonth + "." + currentDay);

							// A date after now shows a toast and keeps the picker open with
							// setKeepShow(true); today or an earlier date closes it and sends the
							// Long time as the birthday.
							if (System.currentTimeMillis() / 1000 < time) {
								mToastManager.show(R.string.choose_right_time);
								bottomDatePickerDialog.setKeepShow(true);
							} else {
								bottomDatePickerDialog.setKeepShow(false);
								upDate("birthday", time);
							}
						}
					});
		} else if (layout_fixed_phone == v) {
			updatePersonalDetial(getString(R.string.update_fixed_phone),
					"fixed_phone");
		} else if (layout_area == v) {
			// The chosen place comes back in onActivityResult, which pushes the full_area and area
			// updates.
			SelectAddressActivity.launchforgetLocation(this,
					SelectAddressActivity.class, "旅行社");
		} else if (layout_intro == v) {
			updatePersonalDetial(getString(R.string.update_summary), "summary");
		}else if(tv_identify==v){
			// Once the review has passed (value 1), no new review picture can be chosen and a
			// toast says so.
			if(UserUtil.getReview()!=1){
			uploadType = IDENTIFY;
			choosePhoto(false);
			}else{
				mToastManager.show("已经审核通过");
			}
		}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code LOCATION is taken to be the result of
		// SelectAddressActivity.launchforgetLocation.
		if (resultCode == RESULT_OK && requestCode == LOCATION) {

			MyPoiInfo add = (MyPoiInfo) data.getSerializableExtra("nowPoiInfo");
			// The shown address joins province, address and, if non-null, name; for example "P" +
			// "A" + "N" gives "PAN".
			String address = add.getProvince() + add.getAddress();
			if(add.getName()!=null){
			address += add.getName(); }
			upDate("full_area", address);
			// Two separate events are pushed: the readable full_area string and the area id from
			// city and address, which onEventRunEnd casts to Long.
			upDate("area", getIdFromAddress(add.getCity(), add.getAddress()));
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Param 0 is the key and param 1 the value given to upDate; a failed event leaves both the
		// view and UserUtil unchanged.
		if (event.getEventCode() == TEventCode.Update_personal_detial && event.isSuccess()) {
			if (event.getParamAtIndex(0).equals("name")) {
				tv_name.setText((String) event.getParamAtIndex(1));
				UserUtil.setName((String) event.getParamAtIndex(1));
			} else if (event.getParamAtIndex(0).equals("summary")) {
				tv_intro.setText((String) event.getParamAtIndex(1));
				UserUtil.setSummary((String) event.getParamAtIndex(1));

			} else if (event.getParamAtIndex(0).equals("sex")) {
				if ((Long) event.getParamAtIndex(1) != 0) {
					tv_fixed_phone.setText(UserUtil.getfFixed_Phone() + "");
					UserUtil.setFixed_Phone((Long) event.getParamAtIndex(1));
				}
			} else if (event.getParamAtIndex(0).equals("birthday")) {
				// The birthday value is the Long time that the date picker sent through upDate.
				tv_birthday.setText(DataUtil.getDay((Long) event
						.getParamAtIndex(1)));
				UserUtil.setBirthday((Long) event.getParamAtIndex(1));

			} else if (event.getParamAtIndex(0).equals("full_area")) {
				tv_area.setText((String) event.getParamAtIndex(1));
				UserUtil.setFull_area((String) event.getParamAtIndex(1));

			} else if (event.getParamAtIndex(0).equals("fixed_phone")) {
				// The dialog for fixed_phone restricts input to numbers and refuses an empty value,
				// so Long.parseLong gets digits.
				tv_fixed_phone.setText((String) event.getParamAtIndex(1));
				UserUtil.setFixed_Phone(Long.parseLong((String) event
						.getParamAtIndex(1)));

			} else if (event.getParamAtIndex(0).equals("area")) {
				// The area id is only stored; no view on this screen shows it.
				UserUtil.setArea((Long) event.getParamAtIndex(1));
			}
		}

	}

	/**
	 * Shows a one-field edit dialog filled with the current value, with input rules picked by key:
	 * numbers only for fixed_phone, 20 characters for name, 100 for summary and full_area.
	 */
	private void updatePersonalDetial(String title, final String key) {
		final MyDialog myDialog = new MyDialog(this,
				1);
		if (key.equals("fixed_phone")) {
			myDialog.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (key.equals("name")) {
			myDialog.getEditView().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(20) });
		} else if (key.equals("summary")) {
			myDialog.getEditView().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(100) });
		} else if (key.equals("full_area")) {
			myDialog.getEditView().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(100) });
		}
		if (key.equals("fixed_phone")) {
			// The fixed phone is stored as a long, so it is turned into text here; other keys are
			// read as strings by key name.
			myDialog.dialogEdittext(UserUtil.getfFixed_Phone() + "", true);
		} else {
			myDialog.dialogEdittext(UserUtil.getString(key), true);
		}
		myDialog.setTitle(title);
		// The cancel button has no listener.
		myDialog.dialogButton1(R.string.cancel, null);

		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {

			@Override
			public void onClick(View contentView) {
				// Name and fixed_phone are checked for an empty value. Other fields may be saved
				// empty.
				if ((key.equals("name") || key.equals("fixed_phone")) && TextUtils.isEmpty(myDialog.getEditText())) {
					mToastManager
							.show(getString(R.string.name_can_not_be_empty));
				} else {
					upDate(key, myDialog.getEditText());
				}
			}
		});
		myDialog.show();
	}

	/**
	 * Every edit goes through here, and the value type depends on the key (String from dialogs,
	 * Long for birthday); it must match the casts in onEventRunEnd.
	 */
	private void upDate(String key, Object value) {
		pushEvent(TEventCode.Update_personal_detial, key, value);
	}

	@Override
	protected void onSetCropExtra(Intent in) {
		super.onSetCropExtra(in);
		// Head pictures are cropped square (1:1); the review picture keeps the crop extras set by
		// the base class.
		if(uploadType ==  HEAD){
			in.putExtra("aspectX", 1);
			in.putExtra("aspectY", 1);
		}
	}

}
