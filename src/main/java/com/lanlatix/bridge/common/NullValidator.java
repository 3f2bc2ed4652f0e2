package com.lanlatix.bridge.common;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class NullValidator {


    /**
     * Check an object for null fields.
     *
     * @param object - Object to which we want to check
     * @param tag    - tag for problem.
     * @return - true if any field is null
     */
    public static boolean checkObjectFieldsByNull(@NonNull Object object, String tag) {

        boolean hasNullValue = false;
        // Only fields declared on the object's own class are checked, including static ones.
        // Inherited fields are not. Primitive fields are boxed and never count as null.
        Field[] fields = object.getClass().getDeclaredFields();

        // Does not stop at the first null, so every missing field gets logged.
        for (Field field : fields) {
            if (isNullField(field, object)) {
                Log.d(tag, field.getName() + " value is missing, something wrong");
                hasNullValue = true;
            }
        }

        return hasNullValue;
    }

    /**
     * Check single field of Object
     *
     * @param field - field
     * @param obj   - object
     * @return - true if field is null or cannot be read
     */
    public static boolean isNullField(Field field, Object obj) {
        // Lets private fields be read. Any failure to read counts as null.
        field.setAccessible(true);
        try {
            return field.get(obj) == null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
