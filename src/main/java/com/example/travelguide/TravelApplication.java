/*
 * Sets up the app process: on start it binds each event code to a runner object in the shared
 * AndroidEventManager, then opens the database helper and keeps it in a static field. It also
 * offers static image helpers that any screen can call. loadSmallBitmap looks in a soft-reference
 * memory cache, then the downloaded file cache, and otherwise requests a download and parks the
 * caller's callback. The setBitmap helpers set a default drawable at once when the URL is empty;
 * otherwise they hand the work to FinalBitmap, with that drawable as the placeholder. loginOut
 * deletes the stored user and then fires the login-launch event.
 */
package com.example.travelguide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.travelguide.ormlite.DBHelper;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.dravaria.AreaOrmliteRunnerJson;
import com.dravaria.AttentionRunner;
import com.dravaria.CancelApplyingRunnerJson;
import com.dravaria.ChangePasswordRunnerJson;
import com.dravaria.ChangePhoneRunnerJson;
import com.dravaria.CheckAttentionRunner;
import com.dravaria.CityOrmliteRunnerJson;
import com.dravaria.CountryOrmliteRunnerJson;
import com.dravaria.CreatCommentRunner;
import com.dravaria.CreatJobCommentRunner;
import com.dravaria.CreatSupportRunner;
import com.dravaria.DeleteAttentionRunner;
import com.dravaria.DeleteCommentRunner;
import com.dravaria.DeleteContentRunner;
import com.dravaria.DeleteSupportRunner;
import com.dravaria.DeleteTourRunner;
import com.dravaria.GetAllAreasRunnerJson;
import com.dravaria.GetAssestAreasRunnerJson;
import com.dravaria.GetCalendarRunnerJson;
import com.dravaria.GetCommentRunnerJson;
import com.dravaria.GetFamiliaTourRunnerJson;
import com.dravaria.GetFriendCommentRunnerJson;
import com.dravaria.GetPhoneMsgRunnerJson;
import com.dravaria.GetShareRunnerJson;
import com.dravaria.LoginRunnerJson;
import com.dravaria.ModifyJobCommentRunner;
import com.dravaria.NoticeRedRunnerJson;
import com.dravaria.PostRunner;
import com.dravaria.ProvinceOrmliteRunnerJson;
import com.dravaria.RegistRunnerJson;
import com.dravaria.RequestCancelRunnerJson;
import com.dravaria.RequestConfirmRunnerJson;
import com.dravaria.RequestJobRunnerJson;
import com.dravaria.SelectAttentionRunner;
import com.dravaria.SelectGuideByTypeRunnerJson;
import com.dravaria.SelectNoticeRunnerJson;
import com.dravaria.SelectTourByTypeRunnerJson;
import com.dravaria.SelectTravelRunnerJson;
import com.dravaria.SelsetGuideRunnerJson;
import com.dravaria.SelsetTravelRunnerJson;
import com.dravaria.SendJobRunnerJson;
import com.dravaria.SetFamiliaTourRunnerJson;
import com.dravaria.UpdateCalendarRunner;
import com.dravaria.UpdatePersonalDetialRunner;
import com.dravaria.UpdateTourRunner;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.EventCode;
import com.garbenor.core.FilePaths;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.utils.SystemUtils;

import java.io.File;
import java.lang.ref.SoftReference;

import net.tsz.afinal.FinalBitmap;

public class TravelApplication extends XApplication{

	public static final String KEY_HTTP="20";
	
	private static final String TAIDENTITYCOMMAND = "TAIdentityCommand";
	
	/**
	 * Static and set only in onCreate, after the runners are registered, so any code that reads it
	 * before onCreate finishes sees null.
	 */
	public static DBHelper mDbHelper;
	
	public static final int PREFERENCECONFIG = 0;
	public static final int PROPERTIESCONFIG = 1;
	
	/**
	 * The event runners are registered before the database helper exists, and mDbHelper is filled
	 * last, using this Application as the context.
	 */
	public void onCreate(){
		super.onCreate();
 		initDravaRia();
 		mDbHelper = DBHelper.getInstance(this);
	}
	
