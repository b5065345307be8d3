/*
 * Supplies BaseBean with a Data payload holding a list of ForumReplayCommentListItem.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.ForumReplayCommentListItem;

import java.util.List;

public class ForumReplayCommentApiBean extends BaseBean<ForumReplayCommentApiBean.Data> {

    public static class Data {

        /**
         * The field is package-private, so code in this package can read or replace dataArray
         * directly, bypassing the accessors; it is null until set.
         */
        List<ForumReplayCommentListItem> dataArray;

        public List<ForumReplayCommentListItem> getDataArray() {
            return dataArray;
        }

        public void setDataArray(List<ForumReplayCommentListItem> dataArray) {
            this.dataArray = dataArray;
        }
    }
}
