/*
 * Carries a Data payload for BaseBean made of a ForumBean list, an int count field and a String
 * status, each behind a plain getter and setter.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.ForumBean;

import java.util.List;

public class ForumListPrivateApiBean extends BaseBean<ForumListPrivateApiBean.Data> {

    public static class Data {

        /**
         * The field is capitalized CountStr while the setter parameter is countStr, so the
         * unqualified assignment in setCountStr reaches the field; as an int it reads 0 when never
         * set.
         */
        private int CountStr;
        private String status;
        private List<ForumBean> dataArray;

        public List<ForumBean> getDataArray() {
            return dataArray;
        }

        public void setDataArray(List<ForumBean> dataArray) {
            this.dataArray = dataArray;
        }

        public int getCountStr() {
            return CountStr;
        }

        public void setCountStr(int countStr) {
            CountStr = countStr;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
