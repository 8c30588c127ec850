/*
 * Screen for posting a tour request: the user fills in a name, start and end times, wanted guides,
 * an emergency phone, a summary and up to 12 photos, then taps OK. The photo grid is backed by the
 * photos list, whose trailing entry with an empty file path is the add tile, and position records
 * which slot a picked picture replaces. Tapping OK checks the fields in a fixed order and then
 * uploads the photos one at a time, each upload callback storing its URL and starting the next.
 * Once every URL is present, they are written into tourData as a JSON array and an Update_Tour
 * event is pushed; its success closes the screen.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Photo;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.utils.BitmapUtil;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TAddViewUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.BottomDialog;
import com.example.travelguide.view.MyDialog;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostYourWantActivity extends TBaseActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface, AdapterView.OnItemClickListener ,View.OnClickListener{

	private CommonBaseAdapter mCommonBaseAdapter;//GridView相关
	private GridView gv_Photos;//GridView
	private List<Photo> photos;//上传的共享路线的照片
	private int position;//用于返回时找到之前点击的位置
	
	private LinearLayout layout_name,layout_start_time,layout_end_time,layout_guider_want,layout_summary,layout_urgent_phone;
	private TextView tv_name,tv_start_time,tv_end_time,tv_summary,tv_urgent_phone;
	private TextView tv_ok;

	/**
	 * Collects every field the form sets; zero times, a zero phone and null texts mean not yet
	 * set, and the OK checks rely on that.
	 */
	private TourData tourData;
	/**
	 * Guides returned by the guide screen in onActivityResult; null until then.
	 */
	private ArrayList<TourGuideBase> tourGuideBases;
	/**
	 * Read from the launching intent (default 1); stored as the tour type on send and, when 3,
	 * passed as flag 1 to the guide screen.
	 */
	private int type;
	
	private JSONObject content_data = new JSONObject();
	private long sharePosition;
	private int gvHeight;//GridView的高度
	/**
	 * Limit on grid entries; once 12 real photos are present the add tile is no longer appended.
	 */
	private int maxSize = 12;
	private int needUploadPhoto;//需要上传照片总数
	private int uploadPhotoCount;//当前上传的照片序号
	private List<String> upLoadPhotos;//上传照片的链接
	private int shotCount;//拍照张数，每张拍照存为自己的文件
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// photos and the adapter must exist before initView, which adds the add tile and binds the
		// adapter to the grid.
		super.onCreate(savedInstanceState);
		mCommonBaseAdapter = new CommonBaseAdapter();
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		photos = new ArrayList<Photo>();

		type = getIntent().getIntExtra("type", 1);
		tourData = new TourData();
		initView();
	}

	private void initView() {

		gv_Photos = (GridView) findViewById(R.id.gv);
		gv_Photos.setAdapter(mCommonBaseAdapter);
		gv_Photos.setOnItemClickListener(this);
		// The empty path marks the add tile, which stays last in photos while fewer than maxSize
		// entries exist.
		photos.add(new Photo(""));
		mCommonBaseAdapter.replaceAll(photos);

		layout_name = (LinearLayout) findViewById(R.id.layout_name);
		layout_name.setOnClickListener(this);
		layout_start_time = (LinearLayout) findViewById(R.id.layout_start_time);
		layout_start_time.setOnClickListener(this);
		layout_end_time = (LinearLayout) findViewById(R.id.layout_end_time);
		layout_end_time.setOnClickListener(this);
		layout_summary = (LinearLayout) findViewById(R.id.layout_summary);
		layout_summary.setOnClickListener(this);
		layout_guider_want = (LinearLayout) findViewById(R.id.layout_guider_want);
		layout_guider_want.setOnClickListener(this);
		layout_urgent_phone = (LinearLayout) findViewById(R.id.layout_urgent_phone);
		layout_urgent_phone.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_summary = (TextView) findViewById(R.id.tv_summary);
		tv_urgent_phone = (TextView) findViewById(R.id.tv_urgent_phone);

		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);

	}

	/**
	 * Resets the upload state and starts the chain at the first photo, so each OK tap uploads
	 * every photo again. The trailing add tile is left out of the count: 3 photos plus the tile
	 * give needUploadPhoto = 3 and three empty URL slots.
	 */
	private void sendFirstPhoto() {
		uploadPhotoCount = 0;
		upLoadPhotos = new ArrayList<>();
		if (TextUtils.isEmpty(photos.get(photos.size() - 1).getFilePath())) {
			needUploadPhoto = photos.size() - 1;
		} else {
			needUploadPhoto = photos.size();
		}
		for (int i = 0; i < needUploadPhoto; i++) {
			upLoadPhotos.add("");
		}
		uploadPhoto();
	}
	
	/**
	 * Callback of uploadFile. An empty result only shows a toast and stops the chain. A URL fills
	 * the current slot and calls uploadPhoto, which then sees the slot filled and moves on.
	 */
	@Override
	public void onUploadFileEnd(int uploadType, String data) {
		super.onUploadFileEnd(uploadType, data);
		if (TextUtils.isEmpty(data)) {
			mToastManager.show(getString(R.string.upload_false));
		} else {
			if (uploadType == PHOTO) {
				upLoadPhotos.set(uploadPhotoCount, data);
				uploadPhoto();
			}
		}
	}

	/**
	 * Walks through photos recursively. A slot without a URL is uploaded and the method returns to
	 * wait for onUploadFileEnd; a filled slot bumps uploadPhotoCount and recurses. With 3 photos,
	 * slots 0, 1 and 2 are uploaded in turn, the count reaches 3 and sendGuide runs.
	 */
	private void uploadPhoto() {
		if (uploadPhotoCount < needUploadPhoto && !TextUtils.isEmpty(photos.get(uploadPhotoCount).getFilePath())) {
			if (TextUtils.isEmpty(upLoadPhotos.get(uploadPhotoCount))) {
				// The progress label is the picture string followed by, say, (2/3) for the second
				// of three uploads.
				uploadFile("https://auth.tourapp.example/upload_file.php?act=tour_photo", photos.get(uploadPhotoCount), 
						getString(R.string.picture)+"("+(uploadPhotoCount+1)+"/"+needUploadPhoto+")", PHOTO);
			} else {
				uploadPhotoCount++;
				uploadPhoto();
			}
		} else {
			sendGuide();
		}
	}

	private void sendGuide() {
		// Any URL slot still empty blocks the send and points uploadPhotoCount at that slot.
		for (int i = 0; i < needUploadPhoto; i++) {
			if (TextUtils.isEmpty(upLoadPhotos.get(i))) {
				uploadPhotoCount = i;
				mToastManager.show("上传失败，请检查网络，重新上传！");
				return;
			}
		}
		tourData.setTour_type(type);
		// The photo field holds the URLs as a JSON array string, in grid order.
		tourData.setPhoto(JSON.toJSONString(upLoadPhotos));
		pushEvent(TEventCode.Update_Tour,tourData);
	}

	// 处理各种网络事件
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only a successful Update_Tour closes the screen; every other finished event, including
		// failures, shows the share-failed toast.
		if (event.getEventCode() == TEventCode.Update_Tour
				&& event.isSuccess()) {
			mToastManager.show(getString(R.string.post_success));
			finish();
		} else {
			mToastManager.show(getString(R.string.share_defeated));
		}
	}


	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mAddBackButton = true;
		// Title resource id passed by launch; 0 when the extra is missing.
		baseAttribute.mTitleTextStringId = getIntent().getIntExtra("title",0);
	}
	
	/**
	 * Starts this screen; type and title travel as intent extras, read in onCreate and
	 * onInitAttribute.
	 */
	public static void launch(Activity activity,int type,int title){
		Intent intent = new Intent(activity, PostYourWantActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
	
	

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.item_share_photo,
				null);
	}

	@Override
	public ViewHolder createItemHolder(View convertView) {
		return new MyViewHolder(convertView);
	}

	@Override
	public boolean checkeCreateNewView(View oldView) {
		return oldView == null;// 判断是否多次使用同一个item布局
	}

	public class MyViewHolder extends ViewHolder {

		public ImageView imgIcon;

		public MyViewHolder(View v) {
			super(v);
			imgIcon = (ImageView) v.findViewById(R.id.iv_share_photo);
		}

		/**
		 * Real photos are decoded from their file on each bind; the add tile, with its empty path,
		 * shows the add icon.
		 */
		@Override
		public void updateView(Object data, int position) {
			String filePath = ((Photo) data).getFilePath();
			if (!TextUtils.isEmpty(filePath)) {
				imgIcon.setImageBitmap(BitmapUtil.getBitmapFromFilePath(filePath));
			} else {
				imgIcon.setImageResource(R.drawable.icon_add_share_photo);
			}
		}
	}

	/**
	 * Form rows are matched by identity. The OK button validates in this order: start time, end
	 * time, guides, phone, name, summary, photos. It stops at the first gap and mostly reopens
	 * that field's editor.
	 */
	@Override
	public void onClick(View v) {
		if(layout_name == v)
			setTourName();
		else if(layout_start_time == v)
			setStartTime();
		else if(layout_end_time == v)
			setEndTime();
		else if(layout_summary == v)
			setSummary();
		else if(layout_urgent_phone == v)
			setPhone();
		else if(layout_guider_want == v)
			setGuideWant();
		else if(tv_ok == v){
			if(tourData.getStart_time() == 0)
				choose("请选择开始时间", new ChooseListener() {
					
					@Override
					public void choose() {
						setStartTime();						
					}
				});
			else if(tourData.getEnd_time() == 0){
				choose("请选择结束时间", new ChooseListener() {
					
					@Override
					public void choose() {
						setEndTime();
						
					}
				});
			}else if(tourGuideBases == null|| tourGuideBases.size() ==0){
				mToastManager.show("请选择所需导游");
			}else if(tourData.getPhone() == 0){
				mToastManager.show("请输入紧急电话");
				setPhone();
			}else if(TextUtils.isEmpty(tourData.getTour_name())){
				mToastManager.show("请输入路线名称");
				setTourName();
			}else if(TextUtils.isEmpty(tourData.getDesc())){
				mToastManager.show("请输入简介");
				setSummary();
			}else if(photos.size() == 1){
				choose("请完善行程表", new ChooseListener() {
					
					@Override
					public void choose() {
						choosePhoto(maxSize + 1 - photos.size());						
					}
				});
			}else{
					sendFirstPhoto();
			}
		}
	}
	
	/**
	 * The guide screen needs both times, so they are asked for first. Type 3 is passed as flag 1
	 * and any other type as 0.
	 */
	private void setGuideWant(){
		if(tourData.getStart_time() == 0)
			choose("请选择开始时间", new ChooseListener() {
				
				@Override
				public void choose() {
					setStartTime();						
				}
			});
		else if(tourData.getEnd_time() == 0)
			choose("请选择结束时间", new ChooseListener() {
				
				@Override
				public void choose() {
					setEndTime();						
				}
			});
		else
		GudierWantActivity.luanch(this,tourData,type==3?1:0);
	}
	
	private void setSummary(){
		getText("请输入简介", tourData.getDesc() == null?"":tourData.getDesc(),
				100, true,new InputListener() {
			
			@Override
			public void getInput(String input) {
				tourData.setDesc(input);
				tv_summary.setText(input);
			}
		});
	}
	
	private void setTourName(){
		getText("请输入路线名称",tourData.getTour_name() == null?"":tourData.getTour_name(),
				50, true,new InputListener() {
			
			@Override
			public void getInput(String input) {
				tourData.setTour_name(input);
				tv_name.setText(input);
			}
		});
	}
	
	/**
	 * The phone is kept as a long, with 0 meaning unset, so an unset phone is pre-filled as an
	 * empty string.
	 */
	private void setPhone(){
		getNumber("请输入紧急电话", tourData.getPhone() == 0?"":(tourData.getPhone()+""), 
				true,new InputListener() {
			
			@Override
			public void getInput(String input) {
				tourData.setPhone(Long.parseLong(input));
				tv_urgent_phone.setText(input);
			}
		});
	}
	
	/**
	 * middleLong is compared in seconds, multiplied by 1000 against the millisecond clock. The end
	 * must lie in the future and after the start; an unset start of 0 lets any future end pass.
	 */
	private void setEndTime(){
		getEndTime(new OnTimeSelectListener() {
			
			@Override
			public void timeSelect(View v, int year, int month, int day,
					int day_of_week, int half, boolean afterToday, long middleLong) {
				if(middleLong * 1000 > System.currentTimeMillis() && middleLong> tourData.getStart_time()){
					tourData.setEnd_time(middleLong);
					tv_end_time.setText(DateFormatUtil.getHalfDayFromLong(middleLong, 2));
				}else{
					mToastManager.show("请选择正确时间");
				}
			}
			
		});
	}
	
	/**
	 * A start up to one day in the past is accepted, because 24*60*60 seconds are added before the
	 * comparison. When an end is already set, the start must come before it.
	 */
	private void setStartTime(){
		getStartTime(new OnTimeSelectListener() {
			
			@Override
			public void timeSelect(View v, int year, int month, int day,
					int day_of_week, int half, boolean afterToday, long middleLong) {
				if((middleLong+24*60*60) *1000 > System.currentTimeMillis()  &&
						(tourData.getEnd_time() == 0 || middleLong< tourData.getEnd_time())){
					tourData.setStart_time(middleLong);
					tv_start_time.setText(DateFormatUtil.getHalfDayFromLong(middleLong, 1));
				}else{
					mToastManager.show("请选择正确时间");
				}
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 112 returns the chosen guides under "tourGuideBase"; storing them in
		// tourGuideBases is what the OK check tests.
		if(requestCode == 112 && resultCode == Activity.RESULT_OK)
		{
			tourGuideBases = (ArrayList<TourGuideBase>) data.getSerializableExtra("tourGuideBase");
			tourData.setTour_guide(tourGuideBases);
		}
	}

	private void completeDetial(String title,String key){
		final MyDialog myDialog = new MyDialog(this,1);
		myDialog.dialogEdittext(UserUtil.getString(key));
		myDialog.setTitle(title);
		myDialog.dialogButton1(R.string.cancel, null);
		myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				if(key.equals("name") && TextUtils.isEmpty(myDialog.getEditText())){
					mToastManager.show(getString(R.string.name_can_not_be_empty));
				}
			}
		});
		myDialog.show();
	}

	
	/**
	 * Appends a new add tile only when the tile itself was just replaced and room remains. With 2
	 * photos plus the tile, a pick at slot 2 gives 3 photos and a new tile at slot 3. With 11
	 * photos plus the tile, a pick at slot 11 leaves 12 photos and no tile.
	 */
	public void isCanAdd() {
		if (position == photos.size() - 1 && photos.size() < maxSize) {
			photos.add(new Photo(""));
		}
	}
	
	/**
	 * A camera shot is copied to a file of its own, so neither the next shot at the camera path nor
	 * a later shot for a slot that a deletion shifted overwrites it. The photo at the clicked slot is
	 * replaced, and position then advances, so further picks fill the following slots.
	 */
	@Override
	protected void onPictureChoosed(String path,String tempUrl) {
		super.onPictureChoosed(path,tempUrl);
		if (path.equals(FilePaths.getCameraSaveFilePath())) {
			FileHelper.copyFile(FilePaths.getShareSaveFilePath(++shotCount), path);
			path = FilePaths.getShareSaveFilePath(shotCount);
		}
		photos.remove(position);
		photos.add(position, new Photo(path));
		isCanAdd();
		mCommonBaseAdapter.replaceAll(photos);
		// The grid's first measured height is kept and passed on every later resize, including
		// after deletions in onItemClick.
		if (gvHeight == 0) {
			gvHeight = gv_Photos.getHeight();
		}
		TAddViewUtil.setGridViewHeight(gv_Photos, gvHeight);
		position++;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// this.position records the tapped slot for onPictureChoosed. The add tile opens the
		// picker for the remaining room, e.g. 12 + 1 - 5 = 8 with four photos. Any other slot
		// offers delete, camera or album, and the last two replace that slot.
		this.position = position;
		if (position == photos.size() - 1
				&& TextUtils.isEmpty(photos.get(photos.size() - 1).getFilePath())) {
			choosePhoto(maxSize+1 - photos.size());
		} else {
			BottomDialog dialog = new BottomDialog(this);
			dialog.addView("删除", new BottomDialog.ItemClick() {

				@Override
				public void doClick(View v) {
					photos.remove(position);
					// If the list was full with no add tile, the last entry is now a photo, so the
					// tile is appended again: 12 photos, delete one, 11 photos plus the tile.
					if (!TextUtils.isEmpty(photos.get(
							photos.size() - 1).getFilePath())) {
						photos.add(new Photo(""));
					}
					mCommonBaseAdapter.replaceAll(photos);
					TAddViewUtil.setGridViewHeight(gv_Photos, gvHeight);
				}
			});
			dialog.addView("拍照", new BottomDialog.ItemClick() {

				@Override
				public void doClick(View v) {
					launchCamera(false, mIsChoosePhotoCrop);
				}
			});
			dialog.addView("从手机相册选择", new BottomDialog.ItemClick() {
				
				@Override
				public void doClick(View v) {
					// A set crop flag is cleared here and the album is opened with request 10088;
					// otherwise the usual picture request code is used.
					if(mIsChoosePhotoCrop){
						mIsChoosePhotoCrop = false;
						ChoosePictureActivity.launchForResult(PostYourWantActivity.this, 1, 10088);
					}else{
						ChoosePictureActivity.launchForResult(PostYourWantActivity.this, 1, RequestCode_ChoosePicture);
					}
				}
			});
		}
	}
}
