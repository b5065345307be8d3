/*
 * Carries a single int, is_reg, as BaseBean's Data payload; a value never set reads as 0, the same
 * as an explicit 0.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class GetIsRegByPhoneApiBean extends BaseBean<GetIsRegByPhoneApiBean.Data> {
    public static class Data {
        /**
         * is_reg : 0
         */

        private int is_reg;

        public int getIs_reg() {
            return is_reg;
        }

        public void setIs_reg(int is_reg) {
            this.is_reg = is_reg;
        }
    }
}
