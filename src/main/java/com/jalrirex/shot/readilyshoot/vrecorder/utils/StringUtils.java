package com.jalrirex.shot.readilyshoot.vrecorder.utils;

/**
 * String utility class. Encapsulates common string operations.
 */
public class StringUtils {
   
   /**
    * Only null or zero length counts as empty; whitespace such as " " does not.
    */
   public static boolean isEmpty(String value) {
       return value == null || value.length() == 0; 
   }
  
}
