/*
 * Parses JSON with Gson into a given class, or into a ListResult whose element type comes from a
 * Class argument at run time. Both methods return null when CheckUtil.isValidString rejects the
 * text or when parsing throws, after printing the stack trace.
 */
package com.jalrirex.app.common.util;

import com.jalrirex.app.base.model.template.ListResult;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.evnoto.util.CheckUtil;

public class GsonHelper<T> {

    public T fromJson(String string,Class<T> clazz){
        try {
            T t = null;
            if(CheckUtil.isValidString(string)){
                t = new Gson().fromJson(string,clazz);
            }
            return t; // 这里让Gson自己去创建T的实例，而不是传进一个实例出来。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T>ListResult<T> parseListResult(String string, Class<T> clazz){
        try {
            if(CheckUtil.isValidString(string)) {
                return new Gson().fromJson(string, parameterizedType(ListResult.class, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gson reads the raw type and type arguments from this object, so
     * parameterizedType(ListResult.class, clazz) stands for ListResult of clazz despite erasure;
     * the owner type is reported as null.
     */
    static ParameterizedType parameterizedType(final Type raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }
            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }
            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

}
