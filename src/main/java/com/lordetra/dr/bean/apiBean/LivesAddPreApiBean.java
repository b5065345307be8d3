/*
 * Response whose Data carries a single message string, read through getMessage.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class LivesAddPreApiBean extends BaseBean<LivesAddPreApiBean.Data> {
    public static class Data {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
