/*
 * Shows a DatePicker in a dialog pinned to the bottom of the screen at full width, with OK and
 * cancel buttons. Building the dialog shows it at once, and that first show runs onCreate, so the
 * picker and buttons are found before the constructor returns. Each picker change copies the date
 * and weekday into the m fields and compares the date, as a yyyymmdd number, with the reference
 * date held in the t fields. Both buttons report these stored values and do not read the picker
 * again.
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

public class BottomDatePickerDialog extends Dialog {
    private DatePicker dpChoose;
    private Button btnOk;
    private Button btnCancle;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mWeek;
    /**
     * Reference date for afterToday; setDate fills it, or else each field still 0 is taken from
     * the first change event.
     */
    private int tYear;
    private int tMonth;
    private int tDay;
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

    public void setAfterToday(boolean afterToday) {
        this.afterToday = afterToday;
    }

    public BottomDatePickerDialog(Context context) {
        super(context, R.style.dialog);
        // Field initializers such as dp_onchanghelistener run before this line, so onCreate,
        // entered through show(), can attach the listener.
        show();
    }

    @Override
    public void show(){
        super.show();

        // Runs on every show, after onCreate has installed the layout, and sizes the window to
        // full width and content height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bottom_date_picker_dialog_layout);

        btnOk = (Button) findViewById(R.id.dialog_btn_ok);
        btnCancle= (Button) findViewById(R.id.dialog_btn_cancle);
        dpChoose= (DatePicker) findViewById(R.id.dialog_dp);
        dpChoose.setOnChangeListener(dp_onchanghelistener);

        // Plain dismissal until dialogButtonCancle swaps in another listener.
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
        // t holds the reference for afterToday and m holds the value the buttons send if the
        // picker is never touched.
        tYear = year;
        mYear = year;
        tMonth = month;
        mMonth = month;
        tDay = day;
        mDay = day;
    }
    //监听日期选择变化
    DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
        @Override
        public void onChange(int year, int month, int day, int day_of_week) {

            // Each part is checked on its own; a part already set by setDate keeps its reference,
            // and without setDate the first event's date becomes the reference, so afterToday
            // starts true.
            if(mYear == 0){tYear = year;};
            if(mMonth == 0){tMonth = month;};
            if(mDay == 0){tDay = day;};

            mYear = year;
            mMonth = month;
            mDay = day;
            // setDate does not set the weekday, so mWeek reads 0 until a change event arrives.
            mWeek = day_of_week;

            // Ordered as yyyymmdd numbers; equal dates count as after today.
            afterToday = (year*10000+month*100+day)>=(tYear*10000+tMonth*100+tDay);
        }
    };


    /**
     * Replaces the OK listener. Null means OK just closes; otherwise the callback runs and the
     * dialog closes unless keepShow is true.
     */
    public void dialogButtonOk(final BottomDatePickerDialog.DialogButtonClickListener dialogButtonClickListener){
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogButtonClickListener!=null){
                    dialogButtonClickListener.onClick(v,mYear,mMonth,mDay,mWeek,afterToday);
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
     * A non-null listener replaces the default dismissal and the dialog stays open after the
     * callback; null brings back plain dismissal.
     */
    public void dialogButtonCancle(final BottomDatePickerDialog.DialogButtonClickListener dialogButtonClickListener){
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogButtonClickListener!=null){
                    dialogButtonClickListener.onClick(v,mYear,mMonth,mDay,mWeek,afterToday);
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
         * @param afterToday 是否在今日之后
         */
        public void onClick(View v,int year,int month,int day,int day_of_week,boolean afterToday);
    }

}
