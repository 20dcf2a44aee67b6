/*
 * Reads an integer system property by calling the platform's android.os.SystemProperties.getInt
 * through reflection.
 */
package com.mediatek.aovtestapp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperties {

    public static int getInt(String key, int defaultValue) {
        int returnValue = 0;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // Because getInt is static, the receiver argument is ignored, and the boxed Integer
            // result is unboxed here.
            returnValue = (Integer) getInt.invoke(systemProperties, key, defaultValue);
            Log.i("SystemProperties", String.format("[getInt] from property %s returns %d", key, returnValue));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            // Any reflection failure, such as a missing class or method, returns the caller's
            // default instead.
            returnValue = defaultValue;
        }
        return returnValue;
    }
}
