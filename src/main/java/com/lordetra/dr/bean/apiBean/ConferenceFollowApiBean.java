/*
 * Types a response whose data is only Object, adding nothing to BaseBean.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class ConferenceFollowApiBean extends BaseBean<Object> {
}
