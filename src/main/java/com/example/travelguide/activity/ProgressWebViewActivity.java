/*
 * Shows a web page in a ProgressWebView, with the URL, title, optional right-hand title button and
 * wide-viewport flag passed as intent extras by the static launch helpers. onCreate reads the
 * extras, and initView sets up JavaScript, DOM storage, geolocation and the database path, then
 * loads the URL. When the page opens a file chooser, the chrome client stores the page's upload
 * callback on the activity and starts an image picker. onActivityResult returns the picked Uri to
 * that callback, and routes the other result codes to WebViewCallJS calls or to picture cropping.
 */
package com.example.travelguide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.model.OverrideWebClient;
import com.example.travelguide.model.WebViewCallJS;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.view.ProgressWebView;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;

public class ProgressWebViewActivity extends TBaseActivity {

	public ProgressWebView mWebView = null;

	private String mTitle;
	private String mUrl;
	private ArrayList<WebView> webViewList;
	private String uploadUrl;// 上传的那个地址

	private ImageView iamgeViewProgressChanged;

	private static int FILECHOOSER_RESULTCODE = 2008;
	private static int PICCHOOSER_RESULTCODE = 3139;

	private static int SWEEP_RESULTCODE = 112;
	public static int CALL_BACK = 520;

	private ValueCallback<Uri> mUploadMessage;

	private int requestcode;
	private Dialog loadDialog;

	public long transferredSize;
	private Handler handler;

	private HttpUtils.ProgressRunnable progressManageer;
	public long uploadUrlTime;

	public WebViewCallJS myWebViewCallJS;
	
