/*
 * Maps entities to rows by reflection so one class serves every table. The constructor resolves a
 * Field per configured property in property order, so index i is both bind index i+1 and cursor
 * column offset+i. bindValues copies fields into a statement, readEntity fills a new or given
 * object from a row, and updateKeyAfterInsert writes the row id into field 0. createTable and
 * dropTable build their SQL from the same config.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAO of every table: one column per property, read from and written to the entity's field (its own or its
 * superclass's) of the property's name; the first property is the Long key.
 */
public abstract class EntityDao<T> extends AbstractDao<T, Long> {

    private final Class<T> entityClass;
    private final Field[] fields;

    EntityDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        this.entityClass = entityClass;
        fields = new Field[config.properties.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                // A field missing on the class and all its superclasses fails construction with
                // IllegalStateException, which surfaces when the session builds this DAO.
                fields[i] = field(entityClass, config.properties[i].name);
                fields[i].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Searches the class, then each superclass in turn, so IsChager, which declares no fields,
     * finds _id on WatchEvent; a name declared on both is taken from the subclass. Past Object the
     * superclass is null and the NoSuchFieldException is rethrown.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        try {
            return type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            if (type.getSuperclass() == null) {
                throw e;
            }
            return field(type.getSuperclass(), name);
        }
    }

    static void createTable(SQLiteDatabase db, boolean ifNotExists, DaoConfig config) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"" + config.tablename + "\" (");
        for (Property property : config.properties) {
            // The comma is skipped by ordinal 0, not by loop position, so the properties must list
            // ordinal 0 first. IsChagerDao gives "_id" INTEGER PRIMARY KEY AUTOINCREMENT,"USERID"
            // TEXT and so on, and a boolean or int property gives INTEGER NOT NULL.
            sql.append(property.ordinal == 0 ? "\"" : ",\"").append(property.columnName).append(property.primaryKey
                    ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : property.type == String.class ? "\" TEXT" : "\" INTEGER NOT NULL");
        }
        db.execSQL(sql.append(");").toString());
    }

    static void dropTable(SQLiteDatabase db, boolean ifExists, DaoConfig config) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + config.tablename + "\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // The statement is reused between entities, so clearing first leaves a null field's
        // parameter NULL instead of the previous entity's value; a null _id thus lets SQLite pick
        // the key.
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object value = get(fields[i], entity);
            if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) value ? 1L : 0L);
            } else if (value != null) {
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        try {
            T entity = entityClass.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        for (int i = 0; i < fields.length; i++) {
            Class<?> type = fields[i].getType();
            int column = offset + i;
            Object value;
            // Primitive fields are read without a null check because their columns are NOT NULL; a
            // boolean reads true for any non-zero value.
            if (type == boolean.class) {
                value = cursor.getShort(column) != 0;
            } else if (type == int.class) {
                value = cursor.getInt(column);
            } else if (cursor.isNull(column)) {
                value = null;
            } else {
                value = type == String.class ? cursor.getString(column) : (Object) cursor.getLong(column);
            }
            set(fields[i], entity, value);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        set(fields[0], entity, rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        return entity == null ? null : (Long) get(fields[0], entity);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
