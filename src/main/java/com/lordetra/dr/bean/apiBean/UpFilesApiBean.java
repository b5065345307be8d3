/*
 * Response whose data is a bare list of strings.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class UpFilesApiBean extends BaseBean<List<String>> {
}
