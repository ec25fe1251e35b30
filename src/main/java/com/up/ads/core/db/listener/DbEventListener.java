/*
 * Observer registered per table; DbManagerImpl calls onDbInserted after a successful insert on
 * that table.
 */
package com.up.ads.core.db.listener;

import com.up.ads.core.db.command.DbEvent;

/**
 * 数据库事件观察者
 */
public interface DbEventListener {
    void onEventRecorded(DbEvent event, Object obj);

    void onDbInserted(String tableName);
}
