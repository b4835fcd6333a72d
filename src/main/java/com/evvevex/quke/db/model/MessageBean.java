/*
 * Stores one server message as a greenDAO entity, with its title, content, time, raw extra data,
 * receiver and read flag. Each column has a plain getter and setter, and none of them checks or
 * converts its value.
 */
package com.evvevex.quke.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A message from api/message/list, kept in table MESSAGE_BEAN under the server's tid, so saving
 * the same message again replaces its row.
 */
@Entity
public class MessageBean {

    /**
     * Unlike MapBean's id this key is not autoincrement, so the row takes whatever tid the server
     * sent.
     */
    @Id
    private Long tid;

    private String title;

    private String content;

    /**
     * Kept as text, so this column sorts by characters; the fixed-width pattern makes that order
     * match time order.
     */
    private String createTime; // yyyy-MM-dd HH:mm:ss

    /**
     * Stored as raw JSON text; nothing here parses it.
     */
    private String extendField; // {"op":"jump","view":...}

    private Long receiverUserTid;

    /**
     * Primitive, so a message saved without setting it reads as unread (false).
     */
    private boolean isRead;

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExtendField() {
        return extendField;
    }

    public void setExtendField(String extendField) {
        this.extendField = extendField;
    }

    public Long getReceiverUserTid() {
        return receiverUserTid;
    }

    public void setReceiverUserTid(Long receiverUserTid) {
        this.receiverUserTid = receiverUserTid;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Named setIsRead rather than setRead, to match the field isRead.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
