/*
 * Turns integer codes from tours, guide records and notices into localized labels and, in some
 * cases, text or background colors, written straight onto TextViews. Every string and color is
 * looked up through TravelApplication.getApplication(). Most status methods share one pattern: a
 * switch maps a code from 0 to 6 onto an index into a six-entry array of string ids. Codes 1–5
 * become 0–4, both 0 and 6 become 5, and any other code stays at 0. The GuideStatus methods first
 * derive real_status from notice_type and status and store it back on the object.
 */
package com.example.travelguide.utils;

import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.NoticeInfo;

import java.util.ArrayList;

public class TypeUtil {

	/**
	 * Built on the first call and kept for the life of the process.
	 */
	private static ArrayList<String> rankingTypeStrings;
	private static ArrayList<String> guiderTypeStrings;

	/**
	 * Every call returns the same list instance, so a caller that edits it changes what later
	 * callers see.
	 */
	public static ArrayList<String> getRankingList() {

		if (rankingTypeStrings == null) {
			rankingTypeStrings = new ArrayList<String>();
			rankingTypeStrings.add("综合排名");
			rankingTypeStrings.add("价格从低到高");
			rankingTypeStrings.add("价格从高到低");
			rankingTypeStrings.add("信用排名");
		}
		return rankingTypeStrings;
	}

	/**
	 * Review codes 0, 1 and 2 map to pending, approved and rejected, each with its own color. Any
	 * other code leaves the TextView untouched.
	 */
	public static void setReview(TextView tv, int review) {

		switch (review) {
		case 0:
			tv.setText(TravelApplication.getApplication().getString(
					R.string.review_ing));
			tv.setTextColor(TravelApplication.getApplication().getResources()
					.getColor(R.color.yellow));
			break;
		case 1:
			tv.setText(TravelApplication.getApplication().getString(
					R.string.review_ok));
			tv.setTextColor(TravelApplication.getApplication().getResources()
					.getColor(R.color.title_color));
			break;
		case 2:
			tv.setText(TravelApplication.getApplication().getString(
					R.string.review_not));
			tv.setTextColor(TravelApplication.getApplication().getResources()
					.getColor(R.color.orange));
			break;
		default:
			break;
		}

	}

	/**
	 * Only tour types 1 to 3 set text. Any other value leaves the view as it was.
	 */
	public static void setTourType(TextView tv, int tour_type) {

		switch (tour_type) {
		case 1:
			tv.setText(TravelApplication.getApplication().getString(
					R.string.province_travel));
			break;
		case 2:
			tv.setText(TravelApplication.getApplication().getString(
					R.string.country_travel));
			break;
		case 3:
			tv.setText(TravelApplication.getApplication().getString(
					R.string.international_travel));
			break;

		default:
			break;
		}

	}

	public static void setGuiderType(TextView tv, int tour_type) {
		int[] guides;
		// Codes above 6 are clamped to the last entry, so 9 shows the same label as 6. Codes below
		// 1 index outside the array and throw ArrayIndexOutOfBoundsException.
		if (tour_type > 6) {
			tour_type = 6;
		}
		guides = new int[] { R.string.country_national_guide,
				R.string.country_all_guide, R.string.country_local_guide,
				R.string.out_country_national_guide,
				R.string.out_country_all_guide,
				R.string.out_country_local_guide };
		tv.setText(TravelApplication.getApplication().getString(
				guides[tour_type - 1]));

	}

	/**
	 * Same 1-based table as setGuiderType but without the clamp, so only codes 1 to 6 are valid.
	 */
	public static String getGuiderType(int tour_type) {
		int[] guides;
		guides = new int[] { R.string.country_national_guide,
				R.string.country_all_guide, R.string.country_local_guide,
				R.string.out_country_national_guide,
				R.string.out_country_all_guide,
				R.string.out_country_local_guide };

		return TravelApplication.getApplication().getString(
				guides[tour_type - 1]);
	}
	
	public static String getShortGuiderType(int tour_type) {
		int[] guides;
		// Short labels in the same order as getGuiderType, so one code gives matching long and
		// short forms.
		guides = new int[] { R.string.short_country_national_guide,
				R.string.short_country_all_guide, R.string.short_country_local_guide,
				R.string.short_out_country_national_guide,
				R.string.short_out_country_all_guide,
				R.string.short_out_country_local_guide };

		return TravelApplication.getApplication().getString(
				guides[tour_type - 1]);
	}

