/*
 * Shared slide animations whose offsets are fractions of the animated view's own size. They are
 * static singletons, so a duration or listener set by one caller applies to every other user.
 */
package com.example.travelguide.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyAnimation {

    /**
     * Starts one width to the right and ends in place, so the view slides in toward the left.
     */
    public static TranslateAnimation leftToRight = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
    );
    /**
     * Starts one width to the left and ends in place, so the view slides in toward the right.
     */
    public static TranslateAnimation rightToLeft = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
    );

    /**
     * Starts one height below and ends in place, so the view rises into position; mPopShowAction
     * moves the same way.
     */
    public static TranslateAnimation mShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
    );

    /**
     * Moves from place to one height below, sliding the view down; mPopHiddenAction moves the same
     * way.
     */
    public static TranslateAnimation mHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
    );
    public static TranslateAnimation mPopShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
    );

    public static TranslateAnimation mPopHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
    );

    /**
     * Starts one height above and ends in place, so the view drops in from the top.
     */
    public static TranslateAnimation mTShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
    );

    /**
     * Moves from place to one height above, sliding the view up and out.
     */
    public static TranslateAnimation mTHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f
    );
}
