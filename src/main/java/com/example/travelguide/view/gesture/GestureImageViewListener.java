/*
 * Callback with touch and position coordinates and a scale factor, all given as floats.
 */
package com.example.travelguide.view.gesture;

public interface GestureImageViewListener {

    void onTouch(float x, float y);

    void onScale(float scale);

    void onPosition(float x, float y);

}
