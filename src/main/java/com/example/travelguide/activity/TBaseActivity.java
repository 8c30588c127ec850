/*
 * Base activity that gives the app's screens shared helpers: bottom-sheet and pop-up choosers,
 * text and number input dialogs, photo picking with an optional crop step, file upload, and
 * conversion between numeric region ids and place names. Uploads run through HttpMultipartPost and
 * report back through baseHandler. The handler deletes the temporary picture file and passes the
 * server's data to the onUploadFileEnd hook, which subclasses override. Address pickers store an
 * AddressListener, start another activity, and deliver its result in onActivityResult. Region
 * lookups go through mEventManager with ORM event codes and take the first matching row.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.Area;
import com.example.travelguide.model.BaseRequsettData;
import com.example.travelguide.model.City;
import com.example.travelguide.model.MyPoiInfo;
import com.example.travelguide.model.Photo;
import com.example.travelguide.model.Province;
import com.example.travelguide.ormlite.DBHelper;
import com.example.travelguide.utils.BitmapUtil;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.BottomDateHalfPickerDialog;
import com.example.travelguide.view.BottomDialog;
import com.example.travelguide.view.MyDialog;
import com.example.travelguide.view.MyPopDialog;
import com.example.travelguide.view.MyRatinBar;
import com.dravaria.uploadFile.HttpMultipartPost;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TBaseActivity extends XBaseActivity {
	
	/**
	 * Request codes checked in onActivityResult. GET_ADDRESS and LOCATION are acted on only when
	 * the result is RESULT_OK.
	 */
	public static final int GET_COUNTRY = 328;
	public static final int GET_ADDRESS = 329;
	public static final int LOCATION = 333;
	
	public static final int FIRSTPAG = 0;
	
	/**
	 * Upload type codes passed to uploadFile. In uploadFile only PHOTO changes behaviour, by
	 * scaling the image before sending. These are instance fields, so each activity has its own
	 * copy.
	 */
	public int VOICE = 1;
	public int PHOTO = 2;
	public int FILE = 3;
	
	public static long getCodeTime = 0;
	
	/**
	 * Not cleared after use, so each address result goes to the listener stored last by getAddress
	 * or getLocationAddress.
	 */
	private AddressListener addressListener;//获取地址的监听器
	/**
	 * Shared by showTracelTypeDialog and stringsTypeChoose. Whichever runs first adds its buttons,
	 * and after that both methods only call show() on that same dialog.
	 */
	private MyPopDialog myPopDialog;
	/**
	 * Built lazily on the first getRanking call and reused afterwards.
	 */
	private ArrayList<String> rankingTypeStrings;

	/**
	 * Receives upload results from HttpMultipartPost and passes every other message code to
	 * handleMessageManage.
	 */
	public Handler baseHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 998 carries the response text in obj and the upload type in arg1. The
			// temporary picture file is deleted before parsing, whether or not the upload returned
			// anything. An empty response reaches onUploadFileEnd as "".
			case 998:
				String result = (String) msg.obj;
				FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
				if(!TextUtils.isEmpty(result)){
					BaseRequsettData baseRequsettData = JSON.parseObject(result,BaseRequsettData.class);
					onUploadFileEnd(msg.arg1, baseRequsettData.getData());
				}else{
					onUploadFileEnd(msg.arg1, "");
				}
				break;

			default:
				handleMessageManage(msg);
				break;
			}
		};
	};
	
	/**
	 * Offers three travel types. The button at index i launches PostYourWantActivity with type i+1
	 * and the matching string id; for example, the second button sends type 2 with units[1].
	 */
	public void showTracelTypeDialog() {
		if (myPopDialog == null) {
			myPopDialog = new MyPopDialog(this);
			final int[] units = new int[] { R.string.province_travel, R.string.country_travel, R.string.international_travel };
			for (int i = 0; i < units.length; i++) {
				final int type = i + 1;
				myPopDialog.addButton(units[i], new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PostYourWantActivity.launch(TBaseActivity.this, type , units[type-1]);
					}
				});
			}
		} else {
			myPopDialog.show();
		}
	}
	
	@Override
	public void showXProgressDialog() {
		super.showXProgressDialog();
	}
	
	@Override
	public void dismissXProgressDialog() {
		super.dismissXProgressDialog();
	}
	
	/**
	 * Hook for subclasses. It receives every baseHandler message whose code is not 998 and does
	 * nothing here.
	 */
	public void handleMessageManage(Message msg) {
	}
	
	/**
	 * Single-picture variant, the same as choosePhoto(crop, 1).
	 */
	@Override
	public void choosePhoto(boolean crop) {
		choosePhoto(crop, 1);
	}
	
	/**
	 * Deletes any earlier picture file and stores the crop flag in mIsChoosePhotoCrop. The camera
	 * and album branches read this flag when clicked, not when the dialog is built.
	 */
	public void choosePhoto(boolean crop, final int count){
		FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
		mIsChoosePhotoCrop = crop;
		BottomDialog bottomDialog = new BottomDialog(this);
		bottomDialog.addView("拍照", new BottomDialog.ItemClick() {
			@Override
			public void doClick(View v) {
				launchCamera(false,mIsChoosePhotoCrop);
			}
		});
		bottomDialog.addView("从手机相册选择", new BottomDialog.ItemClick() {
			@Override
			public void doClick(View v) {
				// 10088 sends the picked image to the crop step in onActivityResult.
				// RequestCode_ChoosePicture is the plain pick. The crop flag is cleared so later picks are not cropped.
				if(mIsChoosePhotoCrop){
					mIsChoosePhotoCrop = false;
					ChoosePictureActivity.launchForResult(TBaseActivity.this, count, 10088);
				}else{
					ChoosePictureActivity.launchForResult(TBaseActivity.this, count, RequestCode_ChoosePicture);
				}
			} 
		});
	}
	
	/**
	 * Like choosePhoto(crop, count), but cropping is cleared first, so the album option normally
	 * opens ChoosePictureForUploadActivity instead of ChoosePictureActivity. count is the number
	 * of pictures the picker may return.
	 */
	public void choosePhoto(final int count){
		FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
		mIsChoosePhotoCrop = false;
		BottomDialog bottomDialog = new BottomDialog(this);
		bottomDialog.addView("拍照", new BottomDialog.ItemClick() {
			@Override
			public void doClick(View v) {
				launchCamera(false,mIsChoosePhotoCrop);
			}
		});
		bottomDialog.addView("从手机相册选择", new BottomDialog.ItemClick() {
			@Override
			public void doClick(View v) {
				if(mIsChoosePhotoCrop){
					mIsChoosePhotoCrop = false;
					ChoosePictureActivity.launchForResult(TBaseActivity.this, count, 10088);
				}else{
					ChoosePictureForUploadActivity.launchForResult(TBaseActivity.this, count, RequestCode_ChoosePicture);
				}
			}
		});
	}
	
	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, which on Android needs
	 * the CALL_PHONE permission.
	 */
	public void callNum(String num){
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+num));
		startActivity(intent);
	}
	
	/**
	 * Lists guide types according to the user's role. The role flag is capped at 2 and three
	 * entries are listed per level, so role 1 shows the first 3 types and role 2 or higher shows
	 * 6; a flag of 0 or less shows none. The listener gets a 1-based position; for example, the
	 * fourth row sends 4 with TypeUtil.getGuiderType(4). getAllGuiderType must return at least
	 * role_flag*3 entries.
	 */
	public void chooseGuideType(final GuideTypeChooseListener guideTypeChooseListener){
		FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
		mIsChoosePhotoCrop = false;
		BottomDialog bottomDialog = new BottomDialog(this);
		ArrayList<String> guideType = TypeUtil.getAllGuiderType();
		int role_flag = UserUtil.getRole_flag()>2?2:UserUtil.getRole_flag();
		for(int i=0; i<role_flag*3; i++){
			final int choose = i+1;
			bottomDialog.addView(guideType.get(i), new BottomDialog.ItemClick() {
				@Override
				public void doClick(View v) {
					guideTypeChooseListener.guideTypeChoose(choose, TypeUtil.getGuiderType(choose));
				}
			});
		}
	}
	
	
    /**
     * Callback for chooseGuideType, where position is 1-based.
     */
    public interface GuideTypeChooseListener{
        public void guideTypeChoose(int position, String type);
    }
	/**
	 * Callback for getRanking, where position is the 0-based index into the ranking labels.
	 */
	public interface RankingChooseListener{
        public void rankingChoose(int position, String type);
    }
	
	/**
	 * Converts a score to a half-star rating. Adding 9 before integer division by 10 rounds up to
	 * the next ten, and halving gives the rating. For example, 73 becomes 82/10 = 8 and then 4.0,
	 * 0 stays 0.0, and 100 becomes 5.0. The same value is shown in tv_grade when one is given.
	 */
	public void setStarView(MyRatinBar rb_grade,TextView tv_grade, int star){
		rb_grade.setRating((star+9)/10/2.0f);
		if(tv_grade!=null){
			tv_grade.setText((star+9)/10/2.0f+"分");
		}
	}
	
	/**
	 * Returns true only when UserUtil reports review status 1. Otherwise it shows a toast and
	 * returns false.
	 */
	public boolean checkReview(){
		if (UserUtil.getReview()!=1) {
			mToastManager.show("还没通过认证，请耐心等待...");
			return false;
		}
		return true;
	}
	
	/**
	 * The listener receives the 0-based position and its label; for example, the third label sends
	 * position 2.
	 */
	public void getRanking(final RankingChooseListener rankingChooseListener){
		FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
		mIsChoosePhotoCrop = false;
		BottomDialog bottomDialog = new BottomDialog(this);
		if(rankingTypeStrings==null){
			rankingTypeStrings = new ArrayList<String>();
			rankingTypeStrings.add("综合排名");
			rankingTypeStrings.add("价格从低到高");
			rankingTypeStrings.add("价格从高到低");
			rankingTypeStrings.add("信用排名");
		}
		for(int i=0; i<rankingTypeStrings.size(); i++){
			final int choose = i;
			bottomDialog.addView(rankingTypeStrings.get(i), new BottomDialog.ItemClick() {
				@Override
				public void doClick(View v) {
					rankingChooseListener.rankingChoose(choose, rankingTypeStrings.get(choose));
				}
			});
		}
	}
	
	/**
	 * Adds the slide-in transition to every launch made through this activity.
	 * overridePendingTransition must be called right after the start call to take effect.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		setActivityInAnimation();
	}
	
	public void setActivityInAnimation(){
		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	/**
	 * Back navigation plays the reverse slide transition after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setActivityOutAnimation();
	}
	
	public void setActivityOutAnimation(){
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	
	/**
	 * Shows one button per string, and the listener gets the string and its 0-based index. The
	 * dialog is shared with showTracelTypeDialog through myPopDialog, so once it exists, the types
	 * passed on later calls are not used.
	 */
	public void stringsTypeChoose(final String[] types, final StringChooseListener stringChooseListener) {
		if (myPopDialog == null) {
			myPopDialog = new MyPopDialog(this);
			for (int i = 0; i < types.length; i++) {
				final int type = i;
				myPopDialog.addButton(types[i], new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						stringChooseListener.choose(types[type], type);
					}
				});
			}
		} else {
			myPopDialog.show();
		}
	}
	
	public interface StringChooseListener{
        public void choose(String content, int position);
    }
	
	/**
	 * Uploads with a progress bar. For PHOTO, the image is scaled by BitmapUtil.zoomBitmapToFile
	 * with 2048 into the shared picture file, and that file is sent instead of filePath. Other
	 * types send filePath unchanged. The result arrives later through baseHandler.
	 */
	public void uploadFile(String url, final String filePath, ProgressBar progressBar, int type){
		url = UrlUtil.completeUrl(url);
		String path = filePath;
		if(type == PHOTO){
			BitmapUtil.zoomBitmapToFile(FilePaths.getPictureChooseFilePath(), filePath, 2048);
			path = FilePaths.getPictureChooseFilePath();
		}
		HttpMultipartPost httpMultipartPost = new HttpMultipartPost(this, url, path, progressBar, baseHandler, type);
		httpMultipartPost.execute();
	}
	
	/**
	 * Scales every photo into the shared picture file, passing 2048 for originals and 1024
	 * otherwise. It then points the Photo object at that file, so after this call the caller's
	 * Photo no longer holds its source path. msg is passed to HttpMultipartPost in place of a
	 * progress bar.
	 */
	public void uploadFile(String url, final Photo photo, String msg, int type){
		url = UrlUtil.completeUrl(url);
		if(photo.isOriginal()){
			BitmapUtil.zoomBitmapToFile(FilePaths.getPictureChooseFilePath(), photo.getFilePath(), 2048);
			photo.setFilePath(FilePaths.getPictureChooseFilePath());
		}else{
			BitmapUtil.zoomBitmapToFile(FilePaths.getPictureChooseFilePath(), photo.getFilePath(), 1024);
			photo.setFilePath(FilePaths.getPictureChooseFilePath());
		}
		HttpMultipartPost httpMultipartPost = new HttpMultipartPost(this, url, photo.getFilePath(), msg, baseHandler, type);
		httpMultipartPost.execute();
	}
	/**
	 * Same as the progress-bar variant, but passes msg to HttpMultipartPost. For PHOTO, filePath
	 * is reassigned to the shared picture file before sending.
	 */
	public void uploadFile(String url, String filePath, String msg, int type){
		url = UrlUtil.completeUrl(url);
		if(type == PHOTO){
			BitmapUtil.zoomBitmapToFile(FilePaths.getPictureChooseFilePath(), filePath, 2048);
			filePath = FilePaths.getPictureChooseFilePath();
		}
		HttpMultipartPost httpMultipartPost = new HttpMultipartPost(this, url, filePath, msg, baseHandler, type);
		httpMultipartPost.execute();
	}
	/**
	 * Hook for subclasses, called from baseHandler with the upload type and the data field of the
	 * parsed response, or with "" when the response was empty.
	 */
	public void onUploadFileEnd(int type,String result) {
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==10088&&data!=null){
			// Only the first picked image is cropped. The crop result returns with request code
			// RequestCode_ChoosePicture, the same as an uncropped pick.
			ArrayList<NameObject> nameObjects = (ArrayList<NameObject>) data.getSerializableExtra("pics");
			ArrayList<String> paths = new ArrayList<String>();
			for(NameObject nameObject : nameObjects){
				paths.add(nameObject.getId());
			}
			// This branch runs for any resultCode as long as data is present. An empty pics list
			// makes get(0) throw.
			String path = paths.get(0);			
			Intent intent=new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
			FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
	        onSetCropExtra(intent);  
	        startActivityForResult(intent,RequestCode_ChoosePicture); 
		} else if(resultCode == Activity.RESULT_OK && requestCode == GET_ADDRESS){
			if(addressListener!=null){
	        	addressListener.getAddress(null, data.getStringExtra("country"), data.getStringExtra("province"), data.getStringExtra("city"),data.getStringExtra("area"), data.getLongExtra("positionid", 0));
	        }
		}else if (resultCode == Activity.RESULT_OK && requestCode == LOCATION){
			MyPoiInfo nowPoiInfo = (MyPoiInfo)data.getSerializableExtra("nowPoiInfo");
	        if(addressListener!=null){
	        	addressListener.getAddress(null, "中国", nowPoiInfo.getProvince(), nowPoiInfo.getCity(), nowPoiInfo.getAddress(), getIdFromAddress(nowPoiInfo.getCity(),nowPoiInfo.getAddress()));
	        }
		}
	}
	
	/**
	 * Accepts at most six digits, so the largest amount is 999999. Empty or non-numeric text
	 * raises NumberFormatException and shows a toast, and zero shows a different toast. The value
	 * is re-formatted from the parsed int, so "007" is delivered as "7".
	 */
	public void getMoney(final InputListener inputListener){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.setTitle("带团费用");
		myDialog.dialogEdittext("请输入金额");
		myDialog.getEditView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		myDialog.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(Integer.parseInt(myDialog.getEditText())>0){
						inputListener.getInput(""+Integer.parseInt(myDialog.getEditText()));
					}else{
						mToastManager.show("请输入正确价格");
					}
				} catch (NumberFormatException e) {
					mToastManager.show("请输入数字");
					e.printStackTrace();
				}
			}
		});
		myDialog.show();
	}

	/**
	 * Passes the text through unparsed, up to 20 characters. The catch fires only if the listener
	 * itself throws NumberFormatException. isPhonenNum is passed on to dialogEdittext.
	 */
	public void getNumber(String title, String hint, boolean isPhonenNum, final InputListener inputListener){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.setTitle(title);
		myDialog.dialogEdittext(hint, isPhonenNum);
		myDialog.getEditView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		myDialog.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				try {
					inputListener.getInput(myDialog.getEditText());
				} catch (NumberFormatException e) {
					mToastManager.show("请输入数字");
					e.printStackTrace();
				}
			}
		});
		myDialog.show();
	}
	
	/**
	 * Uses the title as the hint as well.
	 */
	public void getText(String title, int maxSize, final InputListener inputListener){
		getText(title, title, maxSize, inputListener);
	}
	
	public void getText(String title, String hint, int maxSize,final InputListener inputListener){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.setTitle(title);
		myDialog.dialogEdittext(hint);
		myDialog.getEditView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				inputListener.getInput(myDialog.getEditText());
			}
		});
		myDialog.show();
	}
	
	/**
	 * Same as the four-argument getText, with isContent passed on to dialogEdittext.
	 */
	public void getText(String title, String hint, int maxSize, boolean isContent,final InputListener inputListener){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.setTitle(title);
		myDialog.dialogEdittext(hint, isContent);
		myDialog.getEditView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				inputListener.getInput(myDialog.getEditText());
			}
		});
		myDialog.show();
	}
	
	/**
	 * Note dialog with a 100-character limit. The text is delivered as typed, even when empty.
	 */
	public void getDesc(final InputListener inputListener){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.setTitle("备注");
		myDialog.dialogEdittext("请输入备注");
		myDialog.getEditView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				inputListener.getInput(myDialog.getEditText());
			}
		});
		myDialog.show();
	}
	
	/**
	 * Joins the non-empty levels with "-" and skips any level equal to "不限". Country is always the
	 * first part, as given; for example, ("C","不限","","") gives "C" and ("C","P","X","") gives
	 * "C-P-X".
	 */
	public String getStringAddress(String country, String province, String city, String area){
		String address = country;
		if(!TextUtils.isEmpty(province)&&!province.equals("不限")){
			address += "-"+province;
		}
		if (!TextUtils.isEmpty(city)&&!city.equals("不限")) {
			address += "-"+city;
		}
		if (!TextUtils.isEmpty(area)&&!area.equals("不限")) {
			address += "-"+area;
		}
		return address;
	}
	
	/**
	 * Takes the two most specific non-empty levels, searching from area up to country, and returns
	 * them broadest first. For example, area "", city "X", province "P" gives "P-X"; only country
	 * "C" gives "C"; all empty gives "".
	 */
	public String getShortStringAddress(String country, String province, String city, String area){
		String shortAdress = "";
		String[] levels = new String[]{area,city,province,country};
		String[] picked = new String[2];
		for(String s : levels){
			if(TextUtils.isEmpty(picked[0])&&!TextUtils.isEmpty(s)){
				picked[0] = s;
			}else if(TextUtils.isEmpty(picked[1])&&!TextUtils.isEmpty(s)){
				picked[1] = s;
				break;
			}
		}
		if(!TextUtils.isEmpty(picked[0])&&!TextUtils.isEmpty(picked[1])){
			return picked[1]+"-"+picked[0];
		}else if(!TextUtils.isEmpty(picked[0])){
			return picked[0];
		}else{
			return shortAdress;
		}
	}
	
	// each level (area, city, province, country) adds three digits to the id
	public String getAddressFromId(long id){
		// Each level is looked up by its id prefix, and then three digits are dropped. Tracing
		// 123456789012: it exceeds 999999999, so the area is looked up with it and id becomes
		// 123456789. That exceeds 999999, so the city is looked up and id becomes 123456. That
		// exceeds 999, so the province is looked up and id becomes 123, and the country is then
		// looked up with 123. A shorter id such as 123456 skips the area and city lookups.
		HashMap<String, String> areaMap = new HashMap<String, String>();
		String tempArea = "",tempCity = "",tempProvince = "", tempCountry = "";
		if(id>999999999){
			areaMap.put("id", ""+id);
			tempArea = getArea(areaMap);
			id /= 1000;
		}
		if(id>999999){
			areaMap.put("id", ""+id);
			tempCity = getCity(areaMap);
			id /= 1000;
		}
		if(id>999){
			areaMap.put("id", ""+id);
			tempProvince = getProvince(areaMap);
			id /= 1000;
		}
		areaMap.put("id", ""+id);
		tempCountry = getCoutry(areaMap);
		// Names are joined country first and missing names are left out. The trailing "-" is
		// removed, so a country alone gives "C" and nothing found gives "".
		StringBuffer filterPostion = new StringBuffer();
		if(!TextUtils.isEmpty(tempCountry)){
			filterPostion.append(tempCountry+"-");
		}
		if(!TextUtils.isEmpty(tempProvince)){
			filterPostion.append(tempProvince+"-");
		}
		if(!TextUtils.isEmpty(tempCity)){
			filterPostion.append(tempCity+"-");
		}
		if(!TextUtils.isEmpty(tempArea)){
			filterPostion.append(tempArea+"-");
		}
		if(filterPostion.toString().contains("-")){
			filterPostion.deleteCharAt(filterPostion.lastIndexOf("-"));
		}
		return filterPostion.toString();
	}
	
	/**
	 * The four lookups below follow one pattern: run an ORM SEARCH event with the map, then return
	 * the first row's name, or "" when no row matches.
	 */
	private String getArea(HashMap<String, String> areaMap){
		String tempArea = "";
		List<Area> areas = new ArrayList<Area>();
		mEventManager.runEvent(TEventCode.ORM_Area, 
				DBHelper.SEARCH, areas,areaMap);
		if(areas.size()>0){
			Area area = areas.get(0);
			tempArea = area.getName();
		}
		return tempArea;
	}
	
	private String getCity(HashMap<String, String> areaMap){
		String tempCity = "";
		List<Area> areas = new ArrayList<Area>();
		mEventManager.runEvent(TEventCode.ORM_City, 
				DBHelper.SEARCH, areas,areaMap);
		if(areas.size()>0){
			Area area = areas.get(0);
			tempCity = area.getName();
		}
		return tempCity;
	}
	
	private String getProvince(HashMap<String, String> areaMap){
		String tempProvince = "";
		List<Area> areas = new ArrayList<Area>();
		mEventManager.runEvent(TEventCode.ORM_Province, 
				DBHelper.SEARCH, areas,areaMap);
		if(areas.size()>0){
			Area area = areas.get(0);
			tempProvince = area.getName();
		}
		return tempProvince;
	}
	
	private String getCoutry(HashMap<String, String> areaMap){
		String tempCountry = "";
		List<Area> areas = new ArrayList<Area>();
		mEventManager.runEvent(TEventCode.ORM_Country, 
				DBHelper.SEARCH, areas,areaMap);
		if(areas.size()>0){
			Area area = areas.get(0);
			tempCountry = area.getName();
		}
		return tempCountry;
	}
	/**
	 * Cuts the id down to at most six digits, for example 123456789012 to 123456789 to 123456. It
	 * shows the province in brackets only for the two ids listed, and clears the text otherwise.
	 */
	public void setReview(TextView tv, long area){
		while(area>999999){
			area /= 1000;
		}
		if(area==100131 || area==100132){  
			HashMap<String, String> areaMap = new HashMap<String, String>();
			areaMap.put("id", ""+area);
	    	tv.setText("["+getProvince(areaMap)+"]");
	    	tv.setTextColor(TravelApplication.getApplication().getResources().getColor(R.color.title_color));
	    }else{
	    	tv.setText("");
	    }
	}
	
	/**
	 * Tries the full address first. When that finds nothing (id 0), it tries the city name with
	 * its administrative suffix removed, and returns 0 if neither matches.
	 */
	public long getIdFromAddress(String city, String address){
		long id = 0;
		if(!TextUtils.isEmpty(address)){
			id = getIdFromAddress(address);
		}
		if(id == 0){
			id = getIdFromAddress(getSearchAdderss(city));
		}
		return id;
	}
	
	/**
	 * Searches by exact name at area, then city, then province level, and stops at the first level
	 * that returns rows. A result of 0 means no match.
	 */
	public long getIdFromAddress(String address){
		HashMap<String, String> areaMap = new HashMap<String, String>();
		areaMap.put("name", ""+address);
		long id = 0;
		List<Area> areas = new ArrayList<Area>();
		mEventManager.runEvent(TEventCode.ORM_Area, 
				DBHelper.SEARCH, areas,areaMap);
		if(areas.size()>0){
			Area area = areas.get(0);
			id = area.getId();
		}else{
			List<City> cities = new ArrayList<City>();
			mEventManager.runEvent(TEventCode.ORM_City, 
					DBHelper.SEARCH, cities,areaMap);
			if(cities.size()>0){
				City city = cities.get(0);
				id = city.getId();
			}else{
				List<Province> provinces = new ArrayList<Province>();
				mEventManager.runEvent(TEventCode.ORM_Province, 
						DBHelper.SEARCH, provinces,areaMap);
				if(provinces.size()>0){
					Province province = provinces.get(0);
					id = province.getId();
				}
			}
		}
		return id;
	}
	
	/**
	 * Removes only the first matching suffix, in list order. Longer suffixes come before the
	 * shorter ones they end with, so "自治区" is removed whole instead of "区" leaving "自治" behind.
	 * address must not be null.
	 */
	public String getSearchAdderss(String address){
		String[] cityEnd = new String[]{"自治市","特别行政区","自治州","省","市","自治区","区"};
		for(String s:cityEnd){
			if(address.endsWith(s)){
				address = address.substring(0, address.length() - s.length());
				break;
			}
		}
		return address;
	}
	
	public String getMinAddressFromId(long id){
		return getShortAddressFromId(id);
	}
	
	/**
	 * Only names that start with "中国" are cut to their last two parts; for example, "中国-P-X-A"
	 * becomes "X-A". Other names keep every level.
	 */
	public String getShortAddressFromId(long id){
		String longAddress = getAddressFromId(id);
		if(longAddress.startsWith("中国")&&longAddress.contains("-")&&longAddress.split("-").length>1){
			String[] addresss = longAddress.split("-");
			longAddress = addresss[addresss.length-2]+"-"+addresss[addresss.length-1];
		}
		return longAddress;
	}
	
	/**
	 * Starts the address chooser and stores the listener that onActivityResult calls with the
	 * chosen names and position id.
	 */
	public void getAddress(AddressListener addressListener){
		ChooseAddressActivity.launchForResult(this);
		this.addressListener = addressListener;
	}
	
	public interface AddressListener{
		 public void getAddress(View view, String country, String province, String city, String area, long positionId);
	}
	
	/**
	 * Confirmation dialog. The cancel button has no listener, and OK calls chooseListener.
	 */
	public void choose(String title, final ChooseListener chooseListener){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.setTitle(title);
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				chooseListener.choose();
			}
		});
		myDialog.show();
	}
	
	/**
	 * Same as the two-argument choose, with a caller-chosen string id for the cancel button.
	 */
	public void choose(String title, int cancelId,final ChooseListener chooseListener){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.setTitle(title);
		myDialog.dialogButton1(cancelId, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				chooseListener.choose();
			}
		});
		myDialog.show();
	}
	
	/**
	 * The title is set only when non-empty, and msg is always set.
	 */
	public void choose(String title, String msg, final ChooseListener chooseListener){
		final MyDialog myDialog = new MyDialog(this,1);
		if(!TextUtils.isEmpty(title)){
			myDialog.setTitle(title);
		}
		myDialog.setMsg(msg);
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				chooseListener.choose();
			}
		});
		myDialog.show();
	}
	
	public interface ChooseListener{
		 public void choose();
	}
	
	/**
	 * Stores the listener before opening SelectAddressActivity.
	 */
	public void getLocationAddress(AddressListener addressListener){
		this.addressListener = addressListener;
		SelectAddressActivity.launchforgetLocation(this, SelectAddressActivity.class, "");
	}
	
	public void noticeDialog(String title, final DialogOKListener dialogOKListener){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.setTitle(title);
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				dialogOKListener.ok();
			}
		});
		myDialog.show();
	}
	
	public interface DialogOKListener{
		public void ok();
	}
	
	/**
	 * Receives the dialog text, or for getMoney the parsed positive amount as a string.
	 */
	public interface InputListener{
        public void getInput(String input);
    }
	
	/**
	 * Start-of-range picker. The chosen date is parsed with mode 1 and the chosen half, and the
	 * listener gets that value divided by 1000 as its last argument.
	 */
	public void getStartTime(final OnTimeSelectListener onTimeSelectListener){
		BottomDateHalfPickerDialog dateHalfPickerDialog = new BottomDateHalfPickerDialog(this);
		dateHalfPickerDialog.dialogButtonOk(new BottomDateHalfPickerDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view, int year,int month,int day,int day_of_week,int half,boolean afterToday) {
				long time = DateFormatUtil.getLongFromString(year+"."+month+"."+day, 1, half);
				onTimeSelectListener.timeSelect(view, year, month, day, day_of_week, half, afterToday, time/1000);
			}
		});
	}
	/**
	 * End-of-range picker. For half 1 the chosen day is kept; otherwise the next day is parsed,
	 * and mode 2 is passed. The day sent to the listener is still the one chosen.
	 */
	public void getEndTime(final OnTimeSelectListener onTimeSelectListener){
		BottomDateHalfPickerDialog dateHalfPickerDialog = new BottomDateHalfPickerDialog(this);
		dateHalfPickerDialog.dialogButtonOk(new BottomDateHalfPickerDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view, int year,int month,int day,int day_of_week,int half,boolean afterToday) {
				long time = DateFormatUtil.getLongFromString(year+"."+month+"."+(half==1?day:day+1), 2, half);
				onTimeSelectListener.timeSelect(view, year, month, day, day_of_week, half, afterToday, time/1000);
			}
		});
	}
	
	public interface OnTimeSelectListener{
		public void timeSelect(View view, int year,int month,int day,int day_of_week,int half,boolean afterToday,long time);
	}
	
	/**
	 * Only users with review status 1 have their review picture opened, from a URL built from the
	 * phone value. Others get a toast.
	 */
	public void checkReviewPic(long phone, int review){
		if(review==1){
			ArrayList<String> pics = new ArrayList<String>();
			pics.add(UrlUtil.getReviewPicFromId(phone));
			DownLoadBigPhotoActivity.launch(this, pics, 0, "regist");
		}else{
			mToastManager.show("该用户未通过认证！");
		}
	}
	
	public void checkCommnet(long userId){
		CommentListActivity.launch(this, userId);
	}
}
