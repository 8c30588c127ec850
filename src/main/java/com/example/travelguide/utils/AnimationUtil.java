package com.example.travelguide.utils;

import android.view.animation.TranslateAnimation;

/**
 * Shared slides of the filter panel, which hangs below the filter bar: push_down shows it from
 * above, push_up hides it upwards (MyAnimation's T pair). Callers set the duration.
 */
public class AnimationUtil {

    /**
     * The same object as in MyAnimation, not a copy: a duration set here applies there too.
     */
    public static TranslateAnimation push_down = MyAnimation.mTShowAction;

    public static TranslateAnimation push_up = MyAnimation.mTHiddenAction;
}
