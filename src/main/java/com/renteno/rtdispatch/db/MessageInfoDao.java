/*
 * Maps MessageInfo objects to MESSAGE_INFO rows for AbstractDao: bindValues fills insert and
 * update statements, readKey and the readEntity methods read rows back from a cursor, and
 * updateKeyAfterInsert writes the row id into the object. All four columns may be NULL, so each
 * field is bound only when set and read back as null when its column is NULL. Column positions
 * come from the Properties ordinals 0 to 3, matching createTable's column order.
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
 * DAO for table "MESSAGE_INFO". The key is the server's message id, so loadByRowId(message id)
 * finds a stored message.
*/
public class MessageInfoDao extends AbstractDao<MessageInfo, Long> {

    public static final String TABLENAME = "MESSAGE_INFO";

    /**
     * Properties of entity MessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Because _id is INTEGER PRIMARY KEY it is SQLite's row id, which is why a lookup by row
         * id and a lookup by key are the same here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Subject = new Property(1, String.class, "subject", false, "SUBJECT");
        public final static Property Body = new Property(2, String.class, "body", false, "BODY");
        /**
         * The date is kept as TEXT in whatever form the caller sets it; nothing here parses it.
         */
        public final static Property IssuedDate = new Property(3, String.class, "issuedDate", false, "ISSUED_DATE");
    }


    public MessageInfoDao(DaoConfig config) {
        super(config);
    }

    public MessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this on an existing database leaves the table and its rows
        // unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SUBJECT\" TEXT," + // 1: subject
                "\"BODY\" TEXT," + // 2: body
                "\"ISSUED_DATE\" TEXT);"); // 3: issuedDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageInfo entity) {
        // Clearing first keeps a value bound for the previous entity from filling a column that is
        // null in this one; unbound slots insert as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id slot 1 stays unbound and SQLite picks the next row id; a set id
            // places the row under exactly that key.
            stmt.bindLong(1, id);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(3, body);
        }
 
        String issuedDate = entity.getIssuedDate();
        if (issuedDate != null) {
            stmt.bindString(4, issuedDate);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MessageInfo entity) {
        // Mirror of the DatabaseStatement overload; both must bind the same slots in the same
        // order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(3, body);
        }
 
        String issuedDate = entity.getIssuedDate();
        if (issuedDate != null) {
            stmt.bindString(4, issuedDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageInfo readEntity(Cursor cursor, int offset) {
        // Builds a new object from the columns starting at offset, in Properties order; with
        // offset 0, cursor column 1 becomes the subject.
        MessageInfo entity = new MessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subject
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // body
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // issuedDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBody(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIssuedDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageInfo entity, long rowId) {
        // For a message stored with a set id, rowId equals that id, so this write changes nothing;
        // with a null id it fills in the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageInfo entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
