/*
 * Wraps a list of ForumBean as the Data payload of BaseBean.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.ForumBean;

import java.util.List;

public class ForumListApiBean extends BaseBean<ForumListApiBean.Data> {

    public static class Data {
        /**
         * The getter returns and the setter stores this list reference without copying, and it is
         * null until set.
         */
        private List<ForumBean> dataArray;

        public List<ForumBean> getDataArray() {
            return dataArray;
        }

        public void setDataArray(List<ForumBean> dataArray) {
            this.dataArray = dataArray;
        }
    }
}
