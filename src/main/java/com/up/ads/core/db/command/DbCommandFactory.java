/*
 * Builds DbCommand objects either from SQL and a type alone, or by copying an event's SQL, type
 * and table and attaching a payload. The callback is left null.
 */
package com.up.ads.core.db.command;

public class DbCommandFactory {

    public static DbCommand createCommand(String sql, DbOrderType orderType) {
        DbCommand command = new DbCommand();
        command.sql = sql;
        command.orderType = orderType;
        return command;
    }

    public static DbCommand createFromEvent(DbEvent event, Object payload) {
        DbCommand command = createCommand(event.sql, event.orderType);
        command.tableName = event.tableName;
        command.payload = payload;
        return command;
    }
}
