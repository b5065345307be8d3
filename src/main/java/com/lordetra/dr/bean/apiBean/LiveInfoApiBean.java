/*
 * Binds BaseBean directly to LivedItemBean, adding no members of its own.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.LivedItemBean;

public class LiveInfoApiBean extends BaseBean<LivedItemBean> {
}
