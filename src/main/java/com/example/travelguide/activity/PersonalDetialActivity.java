/*
 * Profile screen that shows the user's stored details from UserUtil and lets each row be edited.
 * Name and summary use a text dialog, sex a two-button dialog, birthday a date picker and area an
 * address picker. Each edit is sent as an Update_personal_detial event with a key and value, and
 * only a successful event writes the value to its label and to UserUtil. Avatar and identity
 * photos go through the inherited choose, crop and upload flow, steered by the uploadType field.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.utils.BitmapUtil;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.BottomDatePickerDialog;
import com.example.travelguide.view.MyDialog;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

public class PersonalDetialActivity extends TBaseActivity implements View.OnClickListener {

	private LinearLayout layout_head;
	private LinearLayout layout_name;
	private LinearLayout layout_sex;
	private LinearLayout layout_birthday;
	private LinearLayout layout_area;
	private LinearLayout layout_intro;

	private TextView tv_identify;

	private ImageView iv_personal_head;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_birthday;
	private TextView tv_area;
	private TextView tv_intro;

	/**
	 * Holds the decoded avatar chosen for upload.
	 */
	private Bitmap headBitmap;

	/**
	 * The two values uploadType takes.
	 */
	private final int HEAD = 1;
	private final int IDENTIFY = 2;

	/**
	 * Set in onClick just before a photo is chosen. The later callbacks (onPictureChoosed,
	 * onSetCropExtra and onUploadFileEnd) read it to pick the upload URL, the crop shape and the
	 * follow-up.
	 */
	private int uploadType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initView must run first because setData writes into the views it looks up.
		setData();
	}

	private void setData() {
		TravelApplication.setBitmapEx(iv_personal_head, UrlUtil.getHeadPicFromId(), R.drawable.icon_normal_head);
		tv_name.setText(UserUtil.getName());
		// Sex 1 shows the man label; any other value shows the woman label.
		tv_sex.setText(UserUtil.getSex() == 1 ? getString(R.string.man) : getString(R.string.woman));
		tv_birthday.setText(DataUtil.getDay(UserUtil.getBirthday()));
		tv_area.setText(getShortAddressFromId(UserUtil.getArea()));
		tv_intro.setText(UserUtil.getSummary());
	}

	private void initView() {
		layout_head = (LinearLayout) findViewById(R.id.layout_head);
		layout_name = (LinearLayout) findViewById(R.id.layout_name);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		layout_birthday = (LinearLayout) findViewById(R.id.layout_birthday);
		layout_area = (LinearLayout) findViewById(R.id.layout_area);
		layout_intro = (LinearLayout) findViewById(R.id.layout_intro);

		tv_identify = (TextView) findViewById(R.id.tv_identify);
		// A review value of 0 means the review is pending, and the label gets no click listener
		// below, which would make it clickable again. Review 1 with role 1 offers the leader upgrade.
		if (UserUtil.getReview() == 0) {
			tv_identify.setText("请等待系统认证");
			tv_identify.setClickable(false);
		} else if (UserUtil.getReview() == 1 && UserUtil.getRole_flag() == 1) {
			// A review of 1 with role 1 offers the upgrade, and the upload in onClick serves that
			// request.
			tv_identify.setText("升级为领队");
		} else if (UserUtil.getReview() == 1 && UserUtil.getRole_flag() == 2) {
			// Any other combination of review and role leaves the layout's default label text.
			tv_identify.setText("审核已通过");
		}

		layout_head.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		layout_birthday.setOnClickListener(this);
		layout_area.setOnClickListener(this);
		layout_intro.setOnClickListener(this);
		if (UserUtil.getReview() != 0) {
			tv_identify.setOnClickListener(this);
		}

		iv_personal_head = (ImageView) findViewById(R.id.iv_personal_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.personal_detial;
	}

	public static void luanch(Activity activity) {
		Intent intent = new Intent(activity, PersonalDetialActivity.class);
		activity.startActivity(intent);
		// Uses a right-to-left slide transition when opening.
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	public void onUploadFileEnd(int uploadType, String data) {
		super.onUploadFileEnd(uploadType, data);
		// The decision uses the field set when the photo flow began, not the uploadType argument.
		// The returned data is stored as the head, and the avatar is then reloaded from its URL.
		if (this.uploadType == HEAD) {
			UserUtil.setHead(data);
			TravelApplication.setBitmapFromUrl(iv_personal_head, UrlUtil.getHeadPicFromId());
		}
	}

	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		if (uploadType == HEAD) {
			headBitmap = BitmapUtil.getBitmapFromFilePath(filePath);
			// The avatar goes to the "head" action and the identity photo to the "register"
			// action. Both are uploaded as PHOTO.
			uploadFile(UrlUtil.completeUrl("https://api.tourapp.example/upload_file.php?act=head"), filePath,
					getString(R.string.picture), PHOTO);
		} else if (uploadType == IDENTIFY) {
			uploadFile(UrlUtil.completeUrl("https://api.tourapp.example/upload_file.php?act=register"), filePath,
					"认证图片", PHOTO);
		}
	}

	@Override
	public void onClick(View v) {
		if (layout_head == v) {
			uploadType = HEAD;
			choosePhoto();
		} else if (layout_name == v) {
			updatePersonalDetial(getString(R.string.update_name), "name");
		} else if (layout_sex == v) {
			// The buttons send "1" for man and "2" for woman; onEventRunEnd maps "1" back to 1 and
			// anything else to 2.
			final MyDialog myDialog = new MyDialog(this, 1);
			myDialog.setTitle(getString(R.string.update_sex));
			myDialog.dialogButton1(R.string.man, new MyDialog.DialogButtonClickListener() {

				@Override
				public void onClick(View view) {
					upDate("sex", "1");
				}
			});
			myDialog.dialogButton2(R.string.woman, new MyDialog.DialogButtonClickListener() {

				@Override
				public void onClick(View view) {
					upDate("sex", "2");
				}
			});
			myDialog.show();
		} else if (layout_birthday == v) {
			final BottomDatePickerDialog bottomDatePickerDialog = new BottomDatePickerDialog(this);
			bottomDatePickerDialog.dialogButtonOk(
					new BottomDatePickerDialog.DialogButtonClickListener() {
						@Override
						public void onClick(View view, int year, int month, int day, int day_of_week,
								boolean afterToday) {

							// The picked date is built as "year.month.day" and converted by
							// DataUtil.getCurrentDate. It is compared against the current time in
							// seconds, so a future date shows a toast and keeps the picker open,
							// while any other date closes it and sends the value as a long.
							long birthday = DataUtil.getCurrentDate(year + "." + month + "." + day);
							if (System.currentTimeMillis() / 1000L < birthday) {
								mToastManager.show(R.string.choose_right_time);
								bottomDatePickerDialog.setKeepShow(true);
							} else {
								bottomDatePickerDialog.setKeepShow(false);
								upDate("birthday", birthday);
							}
						}
					});
		} else if (layout_area == v) {
			getAddress(new AddressListener() {

				@Override
				public void getAddress(View view, String country, String province, String city, String area, long id) {
					// Only the area id is sent; the names are turned back into a short address
					// from that id when the change is confirmed.
					upDate("area", id);
				}
			});
		} else if (layout_intro == v) {
			updatePersonalDetial(getString(R.string.update_summary), "summary");
		} else if (tv_identify == v) {
			// As in the label logic above, only review 1 with role 2 is approved; review 1 with
			// role 1 uploads for the leader upgrade.
			if (UserUtil.getReview() == 1 && UserUtil.getRole_flag() == 2) {
				// 已经审核通过
				mToastManager.show("已经审核通过");
			} else {
				uploadType = IDENTIFY;
				choosePhoto(false);
			}

		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only a change the server took updates the screen and UserUtil.
		if (event.getEventCode() == TEventCode.Update_personal_detial && event.isSuccess()) {
			// Each branch casts parameter 1 to the type the matching upDate call sent. Name and
			// summary are Strings, sex is "1" or "2", and birthday and area are boxed longs
			// unboxed by the (long) cast.
			if (event.getParamAtIndex(0).equals("name")) {
				tv_name.setText((String) event.getParamAtIndex(1));
				UserUtil.setName((String) event.getParamAtIndex(1));
			} else if (event.getParamAtIndex(0).equals("summary")) {
				tv_intro.setText((String) event.getParamAtIndex(1));
				UserUtil.setSummary((String) event.getParamAtIndex(1));
			} else if (event.getParamAtIndex(0).equals("sex")) {
				tv_sex.setText(
						"1".equals(event.getParamAtIndex(1)) ? getString(R.string.man) : getString(R.string.woman));
				UserUtil.setSex("1".equals(event.getParamAtIndex(1)) ? 1 : 2);
			} else if (event.getParamAtIndex(0).equals("birthday")) {
				tv_birthday.setText(DataUtil.getDay((long) event.getParamAtIndex(1)));
				UserUtil.setBirthday((long) event.getParamAtIndex(1));
			} else if (event.getParamAtIndex(0).equals("area")) {
				tv_area.setText(getShortAddressFromId((long) event.getParamAtIndex(1)));
				UserUtil.setArea((long) event.getParamAtIndex(1));
			}
		}
	}

	private void updatePersonalDetial(String title, final String key) {
		final MyDialog myDialog = new MyDialog(this, 1);
		// Name is limited to 20 characters and summary to 100; any other key gets no length limit.
		if (key.equals("name")) {
			myDialog.getEditView().setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		} else if (key.equals("summary")) {
			myDialog.getEditView().setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		}
		// The edit box starts with the current stored value for the same key.
		myDialog.dialogEdittext(UserUtil.getString(key), true);
		myDialog.setTitle(title);
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {

			@Override
			public void onClick(View view) {
				// An empty name is refused with a toast and no event is sent, while an empty
				// summary is allowed.
				if (key.equals("name") && TextUtils.isEmpty(myDialog.getEditText())) {
					mToastManager.show(getString(R.string.name_can_not_be_empty));
				} else {
					upDate(key, myDialog.getEditText());
				}
			}
		});
		myDialog.show();
	}

	/**
	 * Primitive values are boxed into Object here, which is why onEventRunEnd casts them back.
	 */
	private void upDate(String key, Object value) {
		pushEvent(TEventCode.Update_personal_detial, key, value);
	}

	protected void onSetCropExtra(Intent intent) {
		super.onSetCropExtra(intent);
		// square crop for the avatar only
		if (uploadType == HEAD) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
	}
}
