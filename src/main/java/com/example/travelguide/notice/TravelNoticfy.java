/*
 * Builds and posts a system notification for one NoticeInfo. The title comes from the notice
 * target's name and the text from TypeUtil. The target's head picture becomes the large icon when
 * it loads. Tapping the notification opens the activity class given to the constructor, with the
 * notice attached. The notice id serves as both the notification id and the PendingIntent request
 * code, so reposting a notice replaces its notification and intent. The static NoticeNum is shared
 * by all instances: each send adds one, each single cancel subtracts one, and cancelAll resets it
 * to zero.
 */
package com.example.travelguide.notice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.NoticeInfo;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.utils.UrlUtil;

public class TravelNoticfy {
	
    private Context context;
    private NotificationManager mNotificationManager;
    private Class mClass;
    /**
     * Shared across every instance and the static cancel methods; it is only a running count and
     * is not read anywhere in this class.
     */
    public static int NoticeNum = 0;
    
    public TravelNoticfy(Context context,Class clazz){
    	this.context=context;
    	mClass=clazz;
    }
    
    public static void cancelAll(Context context){
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotificationManager.cancelAll();
    	// Reset only after the manager has cleared every notification of this app.
    	NoticeNum=0;
    }
    public static void cancel(Context context,NoticeInfo noticeInfo){
    	// Subtracts one on every call; the notice id chooses which notification is removed.
    	NoticeNum--;
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotificationManager.cancel(noticeInfo.getNid());
    }

    /**
     * Only forwards to sendNoticfy, so the counter and the posting behave the same through either
     * entry point.
     */
    public void setNotification(NoticeInfo noticeInfo){
    	sendNoticfy(noticeInfo);
    }

    /**
     * Raises NoticeNum before building, so the count grows even if a later step throws.
     */
    @SuppressLint("NewApi")
	public void sendNoticfy(NoticeInfo noticeInfo) {
    	NoticeNum++;
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
    			context);
    	mBuilder.setContentTitle(noticeInfo.getTarget_info().getName())//设置通知栏标题
    	.setContentText(TypeUtil.getNoticeContent(noticeInfo.getNotice_type(),noticeInfo))
    	.setContentIntent(getPendingIntent(noticeInfo)) //设置通知栏点击意图
    	.setTicker("来自旅记的通知") //通知首次出现在通知栏，带上升动画效果的
    	.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
    	.setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
    	.setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
    	.setDefaults(Notification.DEFAULT_VIBRATE)//使用用户默认的振动效果
    	.setSmallIcon(R.drawable.icon_travel);//设置通知小ICON
    	// If no head bitmap is returned, the notification keeps only the small icon.
    	Bitmap head=TravelApplication.loadSmallBitmap(UrlUtil.getPicFromId(noticeInfo.getTarget_info().getHead()),null);
    	if(head!=null)
    		mBuilder.setLargeIcon(head);

    	Notification notification = mBuilder.build();
    	// Plain assignment rather than OR, so the built flags are replaced by auto-cancel alone
    	// and a tap removes the notification.
    	notification.flags=Notification.FLAG_AUTO_CANCEL;//点击清除
    	// Posting again with the same nid replaces the notification already showing under that id.
    	mNotificationManager.notify(noticeInfo.getNid(), notification);
    }

    
    /**
     * The notice id is the request code, so each notification keeps its own intent; FLAG_CANCEL_CURRENT
     * replaces only the intent of a notice posted again.
     */
    private PendingIntent getPendingIntent(NoticeInfo noticeInfo){
    	Intent intent = new Intent(context, mClass);
    	// If the target activity is already in the task, the activities above it are cleared and
    	// it receives this intent.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	
    	Bundle bundle=new Bundle();
    	// The opened activity reads the serialized notice back under the "info" key.
    	bundle.putSerializable("info", noticeInfo);
    	intent.putExtras(bundle);
    	return PendingIntent.getActivity(
    			context, noticeInfo.getNid(),intent,
    			PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
