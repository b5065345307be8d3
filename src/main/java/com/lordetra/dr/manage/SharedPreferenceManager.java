/*
 * Writes and reads string values in the preference file named SHARED_ID. Saving an empty value
 * under the token key also clears Constants.token. Reads fall back to "" rather than the caller's
 * default when the context is null or the lookup throws.
 */
package com.lordetra.dr.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lordetra.dr.constant.Constants;

public class SharedPreferenceManager {

    public static final String SHARED_ID = "LordeTra";

    public static final String SHARED_NAME_TOKEN = "user_token";

    public static final String SHARED_MOBILE = "user_mobile";

    public static void addToSharedPreferences(Context pContext, String pKey, String pValue) {
        // When pValue is empty, pKey.equals is evaluated, so a null key throws
        // NullPointerException here.
        if(TextUtils.isEmpty(pValue) && pKey.equals(SHARED_NAME_TOKEN)) {
            Constants.token = "";
        }

        if(pContext != null ) {
            SharedPreferences sp = pContext.getSharedPreferences(SHARED_ID, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(pKey, pValue);
            // commit writes synchronously; its success flag is not checked.
            editor.commit();
        }
    }

    public static String getValueOfSharedPreferences(Context pContext, String pKey, String pDefault) {

        if(pContext != null) {
            try {
                SharedPreferences sp = pContext.getSharedPreferences(SHARED_ID, Context.MODE_PRIVATE);
                // A missing key yields pDefault, but a null context, for example
                // getValueOfSharedPreferences(null, SHARED_MOBILE, "x"), yields "".
                return sp.getString(pKey, pDefault);
            } catch(Throwable throwable) {
                // ignored, falls through to the empty result
            }
        }

        return "";
    }
}
