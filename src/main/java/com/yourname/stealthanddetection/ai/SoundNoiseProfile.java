/*
 * Turns a sound id, category and volume into a noise profile (family, hearing radius, intensity
 * capped at 1, investigate flag), or null when mobs should ignore the sound. forSound splits the
 * namespace from the path and drops echo variants. It then detects gunfire, drops music, weather,
 * ambient and looping sounds, and picks a base radius by matching path keywords in a fixed order.
 * scaled grows the radius with the square root of volume and clamps it.
 */
package com.yourname.stealthanddetection.ai;

import java.util.List;
import java.util.Set;

public record SoundNoiseProfile(String family, double radius, float intensity, boolean investigate) {
    public static final List<String> DEFAULT_GUN_SOUNDS = List.of(
            "musketmod:musket_fire",
            "musketmod:blunderbuss_fire",
            "musketmod:blunderbuss_fire_flame",
            "musketmod:pistol_fire",
            "musketmod:dispenser_fire");
    private static final Set<String> GUN_NAMESPACES = Set.of(
            "musketmod",
            "tacz",
            "cgm",
            "pointblank",
            "simplemusket");

    /**
     * Gunfire ranks 3, any other investigated noise 2, and the rest 1.
     */
    public int priority() {
        return family.equals("gun") ? 3 : investigate ? 2 : 1;
    }

    /**
     * maximumRadius equals radius here, so volume can shrink the configured gun radius but never
     * enlarge it.
     */
    public static SoundNoiseProfile gun(double radius, float volume) {
        return scaled("gun", radius, volume, true, radius);
    }

    public static SoundNoiseProfile itemLanding() {
        return scaled("item", 5.0D, 1.0F, false, 8.0D);
    }

    public static SoundNoiseProfile scaled(String family, double radius, float volume,
            boolean guaranteedResponse, double maximumRadius) {
        if (!Float.isFinite(volume) || volume <= 0.0F || !Double.isFinite(radius) || radius <= 0.0D) {
            return null;
        }
        // Example: base 8 at volume 0.25 gives 8 × 0.5 = 4; base 24 at volume 4 gives 48 under a
        // 64 cap; very quiet sounds floor at 1 unless the cap is lower.
        double scaledRadius = Math.min(maximumRadius, Math.max(1.0D, radius * Math.sqrt(volume)));
        return new SoundNoiseProfile(
                family,
                scaledRadius,
                Math.min(1.0F, volume),
                guaranteedResponse);
    }

    public static SoundNoiseProfile forSound(String id, String category, float volume, double gunRadius,
            List<? extends String> additionalGuns) {
        // category and additionalGuns must be non-null, since both are dereferenced below without
        // checks.
        if (id == null || !Float.isFinite(volume) || volume <= 0.0F) {
            return null;
        }

        int separator = id.indexOf(':');
        // An id without a colon is read as namespace minecraft, with the whole id as the path.
        String namespace = separator < 0 ? "minecraft" : id.substring(0, separator);
        String path = separator < 0 ? id : id.substring(separator + 1);
        // Sounds in the gunfireoverhaul namespace, or with echo or distant in the path, yield no
        // noise, and this is checked before the gun test.
        boolean gunfireEcho = namespace.equals("gunfireoverhaul")
                || path.contains("echo")
                || path.contains("distant");
        if (gunfireEcho) {
            return null;
        }

        // Listed ids always count as gunfire; other ids need a known gun namespace plus fire,
        // shoot or shot in the path.
        boolean gun = additionalGuns.contains(id)
                || GUN_NAMESPACES.contains(namespace)
                        && (path.contains("fire") || path.contains("shoot") || path.contains("shot"));
        if (gun) {
            return gun(gunRadius, volume);
        }

        // From here the first matching branch wins. For example, block.chest.place hits .place and
        // gets a 6-block action base before the chest keyword could give it 12.
        if (category.equals("MUSIC") || category.equals("WEATHER") || category.equals("AMBIENT")
                || path.contains("ambient") || path.contains("music") || path.contains("loop")
                || path.contains("idle")) {
            return null;
        }
        if (path.contains("explode") || path.contains("explosion")) {
            // Loud explosions at volume 0.65 or more force an investigation; base 24, capped at
            // 64.
            return scaled("explosion", 24.0D, volume, volume >= 0.65F, 64.0D);
        }
        if (path.contains("pickup") || path.contains("item.drop") || path.contains("item_drop")
                || path.contains("reload")) {
            return scaled("item", 5.0D, volume, false, 8.0D);
        }
        if (path.contains(".place") || path.contains("equip") || path.contains("eat")
                || path.contains("drink")) {
            return scaled("action", 6.0D, volume, false, 12.0D);
        }
        if (path.contains(".step") || path.contains("footstep")) {
            return scaled("step", 7.0D, volume, false, 16.0D);
        }
        if (path.contains("break") || path.contains("door") || path.contains("chest")
                || path.contains("anvil")) {
            return scaled("action", 12.0D, volume, volume >= 0.65F, 32.0D);
        }
        if (path.contains("splash") || path.contains("big_fall") || path.contains("hurt")
                || path.contains("death") || path.contains("hit") || path.contains("impact")) {
            return scaled("impact", 14.0D, volume, volume >= 0.65F, 32.0D);
        }
        // Unmatched sounds get an 8-block base and are investigated only at volume 0.8 or above.
        return scaled("world", 8.0D, volume, volume >= 0.8F, 32.0D);
    }
}
