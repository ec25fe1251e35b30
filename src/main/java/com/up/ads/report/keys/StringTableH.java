/*
 * Ten more strings decoded the same way. StringConstants reads each once into a tableHValueN
 * field, so the values stay fixed for the process unless those fields are reassigned.
 */
package com.up.ads.report.keys;

class StringTableH {
    /**
     * Array and key belong together; moving an array to another method's key changes each byte
     * whose entry has thousands digit 0.
     */
    static String value1() {
        int[] values = new int[]{ 97506570, 69229855, 90706588, 69401114, 46172194, 74091110, 11973300 };
        return StringDecoder.decode(values, 88);
    }

    /**
     * Three entries give a three-byte result; value5 is the other three-entry method here.
     */
    static String value2() {
        int[] values = new int[]{ 29669855, 708760, 82473312 };
        return StringDecoder.decode(values, 394);
    }

    static String value3() {
        int[] values = new int[]{ 13093285, 47905475, 55383291, 687770, 49381100, 84226684, 8654444, 22535525, 26498800, 75386570, 11394420, 79458800 };
        return StringDecoder.decode(values, 258);
    }

    static String value4() {
        int[] values = new int[]{ 12601095, 39232190, 51131105, 25001110, 58587805, 49661116, 5497679, 74188864, 88647756, 29365475, 4608816, 82861098 };
        return StringDecoder.decode(values, 523);
    }

    static String value5() {
        int[] values = new int[]{ 77315475, 48933285, 68348952 };
        return StringDecoder.decode(values, 422);
    }

    static String value6() {
        int[] values = new int[]{ 57326570, 62883285, 4416, 71916666, 88952230, 43283348, 82426660, 48063291, 34162218, 79358808 };
        return StringDecoder.decode(values, 536);
    }

    /**
     * Sixteen entries, the longest array in this table.
     */
    static String value7() {
        int[] values = new int[]{ 63218760, 6779855, 25704460, 28221121, 62947805, 14911116, 46412202, 6399981, 48511095, 78944472, 17354404, 28554456, 87935575, 86334420, 16469999, 45905550 };
        return StringDecoder.decode(values, 510);
    }

    static String value8() {
        int[] values = new int[]{ 91177665, 25917665, 70697700, 71901101, 49075590, 59098840, 43746594, 88344404, 23309855, 37482210, 22085500 };
        return StringDecoder.decode(values, 502);
    }

    static String value9() {
        int[] values = new int[]{ 88544460, 67302232, 4667798, 77641105, 34537770, 34725515 };
        return StringDecoder.decode(values, 369);
    }

    /**
     * new String uses the platform default charset, so bytes that do not form valid text in it
     * come out as replacement characters.
     */
    static String value10() {
        int[] values = new int[]{ 86509873, 646600, 87559855, 73694388, 59137784, 59458896, 26119855, 48879963, 45291101, 61714484 };
        return StringDecoder.decode(values, 62);
    }
}
