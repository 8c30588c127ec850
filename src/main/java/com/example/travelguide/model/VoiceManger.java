/*
 * Records and plays voice clips for the UI. There are two recording paths. startRecord and
 * stopRecord drive AudioRecorder2Mp3Util, while recodeStart and recodeStop drive a MediaRecorder
 * into the per-user file in the app's external cache. Both start a one-second Timer that counts
 * seconds, posts the count to RecordDialog through the handler, and stops itself on the 59th tick.
 * Only the RecordManager constructor resolves the storage directory. With the other constructor
 * sdcardExit stays false, so recording shows the insert-card toast. playerPlayOnLine plays a URI
 * and flips the playing view's icon and animation; playerStop reverses that.
 */
package com.example.travelguide.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.travelguide.R;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.utils.ViewUtil;
import com.example.travelguide.view.RecordDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceManger {
	public MediaPlayer mp;
	/**
	 * Gates playerStop, so a player is stopped and released once even if completion and a manual
	 * stop both fire.
	 */
	private boolean isMpPalying;
	private AudioRecorder2Mp3Util util;
	private MediaRecorder mediaRecorder;

	private boolean sdcardExit;
	
	private File myRecAudioFile;
	private File myRecAudioDir;
	private RecordDialog recordDialog;
	private Handler handler;
	private Timer timer;
	/**
	 * Incremented on the Timer thread and read inside the posted Runnable, so the dialog may show
	 * a value one tick behind.
	 */
	private int second;
	private boolean isRecording;
	private boolean canClean;
	private MediaPlayManager mediaPlayManager;
	private RecordManager recordManager;
	private View v_music_playing;
	private Context context;
	private Uri uri;
	private int remain;
	private String pathStr;
	private final String SUFFIX = ".amr";
	
	public VoiceManger(Context context,Handler handler,View v_music_playing) {
		this.handler = handler;
		this.v_music_playing = v_music_playing;
		this.context = context;
	}
	
	public VoiceManger(Context context, RecordManager recordManager, Handler handler) {
		this.handler = handler;
		this.recordManager = recordManager;
		this.context = context;
		setPath();
	}
	

	public void setV_music_playing(View v_music_playing) {
		this.v_music_playing = v_music_playing;
	}
	
	public View getV_music_playing() {
		return v_music_playing;
	}
	
	

	public void setMediaPlayManager(MediaPlayManager mediaPlayManager) {
		this.mediaPlayManager = mediaPlayManager;
	}
	
	
	private void setPath(){
		// Checked once at construction; a card mounted later is not noticed.
		sdcardExit = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdcardExit) {
			pathStr = context.getExternalCacheDir().getPath() + "/user/";
			myRecAudioDir = new File(pathStr);
			if(!myRecAudioDir.exists()){
				myRecAudioDir.mkdirs();
				Log.v("录音", "创建录音文件！" + myRecAudioDir.exists());
			}
		}
	}
	
	public int getSecond() {
		return second;
	}
	
	/**
	 * 游客开始录音
	 */
	public void startRecord() {
		// The name depends only on the user id, so each recording replaces the previous one, and
		// getPath reports this file.
		myRecAudioFile = new File(myRecAudioDir,UserUtil.getUser_id() + "_record.amr");
		second = 0;
		recordDialog = new RecordDialog(context);
		// Runs on the Timer's background thread; the dialog update goes through the handler so the
		// view is touched on the handler's thread.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				second ++;
				handler.post(new Runnable() {
					@Override
					public void run() {
						recordDialog.setRecordSecond(second);
					}
				});
				// First tick at 1 s, so second reaches 59 after about 59 s and the recording stops
				// automatically.
				if(second >= 59){
					isRecording = false;
					stopRecord();
				}
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
        if(!sdcardExit){
        	Toast.makeText(context, "请插入SD card", Toast.LENGTH_LONG).show();
		} else {
			// Reused across calls until stopRecord closes it and sets it to null.
			if(util == null){
				 util = new AudioRecorder2Mp3Util(null,"/sdcard/test_audio_recorder_for_mp3.raw","/sdcard/test_audio_recorder_for_mp3.mp3");
			}
			// False on the first call, so nothing is cleaned then; later calls delete both the RAW
			// and MP3 outputs before recording again.
			if(canClean) {
				util.cleanFile(AudioRecorder2Mp3Util.RAW | AudioRecorder2Mp3Util.MP3);
			}
       	 	util.startRecording();
            canClean = true;
		}
	}
	
	/**
	 * Precondition: startRecord must have run, because timer and recordDialog are dereferenced
	 * without null checks; util is null without an SD card or after an earlier stop.
	 */
	public void stopRecord(){
		timer.cancel();
		recordDialog.dismiss();
		if(util != null) {
			// Converts before closing; nulling util makes the next startRecord build a fresh
			// instance.
			util.stopRecordingAndConvertFile();
		   	 util.close();
		   	 util = null;
		}
	}
	
	/**
	 * 旅游伴录音开始
	 * 
	 */
	public void recodeStart(){
		second = 0;
		recordDialog = new RecordDialog(context);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				second ++;
				handler.post(new Runnable() {
					@Override
					public void run() {
						recordDialog.setRecordSecond(second);
					}
				});
				// recodeStop already cancels the timer; Timer.cancel ignores repeat calls, so the
				// second cancel has no effect.
				if(second >= 59){
					recodeStop();
					timer.cancel();
				}
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
		try {
	      	if(!sdcardExit){
	       		Toast.makeText(context, "请插入SD card", Toast.LENGTH_LONG).show();
			} else {
					myRecAudioFile = new File(myRecAudioDir,UserUtil.getUser_id() + "_record.amr");
					// A fresh recorder each call. The setters must run in this order (source,
					// format, encoder, file) before prepare and start, or MediaRecorder throws
					// IllegalStateException.
					mediaRecorder = new MediaRecorder();
					mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
               		// 设置输出格式
					mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					// 设置编码
					mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
					// 设置录音文件的地址
					mediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());	
					mediaRecorder.prepare();
					mediaRecorder.start();
					mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
						 @Override  
				            public void onInfo(MediaRecorder mr, int what, int extra) {  
				                 mr.getMaxAmplitude();
				             }
					});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getPath(){
		// myRecAudioFile is set only by startRecord or recodeStart (the latter only with storage
		// mounted), so one of them must run first.
		return myRecAudioFile.getPath();
	}
	
	public void recodeStop(){
		recordDialog.dismiss();
		// mediaRecorder is null when storage was missing, so only the dialog, callback and timer
		// are handled then.
		if(mediaRecorder != null) {
          	mediaRecorder.stop();
          	mediaRecorder.release();
          	mediaRecorder = null;
		}
		// recordManager is set only by the second constructor, which this method requires.
		recordManager.recordStop();
		timer.cancel();
	}
	
	public void playerPlay(){
		try {
		 	mp = new MediaPlayer();
			String filePath = getPath();
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			// Plays from the stream's file descriptor; prepare blocks until the file is ready.
			mp.setDataSource(fis.getFD());
			mp.prepare();
			mp.start();	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * seconds is stored in remain but not read anywhere in this class.
	 */
	public void playerPlayOnLine(String filePath,int seconds){
		try {
			mp = new MediaPlayer();
			// On natural end, playerStop restores the idle icon and clears the playing flag.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					playerStop();
				}
			});
			uri = Uri.parse(filePath);
			// Accepts local or remote URIs; prepare is synchronous, so the calling thread waits
			// for the source to be ready.
			mp.setDataSource(context, uri);
			mp.prepare();
			mp.start();
			remain = seconds;
			if(v_music_playing!=null) {
				v_music_playing.setBackground(context.getResources().getDrawable(R.drawable.icon_audio_close_red));
				ViewUtil.setFlickerAnimation(v_music_playing);
			}
			isMpPalying = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void playerStop() {
		if(mp != null && isMpPalying) {
			mp.stop();
			mp.release();
			if(v_music_playing!=null) {
				v_music_playing.setBackground(context.getResources().getDrawable(R.drawable.icon_audio_close));
				ViewUtil.stopAnimation(v_music_playing);
			}
			isMpPalying = false;
		}
	}
	public boolean isMpPalying() {
		return isMpPalying;
	}
	

	public void setMpPalying(boolean isMpPalying) {
		this.isMpPalying = isMpPalying;
	}

	/**
	 * Callback that recodeStop fires after the recorder is stopped and released.
	 */
	public interface RecordManager {
		void recordStop();
 	}
	
	public interface MediaPlayManager {
		void mediaStop();
	}
	
}
