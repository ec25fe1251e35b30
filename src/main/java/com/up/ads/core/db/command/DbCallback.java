/*
 * Hooks a DbCommand carries: execute gets the open database, onComplete gets whether the command
 * succeeded, and onResult gets a CursorHelper.
 */
package com.up.ads.core.db.command;

import android.database.sqlite.SQLiteDatabase;

import com.up.ads.analytics.storage.cursor.CursorHelper;

/**
 * 数据库指令回调, 在数据库线程中执行
 */
public interface DbCallback {
    void onResult(DbCommand command, CursorHelper cursor);

    void onComplete(DbCommand command, boolean result);

    void execute(DbCommand command, SQLiteDatabase db);
}
