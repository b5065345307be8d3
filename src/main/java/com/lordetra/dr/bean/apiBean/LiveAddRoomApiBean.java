/*
 * Holds the Data payload for BaseBean: three String fields and two int fields, each behind a plain
 * getter and setter that store or return the value unchanged.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class LiveAddRoomApiBean extends BaseBean<LiveAddRoomApiBean.Data> {

    public static class Data {

        private String roomid;
        /**
         * publishurl is kept exactly as given, and nothing here checks its form.
         */
        private String publishurl;
        private String userid;
        /**
         * publisherpass and assistantpass are ints, so they read 0 when never set and cannot keep
         * any leading zeros the source value may carry.
         */
        private int publisherpass;
        private int assistantpass;

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public String getPublishurl() {
            return publishurl;
        }

        public void setPublishurl(String publishurl) {
            this.publishurl = publishurl;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public int getPublisherpass() {
            return publisherpass;
        }

        public void setPublisherpass(int publisherpass) {
            this.publisherpass = publisherpass;
        }

        public int getAssistantpass() {
            return assistantpass;
        }

        public void setAssistantpass(int assistantpass) {
            this.assistantpass = assistantpass;
        }
    }
}
