package com.bytedance.pangle.util;

import java.lang.reflect.Field;

public class FieldUtils {
    /** Reads a field of any visibility, declared on the object's class or a superclass. */
    public static Object readField(Object target, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
