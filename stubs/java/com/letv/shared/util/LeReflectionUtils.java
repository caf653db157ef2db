// Stand-in for the LeUI LeReflectionUtils, written from its callers: sets a (possibly private) field by name.
package com.letv.shared.util;

import java.lang.reflect.Field;

public class LeReflectionUtils {
    /** Sets the named field, looked up through the class and its superclasses; false when it can't. */
    public static boolean setFieldValue(Object target, String fieldName, Object value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                f.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                return false;
            }
        }
        return false;
    }
}
