/*
 * Calls a named JavaScript function in a WebView by loading a "javascript:" URL with no argument
 * or one string, int or boolean argument. When the stored name is null or empty, every call does
 * nothing.
 */
package com.example.travelguide.model;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.Serializable;

public class WebViewCallJS implements Serializable{
	
	private  WebView webView;
	private  String funsion;
	
	
	public  String getFunsion() {
		return funsion;
	}

	public WebViewCallJS(WebView webView, String funsion) {
		this.webView =webView;
		this.funsion = funsion;
	}
	
    public  void callJS() {
    	if(!TextUtils.isEmpty(funsion)) {    		
    		String js = funsion + "()";
    	    webView.loadUrl("javascript:"+js);
    	}

	}

    public  void callJS(String parameter) {
    	if(!TextUtils.isEmpty(funsion)) {           
    		// 转义参数，避免破坏 JS 字符串字面量
    		String safe = parameter == null ? null : parameter.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    		String js = funsion +"('"+safe+"')";
    	    webView.loadUrl("javascript:"+js);
    	 }

	}
    
    public  void callJS(int parameter){
    	if(!TextUtils.isEmpty(funsion)) {
    		// Numbers and booleans go in unquoted, e.g. show(3) or show(true).
    		String js = funsion +"("+parameter+")";
    	    webView.loadUrl("javascript:"+js);
           }
    }
    
    public  void callJS(boolean parameter){
    	if(!TextUtils.isEmpty(funsion)) {
    		String js = funsion +"("+parameter+")";
    	    webView.loadUrl("javascript:"+js);
           }
    }
}
