/*
 * Response whose data is a list of AmountDetail rows, each a record id prid, a recharge amount and
 * a creation time, all strings with getters only.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class AmountDetailApiBean extends BaseBean<List<AmountDetailApiBean.AmountDetail>> {
    public static class AmountDetail {
        private String prid;
        private String recharge_money;
        private String createtime;

        public String getPrid() {
            return prid;
        }

        public String getRecharge_money() {
            return recharge_money;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
