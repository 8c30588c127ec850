/*
 * Shows and edits the user's six per-day guide prices: three domestic and three international,
 * keyed by the field names the server uses. On creation it requests the user's record with
 * Select_Travel, keeps the first parsed Guider, and fills each label whose price is non-zero.
 * Tapping a row asks for an amount through getMoney and sends it as an Update_personal_detial
 * event keyed by that row's field name. When the server confirms, the matching label and Guider
 * field are updated, and a follow-up "money" update carries the new lowest non-zero price computed
 * from the Guider.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.Guider;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.Arrays;
import java.util.List;

public class MyPayActivity extends TBaseActivity implements View.OnClickListener {

	/**
	 * Clickable rows for the domestic prices; onClick tells them apart by reference equality with
	 * the clicked view.
	 */
	private LinearLayout layout_country_national_guide;
	private LinearLayout layout_country_all_guide;
	private LinearLayout layout_country_local_guide;

	/**
	 * Labels that show each price as "<amount>  元/天", written both on load and after a confirmed
	 * change.
	 */
	private TextView tv_country_national_guide;
	private TextView tv_country_all_guide;
	private TextView tv_country_local_guide;

	/**
	 * Same three rows for the international prices.
	 */
	private LinearLayout layout_out_country_national_guide;
	private LinearLayout layout_out_country_all_guide;
	private LinearLayout layout_out_country_local_guide;

	private TextView tv_out_country_national_guide;
	private TextView tv_out_country_all_guide;
	private TextView tv_out_country_local_guide;

	/**
	 * Set only by the Select_Travel result. The update branch of onEventRunEnd writes new prices
	 * into it, and getMinPay reads all six from it, so those paths depend on that result having
	 * arrived.
	 */
	private Guider guider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The reply comes back asynchronously in onEventRunEnd, where the JSON array is parsed
		// into the Guider.
		pushEvent(TEventCode.Select_Travel, UserUtil.getUser_id());
	}

	/**
	 * All six rows share this activity as their listener, which is why onClick compares the view
	 * against each field.
	 */
	private void initView() {
		layout_country_national_guide = (LinearLayout) findViewById(R.id.layout_country_national_guide);
		layout_country_national_guide.setOnClickListener(this);

		layout_country_all_guide = (LinearLayout) findViewById(R.id.layout_country_all_guide);
		layout_country_all_guide.setOnClickListener(this);

		layout_country_local_guide = (LinearLayout) findViewById(R.id.layout_country_local_guide);
		layout_country_local_guide.setOnClickListener(this);

		layout_out_country_national_guide = (LinearLayout) findViewById(R.id.layout_out_country_national_guide);
		layout_out_country_national_guide.setOnClickListener(this);

		layout_out_country_all_guide = (LinearLayout) findViewById(R.id.layout_out_country_all_guide);
		layout_out_country_all_guide.setOnClickListener(this);

		layout_out_country_local_guide = (LinearLayout) findViewById(R.id.layout_out_country_local_guide);
		layout_out_country_local_guide.setOnClickListener(this);

		tv_country_national_guide = (TextView) findViewById(R.id.tv_country_national_guide);
		tv_country_all_guide = (TextView) findViewById(R.id.tv_country_all_guide);
		tv_country_local_guide = (TextView) findViewById(R.id.tv_country_local_guide);
		tv_out_country_national_guide = (TextView) findViewById(R.id.tv_out_country_national_guide);
		tv_out_country_all_guide = (TextView) findViewById(R.id.tv_out_country_all_guide);
		tv_out_country_local_guide = (TextView) findViewById(R.id.tv_out_country_local_guide);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tour_money;
	}

	/**
	 * Starts the screen without extras; everything it shows is fetched by the Select_Travel
	 * request in onCreate.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, MyPayActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Each row maps to exactly one server field key, and onEventRunEnd matches the same six
		// strings when the confirmation returns.
		if (layout_country_national_guide == v) {
			changePay("internal_qp_price");
		} else if (layout_country_all_guide == v) {
			changePay("internal_zc_price");
		} else if (layout_country_local_guide == v) {
			changePay("internal_dj_price");
		} else if (layout_out_country_national_guide == v) {
			changePay("international_qp_price");
		} else if (layout_out_country_all_guide == v) {
			changePay("international_zc_price");
		} else if (layout_out_country_local_guide == v) {
			changePay("international_dj_price");
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Failed events are ignored, so a rejected change leaves both the label and the Guider
		// unchanged.
		if (event.isSuccess()) {
			if (event.getEventCode() == TEventCode.Select_Travel) {
				String result = (String) event.getReturnParamAtIndex(0);
				// The result is expected to be a JSON array with at least one element, and only
				// the first element is used.
				List<Guider> guiders = JSON.parseArray(result, Guider.class);
				guider = guiders.get(0);
				setPrice();
			} else {
				// Reached for every successful event other than Select_Travel. Parameter 0 is the
				// field key sent by changePay (or "money"), and parameter 1 is the entered amount
				// as a string.
				if (event.getParamAtIndex(0).equals("internal_qp_price")) {
					tv_country_national_guide.setText(event.getParamAtIndex(1) + "  元/天");
					// The parsed value is stored back into the Guider so that the getMinPay call
					// below already sees the new price.
					guider.setInternal_qp_price(Integer.parseInt((String) event.getParamAtIndex(1)));
				} else if (event.getParamAtIndex(0).equals("internal_zc_price")) {
					tv_country_all_guide.setText(event.getParamAtIndex(1) + "  元/天");
					guider.setInternal_zc_price(Integer.parseInt((String) event.getParamAtIndex(1)));
				} else if (event.getParamAtIndex(0).equals("internal_dj_price")) {
					tv_country_local_guide.setText(event.getParamAtIndex(1) + "  元/天");
					guider.setInternal_dj_price(Integer.parseInt((String) event.getParamAtIndex(1)));
				} else if (event.getParamAtIndex(0).equals("international_qp_price")) {
					tv_out_country_national_guide.setText(event.getParamAtIndex(1) + "  元/天");
					guider.setInternational_qp_price(Integer.parseInt((String) event.getParamAtIndex(1)));
				} else if (event.getParamAtIndex(0).equals("international_zc_price")) {
					tv_out_country_all_guide.setText(event.getParamAtIndex(1) + "  元/天");
					guider.setInternational_zc_price(Integer.parseInt((String) event.getParamAtIndex(1)));
				} else if (event.getParamAtIndex(0).equals("international_dj_price")) {
					tv_out_country_local_guide.setText(event.getParamAtIndex(1) + "  元/天");
					guider.setInternational_dj_price(Integer.parseInt((String) event.getParamAtIndex(1)));
				}
				// After any update other than "money", a second update is sent for the minimum
				// price. The "money" update then returns through this branch and is skipped, which
				// stops the chain from looping. The toast is for the user's own edit only.
				if (!event.getParamAtIndex(0).equals("money")) {
					mToastManager.show(R.string.change_allready);
					// keep the advertised minimum price in sync with the lowest non-zero price
					pushEvent(TEventCode.Update_personal_detial, "money", getMinPay() + "");
				}
			}
		}
	}

	/**
	 * Refreshes all six labels from the loaded Guider; a zero price leaves its label as it is.
	 */
	private void setPrice() {
		setPrice(tv_country_national_guide, guider.getInternal_qp_price());
		setPrice(tv_country_all_guide, guider.getInternal_zc_price());
		setPrice(tv_country_local_guide, guider.getInternal_dj_price());
		setPrice(tv_out_country_national_guide, guider.getInternational_qp_price());
		setPrice(tv_out_country_all_guide, guider.getInternational_zc_price());
		setPrice(tv_out_country_local_guide, guider.getInternational_dj_price());
	}

	/**
	 * Zero is treated as "not set": for example, 0 keeps the layout's default text, while 250
	 * shows "250  元/天".
	 */
	private void setPrice(TextView tv, int price) {
		if (price != 0)
			tv.setText(price + "  元/天");
	}

	/**
	 * The key is captured for the listener that getMoney calls back. The entered text is sent
	 * unchanged, and the label changes only when the server confirms in onEventRunEnd.
	 */
	private void changePay(final String key) {
		getMoney(new InputListener() {
			
			@Override
			public void getInput(String input) {
				pushEvent(TEventCode.Update_personal_detial, key, input);
			}
		});
	}

	/**
	 * Returns the smallest non-zero price, or 0 when all six are zero. Example: prices 300, 0,
	 * 200, 0, 500, 0 sort to 0, 0, 0, 200, 300, 500, and the loop skips the zeros and returns 200.
	 */
	private int getMinPay() {
		int minPay = 0;
		int[] pays = { guider.getInternal_qp_price(), guider.getInternal_zc_price(), guider.getInternal_dj_price(),
				guider.getInternational_qp_price(), guider.getInternational_zc_price(),
				guider.getInternational_dj_price() };
		// Sorting the local copy brings zeros to the front, so the first non-zero entry is the
		// minimum. The Guider itself is not reordered.
		Arrays.sort(pays);
		for (int i = 0; i < pays.length; i++) {
			if (pays[i] != 0) {
				minPay = pays[i];
				break;
			}
		}
		return minPay;
	}
}
