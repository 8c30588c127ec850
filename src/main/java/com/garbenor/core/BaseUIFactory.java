package com.garbenor.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Makes the title bar's buttons; BaseUIProvider may name a replacement of SimpleBaseUIFactory. */
public abstract class BaseUIFactory {

	protected Context mContext;

	/**
	 * Subclasses inflate their buttons with mContext.
	 */
	public BaseUIFactory(Context context) {
		mContext = context;
	}

	public abstract View createTitleBackButton();

	public abstract View createTitleRightImageButton(int drawableResId);

	/** the view returned is a TextView */
	public abstract View createTitleRightTextButton(int stringResId);

	/**
	 * The margin getters all default to 0, so a factory only overrides the ones its buttons need.
	 */
	public int getTitleBackButtonLeftMargin() {
		return 0;
	}

	public int getTitleBackButtonTopMargin() {
		return 0;
	}

	public int getTitleRightImageButtonTopMargin() {
		return 0;
	}

	public int getTitleRightImageButtonRightMargin() {
		return 0;
	}

	public int getTitleRightTextButtonTopMargin() {
		return 0;
	}

	public int getTitleRightTextButtonRightMargin() {
		return 0;
	}

	/** called when a title bar is built; backButton and title may be null */
	public void onTitleCreated(Activity activity, View backButton, TextView title) {
	}
}
