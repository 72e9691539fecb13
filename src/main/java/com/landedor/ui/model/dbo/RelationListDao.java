/*
 * Maps RelationListModel entities to rows of RELATION_LIST for greenDAO, storing every field as it
 * is with no conversion. bindValues fills an insert or update statement, the constructor-based
 * readEntity builds a new entity, and the setter-based readEntity refreshes an existing one.
 * Column ordinals in Properties must match the CREATE TABLE order, the bind index (ordinal + 1)
 * and the cursor offset (offset + ordinal).
 */
package com.landedor.ui.model.dbo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.landedor.ui.model.dbmodel.RelationListModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RELATION_LIST".
 */
public class RelationListDao extends AbstractDao<RelationListModel, Long>
{

    public static final String TABLENAME = "RELATION_LIST";

    /**
     * Properties of entity RelationListModel.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Relation is kept as text, not as a number, so compare it by string value.
         */
        public final static Property Relation = new Property(1, String.class, "relation", false, "RELATION");
        public final static Property Uid = new Property(2, int.class, "uid", false, "UID");
        public final static Property Uptime = new Property(3, long.class, "uptime", false, "UPTIME");
        /**
         * User info is stored as an opaque string; this DAO neither parses nor checks it.
         */
        public final static Property Userinfo = new Property(4, String.class, "userinfo", false, "USERINFO");
        public final static Property Session = new Property(5, int.class, "session", false, "SESSION");
    }

    public RelationListDao(DaoConfig config)
    {
        super(config);
    }

    public RelationListDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UID, UPTIME and SESSION are NOT NULL because they are bound from primitive getters;
        // RELATION and USERINFO may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'RELATION_LIST' (" +
            "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "'RELATION' TEXT ," + // 1: relation
            "'UID' INTEGER NOT NULL ," + // 2: uid
            "'UPTIME' INTEGER NOT NULL ," + // 3: uptime
            "'USERINFO' TEXT ," + // 4: userinfo
            "'SESSION' INTEGER NOT NULL );"); // 5: session
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // With ifExists false a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RELATION_LIST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RelationListModel entity)
    {
        // Clearing first means the text parameters skipped for null values stay NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT value on insert.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        String relation = entity.getRelation();
        if (relation != null)
        {
            stmt.bindString(2, relation);
        }
        // Parameter indices start at 1, so uid at ordinal 2 binds at 3.
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getUptime());

        String userinfo = entity.getUserinfo();
        if (userinfo != null)
        {
            stmt.bindString(5, userinfo);
        }
        // Session is the last column, ordinal 5, bound at index 6.
        stmt.bindLong(6, entity.getSession());
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // offset is where this entity's columns start in the cursor; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RelationListModel readEntity(Cursor cursor, int offset)
    {
        // The int and long columns are read without null checks since the schema makes them NOT
        // NULL.
        RelationListModel entity = new RelationListModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // relation
            cursor.getInt(offset + 2), // uid
            cursor.getLong(offset + 3), // uptime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userinfo
            cursor.getInt(offset + 5) // session
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RelationListModel entity, int offset)
    {
        // Must read the same columns in the same order as the constructor path above; a new column
        // has to be added to both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRelation(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.getInt(offset + 2));
        entity.setUptime(cursor.getLong(offset + 3));
        entity.setUserinfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSession(cursor.getInt(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RelationListModel entity, long rowId)
    {
        // Puts the SQLite row id into the entity so later updates and deletes by key find this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RelationListModel entity)
    {
        // A null entity gives a null key.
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
        // True lets greenDAO refresh existing instances in place through the setter-based
        // readEntity.
        return true;
    }

}
