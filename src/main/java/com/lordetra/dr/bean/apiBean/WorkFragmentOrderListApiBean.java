/*
 * Response typed to carry one WorkFragmentOrderDataBean object as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.WorkFragmentOrderDataBean;

public class WorkFragmentOrderListApiBean extends BaseBean<WorkFragmentOrderDataBean> {
}
