/*
 * Gives BaseBean a Data payload of four int fields, each with a plain getter and setter.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class OfferSaveApiBean extends BaseBean<OfferSaveApiBean.Data> {
    /**
     * All four fields are primitive ints, so a field that was never set reads 0, which cannot be
     * told apart from an explicit 0.
     */
    public static class Data {
        /**
         * tw : 1
         * dh : 1
         * pd : 1
         * yz : 1
         */

        private int tw;
        private int dh;
        private int pd;
        private int yz;

        public int getTw() {
            return tw;
        }

        public void setTw(int tw) {
            this.tw = tw;
        }

        public int getDh() {
            return dh;
        }

        public void setDh(int dh) {
            this.dh = dh;
        }

        public int getPd() {
            return pd;
        }

        public void setPd(int pd) {
            this.pd = pd;
        }

        public int getYz() {
            return yz;
        }

        public void setYz(int yz) {
            this.yz = yz;
        }
    }
}
