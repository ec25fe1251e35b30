/*
 * Carries the SQL, table and order type that DbCommandFactory copies into a command.
 */
package com.up.ads.core.db.command;

/**
 * 要写入数据库的事件
 */
public class DbEvent {
    public DbOrderType orderType;
    public String tableName;
    public String sql;
}
