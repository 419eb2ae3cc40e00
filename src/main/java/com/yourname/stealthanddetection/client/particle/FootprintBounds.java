/*
 * Models one footprint as a square with half-width halfSize centred at (x, z), turned by the
 * direction (cos, sin), so two prints can be checked for overlap on the same surface.
 */
package com.yourname.stealthanddetection.client.particle;

/** World-space collision model for one small, yaw-rotated footprint quad. */
public record FootprintBounds(double x, double y, double z, double halfSize,
                              double cos, double sin) {
    public static final double SURFACE_TOLERANCE = 0.04D;

    /**
     * Half-width of the axis-aligned box around the rotated square; at 45 degrees cos and sin are
     * about 0.707, giving about 1.414 times halfSize.
     */
    public double reach() {
        return halfSize * (Math.abs(cos) + Math.abs(sin));
    }

    public boolean overlaps(FootprintBounds other) {
        // Prints whose heights differ by 0.04 or more are treated as lying on different surfaces
        // and never overlap.
        if (Math.abs(y - other.y) >= SURFACE_TOLERANCE) return false;
        double dx = other.x - x;
        double dz = other.z - z;
        // Separating-axis test over the two local axes of each square; shared is the other
        // square's extent along one of this square's axes, per unit of half-width: the absolute
        // cosine plus the absolute sine of the yaw difference.
        double shared = Math.abs(cos * other.cos + sin * other.sin)
                + Math.abs(cos * other.sin - sin * other.cos);
        // For unit direction vectors cos*cos + sin*sin is 1, and the 1.0e-8 margin stops squares
        // that only touch along an edge from counting as overlapping.
        double thisA = halfSize * (cos * cos + sin * sin)
                + other.halfSize * shared - 1.0e-8D;
        double otherA = other.halfSize * (other.cos * other.cos + other.sin * other.sin)
                + halfSize * shared - 1.0e-8D;
        return Math.abs(dx * cos + dz * sin) < thisA
                && Math.abs(-dx * sin + dz * cos) < thisA
                && Math.abs(dx * other.cos + dz * other.sin) < otherA
                && Math.abs(-dx * other.sin + dz * other.cos) < otherA;
    }
}
