/*
 * Reads, writes and invokes class members by name through reflection, turning every failure into a
 * logged warning instead of an exception. Lookups use the getDeclared methods, so only members
 * declared directly on classType are found, not inherited ones. setAccessible lets private members
 * be used.
 */
package com.melvevio.view.expandedpinnedlist;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Helpers for reading and writing declared fields and invoking declared methods by reflection.
 */
public class ReflectionUtils {

    private static Logger mLogger = Logger.getLogger(ReflectionUtils.class);

    public static Object getFieldValue(Class<?> classType, String fieldName, Object instance) {
        Object result = null;
        try {
            Field field = classType.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(instance);
        } catch (Exception e) {
            // A failure returns null, which callers cannot tell apart from a field whose value is
            // null.
            mLogger.warn(Log.getStackTraceString(e));
        }
        return result;
    }

    public static void setFieldValue(Class<?> classType, String fieldName, Object instance, Object value) {
        try {
            Field field = classType.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, value);
        } catch (Exception e) {
            mLogger.warn(Log.getStackTraceString(e));
        }
    }

    public static Object invokeMethod(Class<?> classType, String methodName, Class<?>[] parameterTypes, Object instance, Object... args) {
        Object result = null;
        try {
            Method method = classType.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // instance may be null for static methods. An exception thrown by the target method is
            // wrapped by invoke and caught below like any other.
            result = method.invoke(instance, args);
        } catch (Exception e) {
            mLogger.warn(Log.getStackTraceString(e));
        }
        return result;
    }

}
