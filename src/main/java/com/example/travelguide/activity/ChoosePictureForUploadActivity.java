/*
 * Lists every image in the device's external media store in a grid, lets the user mark several of
 * them, and returns the marked ones to the caller as an ArrayList of NameObject under
 * EXTRA_RETURN_PICS. onCreate loads the images on a background thread, newest first, and posts the
 * list to the main thread into the adapter. A cell's small check view toggles its mark directly
 * through choosePicClick, while clicking the cell opens a full-screen preview whose result
 * replaces the marked set in onActivityResult. The adapter's map holds the marked set, and either
 * the title's right button or the preview's "isOK" flag finishes with it.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.travelguide.R;
import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择一组图片，返回的一个图片url列表
 */
public class ChoosePictureForUploadActivity extends XBaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Key under which the marked pictures are put in the result intent.
	 */
	public final static String EXTRA_RETURN_PICS = "pics";

	protected GridView mGridView;	
	protected ChoosePictureAdapter mAdapter;	
	/**
	 * Upper limit on marks checked in choosePicClick; -1 means no limit.
	 */
	protected int mMaxChooseCount;
	/**
	 * Full image list from the media query, passed on to the preview; it stays null until the
	 * background load sets it, and also when the query returns no rows.
	 */
	private ArrayList<NameObject> datas;
	/**
	 * Marked set last returned by the preview activity.
	 */
	private ArrayList<NameObject> returnUrls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra gives -1, which choosePicClick treats as no limit.
		mMaxChooseCount = getIntent().getIntExtra("maxchoosecount", -1);

		addTextButtonInTitleRight(R.string.complete);	
		mGridView = (GridView) findViewById(R.id.gv);
		mAdapter = new ChoosePictureAdapter();
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mAdapter);	

		// The dialog stays up until the runnable posted back to the main thread dismisses it.
		showXProgressDialog();
			new Thread(){
				public void run() {			
					datas= null;
					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					// Only path, display name and date added are read; date added is also the sort
					// column.
					String[] filter = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};

					// 实例化Cursor,通过ContentResolver 的query方法获取SDCard上的所有图片
					Cursor cursor = managedQuery(uri, filter, null, null, MediaStore.Images.Media.DATE_ADDED);

					// On an empty result moveToFirst is false, datas stays null and the adapter
					// keeps its empty list.
					if (cursor != null && cursor.moveToFirst()) {
						datas = new ArrayList<NameObject>();
						do {
							
							String path = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							// The file path becomes the NameObject id; getView reads it back with
							// getId to load the thumbnail.
							NameObject no = new NameObject(path);
			
							String title = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
							no.setName(title);

							datas.add(no);
						} while (cursor.moveToNext());
					}
					// The query sorts ascending by DATE_ADDED, so reversing puts the newest image
					// first: images added at 100, 200, 300 show as 300, 200, 100.
					if(datas != null)
						Collections.reverse(datas);
					final List<NameObject> result = datas;
					// The adapter and dialog are views, so the update is posted to the main thread
					// instead of running on this worker thread.
					XApplication.getApplication().getMainThreadHandler().post(new Runnable() {
						
						@Override
						public void run() {
							dismissXProgressDialog();
							if(result != null)
								mAdapter.replaceAll(result);
						}
					});
				};
			}.start();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId = R.layout.activity_choosepicture;
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.picture;
	}
	/**
	 * The caller receives the pictures in its onActivityResult under the given requestCode; pass
	 * -1 for no limit.
	 */
	public static void launchForResult(Activity ac, int maxchoosecount, int requestCode) {
		Intent it = new Intent(ac, ChoosePictureForUploadActivity.class);
		it.putExtra("maxchoosecount", maxchoosecount);
		ac.startActivityForResult(it, requestCode);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		returnPictures();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 10112 are handled; the returned "returnUrls" list replaces
		// the whole marked set.
		if(resultCode==Activity.RESULT_OK && requestCode == 10112){
			returnUrls = (ArrayList<NameObject>) data.getSerializableExtra("returnUrls");
			// clear is overridden in the adapter to drop only the marks, so the grid keeps its
			// images.
			mAdapter.clear();
			for (int i = 0; i < returnUrls.size(); i++) {
				mAdapter.addChoose(returnUrls.get(i));//默认选择
			}
			// When the preview reports isOK, the selection is returned at once instead of staying
			// on this screen.
			if(data.getBooleanExtra("isOK", false)){
				returnPictures();
			}
		}
	}

	private void returnPictures() {
		// With nothing marked the button does nothing and the screen stays open.
		if(mAdapter.getChooseCount() > 0){
			Intent it = new Intent();
			// The key set is copied into a new ArrayList so the extra is a list detached from the
			// adapter's map.
			it.putExtra(EXTRA_RETURN_PICS, new ArrayList<NameObject>(mAdapter.getChoosePictures()));
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the preview at the clicked position with the full list, a copy of the current
		// marks and the limit; its answer arrives in onActivityResult.
		PicUpLoadChooseNoTitleActivity.launch(this, datas, new ArrayList<NameObject>(mAdapter.getChoosePictures()), position, mMaxChooseCount);
	}
	
	/**
	 * Toggles a cell's mark but refuses new marks at the limit: with a limit of 3 and 3 marked,
	 * tapping a marked cell unmarks it, tapping another only shows the toast.
	 */
	public void choosePicClick(final AdapterView<?> parent, View v, int position){
		Object obj = parent.getItemAtPosition(position);
		if(obj != null && obj instanceof NameObject){
			NameObject no = (NameObject) obj;
			if(mAdapter.isChoosed(no)){
				mAdapter.removeChoose(no);
			}else{
				if(mMaxChooseCount != -1 && mAdapter.getChooseCount() >= mMaxChooseCount){
					mToastManager.show(getString(R.string.toast_choose_pic_max_count,mMaxChooseCount));
				}else{
					mAdapter.addChoose(no);
				}
			}
		}
	}
	
	/**
	 * Grid adapter whose image list lives in SetBaseAdapter and whose marks live in its own map.
	 */
	protected class ChoosePictureAdapter extends SetBaseAdapter<NameObject>{

		/**
		 * Each marked NameObject maps to itself, so the map works as a set and membership follows
		 * NameObject's equals and hashCode.
		 */
		public HashMap<NameObject, NameObject> mMapChoosePic = new HashMap<NameObject, NameObject>();
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choosepicture, null);
			}
			ImageView ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			View viewChoose = convertView.findViewById(R.id.ivChoose);
			View ivPicChoose = convertView.findViewById(R.id.ivChoosePic);
			
			final NameObject no = (NameObject) getItem(position);
			String uri = no.getId();
			// Thumbnails are requested square at a third of the screen width, e.g. 360×360 on a
			// 1080-pixel-wide screen.
			int width = XApplication.getScreenWidth() / 3;
			XApplication.setBitmapEx(ivPic, uri, width, width, 0);							
			if(mMapChoosePic.containsKey(no)){
				viewChoose.setVisibility(View.VISIBLE);
			}else{
				viewChoose.setVisibility(View.GONE);
			}
			// The listener is set on every bind so a recycled view reports its current position,
			// not the one it was first inflated for.
			ivPicChoose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					choosePicClick(mGridView, v, position);
				}
			});
			return convertView;
		}
		
		public int getChooseCount(){
			return mMapChoosePic.size();
		}
		
		public boolean isChoosed(NameObject no){
			return mMapChoosePic.containsKey(no);
		}
		
		public Collection<NameObject> getChoosePictures(){
			return mMapChoosePic.keySet();
		}
		
		/**
		 * Toggles a mark without checking the limit that choosePicClick applies.
		 */
		public void changeChoose(NameObject no){
			if(mMapChoosePic.containsKey(no)){
				mMapChoosePic.remove(no);
			}else{
				mMapChoosePic.put(no, no);
			}
			notifyDataSetChanged();
		}
		
		public void addChoose(NameObject no){
			mMapChoosePic.put(no, no);
			notifyDataSetChanged();
		}
		
		public void removeChoose(NameObject no){
			mMapChoosePic.remove(no);
			notifyDataSetChanged();
		}
		
		/**
		 * Overridden to clear only the marks and refresh, leaving the image list in place.
		 */
		@Override
		public void clear(){
			mMapChoosePic.clear();
			notifyDataSetChanged();
		}
	}
}
