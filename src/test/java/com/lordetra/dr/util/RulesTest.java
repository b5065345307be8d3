/*
 * Checks the app's rule helpers directly, with no server or login: segment-wise version
 * comparison, mobile number validation and the toasts it shows, the bank card check digit, and the
 * names InquiryListAdapater shows for order states. Adapter rows are bound by hand into a plain
 * FrameLayout, and their text is then read back.
 */
package com.lordetra.dr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lordetra.dr.AppDriver;
import com.lordetra.dr.bean.apiBean.WorkbenchMoreApiBean;
import com.lordetra.dr.ui.adapter.InquiryListAdapater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules that the jobs rest on: versions, phone numbers, bank cards, order states. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void versionsCompareNumberBySegment() {
        // Segments compare as numbers, so 10 beats 9 even though "1.10" sorts before "1.9" as
        // text.
        assertTrue(DeviceUtils.compareVersion("1.10.0", "1.9.9"));
        assertTrue(DeviceUtils.compareVersion("1.0.1", "1.0"));
        // Equal versions give false, so true means strictly newer; "1.2" against "1.10" is false
        // because 2 is less than 10.
        assertFalse(DeviceUtils.compareVersion("1.0.0", "1.0.0"));
        assertFalse(DeviceUtils.compareVersion("1.2", "1.10"));
    }

    @Test
    public void mobileNumbersAreElevenDigitsFromOne() {
        // A bare Activity is enough as the context for the toasts the validator shows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ValidateUtils.validateMobile(activity, "13800000001"));
        assertFalse(ValidateUtils.validateMobile(activity, "1380000000"));
        assertFalse(ValidateUtils.validateMobile(activity, "23800000001"));
        // The toast is read after the number starting with 2, so str_mobile_err is the message for
        // a wrong digit count or first digit.
        assertEquals(activity.getString(com.lordetra.dr.R.string.str_mobile_err), ShadowToast.getTextOfLatestToast());
        // An empty number fails with its own message, str_mobile_err_empty.
        assertFalse(ValidateUtils.validateMobile(activity, ""));
        assertEquals(activity.getString(com.lordetra.dr.R.string.str_mobile_err_empty),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankCardsPassTheLuhnCheck() {
        // The first two numbers differ only in the final check digit, so one passes and one fails;
        // a letter anywhere fails.
        assertTrue(docotor.tincent.com.common.base.Utils.checkBankCard("6222020200112233446"));
        assertFalse(docotor.tincent.com.common.base.Utils.checkBankCard("6222020200112233445"));
        assertFalse(docotor.tincent.com.common.base.Utils.checkBankCard("62220202001122334a6"));
    }

    @Test
    public void orderStatesShowTheirNames() {
        // Statuses come in as strings; "9" is a state with no name of its own.
        List<WorkbenchMoreApiBean.DataBean> rows = new Gson().fromJson(
                "{\"data\":[{\"status\":\"0\"},{\"status\":\"2\"},{\"status\":\"3\"},{\"status\":\"-1\"},{\"status\":\"9\"}]}",
                WorkbenchMoreApiBean.class).getData();
        InquiryListAdapater inquiryListAdapater = new InquiryListAdapater();
        inquiryListAdapater.addData(rows);
        // The raw Adapter type lets the test call onCreateViewHolder and onBindViewHolder
        // directly, with no RecyclerView.
        RecyclerView.Adapter adapter = inquiryListAdapater;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // Expected texts match the rows in order; the unknown status 9 is shown as its raw value.
        String[] expected = {"待付款", "订单过期", "已完成", "已取消", "9"};
        for (int i = 0; i < expected.length; i++) {
            // Each row gets a fresh holder of view type 0, bound at its own position.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            // Only the current row's view stays in the parent, so texts sees that row alone.
            parent.removeAllViews();
            parent.addView(holder.itemView);
            assertTrue(AppDriver.texts(parent).contains(expected[i]));
        }
    }
}
