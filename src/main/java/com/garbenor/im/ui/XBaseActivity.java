/*
 * Starts the album picker for one picture or the camera, optionally sends the result through the
 * system crop activity, and hands each resulting file path and name to onPictureChoosed. The crop
 * flag set when a request starts decides, in onActivityResult, whether a picked or shot picture is
 * cropped first.
 */
package com.garbenor.im.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Adds picture choosing: from the album (ChoosePictureActivity) or the camera, optionally cropped.
 * Every picture got ends in onPictureChoosed, once per picture.
 */
public class XBaseActivity extends BaseActivity {

	/** a pick (extra "pics") or a crop (written to FilePaths.getPictureChooseFilePath()) */
	protected static final int RequestCode_ChoosePicture = 15001;
	protected static final int RequestCode_LaunchCamera = 15002;

	/** crop the next picture got before it is delivered */
	protected boolean mIsChoosePhotoCrop;

	public void choosePhoto() {
		choosePhoto(true);
	}

	public void choosePhoto(boolean bCrop) {
		mIsChoosePhotoCrop = bCrop;
		ChoosePictureActivity.launchForResult(this, 1, RequestCode_ChoosePicture);
	}

	/** takes a picture to FilePaths.getCameraSaveFilePath(); bFrontCamera asks for the front camera */
	public void launchCamera(boolean bFrontCamera, boolean bCrop) {
		mIsChoosePhotoCrop = bCrop;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FilePaths.getCameraSaveFilePath())));
		if (bFrontCamera) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		try {
			startActivityForResult(intent, RequestCode_LaunchCamera);
		} catch (ActivityNotFoundException e) {
			mToastManager.show("没有可用的相机");
		}
	}

	/** extras of a crop intent; subclasses add e.g. aspectX/aspectY */
	protected void onSetCropExtra(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FilePaths.getPictureChooseFilePath())));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
	}

	protected void onPictureChoosed(String filePath, String displayName) {
	}

	private void launchCrop(String filePath) {
		// Cleared before cropping, so the crop's own result, which comes back under the pick
		// request code, is delivered instead of cropped again.
		mIsChoosePhotoCrop = false;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		onSetCropExtra(intent);
		// Reusing the pick code sends the crop result to the branch without the pics extra, which
		// reads the cropped file.
		startActivityForResult(intent, RequestCode_ChoosePicture);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results deliver nothing and leave the crop flag as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == RequestCode_ChoosePicture) {
			if (data != null && data.hasExtra(ChoosePictureActivity.EXTRA_RETURN_PICS)) {
				ArrayList<NameObject> pics = (ArrayList<NameObject>) data
						.getSerializableExtra(ChoosePictureActivity.EXTRA_RETURN_PICS);
				// With cropping on, only the first picked picture is cropped; the rest are
				// dropped.
				if (mIsChoosePhotoCrop && pics.size() > 0) {
					launchCrop(pics.get(0).getId());
				} else {
					for (NameObject no : pics) {
						onPictureChoosed(no.getId(), no.getName());
					}
				}
			} else {
				// A result with no pics extra is taken as a crop result, written to this path by
				// onSetCropExtra.
				String path = FilePaths.getPictureChooseFilePath();
				onPictureChoosed(path, new File(path).getName());
			}
		} else if (requestCode == RequestCode_LaunchCamera) {
			// The camera wrote to the path passed as EXTRA_OUTPUT, so the result intent itself is
			// not read.
			String path = FilePaths.getCameraSaveFilePath();
			if (mIsChoosePhotoCrop) {
				launchCrop(path);
			} else {
				onPictureChoosed(path, new File(path).getName());
			}
		}
	}
}
