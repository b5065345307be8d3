/*
 * Gives BaseBean a Data payload holding a single private String named id.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class ForumAddApiBean extends BaseBean<ForumAddApiBean.Data> {

    public static class Data {
        /**
         * id :
         */

        private String id;
    }
}
