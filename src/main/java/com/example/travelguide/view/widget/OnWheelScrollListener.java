/*
 * Callback with one method for the start and one for the finish of scrolling on a WheelView.
 */
package com.example.travelguide.view.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);

}
