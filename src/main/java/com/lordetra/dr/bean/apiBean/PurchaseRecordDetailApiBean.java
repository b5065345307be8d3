/*
 * Response for one purchase record: the order and serial numbers, recharge_money, surplus_money
 * and the creation time. All are strings, so the amounts reach callers as text and need parsing
 * before any arithmetic.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class PurchaseRecordDetailApiBean extends BaseBean<PurchaseRecordDetailApiBean.Data> {
    public static class Data {
        private String order_no;
        private String serial_no;
        private String recharge_money;
        private String surplus_money;
        private String createtime;

        public String getOrder_no() {
            return order_no;
        }

        public String getSerial_no() {
            return serial_no;
        }

        public String getRecharge_money() {
            return recharge_money;
        }

        public String getSurplus_money() {
            return surplus_money;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
