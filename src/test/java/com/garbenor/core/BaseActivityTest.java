/*
 * Drives three app screens through Robolectric. The settings screen must show its layout, a
 * visible title with the setup text, and a back image that finishes the activity. The login
 * screen's request goes to StubServer, and its refusal must arrive as a toast on the same, still
 * open activity after the progress dialog closes. The guide registration screen must open
 * ChoosePictureActivity from its picture dialog and start uploading when a picked picture comes
 * back. findView is the shared depth-first lookup for views that have no id.
 */
package com.garbenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.activity.GuideRegisterActivity;
import com.example.travelguide.activity.LoginActivity;
import com.example.travelguide.activity.SetActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * Returns the first view, depth first, that is an instance of cls and, when text is not null,
	 * whose text equals it. A non-null text is cast to TextView, so it must only be given with
	 * TextView classes.
	 */
	private static View findView(View v, Class<?> cls, String text) {
		if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findView(((ViewGroup) v).getChildAt(i), cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void screenGetsLayoutByClassNameWithTitleAndBackButton() {
		// setup() takes the activity through create, start and resume, so the layout and title are
		// in place.
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.tv_check_out));
		View title = activity.findViewById(R.id.viewTitle);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertNotNull(findView(title, TextView.class, activity.getString(R.string.setup)));
		// The first ImageView inside the title bar acts as the back button; clicking it must
		// finish the screen.
		findView(title, ImageView.class, null).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushedEventEndsInTheActivityThatPushedIt() throws Exception {
		StubServer.start();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.phone_number)).setText("13900000000");
		((TextView) activity.findViewById(R.id.login_password)).setText("secret");
		activity.findViewById(R.id.login_button).performClick();
		// The progress dialog is checked right after the click, before any answer has arrived.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper until some toast
		// appears.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This is the message Backend.login refuses with when no account has the phone, and this
		// test registers none for 13900000000.
		assertEquals("账号或者密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
		// A refused login must leave the screen open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pickedPictureReachesOnPictureChoosed() throws Exception {
		// The screen is started with an Identity extra of "leader", given as the intent's extra.
		Intent intent = new Intent().putExtra("com.example.travel.Identity", "leader");
		GuideRegisterActivity activity = Robolectric.buildActivity(GuideRegisterActivity.class, intent).setup().get();
		TextView upload = (TextView) activity.findViewById(R.id.tv_upload_identify_picture);
		upload.performClick();
		// The album entry in the picture dialog has no id, so it is found by its text.
		findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "从手机相册选择").performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent started = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(ChoosePictureActivity.class.getName(), started.getComponent().getClassName());

		// A real 40x30 JPEG is written to the cache so that the returned path points at a
		// decodable file.
		File pic = new File(activity.getCacheDir(), "card.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		NameObject chosen = new NameObject(pic.getPath());
		chosen.setName("card.jpg");
		ArrayList<NameObject> pics = new ArrayList<NameObject>();
		pics.add(chosen);
		// Delivers the picker's result as if ChoosePictureActivity had returned one NameObject
		// under "pics".
		shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("pics", pics));
		// The label is checked straight away: it must switch to the uploading text before any
		// upload answer arrives.
		assertEquals("图片上传中", upload.getText().toString());
	}
}
