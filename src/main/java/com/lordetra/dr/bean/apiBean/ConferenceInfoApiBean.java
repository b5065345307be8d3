/*
 * Response typed to carry a list of ConferenceInfoBean as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.ConferenceInfoBean;

import java.util.List;

public class ConferenceInfoApiBean extends BaseBean<List<ConferenceInfoBean>> {
}
