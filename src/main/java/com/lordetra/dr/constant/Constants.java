/*
 * Holds process-wide static state: the session token, the device and push ids, a push-sync flag,
 * cached home page and banner data, and a fixed table from order status codes to labels. The
 * fields are plain public mutable statics, so any code can read or replace them. The token and ids
 * start as empty strings, the cached objects start as null, and the flag starts false.
 */
package com.lordetra.dr.constant;

import android.content.Context;

import com.lordetra.dr.bean.BannerBean;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.manage.SharedPreferenceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {

    public static String token = "";

    public static String deviceId = "";

    public static String pushId = "";

    public static boolean synPushSucc = false;

    public static HomepageApiBean homepageApiBean;

    public static List<BannerBean> postBanner;

    /**
     * Filled once by the static block when the class loads; get returns null for any code not put
     * there, such as "4".
     */
    public static Map<String, String> orderStatus = new HashMap<>();

    static {
        orderStatus.put("0", "待付款");
        orderStatus.put("1", "已支付");
        orderStatus.put("2", "订单过期");
        orderStatus.put("3", "已完成");
        orderStatus.put("-1", "已取消");
    }

    /**
     * Reads the phone saved under SHARED_MOBILE, with an empty string returned when nothing is
     * stored.
     */
    public static String getPhone(Context context) {
        return SharedPreferenceManager.getValueOfSharedPreferences(context,
                SharedPreferenceManager.SHARED_MOBILE, "");
    }
}
