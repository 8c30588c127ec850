package com.example.travelguide.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shared slides of the filter panel, which hangs below the filter bar: push_down shows it from
 * above, push_up hides it upwards. Callers set the duration.
 */
public class AnimationUtil {

    public static TranslateAnimation push_down = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
    );

    public static TranslateAnimation push_up = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f
    );
}
