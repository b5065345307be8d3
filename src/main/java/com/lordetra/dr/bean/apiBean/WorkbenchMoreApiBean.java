/*
 * Response for a page of orders: data is a list of DataBean, while lastid sits at the top level of
 * the response beside the fields BaseBean declares. Each DataBean holds one order's id oiid, type,
 * patient name, sex, age and phone, title, content, date, status and dispose flag, all strings
 * with getters only.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

/**
 * Order list pages: data is the page, lastid (beside code/msg) the cursor for the next page.
 */
public class WorkbenchMoreApiBean extends BaseBean<List<WorkbenchMoreApiBean.DataBean>> {
    /**
     * An int, so before it is set or when the key is absent it holds 0 rather than null.
     */
    private int lastid;

    public int getLastid() {
        return lastid;
    }

    public static class DataBean {
        private String oiid;
        private String type;
        private String username;
        private String sex;
        private String age;
        private String phone;
        private String title;
        private String content;
        private String date;
        private String status;
        /**
         * type and is_dispose have no counterpart in WorkFragmentOrderTelItemBean, while that
         * class has orderid, which this one lacks.
         */
        private String is_dispose;

        public String getOiid() {
            return oiid;
        }

        public String getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getPhone() {
            return phone;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getIs_dispose() {
            return is_dispose;
        }
    }
}
