/*
 * Response typed to carry a list of CommentListItemBean as its data.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.CommentListItemBean;

import java.util.List;

public class CommentListApiBean extends BaseBean<List<CommentListItemBean>> {
}
