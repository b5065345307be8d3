/*
 * Response typed to carry a list of CarListDataItemBean as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.CarListDataItemBean;

import java.util.List;

public class CarListApiBean extends BaseBean<List<CarListDataItemBean>> {
}
