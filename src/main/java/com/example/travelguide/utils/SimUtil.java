/*
 * Reads the SIM line number and SIM country code from TelephonyManager.
 */
package com.example.travelguide.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtil { 
    public static String getPhoneNumber(Context context) { 
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
        String number = telephonyManager.getLine1Number(); 
        // No number gives an empty string; otherwise every "+86" in the number is removed.
        if (number == null) { 
            return ""; 
        } else { 
            return number.replace("+86", ""); 
        } 
    } 

    public static String getCountry(Context context) { 
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
        return telephonyManager.getSimCountryIso(); 
    } 
}
