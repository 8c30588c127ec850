/*
 * Identity-selection screen using the select_identity layout with a back button. A click on leader
 * or travel opens GuideRegisterActivity with the chosen identity as an extra.
 */
package com.example.travelguide.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.travelguide.R;
import com.garbenor.core.BaseActivity;

public class RegisterActivity extends TBaseActivity implements View.OnClickListener{
	
	private ActionBar action_bar;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId = R.layout.select_identity;
		attribute.mAddBackButton = true;
		attribute.mTitleText = "身份选择";
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(RegisterActivity.this, GuideRegisterActivity.class);
		switch (v.getId()) {
		case R.id.leader:
			intent.putExtra("com.example.travel.Identity", "leader");
			break;
		case R.id.travel:
			intent.putExtra("com.example.travel.Identity", "travel");
			break;
		// Clicks on any other view return without starting an activity.
		default:
			return;
		}
		startActivity(intent);
	}

}
