/*
 * Search response whose Data wraps the SearchDoctorBean results in a list field, not a bare array.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.SearchDoctorBean;

import java.util.List;

public class SearchDoctorApiBean extends BaseBean<SearchDoctorApiBean.Data> {
    public static class Data {
        private List<SearchDoctorBean> list;

        public List<SearchDoctorBean> getList() {
            return list;
        }
    }
}
