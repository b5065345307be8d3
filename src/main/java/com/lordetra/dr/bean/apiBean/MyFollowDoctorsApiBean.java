/*
 * Response whose data is a bare list of DataBean, one for each followed doctor, giving the id did,
 * the name, head picture and position, all as strings with getters only.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class MyFollowDoctorsApiBean extends BaseBean<List<MyFollowDoctorsApiBean.DataBean>> {
    public static class DataBean {
        private String did;
        private String name;
        private String head;
        private String position;

        public String getDid() {
            return did;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public String getPosition() {
            return position;
        }
    }
}
