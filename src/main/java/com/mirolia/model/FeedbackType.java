/*
 * A plain pair of a feedback type id and its display name, exposed through getters and setters.
 * Unlike most of the model classes around it, it does not implement Serializable.
 */
package com.mirolia.model;

public class FeedbackType
{
    // 反馈ID
    private int feedbackTypeID;
    // 反馈名称
    private String feedbackTypeName;

    public int getFeedbackTypeID()
    {
        return feedbackTypeID;
    }

    public void setFeedbackTypeID(int feedbackTypeID)
    {
        this.feedbackTypeID = feedbackTypeID;
    }

    public String getFeedbackTypeName()
    {
        return feedbackTypeName;
    }

    public void setFeedbackTypeName(String feedbackTypeName)
    {
        this.feedbackTypeName = feedbackTypeName;
    }
}
