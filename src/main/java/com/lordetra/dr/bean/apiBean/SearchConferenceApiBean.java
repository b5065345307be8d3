/*
 * Search response whose Data wraps the matching SearchConferenceBean items in a list field rather
 * than sending a bare array.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.SearchConferenceBean;

import java.util.List;

public class SearchConferenceApiBean extends BaseBean<SearchConferenceApiBean.Data> {
    public static class Data {
        private List<SearchConferenceBean> list;

        public List<SearchConferenceBean> getList() {
            return list;
        }
    }
}
