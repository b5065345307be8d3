/*
 * Response for one order's detail: ids oiid and orderid, the order number, type, price, status,
 * dispose flag, payment source, and the creation and payment times. Every field is a string, so
 * price and status reach callers as text that must be parsed or compared with equals.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class OrderDetailApiBean extends BaseBean<OrderDetailApiBean.Data> {
    public static class Data {
        private String oiid;
        private String orderid;
        private String order_no;
        private String type;
        private String price;
        /**
         * Constants.orderStatus maps the codes "0", "1", "2", "3" and "-1" to labels; a status
         * outside those gives null from that map's get.
         */
        private String status;
        private String is_dispose;
        private String payfrom;
        private String createtime;
        private String paytime;

        public String getOiid() {
            return oiid;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getIs_dispose() {
            return is_dispose;
        }

        public String getPayfrom() {
            return payfrom;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getPaytime() {
            return paytime;
        }
    }
}
