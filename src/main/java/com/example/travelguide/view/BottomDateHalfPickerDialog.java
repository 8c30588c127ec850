/*
 * A full-width dialog anchored at the bottom of the screen, wrapping a DatePickerHalf that reports
 * a date plus a half-day index, with OK and cancel buttons. The constructor calls show(), and the
 * first show runs onCreate, so the views exist as soon as the object is built and setDate and the
 * button setters can be called right after. The picker's change listener keeps the latest choice
 * in the m fields and a reference date in the t fields, and derives afterToday from the two. The
 * button callbacks hand those stored values to the caller.
 */
package com.example.travelguide.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.example.travelguide.R;

public class BottomDateHalfPickerDialog extends Dialog {
    private DatePickerHalf dpChoose;
    private Button btnOk;
    private Button btnCancle;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mWeek;
    /**
     * Reference date for afterToday, set by setDate or, for any field still 0, taken from the
     * first change event.
     */
    private int tYear;
    private int tMonth;
    private int tDay;
    /**
     * The picker's half index plus one; stays 0 until the first change event arrives.
     */
    private int halfDay;
    private boolean afterToday;
    private boolean keepShow;//确定按钮是否点击后还是显示

    public boolean isKeepShow() {
        return keepShow;
    }

    public void setKeepShow(boolean keepShow) {
        this.keepShow = keepShow;
    }

    public boolean isAfterToday() {
        return afterToday;
    }

    /**
     * The next change event overwrites whatever is set here.
     */
    public void setAfterToday(boolean afterToday) {
        this.afterToday = afterToday;
    }

    public BottomDateHalfPickerDialog(Context context) {
        super(context, R.style.dialog);
        // Instance field initializers, including dp_onchanghelistener, have already run at this
        // point, so the onCreate triggered by show() finds the listener ready.
        show();
    }

    @Override
    public void show(){
        super.show();

        // Applied after super.show(), once onCreate has set the content view, so the window spans
        // the screen width and is only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bottom_date_picker_half_dialog_layout);

        btnOk = (Button) findViewById(R.id.dialog_btn_ok);
        btnCancle= (Button) findViewById(R.id.dialog_btn_cancle);
        dpChoose= (DatePickerHalf) findViewById(R.id.dialog_dp);
        dpChoose.setOnChangeListener(dp_onchanghelistener);

        // Default cancel behaviour; dialogButtonCancle replaces this listener.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        Window window = getWindow();
        window.setWindowAnimations(R.style.popup_animation);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 设置默认日期
     * @param year
     * @param month
     * @param day
     */
    public void setDate(int year,int month,int day){
        dpChoose.setYear(year);
        dpChoose.setMonth(month);
        dpChoose.setDay(day);
        // Both copies are set: t fixes the reference for afterToday, and m is what the buttons
        // report if the user never moves the picker.
        tYear = year;
        mYear = year;
        tMonth = month;
        mMonth = month;
        tDay = day;
        mDay = day;
    }
    //监听日期选择变化
    DatePickerHalf.OnChangeListener dp_onchanghelistener = new DatePickerHalf.OnChangeListener() {
        @Override
        public void onChange(int year, int month, int day, int day_of_week,int half) {

            // Only a field still 0 takes its reference from this event, so without setDate the
            // first reported date (Y, M, D) becomes the reference and afterToday starts out true.
            if(mYear == 0){tYear = year;};
            if(mMonth == 0){tMonth = month;};
            if(mDay == 0){tDay = day;};

            // Half 0 gives 1 and half 1 gives 2, which leaves 0 to mean that no change has been
            // reported.
            halfDay = half+1;

            mYear = year;
            mMonth = month;
            mDay = day;
            mWeek = day_of_week;

            // Compared as yyyymmdd numbers; e.g. 2024-03-31 scores 20240331, and ties count as on
            // or after.
            afterToday = (year*10000+month*100+day)>=(tYear*10000+tMonth*100+tDay);
        }
    };


    /**
     * Replaces the OK listener. A null listener makes OK only dismiss; otherwise the callback runs
     * first and the dialog then closes unless keepShow is true.
     */
    public void dialogButtonOk(final BottomDateHalfPickerDialog.DialogButtonClickListener dialogButtonClickListener){
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogButtonClickListener!=null){
                    dialogButtonClickListener.onClick(v,mYear,mMonth,mDay,mWeek,halfDay,afterToday);
                    if(!keepShow){
                        dismiss();
                    }
                }else{
                    dismiss();
                }
            }
        });
    }


    /**
     * With a non-null listener the dialog stays open after the callback, so the caller must
     * dismiss it; a null listener restores plain dismissal.
     */
    public void dialogButtonCancle(final BottomDateHalfPickerDialog.DialogButtonClickListener dialogButtonClickListener){
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogButtonClickListener!=null){
                    dialogButtonClickListener.onClick(v,mYear,mMonth,mDay,mWeek,halfDay,afterToday);
                }else{
                    dismiss();
                }
            }
        });
    }

    /**
     * 按钮点击接口
     */
    public interface DialogButtonClickListener{
        /**
         * 按钮点击接口
         * @param v 被点击的控件
         * @param year 选择的年
         * @param month 选择的月
         * @param day 选择的天
         * @param day_of_week 选择的星期
         * @param half 选择的上下午
         * @param afterToday 是否在今日之后
         */
        public void onClick(View v,int year,int month,int day,int day_of_week,int half,boolean afterToday);
    }

}
