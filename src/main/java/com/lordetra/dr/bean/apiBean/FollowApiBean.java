/*
 * Wraps one int, isfollow, as BaseBean's Data payload; a value that was never set reads as 0.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class FollowApiBean extends BaseBean<FollowApiBean.Data> {
    public static class Data {
        /**
         * isfollow : 1
         */

        private int isfollow;

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }
    }
}
