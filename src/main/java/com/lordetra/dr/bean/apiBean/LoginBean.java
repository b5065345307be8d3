/*
 * Login response: Data holds the session token, the phone, and the login and approval status
 * strings, each with a getter only and no setter.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class LoginBean extends BaseBean<LoginBean.Data> {
    public static class Data {
        private String token;
        private String phone;
        private String login_status;
        private String approval_status;

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getLogin_status() {
            return login_status;
        }

        public String getApproval_status() {
            return approval_status;
        }
    }
}
