/*
 * The full view of one feedback ticket: its content, type, creation and close dates, the
 * comma-separated file URLs and the list of chat messages. getImageUrls derives the image URL
 * array from fileUrl on each call instead of keeping the two in sync when fields are set.
 */
package com.mirolia.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FeedbackDetail implements Serializable
{
    // 反馈内容
    private String feedbackContent;
    // 反馈类型
    private int feedbackTypeID;
    // 创建时间
    private String createDate;
    // 文件URL(多个以逗号分隔)
    private String fileUrl;
    // 图片URL
    private String[] imageUrls;
    // 反馈会话列表
    private List<FeedbackChat> feedbackChatList;
    // 关闭时间
    private String closeDate;

    public String getFeedbackContent()
    {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent)
    {
        this.feedbackContent = feedbackContent;
    }

    public int getFeedbackTypeID()
    {
        return feedbackTypeID;
    }

    public void setFeedbackTypeID(int feedbackTypeID)
    {
        this.feedbackTypeID = feedbackTypeID;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    public String[] getImageUrls()
    {

        // When fileUrl is null or empty, the stored array is returned unchanged. It may be null or
        // whatever setImageUrls last stored.
        if (!TextUtils.isEmpty(fileUrl))
        {
            // Recomputed on every call and replaces any array from setImageUrls. For example,
            // "a.png,b.png" gives two entries. split drops trailing empty strings, so "a.png,"
            // gives one entry, while ",a.png" keeps a leading empty string.
            imageUrls = fileUrl.split(",");
        }
        return imageUrls;
    }

    /**
     * A value set here survives only while fileUrl is empty, because the next getImageUrls call
     * overwrites it otherwise.
     */
    public void setImageUrls(String[] imageUrls)
    {
        this.imageUrls = imageUrls;
    }

    public List<FeedbackChat> getFeedbackChatList()
    {
        return feedbackChatList;
    }

    public void setFeedbackChatList(List<FeedbackChat> feedbackChatList)
    {
        this.feedbackChatList = feedbackChatList;
    }

    public String getCloseDate()
    {
        return closeDate;
    }

    public void setCloseDate(String closeDate)
    {
        this.closeDate = closeDate;
    }

}
