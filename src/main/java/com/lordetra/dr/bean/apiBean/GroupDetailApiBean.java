/*
 * Response for one group: Data holds the group itself as the GroupBean info and its members as a
 * list of PatientBean.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.GroupBean;
import com.lordetra.dr.bean.PatientBean;

import java.util.List;

public class GroupDetailApiBean extends BaseBean<GroupDetailApiBean.Data> {
    public static class Data {
        private GroupBean info;
        private List<PatientBean> list;

        public GroupBean getInfo() {
            return info;
        }

        public List<PatientBean> getList() {
            return list;
        }
    }
}
