/*
 * Response whose data is a list of AnwserApiBean chat messages.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class AwserInfoApiBean extends BaseBean<List<AnwserApiBean>> {
}
