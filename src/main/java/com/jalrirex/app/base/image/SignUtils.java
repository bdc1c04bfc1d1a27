/*
 * Builds a string from two comma-separated inputs. sign splits both, swaps two fields of each
 * array in place, and returns the byte mix of the swapped fields followed by a CodecUtils
 * encoding. One part of that encoding includes the current time, so repeated calls give different
 * results.
 */
package com.jalrirex.app.base.image;

import com.evnoto.codec.CodecUtils;

public class SignUtils {

    /**
     * str1 needs at least 9 fields, and str2 needs at least 6 and no fewer than str1. Otherwise
     * the index lookups throw.
     */
    public static String sign(String str1, String str2) {

        //两个数组
        String[] partsA = str1.split(",");
        String[] partsB = str2.split(",");

        String[] swappedA = swap(partsA, 1, 8);
        String[] swappedB = swap(partsB, 0, 5);

        //A数组签名
        String signA = CodecUtils.encode(swappedA.toString() + "32S" + System.currentTimeMillis());
        //B数组签名
        String signB = CodecUtils.encode(swappedB.toString() + "YSZD" + swappedB.toString());

        String signAB = CodecUtils.encode(signA + signB);

        String mixed = new String(mixBytes(swappedA,swappedB));

        return mixed + signAB;//相加拼接


    }

    //两个字节字符串相加算法
    private static byte[] mixBytes(String[] first, String[] second) {
        byte[] res = new byte[first.length];

        // All fields except the last are parsed and added, so '3' and '4' give 7. The last pair is
        // joined as text and parsed as a byte: '1' and '2' give 12, and a result above 127 or any
        // non-numeric field throws NumberFormatException.
        for (int i=0;i<=first.length-2;i++){
            res[i] = (byte) (Integer.parseInt(first[i]) + Integer.parseInt(second[i]));
        }

        String lastA = first[first.length-1];
        String lastB = second[first.length-1];

        res[first.length-1] = Byte.parseByte(""+lastA+lastB);

        return res;
    }

    private static String[] swap(String[] array,int i,int j){
        String tem = array[i];
        array[i] = array[j];
        array[j] = tem;
        return array;
    }
}
