/*
 * Response whose Data pairs a total, kept as a string, with one list of ConferenceBean; total is
 * read apart from the list's size and needs parsing to be used as a number.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.ConferenceBean;

import java.util.List;

public class GetConferencelistApiBean extends BaseBean<GetConferencelistApiBean.Data> {
    public static class Data {
        private String total;
        private List<ConferenceBean> list;

        public String getTotal() {
            return total;
        }

        public List<ConferenceBean> getList() {
            return list;
        }
    }
}
