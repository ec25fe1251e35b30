/*
 * Supplies the decoded strings that StringConstants turns into its request-type, Host header,
 * backup-host pair, look-up JSON key and DNS-failure event fields.
 */
package com.up.ads.report.keys;

class StringTableI {
    /**
     * Read into StringConstants.EVENT_DNS_FAIL.
     */
    static String value1() {
        int[] values = new int[]{ 47308760, 29889702, 74993207, 8955435, 19042190, 20612144, 92284316, 70202166, 72506504, 95452190, 37253234, 12219711, 38531095, 54041079, 25276450 };
        return StringDecoder.decode(values, 301);
    }

    /**
     * REQUEST_TYPE_GET and REQUEST_TYPE_POST come from value2 and value4.
     */
    static String value2() {
        int[] values = new int[]{ 69065515, 44475505, 79913348 };
        return StringDecoder.decode(values, 73);
    }

    /**
     * Read into StringConstants.HEADER_HOST.
     */
    static String value3() {
        int[] values = new int[]{ 5069648, 52924444, 45045575, 87418928 };
        return StringDecoder.decode(values, 465);
    }

    static String value4() {
        int[] values = new int[]{ 36825560, 53508888, 51438920, 848928 };
        return StringDecoder.decode(values, 498);
    }

    /**
     * Gives BACKUP_HOST_TO; value7 gives BACKUP_HOST_FROM.
     */
    static String value5() {
        int[] values = new int[]{ 96301104, 61883348, 67306696, 83087784 };
        return StringDecoder.decode(values, 534);
    }

    /**
     * Read into StringConstants.JSON_KEY_IP.
     */
    static String value6() {
        int[] values = new int[]{ 25338912, 48627700, 36052194, 35603348, 59197679 };
        return StringDecoder.decode(values, 272);
    }

    static String value7() {
        int[] values = new int[]{ 79301104, 67156696, 21203348, 53611112, 80485575 };
        return StringDecoder.decode(values, 395);
    }

    /**
     * Gives JSON_KEY_RECORDS; value9 gives JSON_KEY_TYPE.
     */
    static String value8() {
        int[] values = new int[]{ 90712194, 10426660, 59533345, 94373357, 98753303, 54594456 };
        return StringDecoder.decode(values, 338);
    }

    static String value9() {
        int[] values = new int[]{ 54663348, 72642242, 23101112, 59401101 };
        return StringDecoder.decode(values, 380);
    }

    /**
     * A single entry, so TYPE_IP_VALUE decodes to a single byte.
     */
    static String value10() {
        int[] values = new int[]{ 60164260 };
        return StringDecoder.decode(values, 503);
    }
}
