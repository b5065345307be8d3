/*
 * Wraps a list of LiveReplayCommentListItem as BaseBean's Data payload.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;
import com.lordetra.dr.bean.LiveReplayCommentListItem;

import java.util.List;

public class LiveReplayCommentApiBean extends BaseBean<LiveReplayCommentApiBean.Data> {



    public static class Data {

        /**
         * The field is package-private, so same-package code can access it without the accessors;
         * it is null until set and is never copied.
         */
        List<LiveReplayCommentListItem> dataArray;

        public List<LiveReplayCommentListItem> getDataArray() {
            return dataArray;
        }

        public void setDataArray(List<LiveReplayCommentListItem> dataArray) {
            this.dataArray = dataArray;
        }
    }
}
