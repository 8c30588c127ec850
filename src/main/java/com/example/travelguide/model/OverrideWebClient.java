/*
 * Intercepts link clicks in a WebView and routes them by their text: links containing alipay and
 * links with new=0 load in place, tel: opens the dialer, and refresh_all:: or return:: close the
 * hosting activity. Other links are first probed with a network connection on a worker thread, and
 * only if that succeeds does a Handler on the calling thread open them in a new
 * ProgressWebViewActivity. Links carrying a JSON object are decoded by parseUrl into
 * NameObjectInfo items kept in urlList, which playUrl reads later. The context must be an
 * Activity, and a ProgressWebViewActivity for refresh_all::.
 */
package com.example.travelguide.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.travelguide.R;
import com.example.travelguide.activity.ProgressWebViewActivity;
import com.garbenor.core.ToastManager;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OverrideWebClient extends WebViewClient{
	private ArrayList<NameObjectInfo> urlList;
	private Context context;
	public OverrideWebClient(Context context) {
		this.context= context;
	}

	@SuppressLint({"InlinedApi", "NewApi", "ShowToast"})
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.contains("alipay")){
			view.loadUrl(url);
		}else{
			urlList = new ArrayList<NameObjectInfo>();
			Log.w("TAG", Uri.decode(url));
			// The cast holds because parseUrl either builds an ArrayList or returns null.
			urlList = (ArrayList<NameObjectInfo>) parseUrl(url);
			if (url.startsWith("refresh_all::")) {

				((ProgressWebViewActivity) context).setResult(Activity.RESULT_OK);
				((ProgressWebViewActivity) context).finish();
			}else if(url.startsWith("tel:")){//打电话
				Intent phoneIntent = new Intent( Intent.ACTION_DIAL , Uri.parse(url) );
				context.startActivity(phoneIntent);
			}else if(url.startsWith("getaddress::") || url.startsWith("bigpic::")){//不做处理
				return true;
			}else if(url.startsWith("return::")){//返回
				returnOperation(view);
			}else if(url.indexOf("new=0") > 0) {//直接在当前webview中打开
				view.loadUrl(url);
			}
			else{//加载网页

				loadUrl(view, url, "");
			}
		}
		return true;
	}



	protected void playUrl(WebView view, String url,
                           ArrayList<NameObjectInfo> mList) {
		// Reads the first item of urlList from the last intercepted link, so that list must be
		// non-null and non-empty.
		String mUrl = urlList.get(0).getUrl();
		loadUrl(view, mUrl, urlList.get(0).getName());
	}
	
	protected void playVideo(WebView view,String url,ArrayList<NameObjectInfo> mList){
		
	}

	protected void playMusic(WebView view,String url,ArrayList<NameObjectInfo> mList){
		
	}

	protected void playPic(WebView view,String url,ArrayList<NameObjectInfo> mList){
		
	}
	
	protected void playHtmlUrl(String url, String urlName) {
		ProgressWebViewActivity.launch((Activity) context, url, urlName);
	}
	@SuppressLint("HandlerLeak")
	protected void loadUrl(WebView view,final String url,final String urlName){
		String url_dec= Uri.decode(url);
		if(url_dec.endsWith("\""))
			url_dec=url_dec.substring(0, url_dec.indexOf("\""));
		Handler whandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					playHtmlUrl(url, urlName);
				}
			}
		};
		// 先检测链接能否连通，再打开页面
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL mUrl = new URL(url);
					URLConnection conexion = mUrl.openConnection();
					// Allows up to 3000 ms to connect; a timeout, malformed URL or refused
					// connection lands in the catch, shows the urlLoadFailed toast and skips
					// opening the page.
					conexion.setConnectTimeout(3000);
					conexion.connect();
				} catch (Exception e) {
					e.printStackTrace();
					ToastManager.getInstance(context).show(R.string.urlLoadFailed);
					return;
				}
				// Message 1 is the only code handleMessage acts on; it hands url and urlName back
				// to the Handler's thread to launch the page.
				whandler.sendEmptyMessage(1);
			}
		}).start();
	}

	public static List<NameObjectInfo> parseUrl(String url){
		String jsonStr;
		List<NameObjectInfo> list = null;
		if(url.startsWith("http://")){

		}else{
			int fIdx = url.indexOf("{") >= 0 ? url.indexOf("{") : 0;
			jsonStr = url.substring(fIdx, url.lastIndexOf("}")+1);
			list = new ArrayList<NameObjectInfo>();
			try {
				JSONObject jo = new JSONObject(URLDecoder.decode(jsonStr));
				NameObjectInfo item = new NameObjectInfo(jo);
				list.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * overridePendingTransition is called right after finish so the left_to_right animations apply
	 * to this exit.
	 */
	protected void returnOperation(WebView wv){
		//返回上级目录
		((Activity)context).finish();
		((Activity) context).overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);

	}


}
