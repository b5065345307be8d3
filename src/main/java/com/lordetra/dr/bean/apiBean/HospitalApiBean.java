/*
 * Response typed to carry a list of HospitalBean as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.HospitalBean;

import java.util.List;

public class HospitalApiBean extends BaseBean<List<HospitalBean>> {
}
