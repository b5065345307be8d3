/*
 * Registration response whose Data holds only a token string, read with getToken.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class RegisterBean extends BaseBean<RegisterBean.Data> {
    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
