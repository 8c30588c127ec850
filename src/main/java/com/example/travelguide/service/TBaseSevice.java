/*
 * Background service that checks for new notices once a minute and turns each new one into a
 * notification. onCreate registers this service for Select_Notice with the shared
 * AndroidEventManager. It then starts a daemon timer that calls pushEventEx for that code after 5
 * s and every 60 s after. When the event finishes, onEventRunEnd parses the returned JSON into
 * NoticeInfo objects. Each notice whose create time is later than the "last_notice" value in the
 * "notice" preferences is posted through TravelNoticfy, opening ApplyConfirmActivity, and that
 * stored value is raised. pushEventEx reads mMapCodeToListener without a null check, so
 * addAndManageEventListener must run first, as onCreate does. onDestroy stops the timer and
 * unregisters every code recorded here.
 */
package com.example.travelguide.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.ApplyConfirmActivity;
import com.example.travelguide.model.NoticeInfo;
import com.example.travelguide.notice.TravelNoticfy;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TBaseSevice extends Service implements EventManager.OnEventListener{

    private AndroidEventManager mEventManager;
    /**
     * Event codes this service has registered for as a listener; onDestroy walks it to unregister.
     */
    private SparseArray<EventManager.OnEventListener> mMapCodeToListener;
    /**
     * Events pushed with this service as their direct listener, keyed by the event itself, so a
     * repeat of a running event is not pushed twice.
     */
    private HashMap<Event, Event> mMapPushEvents;
    private HashMap<Event, Boolean> mMapEventToProgressBlock;
    private Timer timer;

    public TBaseSevice(){
        // The manager is a shared singleton, so registrations made here outlive the service unless
        // onDestroy removes them.
        mEventManager=AndroidEventManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("service","onCreate");
        addAndManageEventListener(TEventCode.Select_Notice);
        TimerTask task = new TimerTask() {
            public void run() {
                // Runs on the timer's thread, not the main thread; each tick asks for notices with
                // the same two parameters.
                pushEventEx(TEventCode.Select_Notice,20,0);
                Log.i("service","push");
            }
        };
        // A daemon timer thread does not keep the process alive by itself.
        timer=new Timer(true);
        // First run after 5000 ms, then every 60 000 ms until onDestroy cancels it.
        timer.schedule(task, 5000, 60*1000);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        // Each registered code is removed so the singleton stops calling back a destroyed service.
        for (int i = 0; mMapCodeToListener != null && i < mMapCodeToListener.size(); i++) {
            mEventManager.removeEventListener(mMapCodeToListener.keyAt(i), this);
        }
        super.onDestroy();
    }

    @Override
    public void onEventRunEnd(Event evt) {
        // The first return parameter is expected to be JSON array text of NoticeInfo objects.
        List<NoticeInfo> list=JSON.parseArray((String) evt.getReturnParamAtIndex(0),NoticeInfo.class);
        if (list.size()>0) {
            SharedPreferences sp=getSharedPreferences("notice", MODE_PRIVATE);
            // Read once before the loop, so every notice newer than this value is posted even if
            // the list is unordered: with stored 100 and notices at 150 then 120, both are posted
            // and the stored value ends at 150.
            long currLast=sp.getLong("last_notice",0);
            for (NoticeInfo noticeInfo : list) {
                if (noticeInfo.getCreate_time()>currLast) {
                    TravelNoticfy travelNoticfy=new TravelNoticfy(this, ApplyConfirmActivity.class);
                    travelNoticfy.setNotification(noticeInfo);
                    // Re-read so the stored value only rises; in the example the 120 notice does
                    // not lower it from 150.
                    long storedLast=sp.getLong("last_notice",0);
                    if (noticeInfo.getCreate_time()>storedLast) {
                        sp.edit().putLong("last_notice", noticeInfo.getCreate_time()).commit();
                    }
                }
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public Event pushEventEx(int eventCode, Object... param) {
        Event evt = null;
        // Same code and parameters already running: push only if no listener is registered for the
        // code and no such event is recorded; otherwise an unpushed Event is returned.
        if (mEventManager.isEventRunning(eventCode, param)) {
            evt = new Event(eventCode, param);
            if (mMapCodeToListener.get(eventCode) == null
                    && (mMapPushEvents == null || !mMapPushEvents
                    .containsKey(evt))) {
                evt = mEventManager.pushEventEx(eventCode, this, param);
                if (mMapPushEvents == null)
                    mMapPushEvents = new HashMap<Event, Event>();
                mMapPushEvents.put(evt, evt);
            }
        } else {
            // A code registered through addAndManageEventListener, as Select_Notice is, takes a
            // plain push and its result arrives through that registration.
            if (mMapCodeToListener.get(eventCode) != null)
                evt = mEventManager.pushEvent(eventCode, param);
            else {
                evt = mEventManager.pushEventEx(eventCode, this, param);
                if (mMapPushEvents == null)
                    mMapPushEvents = new HashMap<Event, Event>();
                mMapPushEvents.put(evt, evt);
            }
        }
        if (mMapEventToProgressBlock == null)
            mMapEventToProgressBlock = new HashMap<Event, Boolean>();
        return evt;
    }

    /**
     * 添加一个event监听，并把eventcode记录到mMapCodeToListener中，以便管理
     */
    protected void addAndManageEventListener(int eventCode) {
        // Created lazily; onDestroy guards against it being null.
        if (mMapCodeToListener == null)
            mMapCodeToListener = new SparseArray<EventManager.OnEventListener>();
        // A code already present is skipped, so the manager gets at most one registration per code
        // from this service.
        if (mMapCodeToListener.get(eventCode) == null) {
            mMapCodeToListener.put(eventCode, this);
            mEventManager.addEventListener(eventCode, this, false);
        }
    }
}
