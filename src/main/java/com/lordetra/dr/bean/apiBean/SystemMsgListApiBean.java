/*
 * Response whose Data holds MsgBean items under the dataArray key.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.MsgBean;

import java.util.List;

public class SystemMsgListApiBean extends BaseBean<SystemMsgListApiBean.Data> {
    public static class Data {
        private List<MsgBean> dataArray;

        public List<MsgBean> getDataArray() {
            return dataArray;
        }
    }
}
