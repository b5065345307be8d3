/*
 * Supplies BaseBean with a Data payload of fourteen fields, twelve Strings and two ints, each read
 * and written through a plain getter and setter. Nothing in the class checks, trims or converts
 * values, so every field comes back exactly as it was set, or as the type's default when never
 * set.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

// 医生通过微信识别id绑定 返回一些标识 登录 是否绑定标识 是否待审核
public class DocBindByOpenidApiBean extends BaseBean<DocBindByOpenidApiBean.Data> {

    /**
     * The accessors only store and return values, so status-like fields such as login_status and
     * approval_status stay raw text and must be compared with equals, never with ==.
     */
    public static class Data {

        private String head;
        private String name;
        private String sex;
        /**
         * phone and phone_num are independent fields, so setting one leaves the other untouched.
         */
        private String phone;
        private String login_status;
        private String phone_num;
        private String graphic_num;
        private String approval_status;
        private String doc_code;
        private String device;
        private String push_id;
        /**
         * total_num and is_bind are primitive ints, so a value that was never set reads as 0 and
         * cannot be told apart from an explicit 0.
         */
        private int total_num;
        private String token;
        private int is_bind;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLogin_status() {
            return login_status;
        }

        public void setLogin_status(String login_status) {
            this.login_status = login_status;
        }

        public String getPhone_num() {
            return phone_num;
        }

        public void setPhone_num(String phone_num) {
            this.phone_num = phone_num;
        }

        public String getGraphic_num() {
            return graphic_num;
        }

        public void setGraphic_num(String graphic_num) {
            this.graphic_num = graphic_num;
        }

        public String getApproval_status() {
            return approval_status;
        }

        public void setApproval_status(String approval_status) {
            this.approval_status = approval_status;
        }

        public String getDoc_code() {
            return doc_code;
        }

        public void setDoc_code(String doc_code) {
            this.doc_code = doc_code;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getPush_id() {
            return push_id;
        }

        public void setPush_id(String push_id) {
            this.push_id = push_id;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getIs_bind() {
            return is_bind;
        }

        public void setIs_bind(int is_bind) {
            this.is_bind = is_bind;
        }
    }
}
