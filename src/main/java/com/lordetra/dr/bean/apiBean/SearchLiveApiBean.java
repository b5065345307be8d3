/*
 * Search response whose Data holds SearchLiveBean results under the key dataArray rather than
 * list.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.SearchLiveBean;

import java.util.List;

public class SearchLiveApiBean extends BaseBean<SearchLiveApiBean.Data> {
    public static class Data {
        private List<SearchLiveBean> dataArray;

        public List<SearchLiveBean> getDataArray() {
            return dataArray;
        }
    }
}
