/*
 * Android log wrappers that write each level only when BaseConfig.debug is true; otherwise every
 * call does nothing.
 */
package com.example.travelguide.utils;

import android.util.Log;

import com.example.travelguide.BaseConfig;

public class L {
    public static void i(String tag,String msg){
        if (BaseConfig.debug) {
            Log.i(tag, msg);
        }
    }
    public static void e(String tag,String msg){
        if (BaseConfig.debug) {
            Log.e(tag, msg);
        }
    }
    public static void d(String tag,String msg){
        if (BaseConfig.debug) {
            Log.d(tag, msg);
        }
    }
    public static void w(String tag,String msg){
        if (BaseConfig.debug) {
            Log.w(tag, msg);
        }
    }
}
