/*
 * Validates phone, verification code and password form input. On the first failed check it shows a
 * long toast giving the reason and returns false; when every check passes it returns true and
 * shows no toast. Each method stops at its first failing check, so the user sees at most one
 * message per call.
 */
package com.lordetra.dr.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordetra.dr.R;

import docotor.tincent.com.common.base.Utils;

public class ValidateUtils {

    /**
     * 验证手机号
     */
    public static boolean validateMobile(Activity activity, String mobile) {
        // Emptiness is checked before format, so an empty number gets its own message instead of
        // the format error. The format rule itself comes from Utils.isMobile.
        boolean result = false;
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(activity, R.string.str_mobile_err_empty, Toast.LENGTH_LONG).show();
        } else if (!Utils.isMobile(mobile)) {
            Toast.makeText(activity, R.string.str_mobile_err, Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }

    public static boolean validateVerfyCode(Activity activity, String verfycode) {
        // Only presence is checked here; any non-empty code passes.
        boolean result = true;
        if (TextUtils.isEmpty(verfycode)) {
            Toast.makeText(activity, R.string.str_verfycode_err_empty, Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    public static boolean validatePassword(Activity activity, String password, String passwordAgain) {
        // The checks run in this order: both entries at least six characters long, neither
        // containing Chinese according to Utils.isChinese, then equality. Example: "abc12" twice
        // fails the first check at five characters, while "abc123" and "abc124" pass the first two
        // checks but fail the match.
        boolean result = false;
        if (TextUtils.isEmpty(password) || password.length() < 6
                || TextUtils.isEmpty(passwordAgain) || passwordAgain.length() < 6) {
            Toast.makeText(activity, R.string.str_password_err_empty, Toast.LENGTH_LONG).show();
        } else if (Utils.isChinese(password) || Utils.isChinese(passwordAgain)) {
            Toast.makeText(activity, R.string.str_password_err_chinese, Toast.LENGTH_LONG).show();
        } else if (!password.equals(passwordAgain)) {
            Toast.makeText(activity, R.string.str_password_again_err_empty, Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }

    public static boolean validatePayPassword(Activity activity, String password, String passwordAgain) {
        // Runs the same three checks as validatePassword, in the same order. Only the length
        // failure differs, using a literal message instead of a string resource.
        boolean result = false;
        if (TextUtils.isEmpty(password) || password.length() < 6
                || TextUtils.isEmpty(passwordAgain) || passwordAgain.length() < 6) {
            Toast.makeText(activity, "密码必须是六位", Toast.LENGTH_LONG).show();
        } else if (Utils.isChinese(password) || Utils.isChinese(passwordAgain)) {
            Toast.makeText(activity, R.string.str_password_err_chinese, Toast.LENGTH_LONG).show();
        } else if (!password.equals(passwordAgain)) {
            Toast.makeText(activity, R.string.str_password_again_err_empty, Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }
}
