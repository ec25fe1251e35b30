/*
 * Splits a list of map records into successive send chunks. Each chunk joins the records' "value"
 * strings up to a length cap and collects their "ID" numbers as a comma-separated list.
 * buildPayload moves startIndex past every record it looks at, so a chunk is built once and then
 * resent through getPayload. restartPayload clears the per-chunk state and builds the next chunk.
 * The retry counters tryTimes and sendAttempts are kept here but are read and driven by the
 * caller.
 */
package com.up.ads.http.request;

import java.util.List;
import java.util.Map;

/**
 * 请求信息
 */
public class RequestBatch {
    /**
     * Records in send order; non-Map elements and maps without a String "value" are passed over
     * but still consumed by buildPayload.
     */
    public List items;
    public int requestId;
    /**
     * Consecutive retries of the current payload; only resetTryTimes sets it back to 0.
     */
    private int tryTimes;
    /**
     * Total sends across all chunks of this batch; nothing here resets it.
     */
    private int sendAttempts;
    /**
     * Index of the first record not yet placed in any chunk.
     */
    private int startIndex;
    private int payloadLength;
    private String payload;
    private int batchSize;
    private int buildCount;
    /**
     * Values taken since the last restartPayload, counting one that was then rejected for length;
     * it picks which length cap applies.
     */
    private int sendCount;
    private String ids;
    private boolean truncated;

    public RequestBatch(List list) {
        items = list;
    }

    /**
     * Returns -1 when the map is null, lacks "ID", or holds neither an Integer nor a Long; a Long
     * is narrowed with intValue, so values beyond int range wrap.
     */
    private int parseId(Map<String, Object> data) {
        int id = -1;
        if (data != null && data.containsKey("ID")) {
            Object temp = data.get("ID");
            if (temp instanceof Integer) {
                id = (int) temp;
            } else if (temp instanceof Long) {
                id = ((Long) temp).intValue();
            }
        }
        return id;
    }

    /**
     * Only a String "value" counts; any other type yields null and the record adds nothing to a
     * payload.
     */
    private String parseValue(Map<String, Object> data) {
        String jsonValue = null;
        if (data != null && data.containsKey("value")) {
            Object temp = data.get("value");
            if (temp instanceof String) {
                jsonValue = (String) temp;
            }
        }
        return jsonValue;
    }

    public boolean hasRemaining() {
        return items != null && startIndex < items.size();
    }

    public int getTryTimes() {
        return this.tryTimes;
    }

    public void incrementTryTimes() {
        tryTimes++;
    }

    public void resetTryTimes() {
        tryTimes = 0;
    }

    public void incrementSendAttempts() {
        sendAttempts++;
    }

    /**
     * Allows a retry while tryTimes is 0, 1 or 2.
     */
    public boolean canRetry() {
        return this.tryTimes < 3;
    }

    /**
     * True from the 129th send on.
     */
    public boolean isTooManySendAttempts() {
        return sendAttempts > 128;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getBuildCount() {
        return buildCount;
    }

    public String getPayload() {
        return payload;
    }

    public String getIds() {
        return ids;
    }

    /**
     * startIndex is left alone, so the rebuilt payload starts at the first record not yet sent
     * rather than repeating the last chunk; returns null when nothing remains.
     */
    public String restartPayload() {
        batchSize = 0;
        payloadLength = 0;
        payload = null;

        sendCount = 0;
        ids = null;
        return buildPayload();
    }

    /**
     * Starts with any pending ids, given a trailing comma and then cleared, then appends the ID of
     * each Map from startIndex to the end, with a comma after each except at the list's final
     * index; startIndex does not move.
     */
    public String buildIdList() {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            sb.append(ids);
            if (!ids.endsWith(",")) {
                sb.append(",");
            }
            ids = null;
        }

        for (int i = startIndex; i < items.size(); i++) {
            Object temp = items.get(i);
            if (temp instanceof Map) {
                Map data = (Map) temp;
                sb.append(parseId(data));
                if (i < items.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }


    public String buildPayload() {
        if (hasRemaining()) {
            int start = startIndex;
            int length = payloadLength;
            // 前100条的报文长度上限
            int firstHundredLimit = 49152;
            // 第101条起的报文长度上限
            int afterHundredLimit = 16384;
            truncated = false;
            StringBuilder data = new StringBuilder();
            StringBuilder idList = new StringBuilder();
            // Pending ids and payload from a previous build are carried forward and appended to,
            // and length starts from payloadLength, so without restartPayload between calls the
            // chunks accumulate.
            if (ids != null) {
                idList.append(ids);
                ids = null;
            }
            if (payload != null) {
                data.append(payload);
                payload = null;
            }
            int index;
            for (index = start; index < items.size(); index++) {
                Object temp = items.get(index);
                if (temp instanceof Map) {
                    Map item = (Map) temp;
                    String value = parseValue(item);
                    if (value != null) {
                        // The pre-increment value is compared, so values 1 to 100 since the
                        // restart use the 49152 cap and later ones use 16384; the counter rises
                        // even for a value that then breaks out.
                        if (sendCount++ < 100) {        // 前100条使用较大上限, 首条不受上限限制
                            // sendCount >= 2 exempts the first value, so an oversized single value
                            // still goes out alone. Example: two 30000-char values from empty; the
                            // first gives length 30000, the second gives 60000 >= 49152, so one
                            // record is taken.
                            if (value.length() + length >= firstHundredLimit && sendCount >= 2) {
                                truncated = true;
                                break;
                            }
                            length += value.length();
                            data.append(value);
                            idList.append(parseId(item)).append(",");
                        } else {      // 第101条开始使用较小上限
                            if (value.length() + length >= afterHundredLimit) {
                                truncated = true;
                                break;
                            }
                            length += value.length();
                            data.append(value);
                            idList.append(parseId(item)).append(",");
                        }
                    }
                }
            }
            buildCount++;
            // Counts every index passed, including skipped non-Map or valueless records, so
            // batchSize can exceed the number of values in the payload.
            int batch = index - start;
            startIndex += batch;        // start下一批次起点
            payloadLength = length;
            batchSize = batch;
            ids = idList.toString();
            payload = data.toString();
        }
        return payload;
    }
}
