/*
 * Receives the per-frame x and y offsets from FlingAnimation, and one onComplete call on the frame
 * where the fling stops.
 */
package com.example.travelguide.view.gesture;

public interface FlingAnimationListener {

    void onComplete();

    void onMove(float diffX, float diffY);
}
