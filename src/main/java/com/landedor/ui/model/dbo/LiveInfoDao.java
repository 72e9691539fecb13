/*
 * Maps LiveInfoModel entities to rows of LIVE_INFO for greenDAO. Properties gives each column an
 * ordinal and a name, createTable and dropTable manage the schema, bindValues writes an entity
 * into an insert or update statement, and the two readEntity methods rebuild entities from a
 * cursor. On write, the stored liveInfo JSON is parsed with Gson so its add time and location land
 * in columns of their own. The same column order must hold across Properties, the CREATE TABLE
 * text, the bind indices (ordinal + 1) and the cursor offsets (offset + ordinal).
 */
package com.landedor.ui.model.dbo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.model.dbmodel.LiveInfoModel;
import com.google.gson.Gson;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LIVE_INFO".
 */
public class LiveInfoDao extends AbstractDao<LiveInfoModel, Long>
{

    public static final String TABLENAME = "LIVE_INFO";

    /**
     * Properties of entity LiveInfoModel.<br/> Can be used for QueryBuilder and for referencing column names.
     * Addtime and LiveLocation are not fields of the entity: they are copied from its LiveInfo JSON
     * when the row is written, so lists can be ordered by add time and filtered by city.
     */
    public static class Properties
    {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Liveid = new Property(1, String.class, "liveid", false, "LIVEID");
        public final static Property LiveInfo = new Property(2, String.class, "liveInfo", false, "LIVE_INFO");
        public final static Property Sort = new Property(3, long.class, "sort", false, "SORT");
        public final static Property Relation = new Property(4, int.class, "relation", false, "RELATION");
        public final static Property Expirestime = new Property(5, long.class, "expirestime", false, "EXPIRESTIME");
        public final static Property Uid = new Property(6, int.class, "uid", false, "UID");
        /**
         * Ordinals 7 and 8 come after the seven entity columns; readEntity stops at ordinal 6, so
         * these two are only written, never read back into the model.
         */
        public final static Property Addtime = new Property(7, String.class, "addtime", false, "ADDTIME");
        public final static Property LiveLocation = new Property(8, String.class, "liveLocation", false, "LIVE_LOCATION");
    }

    /**
     * Used only by bindValues to parse the liveInfo text on every write.
     */
    private final Gson gson = new Gson();

    public LiveInfoDao(DaoConfig config)
    {
        super(config);
    }

    public LiveInfoDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // With ifNotExists true the statement is harmless on an existing table; with false an
        // existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns are exactly those filled from primitive getters, which always bind
        // a value; TEXT columns may stay NULL.
        db.execSQL("CREATE TABLE " + constraint + "'LIVE_INFO' (" +
            "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "'LIVEID' TEXT ," + // 1: liveid
            "'LIVE_INFO' TEXT ," + // 2: liveInfo
            "'SORT' INTEGER NOT NULL ," + // 3: sort
            "'RELATION' INTEGER NOT NULL ," + // 4: relation
            "'EXPIRESTIME' INTEGER NOT NULL ," + // 5: expirestime
            "'UID' INTEGER NOT NULL ," + // 6: uid
            "'ADDTIME' TEXT ," + // 7: addtime
            "'LIVE_LOCATION' TEXT);"); // 8: liveLocation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // With ifExists false a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIVE_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LiveInfoModel entity)
    {
        // The statement is reused across entities; clearing first makes every parameter that a
        // null check skips below NULL rather than a value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so on insert SQLite assigns the next AUTOINCREMENT value.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        String liveid = entity.getLiveid();
        if (liveid != null)
        {
            stmt.bindString(2, liveid);
        }

        String liveInfo = entity.getLiveInfo();
        if (liveInfo != null)
        {
            stmt.bindString(3, liveInfo);
        }
        // Parameter indices start at 1, so column ordinal 3 (sort) binds at 4.
        stmt.bindLong(4, entity.getSort());
        stmt.bindLong(5, entity.getRelation());
        stmt.bindLong(6, entity.getExpirestime());
        stmt.bindLong(7, entity.getUid());

        // Malformed JSON makes Gson throw JsonSyntaxException and the write fails; a null liveInfo
        // leaves both copied columns NULL.
        LiveInfo info = liveInfo == null ? null : gson.fromJson(liveInfo, LiveInfo.class);
        // Each copied value is bound only when present; otherwise clearBindings has already left
        // it NULL.
        if (info != null && info.getAddtime() != null)
        {
            stmt.bindString(8, info.getAddtime());
        }
        if (info != null && info.getLivelocation() != null)
        {
            stmt.bindString(9, info.getLivelocation());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // offset is where this entity's columns start in the cursor, so ordinal k is read at
        // offset + k.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LiveInfoModel readEntity(Cursor cursor, int offset)
    {
        // The primitive columns are read without null checks because the schema declares them NOT
        // NULL.
        LiveInfoModel entity = new LiveInfoModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // liveid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // liveInfo
            cursor.getLong(offset + 3), // sort
            cursor.getInt(offset + 4), // relation
            cursor.getLong(offset + 5), // expirestime
            cursor.getInt(offset + 6) // uid
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveInfoModel entity, int offset)
    {
        // Refills an existing instance with the same seven columns as the constructor path; a new
        // column must be added to both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLiveid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLiveInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getLong(offset + 3));
        entity.setRelation(cursor.getInt(offset + 4));
        entity.setExpirestime(cursor.getLong(offset + 5));
        entity.setUid(cursor.getInt(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LiveInfoModel entity, long rowId)
    {
        // Writes the SQLite row id back so later updates and deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LiveInfoModel entity)
    {
        // A null entity yields a null key instead of throwing.
        if (entity != null)
        {
            return entity.getId();
        }
        else
        {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable()
    {
        // True tells greenDAO the entity can be refreshed in place, which uses the setter-based
        // readEntity.
        return true;
    }

}
