/*
 * Maps PostFodderInfo entities to rows of POST_FODDER_INFO for greenDAO. bindValues copies each
 * getter into an insert or update statement, and readEntity copies cursor columns back through the
 * setters. Most columns are stored as they are; only xqscontent is turned into JSON with Gson on
 * write and parsed back into a List<EditData> on read. Column ordinals in Properties, the CREATE
 * TABLE order, the bind index (ordinal + 1) and the cursor offset (offset + ordinal) must all
 * agree; for example xqscontent has ordinal 17, binds at 18 and is read at offset + 17.
 */
package com.landedor.ui.model.dbo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.landedor.ui.model.EditData;
import com.landedor.ui.model.dbmodel.PostFodderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "POST_FODDER_INFO". xqscontent is stored as JSON text.
 */
public class PostFodderInfoDao extends AbstractDao<PostFodderInfo, Long>
{

    public static final String TABLENAME = "POST_FODDER_INFO";

    /**
     * Properties of entity PostFodderInfo.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * Ordinal 0 is the primary key; the boolean true marks it as the key for greenDAO.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ImgLists = new Property(3, String.class, "imgLists", false, "IMG_LISTS");
        public final static Property PostNum = new Property(4, int.class, "postNum", false, "POST_NUM");
        public final static Property User_id = new Property(5, int.class, "user_id", false, "USER_ID");
        public final static Property OssFilePath = new Property(6, String.class, "ossFilePath", false, "OSS_FILE_PATH");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Content_ql = new Property(8, String.class, "content_ql", false, "CONTENT_QL");
        public final static Property VideoPath = new Property(9, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property ImgPath = new Property(10, String.class, "imgPath", false, "IMG_PATH");
        public final static Property Duration = new Property(11, int.class, "duration", false, "DURATION");
        public final static Property Width = new Property(12, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(13, int.class, "height", false, "HEIGHT");
        /**
         * The only long-valued non-key column; the other numeric columns are ints.
         */
        public final static Property Size = new Property(14, long.class, "size", false, "SIZE");
        public final static Property SucaiType = new Property(15, String.class, "sucaiType", false, "SUCAI_TYPE");
        public final static Property VoicePath = new Property(16, String.class, "voicePath", false, "VOICE_PATH");
        /**
         * Declared as String because the column holds the JSON text, while the entity holds the
         * parsed list.
         */
        public final static Property Xqscontent = new Property(17, String.class, "xqscontent", false, "XQSCONTENT");
    }

    /**
     * Shared by bindValues and readEntity so that writing and reading use the same JSON mapping
     * for EditData.
     */
    private final Gson gson = new Gson();

    public PostFodderInfoDao(DaoConfig config)
    {
        super(config);
    }

    public PostFodderInfoDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // With ifNotExists true the statement is harmless on an existing table; with false an
        // existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns are those bound from primitive getters, which always supply a
        // value.
        db.execSQL("CREATE TABLE " + constraint + "'POST_FODDER_INFO' (" +
            "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "'TAG' TEXT ," + // 1: tag
            "'TITLE' TEXT ," + // 2: title
            "'IMG_LISTS' TEXT ," + // 3: imgLists
            "'POST_NUM' INTEGER NOT NULL ," + // 4: postNum
            "'USER_ID' INTEGER NOT NULL ," + // 5: user_id
            "'OSS_FILE_PATH' TEXT ," + // 6: ossFilePath
            "'CONTENT' TEXT ," + // 7: content
            "'CONTENT_QL' TEXT ," + // 8: content_ql
            "'VIDEO_PATH' TEXT ," + // 9: videoPath
            "'IMG_PATH' TEXT ," + // 10: imgPath
            "'DURATION' INTEGER NOT NULL ," + // 11: duration
            "'WIDTH' INTEGER NOT NULL ," + // 12: width
            "'HEIGHT' INTEGER NOT NULL ," + // 13: height
            "'SIZE' INTEGER NOT NULL ," + // 14: size
            "'SUCAI_TYPE' TEXT ," + // 15: sucaiType
            "'VOICE_PATH' TEXT ," + // 16: voicePath
            "'XQSCONTENT' TEXT);"); // 17: xqscontent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // With ifExists false a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_FODDER_INFO'";
        db.execSQL(sql);
    }

    /**
     * Skips null values, which leaves the parameter NULL only because bindValues clears all
     * bindings before calling it.
     */
    private static void bindText(SQLiteStatement stmt, int index, String value)
    {
        if (value != null)
        {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PostFodderInfo entity)
    {
        // The statement is reused, so without clearing, a null field would keep the previous
        // entity's value in its slot.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL and SQLite assigns a new AUTOINCREMENT value on insert.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getTag());
        bindText(stmt, 3, entity.getTitle());
        bindText(stmt, 4, entity.getImgLists());
        // Primitive ints are widened to long for binding; no null check is needed or possible.
        stmt.bindLong(5, entity.getPostNum());
        stmt.bindLong(6, entity.getUser_id());
        bindText(stmt, 7, entity.getOssFilePath());
        bindText(stmt, 8, entity.getContent());
        bindText(stmt, 9, entity.getContent_ql());
        bindText(stmt, 10, entity.getVideoPath());
        bindText(stmt, 11, entity.getImgPath());
        stmt.bindLong(12, entity.getDuration());
        stmt.bindLong(13, entity.getWidth());
        stmt.bindLong(14, entity.getHeight());
        stmt.bindLong(15, entity.getSize());
        bindText(stmt, 16, entity.getSucaiType());
        bindText(stmt, 17, entity.getVoicePath());
        // A null list leaves the column NULL, which readEntity turns back into null; an empty list
        // is stored as "[]" and read back as an empty list.
        if (entity.getXqscontent() != null)
        {
            stmt.bindString(18, gson.toJson(entity.getXqscontent()));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // The key is ordinal 0, read at the start of this entity's columns in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PostFodderInfo readEntity(Cursor cursor, int offset)
    {
        // Creates an empty entity and fills it through the setter path, so both read paths always
        // read the same columns.
        PostFodderInfo entity = new PostFodderInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Turns a SQL NULL into Java null; getString alone is not relied on for that.
     */
    private static String text(Cursor cursor, int index)
    {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PostFodderInfo entity, int offset)
    {
        // Primitive columns below are read without null checks because the schema makes them NOT
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(text(cursor, offset + 1));
        entity.setTitle(text(cursor, offset + 2));
        entity.setImgLists(text(cursor, offset + 3));
        entity.setPostNum(cursor.getInt(offset + 4));
        entity.setUser_id(cursor.getInt(offset + 5));
        entity.setOssFilePath(text(cursor, offset + 6));
        entity.setContent(text(cursor, offset + 7));
        entity.setContent_ql(text(cursor, offset + 8));
        entity.setVideoPath(text(cursor, offset + 9));
        entity.setImgPath(text(cursor, offset + 10));
        entity.setDuration(cursor.getInt(offset + 11));
        entity.setWidth(cursor.getInt(offset + 12));
        entity.setHeight(cursor.getInt(offset + 13));
        entity.setSize(cursor.getLong(offset + 14));
        entity.setSucaiType(text(cursor, offset + 15));
        entity.setVoicePath(text(cursor, offset + 16));
        // Parsed on every read; malformed JSON in the column makes Gson throw JsonSyntaxException.
        String xqscontent = text(cursor, offset + 17);
        // The TypeToken carries the full generic type, so Gson builds EditData elements; with a
        // plain List.class the elements would not be EditData, and the cast here is unchecked.
        entity.setXqscontent(xqscontent == null ? null
            : (List<EditData>) gson.fromJson(xqscontent, new TypeToken<List<EditData>>() {}.getType()));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PostFodderInfo entity, long rowId)
    {
        // Stores the new row id in the entity so later updates and deletes by key hit this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PostFodderInfo entity)
    {
        // A null entity yields a null key.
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
        // True tells greenDAO the entity can be refreshed in place through the setter-based
        // readEntity.
        return true;
    }

}