	/**
	 * Each call maps one TEventCode to one runner instance. Callers later pass those codes to the
	 * same singleton manager. Add a line here for each new runner, because this runs once per
	 * process from onCreate.
	 */
	private void initDravaRia(){
		AndroidEventManager eventManager = AndroidEventManager.getInstance();
		eventManager.registerEventRunner(TEventCode.Regist, new RegistRunnerJson());
		eventManager.registerEventRunner(TEventCode.Login, new LoginRunnerJson());
		eventManager.registerEventRunner(TEventCode.SELECT_DY, new SelsetTravelRunnerJson());
		eventManager.registerEventRunner(TEventCode.SELECT_JOb, new SelsetTravelRunnerJson());
		eventManager.registerEventRunner(TEventCode.Get_Areas, new GetAllAreasRunnerJson());
		eventManager.registerEventRunner(TEventCode.Get_Assest_Areas, new GetAssestAreasRunnerJson());
		eventManager.registerEventRunner(TEventCode.Post_Runner, new PostRunner());
		eventManager.registerEventRunner(TEventCode.Post_Runner, new PostRunner());
		eventManager.registerEventRunner(TEventCode.Get_share_msg, new GetShareRunnerJson());
		eventManager.registerEventRunner(TEventCode.Update_personal_detial, new UpdatePersonalDetialRunner());
		eventManager.registerEventRunner(TEventCode.Creat_Support, new CreatSupportRunner());
		eventManager.registerEventRunner(TEventCode.Creat_Commnet, new CreatCommentRunner());
		eventManager.registerEventRunner(TEventCode.Delete_Support, new DeleteSupportRunner());
		eventManager.registerEventRunner(TEventCode.Delete_Commnet, new DeleteCommentRunner());
		eventManager.registerEventRunner(TEventCode.Delete_Content, new DeleteContentRunner());
		eventManager.registerEventRunner(TEventCode.Update_Calendar, new UpdateCalendarRunner());
		eventManager.registerEventRunner(TEventCode.Get_Calendar, new GetCalendarRunnerJson());
		eventManager.registerEventRunner(TEventCode.Selset_Guide, new SelsetGuideRunnerJson());
		eventManager.registerEventRunner(TEventCode.Update_Tour, new UpdateTourRunner());
		eventManager.registerEventRunner(TEventCode.Requset_Job, new RequestJobRunnerJson());
		eventManager.registerEventRunner(TEventCode.Requset_Confirm, new RequestConfirmRunnerJson());
		eventManager.registerEventRunner(TEventCode.Cancel_Applying, new CancelApplyingRunnerJson());
		eventManager.registerEventRunner(TEventCode.Request_Cancel, new RequestCancelRunnerJson());
		eventManager.registerEventRunner(TEventCode.Send_Job, new SendJobRunnerJson());
		eventManager.registerEventRunner(TEventCode.Select_Notice, new SelectNoticeRunnerJson());
		eventManager.registerEventRunner(TEventCode.Select_Travel, new SelectTravelRunnerJson());
		eventManager.registerEventRunner(TEventCode.Select_Guide_By_Type, new SelectGuideByTypeRunnerJson());
		eventManager.registerEventRunner(TEventCode.Select_Tour_By_Type, new SelectTourByTypeRunnerJson());
		eventManager.registerEventRunner(TEventCode.Set_Familia_Tour, new SetFamiliaTourRunnerJson());
		eventManager.registerEventRunner(TEventCode.Get_Familia_Tour, new GetFamiliaTourRunnerJson());
		eventManager.registerEventRunner(TEventCode.Notice_Red, new NoticeRedRunnerJson());
		eventManager.registerEventRunner(TEventCode.Select_Comment, new GetCommentRunnerJson());
		eventManager.registerEventRunner(TEventCode.Creat_Job_Comment, new CreatJobCommentRunner());
		eventManager.registerEventRunner(TEventCode.Modify_Job_Comment, new ModifyJobCommentRunner());


		eventManager.registerEventRunner(TEventCode.Friend_Comment, new GetFriendCommentRunnerJson());
		eventManager.registerEventRunner(TEventCode.Select_Attention, new SelectAttentionRunner());
		eventManager.registerEventRunner(TEventCode.Delete_Attention, new DeleteAttentionRunner());
		eventManager.registerEventRunner(TEventCode.Check_Attention, new CheckAttentionRunner());
		eventManager.registerEventRunner(TEventCode.Attention, new AttentionRunner());

		eventManager.registerEventRunner(TEventCode.GET_PHONR_MSG, new GetPhoneMsgRunnerJson());
		eventManager.registerEventRunner(TEventCode.Change_Password, new ChangePasswordRunnerJson());
		eventManager.registerEventRunner(TEventCode.Change_Phone, new ChangePhoneRunnerJson());
		eventManager.registerEventRunner(TEventCode.Delete_Tour, new DeleteTourRunner());
		
		// These four codes cover the country, province, city and area data, whose runners are
		// named after the ORM layer and DBHelper is its helper.
		eventManager.registerEventRunner(TEventCode.ORM_Country, new CountryOrmliteRunnerJson());
		eventManager.registerEventRunner(TEventCode.ORM_Province, new ProvinceOrmliteRunnerJson());
		eventManager.registerEventRunner(TEventCode.ORM_City, new CityOrmliteRunnerJson());
		eventManager.registerEventRunner(TEventCode.ORM_Area, new AreaOrmliteRunnerJson());

	}
	
