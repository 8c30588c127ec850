/*
 * Drives the job workflow between a tour group and a guide: requestJob and sendJob turn a numeric
 * status on a TourGuideBase into a server event, a toast or a confirm dialog, and onEventRunEnd
 * applies the server's answer. Both entry points store the passed TourGuideBase in a field, and
 * the result handler updates that same object, so one of them must run before the handled results
 * arrive. The setStatus overloads compute that numeric status from a GuideStatus entry's status
 * and notice_type, and getAllreadyENlist counts accepted entries. Subclasses can change what
 * follows a confirm or cancel by overriding confirmOk.
 */
package com.example.travelguide.activity;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.model.TourGuideBase2;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.Event;

import java.util.List;

public class JobManagerActivity extends TBaseActivity{

	/**
	 * Set by requestJob and sendJob and read in onEventRunEnd; it stays null until one of them has
	 * run.
	 */
	private TourGuideBase tourGuideBase;

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Each branch handles one event code pushed by requestJob or sendJob; events with any
		// other code pass through with only the superclass handling.
		if (event.getEventCode()== TEventCode.Send_Job) {
			if (event.isSuccess()) {
				mToastManager.show(getString(R.string.send_ok));
				// Status 2 is the value sendJob maps to the already-sent toast or the withdraw
				// dialog.
				tourGuideBase.setStatus(2);
				finish();
			}else {
				// The empty-string concatenation turns a null first return value into the text
				// null instead of failing.
				mToastManager.show(""+event.getReturnParamAtIndex(0));
			}
		}else if (event.getEventCode()==TEventCode.Requset_Confirm) {
			if (event.isSuccess()) {
				mToastManager.show(getString(R.string.comfirm_ok));
				// Param 0 is the tgsid that was handed to pushEvent, so only entries with that id
				// are set to status 1, and every matching entry is changed, not just the first.
				long tgsid=(Long)event.getParamAtIndex(0);
				for (int i = 0; i < tourGuideBase.getGuide_status().size(); i++) {
					if (tourGuideBase.getGuide_status().get(i).getTgsid()==tgsid) {
						tourGuideBase.getGuide_status().get(i).setStatus(1);
					}
				}
				// Runs after the list is updated, so an override of confirmOk sees the new status.
				confirmOk(tourGuideBase);
			}else {
				mToastManager.show(""+event.getReturnParamAtIndex(0));
			}
		}else if (event.getEventCode()==TEventCode.Request_Cancel) {
			// Only a cancel the server took makes the local entry type 3 / status 0.
			if (event.isSuccess()) {
				// Every entry with this tgsid is updated before confirmOk receives the changed
				// object.
				long tgsid=(Long)event.getParamAtIndex(0);
				for (int i = 0; i < tourGuideBase.getGuide_status().size(); i++) {
					if (tourGuideBase.getGuide_status().get(i).getTgsid()==tgsid) {
						tourGuideBase.getGuide_status().get(i).setNotice_type(3);
						tourGuideBase.getGuide_status().get(i).setStatus(0);
					}
				}
				confirmOk(tourGuideBase);
			}else {
				mToastManager.show(""+event.getReturnParamAtIndex(0));
			}
		}else if (event.getEventCode()==TEventCode.Requset_Job) {
			if (event.isSuccess()) {
				mToastManager.show(getString(R.string.apply_ok));
				// Status 1 is the value requestJob maps to the already-applied toast or the
				// withdraw dialog.
				tourGuideBase.setStatus(1);
				finish();
			}else {
				mToastManager.show(""+event.getReturnParamAtIndex(0));
			}
		}else if (event.getEventCode()==TEventCode.Cancel_Applying) {
			// A successful withdrawal changes nothing locally and keeps the screen open; only a
			// failure is reported.
			if (!event.isSuccess()) {
				mToastManager.show(""+event.getReturnParamAtIndex(0));
			}
		}
	}

	public void evaluate(long be_commnet_id,long tgsid,long gid,long endTime){
		JobCommentActivity.luanch(this, be_commnet_id, tgsid, gid, endTime);
	}
	/**
	 * Counts entries with notice_type at most 2 and status 1. Example: (type 1, status 1), (type
	 * 2, status 0), (type 3, status 1) gives 1, since the second is not accepted and the third has
	 * notice_type above 2.
	 */
	public int getAllreadyENlist(List<GuideStatus>guide_status){
		int allreadyEnlist=0;
		for (GuideStatus guideStatus : guide_status) {
			if (guideStatus.getNotice_type()<=2) {
				if (guideStatus.getStatus()==1) {
					allreadyEnlist++;
				}
			}
		}
		return allreadyEnlist;
	}

	/**
	 * Default reaction to a confirmed or cancelled entry is to close the screen; being protected,
	 * it can be replaced by a subclass.
	 */
	protected void confirmOk(TourGuideBase tourGuideBase){
		finish();
	}

	/**
	 * Same as the six-argument form with cancancel false, so statuses 1 and 3 only show a toast.
	 */
	protected void requestJob(TourGuideBase tourGuideBase,long tgid,long create_id,int status,final long tgsid){
		requestJob(tourGuideBase,tgid,create_id,status,tgsid,false);
	}

	protected void requestJob(TourGuideBase tourGuideBase,long tgid,long create_id,int status,final long tgsid,boolean cancancel){
		this.tourGuideBase=tourGuideBase;
		// Status 0 or 6 applies with tgid and create_id; 2 and 5 confirm by tgsid, 5 only after a
		// dialog; 1 and 3 open withdraw or cancel dialogs only when cancancel is set; 4 only shows
		// a toast; any other value does nothing.
		switch (status) {
		case 0:
		case 6:
			pushEvent(TEventCode.Requset_Job, tgid,create_id);
			break;
		case 1:
			if (cancancel) {
				choose(getString(R.string.sending), new ChooseListener() {

					@Override
					public void choose() {
						pushEvent(TEventCode.Cancel_Applying, tgsid);
					}
				});
			} else {
				mToastManager.show(R.string.already_applying);
			}
			break;
		case 2:
			pushEvent(TEventCode.Requset_Confirm,tgsid);
			break;
		case 3:
			if (cancancel) {
				choose(getString(R.string.apply_cancle), new ChooseListener() {

					@Override
					public void choose() {
						pushEvent(TEventCode.Request_Cancel,tgsid);
					}
				});
			} else {
				mToastManager.show(R.string.comfirm_already);
			}
			break;
		case 4:
			mToastManager.show(R.string.wait_cancel);
			break;
		case 5:
			choose("是否经过协商并同意取消", R.string.no_negotiate, new ChooseListener() {

				@Override
				public void choose() {
					pushEvent(TEventCode.Requset_Confirm, tgsid);
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Same as the six-argument form with cancancel false, so statuses 2 and 3 only show a toast.
	 */
	protected void sendJob(TourGuideBase tourGuideBase,long tgid,long create_id,int status,final long tgsid){
		sendJob(tourGuideBase, tgid, create_id, status, tgsid,false);
	}

	protected void sendJob(TourGuideBase tourGuideBase,long tgid,long create_id,int status,final long tgsid,boolean cancancel){
		this.tourGuideBase=tourGuideBase;
		// Compared with requestJob, statuses 1 and 2 swap roles and so do 4 and 5: 0 or 6 sends
		// the job, 1 and 4 confirm by tgsid (4 after a dialog), 2 and 3 open dialogs only when
		// cancancel is set, 5 shows a toast.
		switch (status) {
		case 0:
		case 6:
			pushEvent(TEventCode.Send_Job, tgid,create_id);
			break;
		case 1:
			pushEvent(TEventCode.Requset_Confirm,tgsid);
			break;
		case 2:
			if (cancancel) {
				choose(getString(R.string.sending), new ChooseListener() {
					
					@Override
					public void choose() {
						pushEvent(TEventCode.Cancel_Applying, tgsid);
					}
				});
			}else {
				mToastManager.show(R.string.already_sending);
			}
			break;
		case 3: 
			if (cancancel) {
				choose(getString(R.string.apply_cancle), new ChooseListener() {
					
					@Override
					public void choose() {
						pushEvent(TEventCode.Request_Cancel, tgsid);
					}
				});
			}else {
				mToastManager.show(R.string.comfirm_already);
			}
			break;
		case 4:
			choose("是否经过协商并同意取消", R.string.no_negotiate, new ChooseListener() {
				
				@Override
				public void choose() {
					pushEvent(TEventCode.Requset_Confirm, tgsid);
				}
			});
			break;
		case 5:
			mToastManager.show(R.string.wait_cancel);
			break;
		default:
			break;
		}
	}

	/**
	 * Looks through tourGuideBase.getGuide_status() for the logged-in user's entry and copies its
	 * derived status and tgsid onto tourGuideBase; if several entries match, the last one wins,
	 * and with no match the object is left as it was.
	 */
	public void setStatus(TourGuideBase tourGuideBase,List<GuideStatus>guide_status){
		for(GuideStatus status:tourGuideBase.getGuide_status()){
			if (status.getRid()==UserUtil.getUser_id()) {
				setStatus(tourGuideBase,status.getStatus(), status.getNotice_type());
				tourGuideBase.setTigsid(status.getTgsid());
			}
		}
	}

	/**
	 * Same lookup for a TourGuideBase2.
	 */
	public void setStatus(TourGuideBase2 tourGuideBase,List<GuideStatus>guide_status){
		for(GuideStatus status:tourGuideBase.getGuide_status()){
			if (status.getRid()==UserUtil.getUser_id()) {
				setStatus(tourGuideBase,status.getStatus(), status.getNotice_type());
				tourGuideBase.setTigsid(status.getTgsid());
			}
		}
	}

	/**
	 * Same as the first overload but matches the given userid instead of the logged-in user.
	 */
	public void setStatus(TourGuideBase tourGuideBase,List<GuideStatus>guide_status,long userid){
		for(GuideStatus status:tourGuideBase.getGuide_status()){
			if (status.getRid()==userid) {
				setStatus(tourGuideBase,status.getStatus(), status.getNotice_type());
				tourGuideBase.setTigsid(status.getTgsid());
			}
		}
	}

	/**
	 * Same userid lookup for a TourGuideBase2.
	 */
	public void setStatus(TourGuideBase2 tourGuideBase,List<GuideStatus>guide_status,long userid){
		for(GuideStatus status:tourGuideBase.getGuide_status()){
			if (status.getRid()==userid) {
				setStatus(tourGuideBase,status.getStatus(), status.getNotice_type());
				tourGuideBase.setTigsid(status.getTgsid());
			}
		}
	}

	/**
	 * Maps notice_type and status to the number requestJob and sendJob switch on. Example:
	 * notice_type 2 with status 0 gives 1, which requestJob answers with the already-applied toast
	 * and sendJob with a confirm. A status other than 0 or 1, or a notice_type outside 1 to 4,
	 * leaves the stored status unchanged.
	 */
	public void setStatus(TourGuideBase2 tourGuideBase,int status,int notice_type){
		switch (notice_type) {
		case 1:
			if (status==0) {
				tourGuideBase.setStatus(2);
			}else if (status==1) {
				tourGuideBase.setStatus(3);
			}
			break;
		case 2:
			if (status==0) {
				tourGuideBase.setStatus(1);
			}else if (status==1) {
				tourGuideBase.setStatus(3);
			}
			break;
		case 3:
			if (status==0) {
				tourGuideBase.setStatus(5);
			}else if (status==1) {
				tourGuideBase.setStatus(6);
			}
			break;
		case 4:
			if (status==0) {
				tourGuideBase.setStatus(4);
			}else if (status==1) {
				tourGuideBase.setStatus(6);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same mapping for TourGuideBase, matching the TourGuideBase2 version case for case.
	 */
	public void setStatus(TourGuideBase tourGuideBase,int status,int notice_type){
		switch (notice_type) {
		case 1:
			if (status==0) {
				tourGuideBase.setStatus(2);
			}else if (status==1) {
				tourGuideBase.setStatus(3);
			}
			break;
		case 2:
			if (status==0) {
				tourGuideBase.setStatus(1);
			}else if (status==1) {
				tourGuideBase.setStatus(3);
			}
			break;
		case 3:
			if (status==0) {
				tourGuideBase.setStatus(5);
			}else if (status==1) {
				tourGuideBase.setStatus(6);
			}
			break;
		case 4:
			if (status==0) {
				tourGuideBase.setStatus(4);
			}else if (status==1) {
				tourGuideBase.setStatus(6);
			}
			break;
		default:
			break;
		}
	}
}
