/*
 * Response whose Data wraps the orders in a list field, so the JSON data is an object holding the
 * list, not a bare array.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.OrderItemBean;

import java.util.List;

public class OrderListApiBean extends BaseBean<OrderListApiBean.Data> {
    public static class Data {
        private List<OrderItemBean> list;

        public List<OrderItemBean> getList() {
            return list;
        }
    }
}
