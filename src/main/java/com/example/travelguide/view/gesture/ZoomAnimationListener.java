/*
 * Callback for a zoom animation: onZoom takes a zoom value and x and y, and onComplete takes
 * nothing.
 */
package com.example.travelguide.view.gesture;

public interface ZoomAnimationListener {

    void onComplete();

    void onZoom(float zoom, float x, float y);
}
