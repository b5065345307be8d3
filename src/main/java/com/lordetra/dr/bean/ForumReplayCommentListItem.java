package com.lordetra.dr.bean;

/**
 * A comment of a post with its replies, shaped as a live replay's comment.
 */
public class ForumReplayCommentListItem extends LiveReplayCommentListItem {
}
