/*
 * A ListView that hides the soft keyboard whenever a touch starts anywhere over the list, and
 * brings it back when the linked EditText is tapped. SetEditText links that field, registers this
 * view as its click listener and fetches the InputMethodManager that both helpers use. Hiding also
 * turns off focus-in-touch-mode on the field, so a later tap on it fires a click that reaches
 * onClick. onClick switches the mode back on before asking for the keyboard.
 */
package com.example.travelguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

public class AutoHideInputMethodListView extends ListView implements View.OnClickListener{
    private InputMethodManager mInputMethodManager;
    private EditText editText;

    public AutoHideInputMethodListView(Context context) {
        super(context);
    }

    public AutoHideInputMethodListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Must be called before the keyboard behaviour works; until then editText stays null and both
     * hide and show do nothing.
     */
    public void SetEditText(EditText et){
        editText = et;
        // Replaces any click listener already set on the field.
        editText.setOnClickListener(this);
        mInputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        // Compares the whole action value, so only the first finger going down hides the keyboard;
        // the event still goes to super, so scrolling and row taps behave as usual.
        if (action == MotionEvent.ACTION_DOWN) {
            if(editText != null){
                hideINputMethod();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if(v == editText){
            showInputMethod();
        }
    }

    /**
     * 显示输入法
     */
    private void showInputMethod(){
        if(editText != null){
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            mInputMethodManager.showSoftInput(editText,0);
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideINputMethod(){
        if(editText != null){
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
            if(mInputMethodManager.isActive()){
                mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
            }
        }
    }
}
