/*
 * Maps ChatMemberModel objects to rows of the CHAT_MEMBER table through greenDAO's AbstractDao,
 * with six columns: id, session, uid, uptime, content and userinfo. The Properties ordinals, the
 * column order in createTable, the bind indexes in bindValues and the cursor offsets in readEntity
 * all follow the same order, so a column must be changed in all four places at once. On write,
 * userinfo is turned into JSON with Gson. On read, the stored text is passed back unchanged to the
 * model's constructor or setter. After an insert, the new SQLite row id is copied into the entity.
 */
package com.landedor.ui.model.dbo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.landedor.ui.model.dbmodel.ChatMemberModel;
import com.google.gson.Gson;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MEMBER".
 */
public class ChatMemberDao extends AbstractDao<ChatMemberModel, Long>
{

    public static final String TABLENAME = "CHAT_MEMBER";

    /**
     * Properties of entity ChatMemberModel.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * The first argument is the column position, and it must match the createTable order and
         * the readEntity offsets; id maps to SQLite's conventional "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Session = new Property(1, Integer.class, "session", false, "SESSION");
        public final static Property Uid = new Property(2, Integer.class, "uid", false, "UID");
        public final static Property Uptime = new Property(3, Long.class, "uptime", false, "UPTIME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Userinfo = new Property(5, String.class, "userinfo", false, "USERINFO");
    }

    public ChatMemberDao(DaoConfig config)
    {
        super(config);
    }

    public ChatMemberDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign ids and never reuse them; UPTIME's
        // declared type LONG gets NUMERIC affinity under SQLite's type rules.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_MEMBER' (" +
            "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "'SESSION' INTEGER ," + // 1: session
            "'UID' INTEGER ," + // 2: uid
            "'UPTIME' LONG ," + // 3: uptime
            "'CONTENT' TEXT ," + // 4: content
            "'USERINFO' TEXT);"); // 5: userinfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // With ifExists true, dropping a table that is missing is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_MEMBER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMemberModel entity)
    {
        // Resets every parameter to NULL, so a field skipped below stays NULL and does not carry
        // over a value bound for an earlier entity on this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, which writes NULL into the primary key, so SQLite assigns a
        // new row id.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        // These three are bound without a null check, unlike id, content and userinfo.
        stmt.bindLong(2, entity.getSession());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getUptime());

        String content = entity.getContent();
        if (content != null)
        {
            stmt.bindString(5, content);
        }

        // Gson turns a null userinfo into the text "null", so this column is always bound, and a
        // missing userinfo is stored as that four-letter string.
        String userinfo = new Gson().toJson(entity.getUserinfo());
        if (userinfo != null)
        {
            stmt.bindString(6, userinfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // offset is the cursor column where this entity's columns begin; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ChatMemberModel readEntity(Cursor cursor, int offset)
    {
        // Each column is checked with isNull first, so NULL cells reach the constructor as null
        // and not as 0 or an empty string.
        ChatMemberModel entity = new ChatMemberModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // session
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // uptime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userinfo
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMemberModel entity, int offset)
    {
        // Fills an existing instance in place, in the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSession(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUptime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserinfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMemberModel entity, long rowId)
    {
        // Copies SQLite's row id into the entity, so later updates and deletes through this DAO
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChatMemberModel entity)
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
        // Returning true lets greenDAO run update() on this entity type.
        return true;
    }

}
