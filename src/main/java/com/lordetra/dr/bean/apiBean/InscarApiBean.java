/*
 * Carries one String, bcid, as the Data payload of BaseBean, read and written through a plain
 * getter and setter; it is null until set.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class InscarApiBean extends BaseBean<InscarApiBean.Data> {
    public static class Data {
        /**
         * bcid : 310195
         */

        private String bcid;

        public String getBcid() {
            return bcid;
        }

        public void setBcid(String bcid) {
            this.bcid = bcid;
        }
    }
}