	public static ArrayList<String> getAllGuiderType() {
		int[] guides = new int[] { R.string.country_national_guide,
				R.string.country_all_guide, R.string.country_local_guide,
				R.string.out_country_national_guide,
				R.string.out_country_all_guide,
				R.string.out_country_local_guide };
		// A fresh list is built on every call, in the fixed six-entry order: three domestic types,
		// then three abroad.
		ArrayList<String> griderTypeStrings = new ArrayList<String>();
		for (int i = 0; i < guides.length; i++) {
			griderTypeStrings.add(TravelApplication.getApplication()
					.getString(guides[i]));
		}
		return griderTypeStrings;
	}

	public static String[] getAllGuiderType(int type) {
		// Type 0 selects the three domestic ids and type 1 the three abroad ids. Any other type
		// leaves all three ids at 0, and those zeros are passed to getString as they are.
		int[] guides = new int[3];
		if (type == 0) {
			guides[0] = R.string.country_national_guide;
			guides[1] = R.string.country_all_guide;
			guides[2] = R.string.country_local_guide;
		} else if (type == 1) {

			guides[0] = R.string.out_country_national_guide;
			guides[1] = R.string.out_country_all_guide;
			guides[2] = R.string.out_country_local_guide;
		}
		String[] griderTypeStrings = new String[guides.length];
		for (int i = 0; i < guides.length; i++) {
			griderTypeStrings[i] = TravelApplication.getApplication()
					.getString(guides[i]);
		}
		return griderTypeStrings;
	}

