/*
 * Makes a deep copy of an object graph with Java serialization: it writes the object into an
 * in-memory byte array and reads it back, so the copy shares no objects with the source.
 */
package com.jalrirex.app.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 深度克隆
 *
 */
public abstract class DeepCopy {

    /**
     * 深度拷贝
     * @param src 待拷贝的可序列化对象
     * @param <T> 类型
     * @return 拷贝后的对象
     */
    public static <T> T deepCopy(T src){
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;
        ObjectInputStream objInput = null;
        T dest = null;
        try{
            objOut = new ObjectOutputStream(byteOut);
            // Every object reachable from src must be Serializable; otherwise serialization throws
            // and the failure reaches the caller wrapped in an unchecked RuntimeException. A null
            // src is written as null and read back as null.
            objOut.writeObject(src);
            objOut.flush();
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            objInput = new ObjectInputStream(byteIn);
            dest = (T) objInput.readObject();
        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            if(objOut != null){
                try{
                    objOut.close();
                }catch (IOException e){
                    throw new RuntimeException(e);
                }
            }
            if(objInput != null){
                try {
                    objInput.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return dest;
    }

}