	/**
	 * A null or empty URL does nothing, so the view keeps whatever it showed before. Otherwise
	 * each call creates a FinalBitmap bound to the given downLoadOK callback, and display draws
	 * defaulturl while the progress bar is shown.
	 */
	public static void setBitmapEx(View view,String url,String defaulturl,ProgressBar pb,FinalBitmap.DownLoadOK downLoadOK){
		if(!TextUtils.isEmpty(url)){
			FinalBitmap bmpFinal = FinalBitmap.create(getApplication(),downLoadOK);
			bmpFinal.display(view, url, defaulturl, pb);
		}
	}
	/**
	 * Returns a bitmap at once only when it is already in memory or in the file cache. Otherwise
	 * it returns null, queues a download and keeps the callback to be told later. An empty URL
	 * returns null with no side effects.
	 */
	@Deprecated
	public static Bitmap loadSmallBitmap(String strUrl,UrlBitmapDownloadCallback callback){
		Bitmap bmp = null;
		if(!TextUtils.isEmpty(strUrl)){
			// The soft reference may have been cleared by the garbage collector, and then get
			// returns null and the file cache is tried.
			SoftReference<Bitmap> sf = mapUrlToBitmap.get(strUrl);
			if(sf!=null){
				bmp = sf.get();
			}
			if(bmp==null){
				//从完成下载的文件中加载
				String path = FilePaths.getUrlFileCachePath(strUrl);
				if(new File(path).exists()){
					BitmapFactory.Options op = new BitmapFactory.Options();
					// This fills in op's sample size before decoding, so large files are decoded
					// at reduced resolution.
					SystemUtils.computeSampleSize(op, path, 256, 256*256);
					try{
						bmp = BitmapFactory.decodeFile(path,op);
					}catch(OutOfMemoryError r){
						System.gc();
						r.printStackTrace();
						SystemUtils.computeSampleSize(op, path, 256, 256*256);
						try{
							bmp = BitmapFactory.decodeFile(path,op);
						}catch(OutOfMemoryError r1){
							System.gc();
							r1.printStackTrace();
							//再压缩一倍试试
							op.inSampleSize *= 2;
							try{
								bmp = BitmapFactory.decodeFile(path,op);
							}catch(OutOfMemoryError r2){
								System.gc();
								r2.printStackTrace();
								//还是不行，再压缩一倍试试
								op.inSampleSize *= 2;
								try{
									bmp = BitmapFactory.decodeFile(path,op);
								}catch(OutOfMemoryError r3){
									// After the fourth failed decode bmp stays null, and this
									// falls into the download branch below even though the file
									// exists.
									System.gc();
									r3.printStackTrace();
								}
							}
						}
					}
				}
				
				// A null bitmap here means the file was missing or every decode failed. The
				// callback is stored under the URL only when one was given, then the download is
				// requested, and the caller receives null now.
				if(bmp==null){
					if(callback!=null){
						mapUrlToCallback.put(strUrl, callback);
					}
					requestDownloadBitmap(strUrl,path);
				}else{
					// Only successful decodes are cached, wrapped softly so memory pressure can
					// drop them.
					mapUrlToBitmap.put(strUrl, new SoftReference<Bitmap>(bmp));
				}
			}
		}
		return bmp;
	}
	
