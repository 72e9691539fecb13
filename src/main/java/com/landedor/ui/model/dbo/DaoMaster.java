/*
 * Ties the four tables together under schema version 1026: it creates or drops them as a group and
 * registers each DAO class so the base class builds a DaoConfig for it. newSession hands the
 * shared database and config map to a DaoSession, which makes the DAO objects. OpenHelper creates
 * every table when the database file is first made. DevOpenHelper handles any upgrade from an
 * older version by dropping all four tables and creating them again, which removes all stored
 * rows.
 */
package com.landedor.ui.model.dbo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1026): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster
{
    /**
     * Passed to SQLiteOpenHelper as the database version; raising it makes Android call onUpgrade
     * on a device whose database has a lower number.
     */
    public static final int SCHEMA_VERSION = 1026;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists)
    {
        // The same four tables, in the same order, as dropAllTables and the constructor's
        // registrations; a new DAO must be added to all three.
        RelationListDao.createTable(db, ifNotExists);
        PostFodderInfoDao.createTable(db, ifNotExists);
        ChatMemberDao.createTable(db, ifNotExists);
        LiveInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists)
    {
        RelationListDao.dropTable(db, ifExists);
        PostFodderInfoDao.dropTable(db, ifExists);
        ChatMemberDao.dropTable(db, ifExists);
        LiveInfoDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it defines no onUpgrade, so a subclass must supply one.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper
    {

        public OpenHelper(Context context, String name, CursorFactory factory)
        {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on a new database, where none of the tables
            // can exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper
    {

        public DevOpenHelper(Context context, String name, CursorFactory factory)
        {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                + " by dropping all tables");
            // Recreates only when the stored version is older; for example, moving from 1025 to
            // 1026 drops and rebuilds all four tables, with every row lost.
            if (oldVersion < SCHEMA_VERSION)
            {
                dropAllTables(db, true);
                onCreate(db);
            }
        }
    }

    public DaoMaster(SQLiteDatabase db)
    {
        super(db, SCHEMA_VERSION);
        // Each registration puts that DAO's DaoConfig into daoConfigMap, and DaoSession later
        // looks up all four entries from that map.
        registerDaoClass(RelationListDao.class);
        registerDaoClass(PostFodderInfoDao.class);
        registerDaoClass(ChatMemberDao.class);
        registerDaoClass(LiveInfoDao.class);
    }

    @Override
    public DaoSession newSession()
    {
        // Defaults to IdentityScopeType.Session, so every session gets its own entity cache keyed
        // by id.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type)
    {
        return new DaoSession(db, type, daoConfigMap);
    }

}
