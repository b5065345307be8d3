/*
 * Response typed to carry a list of BannerBean as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BannerBean;
import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class BannerListApiBean extends BaseBean<List<BannerBean>> {
}
