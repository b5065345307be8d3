/*
 * Response for one consultation order as a single Data object: the order id and type, the
 * patient's question as title, content and pics, the patient's and doctor's head pictures, the
 * patient's sex, age, allergy flag and illness time, and the reply thread. Every value is a string
 * except anwser, which is a list of AnwserApiBean messages.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class EletextApiBean extends BaseBean<EletextApiBean.Data> {
    public static class Data {
        private String orderid;
        private String type;
        private String title;
        private String content;
        private String pics;
        private String patient_name;
        private String patient_head;
        private String doctor_head;
        private String sex_name;
        private String age;
        /**
         * is_allergy is a string flag, so it is compared as text, not as a boolean.
         */
        private String is_allergy;
        private String illness_time;
        private String createtime;
        /**
         * The reply thread, one AnwserApiBean per message in the order the response lists them;
         * each message's type tells whose it is.
         */
        private List<AnwserApiBean> anwser;

        public String getOrderid() {
            return orderid;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPics() {
            return pics;
        }

        public String getPatient_name() {
            return patient_name;
        }

        public String getPatient_head() {
            return patient_head;
        }

        public String getDoctor_head() {
            return doctor_head;
        }

        public String getSex_name() {
            return sex_name;
        }

        public String getAge() {
            return age;
        }

        public String getIs_allergy() {
            return is_allergy;
        }

        public String getIllness_time() {
            return illness_time;
        }

        public String getCreatetime() {
            return createtime;
        }

        public List<AnwserApiBean> getAnwser() {
            return anwser;
        }
    }
}
