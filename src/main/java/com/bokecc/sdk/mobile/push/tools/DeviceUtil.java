package com.bokecc.sdk.mobile.push.tools;

import android.os.Build;

public class DeviceUtil {

    /**
     * 判断当前设备是否支持皮肤美颜特效
     *
     * @return true:兼容 false:不兼容
     */
    public static boolean isCompatibleSkinBlur() {
        // Skin blur is reported unsupported for one device model only, matched by exact,
        // case-sensitive comparison with Build.MODEL.
        return !"HM NOTE 1LTE".equals(Build.MODEL);
    }

    /**
     * Is lenovo tb3x70f pad.
     *
     * @return the boolean
     */
    public static boolean isLenovoTB3X70FPad() {
        // Exact, case-sensitive comparison with Build.MODEL.
        return "Lenovo TB3-X70F".equals(Build.MODEL);
    }
}
