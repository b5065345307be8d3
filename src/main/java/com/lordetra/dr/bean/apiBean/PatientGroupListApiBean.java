/*
 * Wraps a list of PatientGroupBean as BaseBean's Data payload, under the name groupList rather
 * than the dataArray used by the other list wrappers here.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.PatientGroupBean;

import java.util.List;

public class PatientGroupListApiBean extends BaseBean<PatientGroupListApiBean.Data> {

    public static class Data {
        /**
         * The field is package-private and null until set, and the setter stores the given list
         * without copying.
         */
        List<PatientGroupBean> groupList;

        public void setGroupList(List<PatientGroupBean> groupList) {
            this.groupList = groupList;
        }

        public List<PatientGroupBean> getGroupList() {
            return groupList;
        }
    }
}
