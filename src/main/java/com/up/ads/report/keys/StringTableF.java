/*
 * Supplies ten strings, each decoded by StringDecoder from an int array and a key local to its
 * method. The class is package-private and holds only static methods. Every call rebuilds its
 * array and decodes it again, so callers keep the result, as StringConstants does in its static
 * fields.
 */
package com.up.ads.report.keys;

class StringTableF {
    /**
     * Each entry becomes one byte, so the result is 22 bytes; entries are used only modulo 10000,
     * so their higher digits have no effect on the output.
     */
    static String value1() {
        int[] values = new int[]{ 7755495, 49704444, 6173327, 44926276, 6528824, 73921111, 99987777, 53855515, 54757756, 13596606, 46659414, 41951097, 66927770, 22926600, 37492228, 45031111, 50518840, 34157700, 73664184, 24254412, 15083327, 52744460 };
        return StringDecoder.decode(values, 562);
    }

    /**
     * Copied into StringConstants.sdkName through tableFValue2.
     */
    static String value2() {
        int[] values = new int[]{ 30054388, 48134472, 8739945, 76612200, 20292216, 62332242, 12038760, 79202194, 92213300, 29141115, 24685475, 28638920, 18615500, 10187749 };
        return StringDecoder.decode(values, 9);
    }

    static String value3() {
        int[] values = new int[]{ 74751095, 91803285, 17974460, 53893300, 58358856, 1784380, 37741118, 83507707, 10365570 };
        return StringDecoder.decode(values, 305);
    }

    /**
     * Copied into StringConstants.KEY_MESSAGE through tableFValue4.
     */
    static String value4() {
        int[] values = new int[]{ 23283285, 38539855, 28316654, 41053345, 87027721 };
        return StringDecoder.decode(values, 389);
    }

    static String value5() {
        int[] values = new int[]{ 57671099, 73908888, 86149981, 3169414, 43657714, 99672194, 56514396, 56091101, 25792196, 93568888, 5166666, 15651107, 56228368, 81966642, 88115485, 37154464, 42884388, 78258880, 71913291 };
        return StringDecoder.decode(values, 288);
    }

    static String value6() {
        int[] values = new int[]{ 30472190, 9473285, 17863333, 91812224, 9056606, 28402220, 69583285, 36554420, 79292200 };
        return StringDecoder.decode(values, 460);
    }

    static String value7() {
        int[] values = new int[]{ 5385495, 45121111, 90142218, 41546276, 19648776, 56456660, 3379900, 59415570, 43085555, 37544420, 73527700, 535230, 92968944, 20121101, 26183330, 36413300, 65302210, 22174440, 87593309 };
        return StringDecoder.decode(values, 451);
    }

    static String value8() {
        int[] values = new int[]{ 53176570, 77578760, 83234388, 83898792, 81953348 };
        return StringDecoder.decode(values, 429);
    }

    static String value9() {
        int[] values = new int[]{ 61268760, 58525475, 9346690, 84588928, 16688776, 4471095, 71145580, 76701111, 96904428, 39107707, 97896660 };
        return StringDecoder.decode(values, 357);
    }

    /**
     * The key is subtracted only for entries whose thousands digit is 0; for the rest it has no
     * effect.
     */
    static String value10() {
        int[] values = new int[]{ 88125475, 86939855, 78548896, 34517749, 49816618 };
        return StringDecoder.decode(values, 240);
    }
}
