/*
 * Maps MessageBean objects to and from the seven-column MESSAGE_BEAN table for greenDAO. The
 * Properties ordinals, the CREATE TABLE columns, bind indexes 1 to 7 and cursor offsets 0 to 6 all
 * follow the same order, so they must be changed together. The key tid is stored in _id as a plain
 * INTEGER PRIMARY KEY. A message saved with its own tid keeps that tid. One saved with a null tid
 * gets a row id from SQLite, which is written back into the entity after the insert.
 */
package com.evvevex.quke.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvevex.quke.db.model.MessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_BEAN".
 */
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Stored in _id, so tid is the row id itself; insertOrReplace with a tid that already
         * exists overwrites that row.
         */
        public final static Property Tid = new Property(0, Long.class, "tid", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property ExtendField = new Property(4, String.class, "extendField", false, "EXTEND_FIELD");
        public final static Property ReceiverUserTid = new Property(5, Long.class, "receiverUserTid", false, "RECEIVER_USER_TID");
        /**
         * A primitive boolean, so the column is declared NOT NULL and holds 0 or 1.
         */
        public final static Property IsRead = new Property(6, boolean.class, "isRead", false, "IS_READ");
    }

    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike MAP_BEAN there is no AUTOINCREMENT, so for a null tid SQLite may reuse the id of
        // a deleted row with the highest id.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: tid
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"EXTEND_FIELD\" TEXT," + // 4: extendField
                "\"RECEIVER_USER_TID\" INTEGER," + // 5: receiverUserTid
                "\"IS_READ\" INTEGER NOT NULL );"); // 6: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        // Clears the previous entity's values, since null fields below are skipped instead of
        // bound.
        stmt.clearBindings();

        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(1, tid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }

        String extendField = entity.getExtendField();
        if (extendField != null) {
            stmt.bindString(5, extendField);
        }

        Long receiverUserTid = entity.getReceiverUserTid();
        if (receiverUserTid != null) {
            stmt.bindLong(6, receiverUserTid);
        }
        // Always bound, because the field is primitive: true becomes 1 and false 0, which fits the
        // NOT NULL column.
        stmt.bindLong(7, entity.isRead() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        MessageBean entity = new MessageBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtendField(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceiverUserTid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // No null check is needed because the column is NOT NULL; any nonzero value reads as true,
        // so a stored 1 gives isRead true.
        entity.setIsRead(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        // Puts the SQLite row id back into tid, so a message inserted with a null tid carries its
        // new key afterwards; when a tid was given, the row id equals it.
        entity.setTid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageBean entity) {
        return entity != null ? entity.getTid() : null;
    }

    @Override
    public boolean hasKey(MessageBean entity) {
        // Needs a non-null entity, whereas getKey returns null for one.
        return entity.getTid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