	/**
	 * Resolves the id to a URL through UrlUtil.getOtherHeadPicFromId. If that gives an empty URL,
	 * the default head drawable is shown at once: as the image for an ImageView, or as the
	 * background for any other view.
	 */
	public static void setBitmapFromId(View view,String id){
		String url = UrlUtil.getOtherHeadPicFromId(id);
		int defaultResId = R.drawable.icon_normal_head;
		if(TextUtils.isEmpty(url)&&defaultResId!=0){
			if ( view instanceof ImageView ){
				ImageView iv = (ImageView)view;
				iv.setImageResource(defaultResId);
			}else{
				view.setBackgroundResource(defaultResId);
			}
		}else{
			// The same resource bitmap serves as the loading and the failure placeholder, and
			// FinalBitmap limits the result to bmpMaxWidth by bmpMaxHeight.
			Bitmap bmpLoading = getResBitmap(defaultResId);
			Bitmap bmpFail = bmpLoading;
			FinalBitmap.create(getApplication()).display(view, url,bmpMaxWidth,bmpMaxHeight, bmpLoading,bmpFail);
		}
	
	}
	
	/**
	 * Same flow as setBitmapFromId, but it takes the URL directly and falls back to the default
	 * background drawable instead of the head icon.
	 */
	public static void setBitmapFromUrl(View view, String url) {
		int defaultResId = R.drawable.icon_normal_bg;
		if(TextUtils.isEmpty(url)&&defaultResId!=0){
			if ( view instanceof ImageView ){
				ImageView iv = (ImageView)view;
				iv.setImageResource(defaultResId);
			}else{
				view.setBackgroundResource(defaultResId);
			}
		}else{
			Bitmap bmpLoading = getResBitmap(defaultResId);
			Bitmap bmpFail = bmpLoading;
			FinalBitmap.create(getApplication()).display(view, url,bmpMaxWidth,bmpMaxHeight, bmpLoading,bmpFail);
		}
	}
	
	/**
	 * Differs from setBitmapFromId only in resolving the id with UrlUtil.getPicFromId instead of
	 * getOtherHeadPicFromId.
	 */
	public static void setBitmapFromHead(View view,  String id) {
		int defaultResId = R.drawable.icon_normal_head;
		String url = UrlUtil.getPicFromId(id);
		if(TextUtils.isEmpty(url)&&defaultResId!=0){
			if ( view instanceof ImageView ){
				ImageView iv = (ImageView)view;
				iv.setImageResource(defaultResId);
			}else{
				view.setBackgroundResource(defaultResId);
			}
		}else{
			Bitmap bmpLoading = getResBitmap(defaultResId);
			Bitmap bmpFail = bmpLoading;
			FinalBitmap.create(getApplication()).display(view, url,bmpMaxWidth,bmpMaxHeight, bmpLoading,bmpFail);
		}
	}
	
	/**
	 * Uses FinalBitmap.reDisplay with only a loading placeholder and no size limits or failure
	 * bitmap. The empty-URL fallback is the head icon.
	 */
	public static void reSetBitmapFromUrl(View view,String url) {
		int defaultResId = R.drawable.icon_normal_head;
		if(TextUtils.isEmpty(url)&&defaultResId!=0){
			if ( view instanceof ImageView ){
				ImageView iv = (ImageView)view;
				iv.setImageResource(defaultResId);
			}else{
				view.setBackgroundResource(defaultResId);
			}
		}else{
			Bitmap bmpLoading = getResBitmap(defaultResId);
			FinalBitmap.create(getApplication()).reDisplay(view, url, bmpLoading);
		}
	}
	
	/**
	 * The stored user is deleted before the LoginActivityLaunched event is run, so the order of
	 * these two calls matters.
	 */
	public static void loginOut(){
		UserUtil.deleteUser();
		AndroidEventManager.getInstance().runEvent(EventCode.LoginActivityLaunched);
	}
}
