/*
 * Holds one CHAT_MEMBER row as a plain entity, filled either by the full constructor or by the
 * setters after the no-argument constructor.
 */
package com.landedor.ui.model.dbmodel;

/**
 * Entity of table "CHAT_MEMBER": a chat member of a session, with the last content and the user
 * info as JSON text.
 */
public class ChatMemberModel {

    /**
     * Boxed types let any column come back as null; id null means the row has not been inserted
     * yet.
     */
    private Long id;
    private Integer session;
    private Integer uid;
    /**
     * Unboxing a null uptime into a long throws NullPointerException, so check for null first.
     */
    private Long uptime;
    private String content;
    /**
     * Kept as raw text; parse it before reading user fields.
     */
    private String userinfo;

    public ChatMemberModel() {
    }

    public ChatMemberModel(Long id, Integer session, Integer uid, Long uptime, String content, String userinfo) {
        this.id = id;
        this.session = session;
        this.uid = uid;
        this.uptime = uptime;
        this.content = content;
        this.userinfo = userinfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSession() {
        return session;
    }

    public void setSession(Integer session) {
        this.session = session;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Long getUptime() {
        return uptime;
    }

    public void setUptime(Long uptime) {
        this.uptime = uptime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }
}
