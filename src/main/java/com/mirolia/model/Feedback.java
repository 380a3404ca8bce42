/*
 * Summary of one feedback ticket, holding its id, content, type id and type name, creation date,
 * status text and reply flag behind getters and setters. Three string constants give the status
 * labels in Chinese, the same kind of text the status field holds. The constants do not feed into
 * the field automatically, because status is set only through setStatus.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Feedback implements Serializable
{
    // 新回复
    public static final String STATUS_NEW_REPLY = "新回复";
    // 处理中
    public static final String STATUS_IN_PROGRESS = "处理中";
    // 已关闭
    public static final String STATUS_CLOSE = "已关闭";
    // 反馈ID
    private int feedbackID;
    // 反馈内容
    private String feedbackContent;
    // 反馈类型
    private int feedbackTypeID;
    // 反馈时间
    private String createDate;
    // 状态
    private String status;
    // 是否新回复
    private boolean isReply;
    // 问题类型
    private String feedbackTypeName;

    // 问题类型
    public String getFeedbackTypeName()
    {
        return feedbackTypeName;
    }

    public void setFeedbackTypeName(String feedbackTypeName)
    {
        this.feedbackTypeName = feedbackTypeName;
    }

    public void setFeedbackID(int feedbackID)
    {
        this.feedbackID = feedbackID;
    }

    public int getFeedbackID()
    {
        return feedbackID;
    }

    public void setFeedbackContent(String feedbackContent)
    {
        this.feedbackContent = feedbackContent;
    }

    public String getFeedbackContent()
    {
        return feedbackContent;
    }

    public void setFeedbackTypeID(int feedbackTypeID)
    {
        this.feedbackTypeID = feedbackTypeID;
    }

    public int getFeedbackTypeID()
    {
        return feedbackTypeID;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    /**
     * Stores any string as given, and nothing in this class checks it against the STATUS_
     * constants.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * This setter pairs with getIsReply. Both use the IsReply name, so bean-style introspection
     * sees a property called isReply rather than reply.
     */
    public void setIsReply(boolean isReply)
    {
        this.isReply = isReply;
    }

    public boolean getIsReply()
    {
        return isReply;
    }
}
