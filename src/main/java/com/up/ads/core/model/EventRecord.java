/*
 * Row model whose fields mirror EventTable2 columns such as sendState, level and date.
 */
package com.up.ads.core.model;

/**
 * EventTable2 中的一条事件
 */
public class EventRecord {
    public String key;
    public String value;
    public String msgKey;
    public int sendState;
    public int level;
    public long date;
}
