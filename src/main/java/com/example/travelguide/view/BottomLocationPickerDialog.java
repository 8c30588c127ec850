/*
 * A full-width bottom dialog holding a LocationPicker with OK and cancel buttons; the constructor
 * shows it, so onCreate has found the views by the time it returns. On OK it reads country,
 * province, city, area and address id from the picker at that moment, passes them to the caller,
 * then closes. Cancel only closes.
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

public class BottomLocationPickerDialog extends Dialog {
    private LocationPicker dpChoose;
    private Button btnOk;
    private Button btnCancle;

    public BottomLocationPickerDialog(Context context) {
        super(context, R.style.dialog);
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

        setContentView(R.layout.bottom_location_picker_dialog_layout);

        btnOk = (Button) findViewById(R.id.dialog_btn_ok);
        btnCancle= (Button) findViewById(R.id.dialog_btn_cancle);
        dpChoose= (LocationPicker) findViewById(R.id.dialog_dp);

        // No method here replaces this, so cancel always just closes the dialog.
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
     * Replaces the OK listener; both branches dismiss, and the values are read at click time, so
     * they match the picker's current selection.
     */
    public void dialogButtonOk(final BottomLocationPickerDialog.DialogButtonClickListener dialogButtonClickListener){
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogButtonClickListener!=null){
                    dialogButtonClickListener.onClick(v,dpChoose.getCountry(),dpChoose.getProvince(),dpChoose.getCity(),dpChoose.getArea(),dpChoose.getAddressId());
                    dismiss();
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
         * @param country 国家
         * @param province 省份
         * @param city 市区
         * @param area 区县
         * @param id 当前节点的地址ID
         */
        public void onClick(View v, String country, String province,String city,String area, long id);
    }
}
