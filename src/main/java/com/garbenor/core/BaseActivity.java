package com.garbenor.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.library.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the screens. The screen's layout is mActivityLayoutId or else activity_&lt;class name
 * without "Activity", lower case&gt;; with a title it is built in the layout's RelativeLayout
 * viewTitle. Events pushed here end in this activity's onEventRunEnd.
 */
public class BaseActivity extends FragmentActivity implements EventManager.OnEventListener {

	/** set by subclasses in onInitAttribute, before the layout and title are made */
	public static class BaseAttribute {
		public boolean mHasTitle = true;
		public String mTitleText;
		public int mTitleTextStringId;
		public boolean mAddBackButton = false;
		public int mActivityLayoutId;
	}

	protected ToastManager mToastManager;
	protected AndroidEventManager mEventManager;
	protected RelativeLayout mRelativeLayoutTitle;
	protected TextView mTextViewTitle;

	private View mButtonBack;
	private BaseUIFactory mBaseUIFactory;
	private ProgressDialog mProgressDialog;
	private boolean mIsResumed;
	private boolean mIsDestroyed;
	private SparseArray<EventManager.OnEventListener> mMapCodeToListener = new SparseArray<EventManager.OnEventListener>();
	private List<Event> mListPushedEvents = new ArrayList<Event>();
	private List<Event> mListProgressEvents = new ArrayList<Event>();

	/** every end of an event of this activity passes here */
	private final EventManager.OnEventListener mEventListener = new EventManager.OnEventListener() {
		@Override
		public void onEventRunEnd(Event event) {
			// Ends that arrive after onDestroy are ignored, because events still running hold this
			// listener.
			if (mIsDestroyed) {
				return;
			}
			mListPushedEvents.remove(event);
			// The dialog is hidden only when the last event that showed it ends.
			if (mListProgressEvents.remove(event) && mListProgressEvents.isEmpty()) {
				dismissXProgressDialog();
			}
			BaseActivity.this.onEventRunEnd(event);
		}
	};

	/** after a logout every screen closes; the one in front opens the login screen */
	private final EventManager.OnEventListener mLoginListener = new EventManager.OnEventListener() {
		@Override
		public void onEventRunEnd(Event event) {
			// Every open screen finishes; only the resumed one starts the login screen.
			if (mIsResumed) {
				launchLoginActivity();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mToastManager = ToastManager.getInstance(this);
		mEventManager = AndroidEventManager.getInstance();
		// Each activity registers its own login listener and removes it in onDestroy.
		mEventManager.addEventListener(EventCode.LoginActivityLaunched, mLoginListener, false);

		BaseAttribute ba = new BaseAttribute();
		// Runs before the layout is chosen, so subclasses can set mActivityLayoutId.
		onInitAttribute(ba);
		int layoutId = ba.mActivityLayoutId;
		if (layoutId == 0) {
			// For example, HotelListActivity gives "hotellist" and so activity_hotellist.
			// Locale.ENGLISH keeps lower-casing the same in every device locale.
			String name = getClass().getSimpleName().replaceFirst("Activity$", "").toLowerCase(Locale.ENGLISH);
			layoutId = getResources().getIdentifier("activity_" + name, "layout", getPackageName());
		}
		// With no layout found, no content view is set and the title lookup below finds nothing.
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		View title = findViewById(R.id.viewTitle);
		if (!ba.mHasTitle) {
			if (title != null) {
				title.setVisibility(View.GONE);
			}
		} else if (title instanceof RelativeLayout) {
			mRelativeLayoutTitle = (RelativeLayout) title;
			mBaseUIFactory = new SimpleBaseUIFactory(this);
			mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_title, null);
			// mTitleText wins over mTitleTextStringId.
			if (ba.mTitleText != null) {
				mTextViewTitle.setText(ba.mTitleText);
			} else if (ba.mTitleTextStringId != 0) {
				mTextViewTitle.setText(ba.mTitleTextStringId);
			}
			// Added before the back button, so the button is drawn above the full-size title text.
			mRelativeLayoutTitle.addView(mTextViewTitle, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			if (ba.mAddBackButton) {
				mButtonBack = mBaseUIFactory.createTitleBackButton();
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = mBaseUIFactory.getTitleBackButtonLeftMargin();
				lp.topMargin = mBaseUIFactory.getTitleBackButtonTopMargin();
				mRelativeLayoutTitle.addView(mButtonBack, lp);
				mButtonBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
			mBaseUIFactory.onTitleCreated(this, mButtonBack, mTextViewTitle);
		}
	}

	/** subclasses call super first, then change the attributes they need */
	protected void onInitAttribute(BaseAttribute ba) {
	}

	/** adds a text button at the right of the title bar (null without one); a click goes to onTitleRightButtonClicked */
	protected View addTextButtonInTitleRight(int textResId) {
		// Returns null when no title bar was built.
		if (mRelativeLayoutTitle == null) {
			return null;
		}
		View v = mBaseUIFactory.createTitleRightTextButton(textResId);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.topMargin = mBaseUIFactory.getTitleRightTextButtonTopMargin();
		lp.rightMargin = mBaseUIFactory.getTitleRightTextButtonRightMargin();
		mRelativeLayoutTitle.addView(v, lp);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleRightButtonClicked(v);
			}
		});
		return v;
	}

