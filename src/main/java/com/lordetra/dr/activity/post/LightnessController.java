package com.lordetra.dr.activity.post;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of one activity's window, on a 0..255 scale. Only the window changes; the
 * system setting is left as it is.
 */
public class LightnessController {

    /**
     * The window's own brightness, or the system brightness while the window follows the system.
     */
    public static int getLightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            return (int) (brightness * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Values outside 0..255 are clamped.
     */
    public static void setLightness(Activity activity, int lightness) {
        lightness = Math.max(0, Math.min(255, lightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = lightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
