// Stand-in for Forge's ObfuscationReflectionHelper: reads a field by its (SRG) name.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {}

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> type, E instance, String fieldName) {
        try {
            // The field name is looked up exactly as given, whereas Forge first maps it to the
            // runtime field name.
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(instance);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("No field " + fieldName + " in " + type, exception);
        }
    }
}
