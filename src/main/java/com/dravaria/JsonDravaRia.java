package com.dravaria;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.core.StringIdException;
import com.garbenor.core.XApplication;
import com.garbenor.utils.HttpUtils;

import java.util.HashMap;

/**
 * Base of the runners that keep the answer as text: the same requests and result rules as
 * DravaRia, but doGet/doPost return the raw JSON text instead of a JSONObject.
 */
public abstract class JsonDravaRia implements EventManager.OnEventRunner {

	/**
	 * parseResult, getPageDataParseResult and getMaxPage are DravaRia's own rules.
	 */
	private final DravaRia mDravaRia = new DravaRia() {
		// This instance only lends its helpers; its own onEventRun has nothing to run.
		@Override
		public void onEventRun(Event event) throws Exception {
		}
	};

	protected String doGet(String url) throws Exception {
		// The common parameters are added before logging, so the log shows the URL that is
		// actually requested.
		url = mDravaRia.addUrlCommonParams(url);
		XApplication.getLogger().info(getClass().getName() + " execute url = " + url);
		return onHandleHttpRet(HttpUtils.doGetString(url));
	}

	/**
	 * Posts the form fields, with the common parameters in the URL as for every request; the flag
	 * does not change the request.
	 */
	protected String doPost(String url, HashMap<String, String> params, boolean flag) throws Exception {
		url = mDravaRia.addUrlCommonParams(url);
		XApplication.getLogger().info(getClass().getName() + " execute url = " + url);
		// A null params map is sent as an empty form instead of being passed on.
		return onHandleHttpRet(HttpUtils.doPost(url, (params != null) ? params : new HashMap<String, String>(),
				null, null, null, null));
	}

	private String onHandleHttpRet(String ret) throws Exception {
		XApplication.getLogger().info(getClass().getName() + " ret:" + ret);
		// A null or empty body counts as a lost connection, so doGet and doPost never return empty
		// text.
		if (TextUtils.isEmpty(ret)) {
			throw new StringIdException(R.string.toast_disconnect);
		}
		return ret;
	}

	/**
	 * The JSON text of one top-level key of the answer, or null when it is absent.
	 */
	protected String getResult(String json, String key) {
		return JSON.parseObject(json).getString(key);
	}

	public void parseResult(Event event, String result) {
		mDravaRia.parseResult(event, result);
	}

	public String getPageDataParseResult(Event event, String result) {
		return mDravaRia.getPageDataParseResult(event, result);
	}

	public int getMaxPage() {
		return mDravaRia.getMaxPage();
	}
}
