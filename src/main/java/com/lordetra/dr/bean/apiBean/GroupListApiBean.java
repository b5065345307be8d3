/*
 * Wraps a list of GroupBean named dataArray as the Data payload of BaseBean; the accessors pass
 * the list reference through unchanged, and it is null until set.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.GroupBean;

import java.util.List;

public class GroupListApiBean extends BaseBean<GroupListApiBean.Data> {

    public static class Data {
        private List<GroupBean> dataArray;

        public List<GroupBean> getDataArray() {
            return dataArray;
        }

        public void setDataArray(List<GroupBean> dataArray) {
            this.dataArray = dataArray;
        }
    }
}
