/*
 * Parses trimmed text to an int, giving 0 for null, blank or non-numeric input.
 */
package com.telsalio.publics;

//类型转换
public class Convert {
    /**
     * 文本转整数，空文本或非数字返回0
     */
    public static int ToInt32(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
