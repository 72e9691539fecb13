/*
 * Stores one entry of a relation list: a relation string, the uid of the other user, an update
 * time, that user's info as JSON text, and a session number. Most constructors copy their values
 * as given. The RelationEntity constructor builds the entry itself: it turns the entity's user
 * info into JSON with Gson, takes uid and uptime from the entity, and sets session to the uid of
 * the application's current user.
 */
package com.landedor.ui.model.dbmodel;

import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.RelationEntity;
import com.google.gson.Gson;

public class RelationListModel {

    private Long id;
    private String relation;
    private int uid;
    private long uptime;
    /**
     * Kept as a JSON string so it fits one text value; the RelationEntity constructor fills it
     * through Gson.
     */
    private String userinfo;
    /**
     * The RelationEntity constructor sets this to the logged-in user's uid, so each row records
     * which account saved it.
     */
    private int session;

    public RelationListModel() {
    }
    
    public Long getId() {
        return id;
    }
    public String getRelation() {
        return relation;
    }
    public int getSession() {
        return session;
    }
    public int getUid() {
        return uid;
    }
    public long getUptime() {
        return uptime;
    }
    public String getUserinfo() {
        return userinfo;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setRelation(String relation) {
        this.relation = relation;
    }
    public void setSession(int session) {
        this.session = session;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public void setUptime(long uptime) {
        this.uptime = uptime;
    }
    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }
    /**
     * Prints userinfo as its raw JSON text.
     */
    @Override
    public String toString() {
        return "RelationListModel{" +
                "id=" + id +
                ", relation='" + relation + '\'' +
                ", uid=" + uid +
                ", uptime=" + uptime +
                ", userinfo='" + userinfo + '\'' +
                ", session=" + session +
                '}';
    }

    public RelationListModel(String relation, int uid, long uptime,
            String userinfo, int session) {
        this.relation = relation;
        this.uid = uid;
        this.uptime = uptime;
        this.userinfo = userinfo;
        this.session = session;
    }

    public RelationListModel(Long id, String relation, int uid, long uptime,
            String userinfo, int session) {
        this.id = id;
        this.relation = relation;
        this.uid = uid;
        this.uptime = uptime;
        this.userinfo = userinfo;
        this.session = session;
    }

    /**
     * Requires entity.getUserinfo() to be non-null, because uid is read from it; a null there
     * throws NullPointerException after the JSON has already been built.
     */
    public RelationListModel(String relation,RelationEntity entity) {
        this.userinfo= new Gson().toJson(entity.getUserinfo());
        this.relation=relation;
        this.uid = entity.getUserinfo().getUid();
        this.uptime =entity.getUptime();
        // Depends on MyApplication having a current user; if getCurrentUser() returns null, this
        // line throws NullPointerException.
        this.session = MyApplication.getInstance().getCurrentUser().getUid();
    }

}