	// 同意解除 邀请 发出
	public static void setSendType(TextView tv_apply, GuideStatus guideStatus) {
		// This step writes real_status back onto the caller's object. For notice_type 1, status 0
		// gives 2 and 1 gives 3. For type 2, 0 gives 1 and 1 gives 3. For type 3, 0 gives 5 and 1
		// gives 6. For type 4, 0 gives 4 and 1 gives 6. Any other pair keeps the real_status
		// already stored.
		switch (guideStatus.getNotice_type()) {
		case 1:
			if (guideStatus.getStatus() == 0) {
				guideStatus.setReal_status(2);// 已发出邀请
			} else if (guideStatus.getStatus() == 1) {
				guideStatus.setReal_status(3);// 已确认
			}
			break;

		case 2:
			if (guideStatus.getStatus() == 0) {
				guideStatus.setReal_status(1);// 申请
			} else if (guideStatus.getStatus() == 1) {
				guideStatus.setReal_status(3);// 已确认
			}
			break;

		case 3:
			if (guideStatus.getStatus() == 0) {
				guideStatus.setReal_status(5);// 已邀请取消
			} else if (guideStatus.getStatus() == 1) {
				guideStatus.setReal_status(6);// 已取消
			}
			break;

		case 4:
			if (guideStatus.getStatus() == 0) {
				guideStatus.setReal_status(4);// 申请发出
			} else if (guideStatus.getStatus() == 1) {
				guideStatus.setReal_status(6);// 已取消
			}
			break;

		default:
			break;
		}
		// If real_status matches no case, ranking stays 0, which selects the first label.
		int ranking = 0;
		int[] guides;
		switch (guideStatus.getReal_status()) {
		case 0:// 未审核
			ranking = 5;
			break;
		case 1:// 未确认
			ranking = 0;
			break;
		case 2:// 已发出
			ranking = 1;
			break;
		case 3:// 已确认
			ranking = 2;
			break;
		case 4:// 申请取消中
			ranking = 3;
			break;
		case 5:// 已取消
			ranking = 4;
			break;
		case 6:// 已取消
			ranking = 5;
			break;
		default:
			break;
		}

		// Worked example: notice_type 3 with status 0 sets real_status 5, giving index 4, so the
		// text is wait_cancel on a text_gray_9 background.
		guides = new int[] { R.string.confirm_apply, R.string.sending,
				R.string.apply_cancle, R.string.confirm_cancel,
				R.string.wait_cancel, R.string.send_job };
		tv_apply.setText(TravelApplication.getApplication().getString(
				guides[ranking]));
		// The background depends on the derived real_status, not on the original status.
		if (guideStatus.getReal_status() == 5) {// 已取消
			tv_apply.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.text_gray_9));
		} else if (guideStatus.getReal_status() == 3
				|| guideStatus.getReal_status() == 2) {
			tv_apply.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.orange));
		} else {
			tv_apply.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.title_color));
		}

	}

	public static void setGuideStatus(TextView tv_confirm, GuideStatus guideStatus) {
		// Derives real_status exactly as setSendType(TextView, GuideStatus) does and mutates the
		// object the same way.
		switch (guideStatus.getNotice_type()) {
		case 1:
			if (guideStatus.getStatus() == 0) {
				guideStatus.setReal_status(2);// 已发出邀请
			} else if (guideStatus.getStatus() == 1) {
				guideStatus.setReal_status(3);// 已确认
			}
			break;

		case 2:
			if (guideStatus.getStatus() == 0) {
				guideStatus.setReal_status(1);// 申请
			} else if (guideStatus.getStatus() == 1) {
				guideStatus.setReal_status(3);// 已确认
			}
			break;

		case 3:
			if (guideStatus.getStatus() == 0) {
				guideStatus.setReal_status(5);// 已邀请取消
			} else if (guideStatus.getStatus() == 1) {
				guideStatus.setReal_status(6);// 已取消
			}
			break;

		case 4:
			if (guideStatus.getStatus() == 0) {
				guideStatus.setReal_status(4);// 申请发出
			} else if (guideStatus.getStatus() == 1) {
				guideStatus.setReal_status(6);// 已取消
			}
			break;

		default:
			break;
		}
		int ranking = 0;
		int[] guides;
		switch (guideStatus.getReal_status()) {
		case 0:// 未审核
			ranking = 5;
			break;
		case 1:// 未确认
			ranking = 0;
			break;
		case 2:// 已发出
			ranking = 1;
			break;
		case 3:// 已确认
			ranking = 2;
			break;
		case 4:// 申请取消中
			ranking = 3;
			break;
		case 5:// 已取消
			ranking = 4;
			break;
		case 6:// 已取消
			ranking = 5;
			break;
		default:
			break;
		}

		// Index 5, reached when real_status is 0 or 6, shows the empty string resource. For
		// example, notice_type 2 with status 1 gives real_status 3, index 2, and guide_confirm.
		guides = new int[]{R.string.guide_applying, R.string.guide_not_confirm, R.string.guide_confirm, R.string.guide_cancle, R.string.wait_guide_cancle, R.string.empty };
		tv_confirm.setText(TravelApplication.getApplication().getString(guides[ranking]));

	}

	public static void setNoticeApplyType(TextView tv_apply, int status) {

		// Takes the status code directly, with no GuideStatus derivation.
		int ranking = 0;
		int[] guides;
		switch (status) {
		case 0:// 未审核
			ranking = 5;
			break;
		case 1:// 未确认
			ranking = 0;
			break;
		case 2:// 已发出
			ranking = 1;
			break;
		case 3:// 已确认
			ranking = 2;
			break;
		case 4:// 申请取消中
			ranking = 3;
			break;
		case 5:// 已取消
			ranking = 4;
			break;
		case 6:// 已取消
			ranking = 5;
			break;
		default:
			break;
		}

		guides = new int[] { R.string.already_applying, R.string.confirm_send, R.string.confirm, R.string.wait_cancel, R.string.confirm_cancel, R.string.apply_job };
		tv_apply.setText(TravelApplication.getApplication().getString(guides[ranking]));
		// Status 4 gives index 3, which shows wait_cancel on a gray background; 1 and 3 are also
		// gray.
		if (status == 1 || status == 4 || status == 3) {
			tv_apply.setBackgroundColor(TravelApplication.getApplication().getResources().getColor(R.color.text_gray_9));
		} else {
			tv_apply.setBackgroundColor(TravelApplication.getApplication().getResources().getColor(R.color.title_color));
		}

	}

	// 申请
	public static void setApplyType(TextView tv_apply, int status) {
		// Uses the same status-to-index mapping, with the apply-side labels.
		int ranking = 0;
		int[] guides;
		switch (status) {
		case 0:// 未审核
			ranking = 5;
			break;
		case 1:// 未确认
			ranking = 0;
			break;
		case 2:// 已发出
			ranking = 1;
			break;
		case 3:// 已确认
			ranking = 2;
			break;
		case 4:// 申请取消中
			ranking = 3;
			break;
		case 5:// 已取消
			ranking = 4;
			break;
		case 6:// 已取消
			ranking = 5;
			break;
		default:
			break;
		}

		guides = new int[] { R.string.applying, R.string.confirm_send, R.string.apply_cancle, R.string.wait_cancel, R.string.confirm_cancel, R.string.apply_job };
		tv_apply.setText(TravelApplication.getApplication().getString(
				guides[ranking]));
		// Gray marks status 4 only. Statuses 1, 3 and 5 turn orange, and everything else,
		// including 0, 2 and 6, uses title_color.
		if (status == 4) {
			tv_apply.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.text_gray_9));
		} else if (status == 1
				|| status == 5
				|| status == 3) {
			tv_apply.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.orange));
		} else {
			tv_apply.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.title_color));
		}

	}

	public static void setStatus(TextView tv_status, int status) {

		// Sets only text and leaves the background alone. Status 0 or 6 gives the empty resource.
		int ranking = 0;
		int[] guides;
		switch (status) {
		case 0:// 未审核
			ranking = 5;
			break;
		case 1:// 未确认
			ranking = 0;
			break;
		case 2:// 已发出
			ranking = 1;
			break;
		case 3:// 已确认
			ranking = 2;
			break;
		case 4:// 申请取消中
			ranking = 3;
			break;
		case 5:// 已取消
			ranking = 4;
			break;
		case 6:// 已取消
			ranking = 5;
			break;
		default:
			break;
		}

		guides = new int[] { R.string.angency_not_confirm,
				R.string.angency_applying, R.string.angency_confirm,
				R.string.wait_angency_cancle, R.string.angency_cancle,
				R.string.empty };
		tv_status.setText(TravelApplication.getApplication().getString(
				guides[ranking]));

	}

	public static void setSendType(TextView tv_send, int status) {
		// This overload takes a raw status instead of deriving one from a GuideStatus, and its
		// label array differs from the other overload's.
		int ranking = 0;
		int[] guides;
		switch (status) {
		case 0:// 未审核
			ranking = 5;
			break;
		case 1:// 未确认
			ranking = 0;
			break;
		case 2:// 已发出
			ranking = 1;
			break;
		case 3:// 已确认
			ranking = 2;
			break;
		case 4:// 申请取消中
			ranking = 3;
			break;
		case 5:// 已取消
			ranking = 4;
			break;
		case 6:// 已取消
			ranking = 5;
			break;
		default:
			break;
		}

		guides = new int[] { R.string.confirm_apply,
				R.string.already_sending, R.string.confirm,
				R.string.confirm_cancel, R.string.wait_cancel,
				R.string.send_job };
		tv_send.setText(TravelApplication.getApplication().getString(
				guides[ranking]));

		// Status 2, 3 and 5 show gray, 1 and 4 orange, and the rest title_color.
		if (status == 3
				|| status == 5
				|| status == 2) {
			tv_send.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.text_gray_9));
		} else if (status == 1
				|| status == 4) {
			tv_send.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.orange));
		} else {
			tv_send.setBackgroundColor(TravelApplication.getApplication()
					.getResources().getColor(R.color.title_color));
		}

	}

	public static String getNoticeType(int noticeType) {
		int[] guides;
		// Notice types 3 and 4 share one label. Only types 1 to 4 are valid; any other value
		// indexes outside the array.
		guides = new int[] { R.string.send_job, R.string.apply_job,
				R.string.apply_cancle, R.string.apply_cancle };
		return TravelApplication.getApplication().getString(
				guides[noticeType - 1]);

	}

	/**
	 * Builds a notice sentence from an action phrase chosen by notice_type, followed by either the
	 * notice content or the tour name and guide type. An unmatched type leaves the phrase empty,
	 * so the result then starts with a space.
	 */
	public static String getNoticeContent(int notice_type, NoticeInfo noticeInfo) {
		String type = "";
		switch (notice_type) {
		case 1:
			type = "邀请你担任";
			break;
		case 2:
			type = "申请担任";
			break;
		case 3:
			type = "请求解除";
			break;
		case 4:
			type = "请求解除";
			break;
		case 5:
			type = "确认担任";
			break;
		case 6:
			type = "确认担任";
			break;
		case 7:
			type = "同意你解除";
			break;
		case 8:
			type = "同意你解除";
			break;
		case 9:
			type = TravelApplication.getApplication().getString(
					R.string.job_evaluate);
			break;
		case 10:
			// For type 10, role flag 4 selects the withdrawn-application wording and any other
			// role selects the withdrawn-invitation wording.
			if (UserUtil.getRole_flag()==4) {
				type = "撤销申请担任";	
			}else {
				type = "撤销邀约你担任";
			}
			break;
			
		case 11:{
			type="撤销旅游团";
		}
			break;
		default:
			break;
		}
		// Type 11 appends the notice's own content and never reads the tour. Other types append
		// the tour name and guide label only when a tour is present.
		if (notice_type==11) {
			type = type+" "+noticeInfo.getContent();
		}else if (noticeInfo.getTour() != null) {
			// getGuiderType requires tour_type from 1 to 6. For example, type 1 with tour "A" of
			// type 2 yields "邀请你担任 A" followed by the country_all_guide text.
			type = type + " " + noticeInfo.getTour().getTour_name() + " "
					+ getGuiderType(noticeInfo.getTour().getTour_type());
		}

		return type;

	}

}
