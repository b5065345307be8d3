/*
 * Combines a PatientDetailInfoBean and a PatientDetailGroupBean into the Data payload of BaseBean.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.PatientDetailGroupBean;
import com.lordetra.dr.bean.PatientDetailInfoBean;

public class PatientDetailApiBean extends BaseBean<PatientDetailApiBean.Data> {
    public static class Data {

        /**
         * Both references are stored and returned as given, without copying, and either may be
         * null when not set, so callers must check each one separately.
         */
        private PatientDetailInfoBean info;
        private PatientDetailGroupBean group;

        public PatientDetailInfoBean getInfo() {
            return info;
        }
        public void setInfo(PatientDetailInfoBean info) {
            this.info = info;
        }
        public PatientDetailGroupBean getGroup() {
            return group;
        }
        public void setGroup(PatientDetailGroupBean group) {
            this.group = group;
        }
    }
}
