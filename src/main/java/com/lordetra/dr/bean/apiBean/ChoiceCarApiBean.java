/*
 * Response typed to carry a list of ChoiceCarListDataItemBean as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.ChoiceCarListDataItemBean;

import java.util.List;

public class ChoiceCarApiBean extends BaseBean<List<ChoiceCarListDataItemBean>> {
}
