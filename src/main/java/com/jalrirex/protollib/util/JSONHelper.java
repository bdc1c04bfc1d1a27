package com.jalrirex.protollib.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Array;
import java.util.List;

/**
 * JSON 转换（fastjson）。
 */
public class JSONHelper {

    /** Serialises a bean, list or map; null gives "null". */
    public static String toJSON(Object obj) {
        return JSON.toJSONString(obj);
    }

    /** Parses a JSON array into an array of clazz; "null" or an empty text gives an empty array. */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(String json, Class<T> clazz) {
        List<T> list = JSON.parseArray(json, clazz);
        T[] array = (T[]) Array.newInstance(clazz, list == null ? 0 : list.size());
        return list == null ? array : list.toArray(array);
    }
}
