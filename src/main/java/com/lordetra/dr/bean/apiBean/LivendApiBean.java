/*
 * Response whose Data gives times as an int, num_online as a string, and a name and head picture
 * string, each read through a getter with no setter.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class LivendApiBean extends BaseBean<LivendApiBean.Data> {
    public static class Data {
        private int times;
        private String num_online;
        private String name;
        private String head;

        public int getTimes() {
            return times;
        }

        public String getNum_online() {
            return num_online;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }
    }
}
