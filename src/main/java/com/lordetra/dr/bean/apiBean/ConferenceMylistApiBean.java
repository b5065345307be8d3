/*
 * Response typed to carry a list of ConferenceBean as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.ConferenceBean;

import java.util.List;

public class ConferenceMylistApiBean extends BaseBean<List<ConferenceBean>> {
}
