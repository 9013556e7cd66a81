package com.tapatalk.postlib.model;

/** A reply as a result row shows it. */
public class TopicReplyInfoBean {

    public String postId;
    public String userIconUrl;
    public String userName;
    public String shortContent;
    public String userId;
    public long replyTime;
    /** The search's entry for this post, which its row opens. */
    public Topic topic;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
