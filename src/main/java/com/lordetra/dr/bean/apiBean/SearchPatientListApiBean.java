package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class SearchPatientListApiBean extends BaseBean<List<SearchPatientListApiBean.DataBean>> {
    public static class DataBean {
        private String name;
        private String head;
        private String sex;
        private String age;
        private String group_name;

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getGroup_name() {
            return group_name;
        }
    }
}
