package com.example.travelguide.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Blinking of a view, e.g. the icon of the audio that is playing.
 */
public class ViewUtil {

    public static void setFlickerAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.2f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        // Reverse fades it back in, so one full blink lasts a second.
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Ends the endless blink; a later start needs setFlickerAnimation again.
     */
    public static void stopAnimation(View view) {
        view.clearAnimation();
    }
}
