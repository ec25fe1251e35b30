/*
 * Wraps one Android Cursor so callers read rows with defaults instead of exceptions. setCursor
 * installs it, moveToFirst and moveToNext move it, the getters read the current row, and close
 * releases it. Most methods treat a null cursor as no data and return false or the default.
 */
package com.up.ads.analytics.storage.cursor;

import android.database.Cursor;

/**
 * Cursor 读取帮助类
 */
public class CursorHelper {

    /**
     * Null until setCursor runs, and null again after close.
     */
    private Cursor cursor;

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * @return 当前位置是否还有数据行
     */
    public boolean hasRows() {
        // True only while the cursor is on a real row. For example, a 3-row cursor after a fourth
        // move is after last and gives false.
        return cursor != null && cursor.getCount() > 0 && !cursor.isAfterLast();
    }

    public boolean moveToFirst() {
        return cursor != null && cursor.moveToFirst();
    }

    public boolean moveToNext() {
        return cursor != null && cursor.moveToNext();
    }

    public int getInt(int column, int defaultValue) {
        // A stored SQL NULL also returns defaultValue, so a NULL is not read as a number.
        if (cursor == null || cursor.isNull(column)) {
            return defaultValue;
        }
        return cursor.getInt(column);
    }

    public String getString(String columnName) {
        int column = cursor.getColumnIndex(columnName);
        // A column name missing from the result gives null rather than an exception.
        return column < 0 ? null : cursor.getString(column);
    }

    public Object getValue(String columnName) {
        int column = cursor.getColumnIndex(columnName);
        if (column < 0) {
            return null;
        }
        // Boxes the value by its stored SQLite type: integers as Long, floats as Double, text as
        // String and blobs as byte[]. A NULL falls to the default branch and gives null.
        switch (cursor.getType(column)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(column);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(column);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(column);
            default:
                return null;
        }
    }

    public void close() {
        if (cursor != null) {
            cursor.close();
            // Cleared so that a second close does nothing and later reads see no cursor.
            cursor = null;
        }
    }
}
