/*
 * Response whose data is a bare list of DataBean, each with a PatientDetailInfoBean's name, head,
 * sex and age plus a group_name string.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.PatientDetailInfoBean;

import java.util.List;

public class SearchPatientListApiBean extends BaseBean<List<SearchPatientListApiBean.DataBean>> {
    public static class DataBean extends PatientDetailInfoBean {
        private String group_name;

        public String getGroup_name() {
            return group_name;
        }
    }
}
