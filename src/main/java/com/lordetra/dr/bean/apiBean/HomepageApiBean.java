/*
 * Defines the Data payload for BaseBean: a flat record of 19 fields, made up of 17 Strings, one
 * int and one list, plus a nested InterrogationConfigBean type for the list's elements. Each field
 * has a getter and setter that only read or assign it, with no checks or conversion. Each element
 * of interrogation_config holds six String fields, so prices and deduct settings arrive as text
 * that callers must parse before doing any arithmetic.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class HomepageApiBean extends BaseBean<HomepageApiBean.Data> {

    public static class Data {

        /**
         * Many of these fields repeat those in DoctorInfoApiBean.Data, but the two classes are
         * separate, so adding or changing a field in one does not carry over to the other.
         */
        private String head;
        private String doctor_name;
        private String position;
        private String praise_rate;
        private String qrcode;
        /**
         * surplus_money is a String while jiezhen_num is an int, so the first defaults to null and
         * the second to 0 when absent.
         */
        private String surplus_money;
        private int jiezhen_num;
        private String graphic_num;
        private String phone_num;
        private String pai_num;
        private String yizhen_num;
        private String forwardUrl;
        private String approval_status;
        private String remark;
        private String hospital_name;
        private String keshi;
        private String follow_num;
        private String evalutae_num;
        /**
         * The list is null until set and is stored and returned without copying, so edits through
         * getInterrogation_config change this object's list.
         */
        private List<InterrogationConfigBean> interrogation_config;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public void setDoctor_name(String doctor_name) {
            this.doctor_name = doctor_name;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getPraise_rate() {
            return praise_rate;
        }

        public void setPraise_rate(String praise_rate) {
            this.praise_rate = praise_rate;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getSurplus_money() {
            return surplus_money;
        }

        public void setSurplus_money(String surplus_money) {
            this.surplus_money = surplus_money;
        }

        public int getJiezhen_num() {
            return jiezhen_num;
        }

        public void setJiezhen_num(int jiezhen_num) {
            this.jiezhen_num = jiezhen_num;
        }

        public String getGraphic_num() {
            return graphic_num;
        }

        public void setGraphic_num(String graphic_num) {
            this.graphic_num = graphic_num;
        }

        public String getPhone_num() {
            return phone_num;
        }

        public void setPhone_num(String phone_num) {
            this.phone_num = phone_num;
        }

        public String getPai_num() {
            return pai_num;
        }

        public void setPai_num(String pai_num) {
            this.pai_num = pai_num;
        }

        public String getYizhen_num() {
            return yizhen_num;
        }

        public void setYizhen_num(String yizhen_num) {
            this.yizhen_num = yizhen_num;
        }

        public String getForwardUrl() {
            return forwardUrl;
        }

        public void setForwardUrl(String forwardUrl) {
            this.forwardUrl = forwardUrl;
        }

        public String getApproval_status() {
            return approval_status;
        }

        public void setApproval_status(String approval_status) {
            this.approval_status = approval_status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        public String getKeshi() {
            return keshi;
        }

        public void setKeshi(String keshi) {
            this.keshi = keshi;
        }

        public String getFollow_num() {
            return follow_num;
        }

        public void setFollow_num(String follow_num) {
            this.follow_num = follow_num;
        }

        public String getEvalutae_num() {
            return evalutae_num;
        }

        public void setEvalutae_num(String evalutae_num) {
            this.evalutae_num = evalutae_num;
        }

        public List<InterrogationConfigBean> getInterrogation_config() {
            return interrogation_config;
        }

        public void setInterrogation_config(List<InterrogationConfigBean> interrogation_config) {
            this.interrogation_config = interrogation_config;
        }

        /**
         * This is a static nested class, so its instances need no enclosing Data object; each
         * entry of interrogation_config is one instance.
         */
        public static class InterrogationConfigBean {
            /**
             * coid : ae39bc46dbbe543adb2c42530e6db2fe
             * status : 1
             * price : 6
             * name : 图文
             * deduct_type : 1
             * deduct_value : 0.85
             */

            private String coid;
            /**
             * status is text, so comparisons must use equals; an unset value is null rather than
             * any default.
             */
            private String status;
            /**
             * price and deduct_value are Strings, so Double.parseDouble turns the text "0.85" into
             * 0.85. It throws NumberFormatException on empty or non-numeric text and
             * NullPointerException when the field was never set.
             */
            private String price;
            private String name;
            private String deduct_type;
            private String deduct_value;

            public String getCoid() {
                return coid;
            }

            public void setCoid(String coid) {
                this.coid = coid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDeduct_type() {
                return deduct_type;
            }

            public void setDeduct_type(String deduct_type) {
                this.deduct_type = deduct_type;
            }

            public String getDeduct_value() {
                return deduct_value;
            }

            public void setDeduct_value(String deduct_value) {
                this.deduct_value = deduct_value;
            }
        }
    }
}
