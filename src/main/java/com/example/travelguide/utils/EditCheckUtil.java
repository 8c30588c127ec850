/*
 * Checks that an EditText has content before an action proceeds. On empty input it toggles the
 * soft keyboard, focuses the field, may show a toast, and returns false. Otherwise it returns
 * true.
 */
package com.example.travelguide.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.travelguide.TravelApplication;
import com.garbenor.core.ToastManager;

public class EditCheckUtil {

	public static  boolean checkedit(EditText et,String noticeString){
    	boolean canapply=true;
    	// No trim here, so whitespace-only text passes; the int overload trims and rejects it.
    	if (TextUtils.isEmpty(et.getText().toString())) {
    		canapply=false;
    		InputMethodManager imm=(InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    		// toggleSoftInput shows the keyboard if hidden and hides it if shown.
    		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    		et.requestFocus();   
    		ToastManager.getInstance(TravelApplication.getApplication()).show(noticeString);
    	}
        return canapply;
    }
    public static  boolean checkedit(EditText et,int singleAlert){

    	boolean canapply=true;
    	if (TextUtils.isEmpty(et.getText().toString().trim())) {
    		canapply=false;
			InputMethodManager imm=(InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			et.requestFocus();
			// Only 0 shows a toast, using the field's hint, which must then be non-null.
			if(singleAlert==0)
    			ToastManager.getInstance(TravelApplication.getApplication()).show(et.getHint().toString());
    		}
        return canapply;
    }
}
