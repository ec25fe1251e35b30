/*
 * Turns an int array and a key into a String, one byte per entry; null or empty input gives an
 * empty string.
 */
package com.up.ads.report.keys;

public class StringDecoder {
    // 字符串解码方法
    public static String decode(int[] values, int key) {
        String result;//解码结果
        if (values != null && values.length != 0) {
            byte[] bytes = new byte[values.length];
            for (int index = 0; index < values.length; index++) {
                // Only the last four digits count: 12345 gives selector 2, operand 345, byte 172,
                // cast to -84; 70123 with key 23 gives 100.
                int encoded = values[index] % 10000;  // 对每个值进行模10000操作
                int selector = encoded / 1000;  // 提取选择位（千位）
                int operand = encoded % 1000;  // 提取操作数（低三位）
                if (selector == 0) {//提取的是选择位为0
                    bytes[index] = (byte) (operand - key);  // 如果选择位为0，减去密钥
                } else {
                    bytes[index] = (byte) (operand / selector);  // 否则，除以选择位
                }
            }
            result = new String(bytes);
        } else {
            result = "";
        }
        return result;//返回的是解码后的字符串
    }
}
