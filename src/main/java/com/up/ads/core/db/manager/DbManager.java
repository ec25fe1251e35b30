/*
 * Contract for a database service: open comes first, then listeners are added per table and
 * commands are handed to execute.
 */
package com.up.ads.core.db.manager;

import android.content.Context;

import com.up.ads.core.db.command.DbCommand;
import com.up.ads.core.db.listener.DbEventListener;

public interface DbManager {
    void open(Context context, String name, int version);

    void addListener(String tableName, DbEventListener listener);

    void execute(DbCommand command);
}
