/*
 * Kinds of database command; DbManagerImpl notifies table listeners only after a successful insert
 * type.
 */
package com.up.ads.core.db.command;

/**
 * 数据库指令类型
 */
public enum DbOrderType {
    ALYDBOrderTypeInsertData,
    ALYDBOrderTypeResetSendState,
    /** 在数据库线程中回调 DbCallback.execute */
    ALYDBOrderTypeCallback
}