	protected void onTitleRightButtonClicked(View v) {
	}

	/** pushes an event with the progress dialog shown until it ends; its end comes to onEventRunEnd */
	public Event pushEvent(int code, Object... params) {
		return pushEventEx(code, true, false, null, params);
	}

	/**
	 * Pushes an event whose end comes to onEventRunEnd. An equal event still running for this
	 * activity is not pushed again. bShowProgress shows the progress dialog (with progressMessage,
	 * cancelable unless bBlock) until the event ends.
	 */
	protected Event pushEventEx(int code, boolean bShowProgress, boolean bBlock, String progressMessage,
			Object... params) {
		// For a managed code mEventListener already hears every end of the code, so the event is
		// pushed without an extra listener.
		boolean bManaged = mMapCodeToListener.get(code) != null;
		Event event = new Event(code, params);
		// A new event is pushed unless an equal one is running and this activity already follows
		// it. In that case the returned Event is this new, unpushed copy.
		if (!mEventManager.isEventRunning(code, params) || !(bManaged || mListPushedEvents.contains(event))) {
			if (bManaged) {
				event = mEventManager.pushEvent(code, params);
			} else {
				event = mEventManager.pushEventEx(code, mEventListener, params);
				// Tracked so that repeated pushes are caught; the entry is removed when the event
				// ends.
				mListPushedEvents.add(event);
			}
		}
		if (bShowProgress) {
			// Equal events are kept only once, so one end can dismiss the dialog.
			if (!mListProgressEvents.contains(event)) {
				mListProgressEvents.add(event);
			}
			showXProgressDialog();
			// The message and cancelable flag come from the latest call.
			mProgressDialog.setMessage(progressMessage);
			mProgressDialog.setCancelable(!bBlock);
		}
		return event;
	}

	/** this activity hears every end of code (until it is destroyed) */
	protected void addAndManageEventListener(int code) {
		// Registers once per code; onDestroy removes these registrations.
		if (mMapCodeToListener.get(code) == null) {
			mMapCodeToListener.put(code, mEventListener);
			mEventManager.addEventListener(code, mEventListener, false);
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
	}

	public void showXProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		// Never shows the dialog on a finishing activity.
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void dismissXProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void launchLoginActivity() {
		try {
			ActivityInfo[] activities = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo ai : activities) {
				// Starts the first declared activity whose class name ends in ".LoginActivity". If
				// there is none, nothing is started.
				if (ai.name.endsWith(".LoginActivity")) {
					startActivity(new Intent().setClassName(this, ai.name));
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsResumed = false;
	}

	@Override
	protected void onDestroy() {
		// Set first so that event ends arriving during teardown are ignored.
		mIsDestroyed = true;
		dismissXProgressDialog();
		mEventManager.removeEventListener(EventCode.LoginActivityLaunched, mLoginListener);
		for (int i = 0; i < mMapCodeToListener.size(); i++) {
			// Unregisters from the manager so it stops calling this activity.
			mEventManager.removeEventListener(mMapCodeToListener.keyAt(i), mEventListener);
		}
		super.onDestroy();
	}
}
