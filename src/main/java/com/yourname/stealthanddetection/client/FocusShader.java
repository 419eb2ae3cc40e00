/*
 * Finds the Saturation uniform in a post chain by reflection. Every List-typed field declared on
 * PostChain is opened and scanned for PostPass entries, and the first pass whose m_110074_ result
 * yields a non-null Saturation uniform supplies it. A null result means no such uniform was found.
 */
package com.yourname.stealthanddetection.client;

import com.mojang.blaze3d.shaders.Uniform;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

public final class FocusShader {
    private FocusShader() {}

    public static Uniform findSaturation(PostChain chain) {
        for (Field field : PostChain.class.getDeclaredFields()) {
            if (!List.class.isAssignableFrom(field.getType()))
                continue;
            try {
                field.setAccessible(true);
                if (field.get(chain) instanceof List<?> passes) {
                    for (Object value : passes) {
                        if (value instanceof PostPass pass) {
                            Uniform uniform = pass.m_110074_().m_108952_("Saturation");
                            if (uniform != null) return uniform;
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {}
        }
        return null;
    }
}
