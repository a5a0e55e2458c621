/*
 * Builds SQL text by string concatenation for the Database helper. GetQuoteString makes a
 * single-quoted literal and maps null to SQL null. GetConstructionInsert joins column names and
 * values that the caller has already formatted.
 */
package com.telsalio.publics;

import java.util.HashMap;
import java.util.Map;

//SQL语句拼接
public class SqlString {
    /**
     * 加单引号，内部的单引号变为两个；null 返回 SQL 的 null
     */
    public static String GetQuoteString(String value) {
        if (value == null)
            return "null";
        // Doubling quotes keeps the text inside the literal, so it's becomes 'it''s'.
        return "'" + value.replace("'", "''") + "'";
    }

    public static String GetQuoteString(int value) {
        return GetQuoteString(String.valueOf(value));
    }

    /**
     * 由 字段名-值 生成 Insert 语句，值按原样写入（已加引号的文本、数字或SQL函数）
     */
    public static String GetConstructionInsert(String tableName, HashMap<String, Object> values) {
        StringBuilder fields = new StringBuilder();
        StringBuilder data = new StringBuilder();
        // HashMap iteration order is unspecified, but each key and its value are appended in the
        // same pass, so columns and values stay paired.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (fields.length() > 0) {
                fields.append(",");
                data.append(",");
            }
            fields.append(entry.getKey());
            data.append(entry.getValue());
        }
        return "Insert into " + tableName + "(" + fields + ") values(" + data + ")";
    }
}
