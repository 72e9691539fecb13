/*
 * Holds one stored live-stream record: a nullable row id, a string key with its info text, sort
 * and expiry numbers, a relation code and a user id. The six-argument constructor is for building
 * a record in the app and reduces relation to a fixed code. The seven-argument constructor fills
 * every field, including the id, and keeps relation exactly as passed.
 */
package com.landedor.ui.model.dbmodel;

public class LiveInfoModel {

    /**
     * Boxed Long, so the id can stay null until a row key is set through setId or the
     * seven-argument constructor.
     */
    private Long id;
    private String liveid;
    private String liveInfo;
    private long sort;
    private int relation;
    private long expirestime;
    private int uid;
    
    public LiveInfoModel() {
    }
    
    public long getExpirestime() {
        return expirestime;
    }
    public Long getId() {
        return id;
    }
    
    public String getLiveInfo() {
        return liveInfo;
    }
    
    public String getLiveid() {
        return liveid;
    }
    public int getRelation() {
        return relation;
    }
    public long getSort() {
        return sort;
    }
    public int getUid() {
        return uid;
    }
    
    public void setExpirestime(long expirestime) {
        this.expirestime = expirestime;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
    
    public void setLiveInfo(String liveInfo) {
        this.liveInfo = liveInfo;
    }
    
    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }
    public void setRelation(int relation) {
        this.relation = relation;
    }
    public void setSort(long sort) {
        this.sort = sort;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }

    public LiveInfoModel(int uid,String liveid, String liveInfo, long sort, int relation,
            long expirestime) {
        this.uid=uid;
        this.liveid = liveid;
        this.liveInfo = liveInfo;
        this.sort = sort;
        // Reduces relation to one of two codes: 2 or 3 becomes 2, and any other value becomes 0,
        // so 3 is stored as 2 and 1 is stored as 0.
        this.relation = relation==2||relation==3?2:0;
        this.expirestime = expirestime;
    }

    /**
     * The boxed sort, relation and expirestime are unboxed into primitive fields, so passing null
     * for any of them throws NullPointerException.
     */
    public LiveInfoModel(Long id, String liveid, String liveInfo, Long sort,
            Integer relation, Long expirestime,int uid) {
        this.id = id;
        this.uid=uid;
        this.liveid = liveid;
        this.expirestime=expirestime;
        this.liveid = liveid;
        this.liveInfo = liveInfo;
        this.sort = sort;
        this.relation = relation;
    
    }
}
