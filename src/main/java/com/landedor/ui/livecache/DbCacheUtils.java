/*
 * Caches live-stream list entries, post records and follow/relation records in a greenDAO
 * database, taking the DaoSession from the MyApplication singleton on every call. saveLiveList
 * turns a fetched list into LiveInfoModel rows, each carrying the LiveInfo as a JSON string and an
 * absolute expiry time. It reuses the key of any row with the same uid or liveid, deletes expired
 * rows, and then broadcasts ACTION_LIVE_INFO_UPDATED with a data type. The getLiveListBy* readers
 * query those rows in different orders or filters and parse the JSON back through
 * toLiveHomeListInfoModel. Relation rows are scoped to the logged-in user by storing
 * MyApplication.currentUid in their Session column.
 */
package com.landedor.ui.livecache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.landedor.ui.application.MyApplication;
import com.landedor.ui.constants.LiveBroadcastActions;
import com.landedor.ui.model.LiveHomeListInfoModel;
import com.landedor.ui.model.LiveHomeListModle;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.model.dbmodel.LiveInfoModel;
import com.landedor.ui.model.dbmodel.PostFodderInfo;
import com.landedor.ui.model.dbmodel.RelationListModel;
import com.landedor.ui.model.dbo.DaoSession;
import com.landedor.ui.model.dbo.LiveInfoDao;
import com.landedor.ui.model.dbo.PostFodderInfoDao;
import com.landedor.ui.model.dbo.RelationListDao;
import com.google.gson.Gson;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DbCacheUtils {
    /**
     * 删除发布记录
     */
    public static void deletePostFodder(Context context,PostFodderInfo currentPost) {
        // A null record is ignored; otherwise greenDAO removes the row whose key matches the
        // entity's key.
        if(currentPost!=null) {
            DaoSession session = MyApplication.getInstance().getDaoSession(context);
            PostFodderInfoDao dao = session.getPostFodderInfoDao();
            dao.delete(currentPost);
        }
    }

    public static void updatePostFodder(Context context,PostFodderInfo currentPost) {
        // greenDAO updates by primary key, so the entity must already have been inserted or
        // loaded; null does nothing.
        if(currentPost!=null) {
            DaoSession session = MyApplication.getInstance().getDaoSession(context);
            PostFodderInfoDao dao = session.getPostFodderInfoDao();
            dao.update(currentPost);
        }
    }


    /**
     * 按添加时间从新到旧获取直播数据
     */
    public static List<LiveHomeListInfoModel> getLiveListByAddtime(Context context) {
        List<LiveHomeListInfoModel> liveHomeListInfoList=new ArrayList<LiveHomeListInfoModel>();
        List<LiveInfoModel> liveInfoModels=new ArrayList<LiveInfoModel>();
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        LiveInfoDao liveInfoDao = session.getLiveInfoDao();
        // Rows come out newest Addtime first, and one Gson instance is reused to parse every row's
        // stored JSON.
        liveInfoModels = liveInfoDao.queryBuilder()
                .orderDesc(LiveInfoDao.Properties.Addtime)
                .list();
        Gson gson=new Gson();
        for(int i=0;i<liveInfoModels.size();i++){
            LiveHomeListInfoModel liveInfoModel=toLiveHomeListInfoModel(gson,liveInfoModels.get(i));
            liveHomeListInfoList.add(liveInfoModel);
        }
        return liveHomeListInfoList;
    }

    /**
     * 获取所有发布记录
     */
    public static List<PostFodderInfo> getPostFodders(Context context) {
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        PostFodderInfoDao dao = session.getPostFodderInfoDao();
        // Returns every post row in no requested order, with no filter by user.
        return dao.queryBuilder().list();
    }
    /************************插入关注和空降列表************************/
    /**
     * 插入关注或者空降
     */
    public static void insertRelation(Context context, RelationListModel relationListModel) {
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        RelationListDao dao = session.getRelationListDao();
        // Nothing here checks for an existing row, so inserting the same relation twice can leave
        // two rows that deleteRelation must remove one at a time.
        dao.insert(relationListModel);
    }
    /**
     * 删除关注或者空降
     */
    public static void deleteRelation(Context context,RelationListModel relationListModel) {
        int currentUid = MyApplication.getInstance().currentUid;
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        RelationListDao dao = session.getRelationListDao();
        // A row matches only when uid, relation type and the current user's session all agree, so
        // another user's copy is never touched.
        List<RelationListModel> list = dao.queryBuilder().where(
                RelationListDao.Properties.Uid.eq(relationListModel.getUid()),
                RelationListDao.Properties.Relation.eq(relationListModel.getRelation()),
                RelationListDao.Properties.Session.eq(currentUid)
        ).list();
        // Only the first match is deleted; any duplicate rows stay.
        if(!list.isEmpty()){
            dao.delete(list.get(0));
        }
    }
    /**
     * 获取关注或者空降的更新时间
     */
    public static long getRelationUptime(Context context, String relation,int session) {
        // The stored value lives under key relation+session, e.g. relation "2" and session 15 give
        // "215"; 0 means nothing was stored, and 0 is also returned when no cached row exists.
        long uptime=0;
        long storeuptime=0;
        SharedPreferences prefs = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);
        storeuptime=prefs.getLong(relation+session,0);
        if(storeuptime==0){
            //获取缓存的时间
            List<RelationListModel> list=DbCacheUtils.getRelationList(context,relation);
            if(list.size()!=0){
                // getRelationList sorts by Uptime descending, so the first row carries the largest
                // uptime.
                uptime=list.get(0).getUptime();
            }
        }else{
            uptime=storeuptime;
        }
        return uptime;
    }
    /**
     * 获取关注或者空降列表数据
     */
    public static List<LiveHomeListInfoModel> getLiveListByRelation(Context context, int relation) {
        List<LiveHomeListInfoModel> liveHomeListInfoList=new ArrayList<LiveHomeListInfoModel>();
        List<LiveInfoModel> liveInfoModels=new ArrayList<LiveInfoModel>();
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        LiveInfoDao liveInfoDao = session.getLiveInfoDao();
        // Keeps rows whose relation equals the given int (the receiver passes 2), highest Sort
        // first.
        liveInfoModels = liveInfoDao.queryBuilder()
                .where(LiveInfoDao.Properties.Relation.eq(relation))
                .orderDesc(LiveInfoDao.Properties.Sort)
                .list();
        Gson gson=new Gson();
        for(int i=0;i<liveInfoModels.size();i++){
            LiveHomeListInfoModel liveInfoModel=toLiveHomeListInfoModel(gson,liveInfoModels.get(i));
            liveHomeListInfoList.add(liveInfoModel);
        }
        return liveHomeListInfoList;
    }
    /**
     * 获取关注或者空降数据
     */
    public static List<RelationListModel> getRelationList(Context context,String relation) {
        int currentUid = MyApplication.getInstance().currentUid;
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        RelationListDao dao = session.getRelationListDao();
        // Session holds the logged-in uid, so each user sees only their own rows, newest Uptime
        // first.
        List<RelationListModel> list = dao.queryBuilder().where(
                RelationListDao.Properties.Relation.eq(relation),
                RelationListDao.Properties.Session.eq(currentUid)
        ).orderDesc(RelationListDao.Properties.Uptime).list();
        return list;
    }
    /************************插入关注和空降列表************************/
    /**
     * 获取同城数据
     */
    public static List<LiveHomeListInfoModel> getLiveListByLocation(Context context, String location) {
        List<LiveHomeListInfoModel> liveHomeListInfoList=new ArrayList<LiveHomeListInfoModel>();
        List<LiveInfoModel> liveInfoModels=new ArrayList<LiveInfoModel>();
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        LiveInfoDao liveInfoDao = session.getLiveInfoDao();
        // Uses an exact string match on location; an empty string matches only rows stored with an
        // empty location.
        liveInfoModels = liveInfoDao.queryBuilder()
                .where(LiveInfoDao.Properties.LiveLocation.eq(location))
                .orderDesc(LiveInfoDao.Properties.Addtime)
                .list();
        Gson gson=new Gson();
        for(int i=0;i<liveInfoModels.size();i++){
            LiveHomeListInfoModel liveInfoModel=toLiveHomeListInfoModel(gson,liveInfoModels.get(i));
            liveHomeListInfoList.add(liveInfoModel);
        }
        return liveHomeListInfoList;
    }
    /**
     * 按sort从大到小的顺序获取直播数据
     */
    public static List<LiveHomeListInfoModel> getLiveListBySort(Context context) {
        List<LiveHomeListInfoModel> liveHomeListInfoList=new ArrayList<LiveHomeListInfoModel>();
        List<LiveInfoModel> liveInfoModels=new ArrayList<LiveInfoModel>();
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        LiveInfoDao liveInfoDao = session.getLiveInfoDao();
        // Returns every cached row with the largest Sort first, whatever its relation or location.
        liveInfoModels = liveInfoDao.queryBuilder()
                .orderDesc(LiveInfoDao.Properties.Sort)
                .list();
        Gson gson=new Gson();
        for(int i=0;i<liveInfoModels.size();i++){
            LiveHomeListInfoModel liveInfoModel=toLiveHomeListInfoModel(gson,liveInfoModels.get(i));
            liveHomeListInfoList.add(liveInfoModel);
        }
        return liveHomeListInfoList;
    }


    /**
     * 把数据库对象转换成对应的LiveList对象
     */
    private static LiveHomeListInfoModel toLiveHomeListInfoModel(Gson gson,LiveInfoModel liveInfoModel){
        LiveHomeListInfoModel liveHomeListInfoModel=new LiveHomeListInfoModel();
        // Sort becomes sortvalue, and the JSON written by saveLiveList is parsed back into
        // LiveInfo; a null JSON string yields a null liveinfo.
        liveHomeListInfoModel.setSortvalue(liveInfoModel.getSort());
        liveHomeListInfoModel.setLiveinfo(gson.fromJson(liveInfoModel.getLiveInfo(),LiveInfo.class));
        liveHomeListInfoModel.setExpirestime(liveInfoModel.getExpirestime());
        return liveHomeListInfoModel;
    }
    /**
     * 保存直播列表：uid或liveid已存在时替换原有记录，然后清除过期数据并发送广播
     */
    public static void saveLiveList(Context context, LiveHomeListModle liveHomeListModle,int dataType) {
        try {
            if (liveHomeListModle != null) {
                long currenttimens=System.currentTimeMillis();
                // The server value is treated as seconds and made absolute in milliseconds: 60
                // with now at 1,000,000 ms gives 1,060,000. The 1000L forces long arithmetic so
                // that large values do not overflow int, and every entry in one batch gets the
                // same expiry.
                long expirestime=liveHomeListModle.getExpirestime()*1000L+currenttimens;
                DaoSession session = MyApplication.getInstance().getDaoSession(context);
                LiveInfoDao liveInfoDao = session.getLiveInfoDao();
                List<LiveInfoModel> list = new ArrayList<LiveInfoModel>();
                Gson gson=new Gson();
                for (int i = 0; i < liveHomeListModle.getLivelist().size(); i++) {
                    LiveHomeListInfoModel liveHomeListInfoModel = liveHomeListModle.getLivelist().get(i);
                    // A null liveinfo or userinfo throws here, and the catch below then skips the
                    // whole batch and the broadcast.
                    LiveInfoModel liveInfoModel = new LiveInfoModel(liveHomeListInfoModel.getLiveinfo().getUid(), liveHomeListInfoModel.getLiveinfo().getLiveid(), gson.toJson(liveHomeListInfoModel.getLiveinfo()), liveHomeListInfoModel.getSortvalue(), liveHomeListInfoModel.getLiveinfo().getUserinfo().getRelation(), expirestime);
                    // This runs one query per entry, so when a uid or liveid already exists the
                    // new row overwrites that row instead of adding another.
                    LiveInfoModel findInfoModel = findLiveInfo(context, liveInfoModel);
                    if (findInfoModel != null) {
                        //uid或liveid重复时沿用同一个主键，实现更新
                        liveInfoModel.setId(findInfoModel.getId());
                    }
                    list.add(liveInfoModel);
                }
                // Written in one transaction; the true flag stores generated keys back into new
                // entities. Rows missing from the new list are not removed here and stay until
                // they expire.
                liveInfoDao.insertOrReplaceInTx(list, true);
                //在发送通知之前 清除过期数据
                deleteExpiredLive(context);
            }

            //数据更新完毕发送广播更新
            Intent intent = new Intent();
            // The broadcast is sent even when the list was null, so receivers reload whatever the
            // cache already holds.
            intent.setAction(LiveBroadcastActions.ACTION_LIVE_INFO_UPDATED);
            // LiveInfoSQLiteDataBroadcastReceiver reads this type to choose which query to run (1
            // sort, 2 relation, 3 location).
            intent.putExtra("intent_data_type",dataType);
            if(context!=null) {
                context.sendBroadcast(intent);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 根据liveid或者uid从数据库找到这个对象
     */
    public static LiveInfoModel findLiveInfo(Context context,LiveInfoModel liveInfoModel) {
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        LiveInfoDao liveInfoDao = session.getLiveInfoDao();
        //先获取数据库中的对象
        QueryBuilder<LiveInfoModel> queryBuilder = liveInfoDao.queryBuilder();
        //如果uid或liveid重复，那么就取到重复的对象，而不是新的对象
        List<LiveInfoModel> alist = queryBuilder.where(
                queryBuilder.or(
                        LiveInfoDao.Properties.Liveid.eq(liveInfoModel.getLiveid()),
                        LiveInfoDao.Properties.Uid.eq(liveInfoModel.getUid()))
        ).list();
        if (alist != null && alist.size() > 0) {
            return alist.get(0);
        }else{
            return null;
        }
    }
    /**
     * 删除过期数据
     */
    public static void deleteExpiredLive(Context context) {
        // Deletes rows whose Expirestime is less than or equal to now; with an expiry of 1,060,000
        // and now at 1,060,000 ms, the row goes.
        DaoSession session = MyApplication.getInstance().getDaoSession(context);
        LiveInfoDao liveInfoDao = session.getLiveInfoDao();
        //读取
        QueryBuilder<LiveInfoModel> queryBuilder = liveInfoDao.queryBuilder();
        //获得当前系统时间戳
        long currenttimens=System.currentTimeMillis();
        //到期时间不大于当前系统时间的数据删除
        List<LiveInfoModel> liveInfoModels = queryBuilder.where(LiveInfoDao.Properties.Expirestime.le(currenttimens)).list();
        if(liveInfoModels!=null){
            liveInfoDao.deleteInTx(liveInfoModels);
        }
    }
}
