/*
 * Presents a caller-supplied list of strings in a StringPicker inside a full-width dialog at the
 * bottom of the screen, with OK and cancel buttons. The list is stored in a field before the
 * constructor calls show(), because that first show runs onCreate, which hands the list to the
 * picker. Both button callbacks read the chosen text and its position from the picker at click
 * time.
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

import java.util.List;

public class BottomStringPickerDialog extends Dialog {
    private StringPicker dpChoose;
    private Button btnOk;
    private Button btnCancle;
    private List<String> strings;

    public BottomStringPickerDialog(Context context,List<String> strings) {
        super(context, R.style.dialog);
        // Must be assigned before show(): onCreate runs inside that call and passes this field to
        // the picker, which would otherwise get null.
        this.strings = strings;
        show();
    }

    @Override
    public void show(){
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bottom_string_picker_dialog_layout);

        btnOk = (Button) findViewById(R.id.dialog_btn_ok);
        btnCancle= (Button) findViewById(R.id.dialog_btn_cancle);
        dpChoose= (StringPicker) findViewById(R.id.dialog_dp);

        // Fills the picker once, on first creation; later shows reuse the same list.
        dpChoose.setStrings(strings);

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
     * Replaces the OK listener; the dialog closes after the callback or, with a null listener,
     * straight away.
     */
    public void dialogButtonOk(final BottomStringPickerDialog.DialogButtonClickListener dialogButtonClickListener){
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogButtonClickListener!=null){
                    dialogButtonClickListener.onClick(v,dpChoose.getResult(),dpChoose.getCurrentItem());
                    dismiss();
                }else{
                    dismiss();
                }
            }
        });
    }

    /**
     * 取消按钮
     * @param dialogButtonClickListener
     */
    public void dialogButtonCancle(final BottomStringPickerDialog.DialogButtonClickListener dialogButtonClickListener){
        // A non-null listener replaces the default dismissal, leaving the dialog open after the
        // callback; null brings back plain dismissal.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogButtonClickListener!=null){
                    dialogButtonClickListener.onClick(v,dpChoose.getResult(),dpChoose.getCurrentItem());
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
         * @param result 结果
         * @param position 当前选中的位置
         */
        public void onClick(View v, String result,int position);
    }
}
