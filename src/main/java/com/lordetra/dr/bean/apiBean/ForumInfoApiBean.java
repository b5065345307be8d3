/*
 * Binds BaseBean directly to ForumBean, adding no fields or methods of its own.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.ForumBean;

public class ForumInfoApiBean extends BaseBean<ForumBean> {
}
