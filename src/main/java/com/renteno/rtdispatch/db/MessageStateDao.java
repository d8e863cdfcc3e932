/*
 * Maps MessageState objects to the two-column MESSAGE_STATE table for AbstractDao, binding them
 * into statements, reading them from cursors and writing the row id back after an insert. The id
 * is the only nullable column; state is a primitive int stored NOT NULL, so it is always bound and
 * read without a null check.
 */
package com.renteno.rtdispatch.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_STATE". The key is the message id, so loadByRowId(message id) finds the
 * state of that message.
*/
public class MessageStateDao extends AbstractDao<MessageState, Long> {

    public static final String TABLENAME = "MESSAGE_STATE";

    /**
     * Properties of entity MessageState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int.class marks STATE as a required column, so a row never holds a null state.
         */
        public final static Property State = new Property(1, int.class, "state", false, "STATE");
    }


    public MessageStateDao(DaoConfig config) {
        super(config);
    }

    public MessageStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATE\" INTEGER NOT NULL );"); // 1: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_STATE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageState entity) {
        // Clearing old bindings means a null id reaches SQLite as NULL, so it assigns a new row id
        // instead of reusing the previous entity's.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the entity's int can't be null.
        stmt.bindLong(2, entity.getState());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MessageState entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageState readEntity(Cursor cursor, int offset) {
        // Column offset+1 is read with getInt and no null check, matching the NOT NULL column.
        MessageState entity = new MessageState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setState(cursor.getInt(offset + 1));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageState entity, long rowId) {
        // When the state was saved under a message id, rowId is that same id, since _id is the row
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageState entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageState entity) {
        // A state saved without an id gets a fresh row id that need not match any message.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
