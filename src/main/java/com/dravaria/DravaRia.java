/*
 * Base class for event runners that call the travel guide HTTP API. Each subclass implements
 * onEventRun and sends its request through doGet or doPost. Both paths complete the URL with
 * addUrlCommonParams, log it, and pass the raw body to onHandleHttpRet, which rejects an empty
 * body and parses the JSON. parseResult and getPageDataParseResult unpack the server's
 * code/data/msg envelope into the Event. The paging variant stores the page count in maxPage, so
 * getMaxPage should be read on the same instance after that parse.
 */
package com.dravaria;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.BaseRequsettData;
import com.example.travelguide.model.PageData;
import com.example.travelguide.utils.UrlUtil;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.core.StringIdException;
import com.garbenor.core.ToastManager;
import com.garbenor.core.XApplication;
import com.garbenor.utils.HttpUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class DravaRia implements EventManager.OnEventRunner{
	
	/**
	 * 返回的数据中总页数
	 */
	private int maxPage;
	
	/**
	 * Searches for "&" plus p, so a parameter right after "?" is not found and "" is returned.
	 * Example: for url "a.php?x=1&page=3&y=2" and p "page", s moves past the "=", e is the next
	 * "&", and the result is "3". For the last parameter, e falls back to the URL length.
	 */
	protected String getUrlParam(String url,String p){
		String ret = "";
		p = "&" + p;
		int s = url.indexOf(p);
		if(s>=0){
			s = url.indexOf("=", s) + 1;
			int e = url.indexOf("&", s);
			if(e==-1){
				e = url.length();
			}
			ret = url.substring(s, e);
		}
		
		return ret;
	}
	
	/**
	 * Starts as true. If "ok" is missing or getString throws, the exception is printed and true is
	 * still returned. Otherwise only the string "true" counts as success.
	 */
	protected boolean checkRequestSuccess(JSONObject json){
		boolean re=true;
		try {
			re="true".equals(json.getString("ok"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
		
	}
	
	/**
	 * Same rule as the JSONObject overload, but the string is parsed first, so a body that is not
	 * JSON also returns true.
	 */
	protected boolean checkRequestSuccess(String urlResult){
		boolean re = true;
		try {
			re="true".equals(new JSONObject(urlResult).getString("ok"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
		
	}
	
	protected JSONObject doGet(String url) throws Exception{
		url = addUrlCommonParams(url);
		XApplication.getLogger().info(getClass().getName()+" execute url = "+url);
		String ret = HttpUtils.doGetString(url);
		return onHandleHttpRet(ret);
	}
	
	/**
	 * params must not be null. Each pair is appended as "&key=value" without encoding, in HashMap
	 * iteration order, after the common parameters have been added.
	 */
	protected JSONObject doGet(String url,HashMap<String,String> params)throws Exception{
		url = addUrlCommonParams(url);
		StringBuffer sb = new StringBuffer(url);
		Set<String> set = params.keySet();
		for(String key:set){
			sb.append("&"+key+"="+params.get(key));
		}
		
		XApplication.getLogger().info(getClass().getName()+" execute url = "+sb.toString());
		String ret = HttpUtils.doGetString(sb.toString());
		return onHandleHttpRet(ret);
	}

	protected JSONObject doPost(String url,HashMap<String,String> params) throws Exception{
		
		return doPost(url, params, null);
	}
	protected JSONObject doPost(String url,HashMap<String,String> params,HashMap<String,String> files) throws Exception{
		return doPost(url, params, files, null,null,null);
	}
	
	/**
	 * The shorter overloads reach here with null files, progress callback, handler and cancel
	 * flag. Null params are replaced by an empty map before HttpUtils.doPost.
	 */
	protected JSONObject doPost(String url,HashMap<String,String> params,HashMap<String,String> files,
			final HttpUtils.ProgressRunnable pr,Handler handler,final AtomicBoolean isCanceled) throws Exception{
		url = addUrlCommonParams(url);
		XApplication.getLogger().info(getClass().getName()+" execute url = "+url);
		String ret = HttpUtils.doPost(url, (params!=null)?params:new HashMap<String,String>(), files, pr,handler,isCanceled);
		return onHandleHttpRet(ret);
	}
	
	/**
	 * A null or empty body becomes a StringIdException carrying the disconnect toast string. Any
	 * other body must be a JSON object, or the JSONObject constructor throws.
	 */
	protected JSONObject onHandleHttpRet(String ret) throws Exception{
		XApplication.getLogger().info(getClass().getName()+" ret:"+ret);
		if(TextUtils.isEmpty(ret)){
			throw new StringIdException(R.string.toast_disconnect);
		}
		return new JSONObject(ret);
	}
	
	protected String addUrlCommonParams(String url){
		return  UrlUtil.completeUrl(url);
	}



	/**
	 * Code 0 adds the data field as a return param and marks success. Any other code adds msg,
	 * shows it as a toast, and leaves success unset.
	 */
	public void parseResult(Event event, String result) {
		BaseRequsettData baseRequsettData = JSON
				.parseObject(result, BaseRequsettData.class);
		if (baseRequsettData.getCode() == 0) {
			event.addReturnParam(baseRequsettData.getData());
			event.setSuccess(true);
		} else {
			event.addReturnParam(baseRequsettData.getMsg());
			ToastManager.getInstance(
					TravelApplication.getApplication()
							.getApplicationContext()).show(
					baseRequsettData.getMsg());
		}
	}
	
	/**
	 * Returns the data string only for code 0, after copying countpage into maxPage. Otherwise it
	 * returns null and maxPage is unchanged.
	 */
	public String getPageDataParseResult(Event event, String result) {
		PageData pageData = JSON.parseObject(result, PageData.class);
		if (pageData.getCode() == 0) {
			maxPage = pageData.getCountpage();
			return pageData.getData();
		}
		return null;
	}
	
	public  int getMaxPage(){
		return maxPage;
	}

}
