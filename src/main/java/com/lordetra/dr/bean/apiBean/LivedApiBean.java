/*
 * Wraps a list of LivedItemBean, dataArray, as the Data payload of BaseBean; the getter hands back
 * the stored list itself, which is null until set.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.LivedItemBean;

import java.util.List;

public class LivedApiBean extends BaseBean<LivedApiBean.Data> {

    public static class Data {
        private List<LivedItemBean> dataArray;

        public List<LivedItemBean> getDataArray() {
            return dataArray;
        }

        public void setDataArray(List<LivedItemBean> dataArray) {
            this.dataArray = dataArray;
        }
    }
}
