package com.example.travelguide.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge, shown while a page loads. The bar is driven
 * by ProgressWebView.WebChromeClient, which callers extend for their own chrome client.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params at 0,0 because WebView places children by x and y; 3 dp high.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		addView(progressbar);
		// Default client so the bar works with no setup. A replacement must extend this
		// WebChromeClient, or the bar stops updating.
		setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// keeps the bar at the top of the visible part of the page
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public static class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The cast only holds for ProgressWebView; on a plain WebView this client throws
			// ClassCastException.
			ProgressBar bar = ((ProgressWebView) view).progressbar;
			// 100 means loaded, so the bar is hidden.
			if (newProgress == 100) {
				bar.setVisibility(GONE);
			} else {
				bar.setVisibility(VISIBLE);
				bar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * File input of a page (the old WebView calls this by name). Without a chooser the page is
		 * told that nothing was picked.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			// The callback must be answered, even with null, or the page's file input will not
			// open again.
			uploadMsg.onReceiveValue(null);
		}
	}
}
