/*
 * Response whose Data reuses HomepageApiBean.Data.InterrogationConfigBean as the element of its
 * dataArray list, so both responses share that item type.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class TaoCanListApiBean extends BaseBean<TaoCanListApiBean.Data> {
    public static class Data {
        private List<HomepageApiBean.Data.InterrogationConfigBean> dataArray;

        public List<HomepageApiBean.Data.InterrogationConfigBean> getDataArray() {
            return dataArray;
        }
    }
}
