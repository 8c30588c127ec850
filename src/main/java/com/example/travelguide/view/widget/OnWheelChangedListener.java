/*
 * Callback that takes a WheelView with its old value and its new value.
 */
package com.example.travelguide.view.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);

}
