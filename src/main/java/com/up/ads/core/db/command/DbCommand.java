/*
 * One unit of database work: optional SQL, a command type, a target table, a payload and a
 * callback.
 */
package com.up.ads.core.db.command;

/**
 * 数据库指令
 */
public class DbCommand {
    public DbOrderType orderType;
    public String tableName;
    public String sql;
    public Object payload;
    public DbCallback callback;
}
