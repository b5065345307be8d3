/*
 * Response whose Data wraps OrderMsgListItemBean items in a list field, so data is an object, not
 * a bare array.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.OrderMsgListItemBean;

import java.util.List;

public class OrderMsgListApiBean extends BaseBean<OrderMsgListApiBean.Data> {
    public static class Data {
        private List<OrderMsgListItemBean> list;

        public List<OrderMsgListItemBean> getList() {
            return list;
        }
    }
}