	private WebViewCallJS locationCallJS;
	
	
	public void setMyWebViewCallJS(WebViewCallJS myWebViewCallJS){
		this.myWebViewCallJS=myWebViewCallJS;
	}
	
	
	public void setLocationCallJS(WebViewCallJS locationCallJS){
		this.locationCallJS=locationCallJS;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The URL is captured before super.onCreate, unlike the other extras, which are read after
		// it.
		mUrl = getIntent().getStringExtra("url");
		super.onCreate(savedInstanceState);
		
		// Defaults to 0 when the activity was not started through launchForResult.
		requestcode = getIntent().getIntExtra("requestcode", 0);
		String btnName = getIntent().getStringExtra("btnname");
		String btnCallBack = getIntent().getStringExtra("btncallback");
		// The button is created with an empty string resource and then relabelled with the
		// "btnname" text, so it only appears when that extra is non-empty.
		if (!TextUtils.isEmpty(btnName)) {
			TextView tv = (TextView) addTextButtonInTitleRight(R.string.empty);
			tv.setText(btnName);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		initView();

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		// May be null at this point; initView turns a null title into "".
		mTitle = getIntent().getStringExtra("title");
		attribute.mHasTitle = true;
		attribute.mAddBackButton = true;
	}
	
	
	private String pTag;
	public String getpTag() {
		return pTag;
	}

	public void setpTag(String pTag) {
		this.pTag = pTag;
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		iamgeViewProgressChanged = (ImageView) findViewById(R.id.img_progress_webview);
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		
		mWebView.setScrollBarStyle(ProgressWebView.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebViewClient(new OverrideWebClient(this) {
		});

		// 设置Web视图
		mWebView.setWebChromeClient(new MyWebChromeClient(mUploadMessage));

		// 如果设置了此选项， WebView会去比较WebView中HTML的viewport设置，
		// 并按照内容大小适应屏幕，适合于当内容超过WebView的时候。
		boolean useWideViewPort = getIntent().getBooleanExtra(
				"useWideViewPort", false);
		// False unless the zoom overload of launch passed true.
		mWebView.getSettings().setUseWideViewPort(useWideViewPort);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Normalised to "" so that onReceivedTitle can call equals without a null check; an empty
		// title means the page's own title is shown.
		if (mTitle == null) {
			mTitle = "";
		}
		if (!mTitle.equals("") && null != mTextViewTitle) {
			mTextViewTitle.setText(mTitle);
		}

		// 开启 DOM storage API 功能
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setGeolocationEnabled(true);

		// The database path is set only when an external cache directory exists, and its
		// "localstorage" folder is created first.
		if (getExternalCacheDir() != null
				&& getExternalCacheDir().getPath() != null) {
			// 开启 database storage API 功能
			String DB_PATH = getExternalCacheDir().getPath()
					+ "/localstorage/";
			File database = new File(DB_PATH);
			if (!database.exists()) {
				database.mkdirs();
			}
			mWebView.getSettings().setDatabasePath(DB_PATH);
		}
		// Loading happens last, so every setting above applies to the first page.
		mWebView.loadUrl(mUrl);
	}

	private Object getUserExtra() {
		return getIntent().getStringExtra("user");
	}
	
	
	/**
	 * URLs starting with "none" start nothing, and only this overload passes the URL through
	 * UrlUtil.completeUrl.
	 */
	public  static void launch(Activity activity,String url,String title){
		if(url.startsWith("none")){
			return;
		}else{
			url = UrlUtil.completeUrl(url);
			Intent intent = new Intent(activity, ProgressWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			return;
		}
	}

	/**
	 * The zoom value becomes the "useWideViewPort" extra that initView reads.
	 */
	public static void launch(Activity activity, String url, String title,
			boolean zoom) {
		if (url.startsWith("none")) {
			return;
		}
		Intent intent = new Intent(activity, ProgressWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("useWideViewPort", zoom);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	public static void launch(Activity activity, String url, String title,
			String btnName, String btnCallBack) {
		if (url.startsWith("none")) {
			return;
		} else {
			Intent intent = new Intent(activity, ProgressWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("btnname", btnName);
			intent.putExtra("btncallback", btnCallBack);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		}
	}
	
	/**
	 * Has no "none" check, and passes requestcode both as an extra and as the activity request
	 * code.
	 */
	public static void launchForResult(Activity activity, String url,
			String title, int requestcode) {
		Intent intent = new Intent(activity, ProgressWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("requestcode", requestcode);
		activity.startActivityForResult(intent, requestcode);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	public class MyWebChromeClient extends ProgressWebView.WebChromeClient {
		private boolean hasSetView = false;

		private ValueCallback<Uri> mUploadMessage;

		public MyWebChromeClient(ValueCallback<Uri> mUploadMessage) {
			this.mUploadMessage = mUploadMessage;
		}

		@Override
		@JavascriptInterface
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title replaces the header only when no "title" extra was given.
			if (mTitle.equals("") && null != mTextViewTitle) {
				mTextViewTitle.setText(title);
			}

		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			ProgressWebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);

		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			ProgressWebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);

		}

		@Override
		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			ProgressWebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
	}

	/**
	 * 销毁Web视图
	 */
	@Override
	protected void onDestroy() {
		// Loading about:blank before the base teardown replaces the current page.
		if (mWebView != null) {
			mWebView.loadUrl("about:blank");
		}
		super.onDestroy();

	}

	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
	}
	
	
	private int cutHeight;
	private int cutWidth;
	
	public int getCutHeight() {
		return cutHeight;
	}

	public void setCutHeight(int cutHeight) {
		this.cutHeight = cutHeight;
	}

	public int getCutWidth() {
		return cutWidth;
	}

	public void setCutWidth(int cutWidth) {
		this.cutWidth = cutWidth;
	}
	
	private  ArrayList<NameObject> nameObjectList ;

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Reads the callback that openFileChooser stored on the activity, because the chrome
			// client's own copy is not visible here.
			mUploadMessage = getmUploadMessage();
			if (mUploadMessage == null) {
				return;
			}
			Uri result = null;
			// A cancelled pick or a missing intent still delivers null, so the page always gets an
			// answer. The callback is then cleared, so it is answered only once.
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (resultCode == RESULT_OK
				&& requestCode == ProgressWebViewActivity.PICCHOOSER_RESULTCODE) {

			// Only records the JavaScript function name, the picture list and the upload address;
			// nothing is called or uploaded in this branch.
			String funsion=intent.getStringExtra("funsion");
			nameObjectList=(ArrayList<NameObject>)intent.getSerializableExtra("nameObjectList");
			myWebViewCallJS=new WebViewCallJS(mWebView, funsion);
			uploadUrl=intent.getStringExtra("url");
			
		}else if(resultCode==RESULT_OK&&requestCode==SWEEP_RESULTCODE){
			if(null!=intent){
				String funsion=intent.getStringExtra("funsion");
				String barcode=intent.getStringExtra("barcode");
				// The scanned barcode is passed to the page function named by the "funsion" extra.
				myWebViewCallJS=new WebViewCallJS(mWebView, funsion);
				myWebViewCallJS.callJS(barcode);
			}
			
		}else if(resultCode==RESULT_OK&&requestCode==CALL_BACK){
			// Runs whichever WebViewCallJS was stored last, either by a picture-chooser result or
			// through setMyWebViewCallJS.
			if(null!=myWebViewCallJS){
				myWebViewCallJS.callJS();
			}
		}else if (resultCode==RESULT_OK&&requestCode==2233) {
			// 裁剪图片
			final ArrayList<NameObject> pics = (ArrayList<NameObject>) intent
					.getSerializableExtra("pics");
			
			// Each NameObject id is used as a file path, and only the first picture is cropped.
			final ArrayList<String> paths=new ArrayList<String>();
			for(NameObject temp:pics){
				paths.add(temp.getId());
			}
			String filePath=paths.get(0);
			cutPic(filePath);
			
		} 
			
	}


	/**
	 * 压缩选中的图片后启动裁剪
	 * **/
	private void cutPic(String filePath){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bitmap = null;
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			// The sample size is one step per 256000 bytes. A 1000000-byte file gives 3, which
			// decodes at roughly a third of the width and height. Files under 256000 bytes give 0,
			// which BitmapFactory treats as 1.
			opts.inSampleSize = (int) (file.length() / 256000L);
			bitmap = BitmapFactory.decodeFile(filePath,opts);
			// The downscaled bitmap is written to the picture-choose path, and the crop intent
			// reads that copy rather than the original file.
			String path = FilePaths.getPictureChooseFilePath();
			FileHelper.saveBitmapToFile(
				path,
				bitmap);
			Intent intent=new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
			onSetCropExtra(intent);
			// A fixed aspect ratio is requested only when both setCutWidth and setCutHeight have
			// given non-zero values.
			if (cutHeight != 0 && cutWidth != 0) {
				intent.putExtra("aspectX", cutWidth);
				intent.putExtra("aspectY", cutHeight);
			}
			// The crop result returns under the inherited RequestCode_ChoosePicture, which this
			// class's onActivityResult leaves to the base class.
			startActivityForResult(intent, RequestCode_ChoosePicture);
		}
	}
	
	/**
	 * Shared slot written by the chrome client's file choosers and read once by onActivityResult.
	 */
	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}
}
