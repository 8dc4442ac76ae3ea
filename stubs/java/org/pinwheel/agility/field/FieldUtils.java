// Replaces org.pinwheel.agility.field.FieldUtils (agility library, not served by any registry).
package org.pinwheel.agility.field;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class FieldUtils {

    private FieldUtils() {
    }

    /**
     * The fields declared by the object's own class (not its superclasses), name -> value text.
     * A null value becomes "". Static, synthetic and @Ignore fields are left out.
     */
    public static Map<String, String> obj2Map(Object obj) {
        Map<String, String> map = new HashMap<>();
        for (Field f : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            f.setAccessible(true);
            try {
                Object value = f.get(obj);
                map.put(f.getName(), value == null ? "" : String.valueOf(value));
            } catch (IllegalAccessException e) {
                // not readable: left out
            }
        }
        return map;
    }

    /**
     * The class given as the first type argument of the nearest generic superclass, e.g. T of a
     * subclass of Base&lt;T&gt;; null when there is none.
     */
    public static Class getGenericClass(Object obj) {
        for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class) arg;
                }
            }
        }
        return null;
    }
}
