/*
 * Ten decoded strings in the same form as the other tables, each method pairing its own array with
 * its own key for StringDecoder.
 */
package com.up.ads.report.keys;

class StringTableG {
    /**
     * Feeds StringConstants.readyIdKey through tableGValue1; six entries give six bytes.
     */
    static String value1() {
        int[] values = new int[]{ 54003285, 78592190, 40281103, 72976582, 64218840, 75241100 };
        return StringDecoder.decode(values, 433);
    }

    /**
     * Editing one entry changes only the byte at that position; changing the key changes every
     * byte whose entry has thousands digit 0.
     */
    static String value2() {
        int[] values = new int[]{ 22076570, 527665, 7233333, 47981115 };
        return StringDecoder.decode(values, 530);
    }

    static String value3() {
        int[] values = new int[]{ 34729855, 48352190, 35651118, 59227707, 42172228, 76419855, 18188792, 82923333, 16749900, 78304404 };
        return StringDecoder.decode(values, 337);
    }

    static String value4() {
        int[] values = new int[]{ 34347679, 2005550, 92318800, 60868912, 92107777, 69013315, 37545500 };
        return StringDecoder.decode(values, 570);
    }

    /**
     * Feeds StringConstants.bidParamKey through tableGValue5.
     */
    static String value5() {
        int[] values = new int[]{ 35645475, 17948760, 72056612, 11157686, 63283285, 55823294, 12373351, 66726726, 80457707, 80574456, 13094380, 77125525, 77396600 };
        return StringDecoder.decode(values, 25);
    }

    static String value6() {
        int[] values = new int[]{ 56684380, 97669855, 78608872, 59142222, 40561100, 63469909, 26697756 };
        return StringDecoder.decode(values, 436);
    }

    /**
     * Feeds StringConstants.ownerKey through tableGValue7.
     */
    static String value7() {
        int[] values = new int[]{ 93413285, 68482190, 88866582, 25058816, 62982190, 31098840, 34842200 };
        return StringDecoder.decode(values, 463);
    }

    static String value8() {
        int[] values = new int[]{ 96993285, 17245475, 68878944, 1349909, 86425570, 39641095, 55317770, 89424388, 74094436, 40196606 };
        return StringDecoder.decode(values, 48);
    }

    static String value9() {
        int[] values = new int[]{ 66923285, 69253285, 62237756, 14725485, 68953330, 72818824, 30706702, 60775485, 58785515, 4842202 };
        return StringDecoder.decode(values, 271);
    }

    /**
     * Thirteen entries give a thirteen-byte result, tied with value5 as the longest in this table.
     */
    static String value10() {
        int[] values = new int[]{ 5928760, 9948760, 67001111, 22322228, 15374420, 53218808, 14141110, 79637812, 35523291, 36464464, 44146630, 42685555, 74417770 };
        return StringDecoder.decode(values, 19);
    }
}
