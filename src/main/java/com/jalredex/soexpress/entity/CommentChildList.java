package com.jalredex.soexpress.entity;

public class CommentChildList {
    private String phone;
    private String comment;
    /** Id of my like on this comment; null when I have not liked it. */
    private Integer fadId;
    /** Number of likes. */
    private int fadSum;
    /** Id of the comment this one replies to; null when it is no reply. */
    private Integer repliedCommentId;
    private String repliedPhone;
    /** 2 = the replied comment was deleted. */
    private int repliedStatus;
    private String repliedComment;
    private String createTime;

    public String getPhone() {
        return phone;
    }

    public String getComment() {
        return comment;
    }

    public Integer getFadId() {
        return fadId;
    }

    public int getFadSum() {
        return fadSum;
    }

    public Integer getRepliedCommentId() {
        return repliedCommentId;
    }

    public String getRepliedPhone() {
        return repliedPhone;
    }

    public int getRepliedStatus() {
        return repliedStatus;
    }

    public String getRepliedComment() {
        return repliedComment;
    }

    public String getCreateTime() {
        return createTime;
    }
}
