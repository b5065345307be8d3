/*
 * Payment response whose Data carries mch_id, prepay_id, nonce_str and addtime, all strings, each
 * exposed by a getter with no setter.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class WeiXinPaiApiBean extends BaseBean<WeiXinPaiApiBean.Data> {
    public static class Data {
        private String mch_id;
        private String prepay_id;
        private String nonce_str;
        private String addtime;

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
