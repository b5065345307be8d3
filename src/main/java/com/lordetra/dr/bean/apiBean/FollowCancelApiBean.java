/*
 * Supplies BaseBean with a Data payload holding one int, isfollowCancel, behind a plain getter and
 * setter; it defaults to 0.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class FollowCancelApiBean extends BaseBean<FollowCancelApiBean.Data> {
    public static class Data {
        /**
         * isfollowCancel : 0
         */

        private int isfollowCancel;

        public int getIsfollowCancel() {
            return isfollowCancel;
        }

        public void setIsfollowCancel(int isfollowCancel) {
            this.isfollowCancel = isfollowCancel;
        }
    }
}
