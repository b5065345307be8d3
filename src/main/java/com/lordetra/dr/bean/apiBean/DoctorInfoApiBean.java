/*
 * Defines the Data payload that DoctorInfoApiBean hands to BaseBean: a flat record of 24 fields,
 * made up of 21 Strings, two ints and one list of PackageItemBean. Every field has one getter and
 * one setter that just read or assign it, with no validation or copying. Two fields carry Gson's
 * @SerializedName so that the JSON keys abstract and package, both Java reserved words, land in
 * abstractX and packageX; the remaining fields carry no annotation.
 */
package com.lordetra.dr.bean.apiBean;

import com.google.gson.annotations.SerializedName;
import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.PackageItemBean;

import java.util.List;

public class DoctorInfoApiBean extends BaseBean<DoctorInfoApiBean.Data> {
    public static class Data {

        private String forwardUrl;
        /**
         * is_follow and jiezhen_num are ints and default to 0 when absent, while the other counts
         * and amounts are Strings that default to null, so code reading both kinds must handle the
         * two defaults differently.
         */
        private int is_follow;
        /**
         * surplus_money, graphic_num, follow_num and similar fields are text, so any arithmetic
         * needs parsing first; Double.parseDouble on an unset field throws NullPointerException,
         * and on non-numeric text it throws NumberFormatException.
         */
        private String surplus_money;
        private int jiezhen_num;
        private String graphic_num;
        private String phone_num;
        private String pai_num;
        private String yizhen_num;
        private String did;
        private String head;
        private String doctor_name;
        private String position;
        private String praise_rate;
        private String qrcode;
        private String approval_status;
        private String remark;
        private String hospital_name;
        private String keshi;
        private String follow_num;
        private String evalutae_num;
        private String live_num;
        private String postmsg_num;
        /**
         * Gson reads and writes the key abstract through this field; the annotation is required
         * because abstract cannot be used as a Java field name.
         */
        @SerializedName("abstract")
        private String abstractX;
        /**
         * Maps the JSON key package onto packageX, since package is a reserved word; the list is
         * null until set.
         */
        @SerializedName("package")
        private List<PackageItemBean> packageX;

        public String getForwardUrl() {
            return forwardUrl;
        }

        public void setForwardUrl(String forwardUrl) {
            this.forwardUrl = forwardUrl;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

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

        public String getLive_num() {
            return live_num;
        }

        public void setLive_num(String live_num) {
            this.live_num = live_num;
        }

        public String getPostmsg_num() {
            return postmsg_num;
        }

        public void setPostmsg_num(String postmsg_num) {
            this.postmsg_num = postmsg_num;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public void setAbstractX(String abstractX) {
            this.abstractX = abstractX;
        }

        /**
         * Returns the stored list itself, so edits made through the returned reference change this
         * object's list.
         */
        public List<PackageItemBean> getPackageX() {
            return packageX;
        }

        /**
         * Keeps the caller's list without copying, so later changes to that list show through
         * getPackageX.
         */
        public void setPackageX(List<PackageItemBean> packageX) {
            this.packageX = packageX;
        }
    }
}
