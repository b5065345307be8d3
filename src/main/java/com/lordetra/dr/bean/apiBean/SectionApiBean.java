/*
 * Response typed to carry a list of SectionBean as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.SectionBean;

import java.util.List;

public class SectionApiBean extends BaseBean<List<SectionBean>> {
}
