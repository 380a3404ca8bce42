/*
 * A single message in a feedback conversation: text or image content, its time, and whether a user
 * or an admin sent it. android.net.Uri is not Serializable, so writeObject and readObject carry
 * the image Uri as an extra string after the default fields. The two methods must keep that exact
 * order to stay compatible with each other.
 */
package com.mirolia.model;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class FeedbackChat implements Serializable
{
    // 图片地址
    private Uri imgUri;
    // 反馈会话内容
    private String chatContent;
    // 反馈会话时间
    private String chatCreateDate;
    // 反馈会话类型 1:由用户发出 2:由admin发出
    private int feedbackChatType;
    // 内容类型 1:文字 2:图片
    private int contentType;
    // 用户
    public static final int FEEDBACK_CHAT_TYPE_USER = 1;
    // 管理员
    public static final int FEEDBACK_CHAT_TYPE_ADMIN = 2;
    public static final int CONTENT_TYPE_TEXT = 1;
    public static final int CONTENT_TYPE_IMAGE = 2;

    public int getContentType()
    {
        return contentType;
    }

    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }

    public String getChatContent()
    {
        return chatContent;
    }

    public void setChatContent(String chatContent)
    {
        this.chatContent = chatContent;
    }

    public int getFeedbackChatType()
    {
        return feedbackChatType;
    }

    public void setFeedbackChatType(int feedbackChatType)
    {
        this.feedbackChatType = feedbackChatType;
    }

    public Uri getImgUri()
    {
        return imgUri;
    }

    public void setImgUri(Uri imgUri)
    {
        this.imgUri = imgUri;
    }

    public String getChatCreateDate()
    {
        return chatCreateDate;
    }

    public void setChatCreateDate(String chatCreateDate)
    {
        this.chatCreateDate = chatCreateDate;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        Uri uri = imgUri;
        // The field is cleared so that defaultWriteObject skips the Uri. Writing a non-null Uri
        // there would throw NotSerializableException.
        imgUri = null;
        try
        {
            out.defaultWriteObject();
        }
        finally
        {
            // The Uri is restored in finally, so the live object keeps its image even if the
            // default write throws.
            imgUri = uri;
        }
        // The Uri is appended after the default fields as its string form, or as null. readObject
        // expects it in exactly this position.
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        try
        {
            String uri = (String) in.readObject();
            imgUri = uri == null ? null : Uri.parse(uri);
        }
        catch (OptionalDataException e)
        {
            // OptionalDataException means the next stream item is primitive data, or the end of
            // this object's custom data, rather than an object. The image is then treated as
            // absent.
            imgUri = null;
        }
    }
}
