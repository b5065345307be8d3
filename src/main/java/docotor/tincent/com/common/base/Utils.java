/*
 * Validates phone numbers, detects Chinese characters, and checks bank card numbers with the Luhn
 * sum.
 */
package docotor.tincent.com.common.base;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class Utils {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        // matches must cover the whole string, so 13800000001 passes and +8613800000001 fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 是否含有汉字
     */
    public static boolean isChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The range U+4E00 to U+9FA5 covers the common CJK ideographs, and one match is enough
            // to return true.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    /**
     * 银行卡号：全是数字并通过 Luhn 校验
     */
    public static boolean checkBankCard(String cardNum) {
        if (TextUtils.isEmpty(cardNum) || !TextUtils.isDigitsOnly(cardNum)) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // Working from the right, every second digit is doubled, with 9 taken off results above 9.
        // For 18, the sum is 8 plus 1 doubled, which is 10, so the number passes.
        for (int i = cardNum.length() - 1; i >= 0; i--) {
            int digit = cardNum.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
