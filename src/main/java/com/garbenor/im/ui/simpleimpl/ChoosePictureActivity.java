/*
 * Lists the device's images in a grid and lets the user toggle choices up to a maximum. The images
 * are loaded from the media store on a background thread while a progress dialog shows. The
 * adapter keeps the chosen list in click order and marks chosen cells. The title's complete button
 * returns that list to the caller with RESULT_OK.
 */
package com.garbenor.im.ui.simpleimpl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the device's pictures, newest first. Up to "maxchoosecount" (-1: any number) can be
 * chosen; the complete button returns them as EXTRA_RETURN_PICS, NameObjects with the path as id.
 */
public class ChoosePictureActivity extends XBaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_RETURN_PICS = "pics";

	private int mMaxChooseCount;
	private ChoosePictureAdapter mAdapter;

	public static void launchForResult(Activity activity, int maxChooseCount, int requestCode) {
		Intent intent = new Intent(activity, ChoosePictureActivity.class);
		intent.putExtra("maxchoosecount", maxChooseCount);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_choosepicture;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.picture;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra means no limit.
		mMaxChooseCount = getIntent().getIntExtra("maxchoosecount", -1);
		addTextButtonInTitleRight(R.string.complete);
		GridView gv = (GridView) findViewById(R.id.gv);
		mAdapter = new ChoosePictureAdapter();
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(this);

		showXProgressDialog();
		new Thread() {
			@Override
			public void run() {
				final List<NameObject> pics = new ArrayList<NameObject>();
				// DATA (the file path) becomes the id and DISPLAY_NAME the name, newest first by
				// DATE_ADDED.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME },
						null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
				// A null cursor leaves the list empty; the grid is still filled, with nothing, and
				// the dialog dismissed.
				if (cursor != null) {
					while (cursor.moveToNext()) {
						NameObject no = new NameObject(cursor.getString(0));
						no.setName(cursor.getString(1));
						pics.add(no);
					}
					cursor.close();
				}
				// The adapter and the dialog are touched only on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissXProgressDialog();
						mAdapter.replaceAll(pics);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NameObject no = (NameObject) mAdapter.getItem(position);
		// Toggling relies on NameObject equality by path, so a clicked item matches the chosen
		// copy of the same picture.
		if (mAdapter.mListChoosed.contains(no)) {
			mAdapter.mListChoosed.remove(no);
		} else if (mMaxChooseCount != -1 && mAdapter.mListChoosed.size() >= mMaxChooseCount) {
			// At the limit a toast names the maximum and nothing is added; e.g. with a limit of 1,
			// the first picture must be removed before a second can be chosen.
			mToastManager.show(getString(R.string.toast_choose_pic_max_count, mMaxChooseCount));
		} else {
			mAdapter.mListChoosed.add(no);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		// With nothing chosen the button does nothing and the activity stays open.
		if (mAdapter.mListChoosed.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_RETURN_PICS, mAdapter.mListChoosed);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private class ChoosePictureAdapter extends SetBaseAdapter<NameObject> {

		private ArrayList<NameObject> mListChoosed = new ArrayList<NameObject>();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choosepicture, null);
			}
			NameObject no = (NameObject) getItem(position);
			// Cells get a third of the screen width, e.g. 1080 / 3 = 360, so the decode budget is
			// 360*360 pixels.
			int width = XApplication.getScreenWidth() / 3;
			// The path goes through setBitmapEx as a local file and is decoded off the main
			// thread; the per-view request keeps a recycled cell from showing an older picture.
			XApplication.setBitmapEx(convertView.findViewById(R.id.ivPic), no.getId(), width, width, 0);
			convertView.findViewById(R.id.ivChoose).setVisibility(mListChoosed.contains(no) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
