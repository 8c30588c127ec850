/*
 * Moves a fling forward one frame. It turns the elapsed milliseconds into seconds, moves by
 * velocity times that time, then damps both velocities by factor.
 */
package com.example.travelguide.view.gesture;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private FlingAnimationListener listener;

    /**
     * The damping is applied once per update call, so the decay rate depends on the number of
     * frames and not on elapsed time.
     */
    private float factor = 0.95F;
    private float threshold = 10F;

    @Override
    public boolean update(GestureImageView imageView, long timeDelta) {
        float seconds = timeDelta / 1000F;

        float moveX = velocityX * seconds;
        float moveY = velocityY * seconds;

        // With factor 0.95, a velocity of 1000 px/s over a 16 ms frame moves 16 px, and the
        // velocity then drops to 950.
        velocityX *= factor;
        velocityY *= factor;

        // the fling keeps going while both velocities are above the threshold
        boolean moving = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        // onMove reports every frame, the last one included, and onComplete follows on the frame
        // that stops. Without a listener the velocities still decay.
        if (listener != null) {
            listener.onMove(moveX, moveY);
            if (!moving) {
                listener.onComplete();
            }
        }

        return moving;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
