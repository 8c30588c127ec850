/*
 * Callback for a move animation that takes a start x and y.
 */
package com.example.travelguide.view.gesture;

public interface MoveAnimationListener {

    void onMove(float startX, float startY);

}
