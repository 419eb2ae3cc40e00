/*
 * Renders one flat, yaw-rotated footprint quad at its spawn point that fades with age and, while
 * focus highlighting is enabled, switches to a highlight sprite with different opacity and raised
 * light. The provider first asks FootprintParticleBudget whether the spot is free; the constructor
 * then derives size and yaw from the spawn arguments and registers with the budget, and removal
 * gives the spot back. Each tick advances age and eases focusBlend toward FocusView.intensity().
 * Each render recomputes alpha, culls by range, facing, frustum and a cached block raycast, then
 * emits one or two quads.
 */
package com.yourname.stealthanddetection.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.yourname.stealthanddetection.client.FocusReleaseFade;
import com.yourname.stealthanddetection.client.api.FocusView;
import com.yourname.stealthanddetection.config.FootprintConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class FootprintParticle extends TextureSheetParticle {
    /**
     * Square from -1 to 1 on x and z, so the size passed to buildCorners acts as a half-width.
     */
    private static final Vector3f[] UNIT_CORNERS = {
            new Vector3f(-1, 0, -1), new Vector3f(-1, 0, 1),
            new Vector3f(1, 0, 1), new Vector3f(1, 0, -1)
    };
    /**
     * Per-thread scratch corners reused across every render call; the array buildCorners returns
     * is overwritten by that thread's next call.
     */
    private static final ThreadLocal<Vector3f[]> RENDER_CORNERS = ThreadLocal.withInitial(() -> new Vector3f[]{
            new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()
    });

    private final TextureAtlasSprite normalSprite;
    private final TextureAtlasSprite focusSprite;
    private final float yawRadians;
    private final float yawCos;
    private final float yawSin;
    private final boolean brief;
    /**
     * Fixed spawn point, used as the end of the occlusion raycast.
     */
    private final Vec3 surfacePosition;
    private float focusBlend;
    /**
     * Long.MIN_VALUE marks that no occlusion result is cached yet; lightTick uses the same marker
     * for the light cache.
     */
    private long occlusionTick = Long.MIN_VALUE;
    private long lightTick = Long.MIN_VALUE;
    private int cachedBaseLight;
    private int occlusionQueries;
    private int lightQueries;
    private Vec3 occlusionCamera = Vec3.f_82478_;
    private Entity occlusionViewer;
    private boolean occluded;

    private FootprintParticle(ClientLevel level, double x, double y, double z,
                              double dx, double encodedScale, double dz,
                              SpriteSet sprites, boolean brief) {
        super(level, x, y, z, 0, 0, 0);
        this.brief = brief;
        this.surfacePosition = new Vec3(x, y, z);
        // The spawn argument is kept to 0.40..1.20 before sizing; scale 1.0 gives a half-size of
        // (0.25 + 0.35) / 3.4, about 0.176, and the bounds run from about 0.115 to about 0.197.
        float scale = Mth.m_14036_((float) encodedScale, 0.40f, 1.20f);
        // Yaw comes from atan2(dx, dz): a direction of (0, 1) gives 0 radians and (1, 0) gives
        // half pi.
        this.yawRadians = (float) Math.atan2(dx, dz);
        this.yawCos = Mth.m_14089_(yawRadians);
        this.yawSin = Mth.m_14031_(yawRadians);

        this.f_107230_ = FootprintConfig.OPACITY.get().floatValue();
        this.f_107229_ = this.f_107228_ = this.f_107227_ = 1.0f;
        this.focusBlend = 0.0f;
        this.normalSprite = sprites.m_5819_(0, 1);
        TextureAtlasSprite highlight = sprites.m_5819_(1, 1);
        this.focusSprite = highlight != null ? highlight : normalSprite;
        this.m_108337_(normalSprite);
        this.f_107226_ = 0.0f;
        this.f_172258_ = 1.0f;
        this.f_107219_ = false;
        this.f_107225_ = brief ? FootprintConfig.BRIEF_LIFETIME_TICKS.get()
                : FootprintConfig.LIFETIME_TICKS.get();
        this.f_107663_ = (0.25f + scale * 0.35f) / 3.4f;

        // Box half-width is the rotated reach plus a 0.25 margin, with 0.06 above and below the
        // surface.
        double placementExtent = f_107663_ * (Math.abs(yawCos) + Math.abs(yawSin)) + 0.25D;
        this.m_107259_(new AABB(
                x - placementExtent, y - 0.06D, z - placementExtent,
                x + placementExtent, y + 0.06D, z + placementExtent));
        this.f_107217_ = this.f_107216_ = this.f_107215_ = 0.0D;
        // Must run last, once the size and yaw are set; admit may call m_107274_ on this new
        // particle when its queue has no room or the spot overlaps, which Provider checks
        // afterwards.
        FootprintParticleBudget.admit(level, this,
                new FootprintBounds(x, y, z, f_107663_, yawCos, yawSin));
    }

    /**
     * Repeats the constructor's size and yaw math so a spot can be tested before any particle
     * exists; both must stay in step or canPlace and admit will disagree.
     */
    static FootprintBounds placement(double x, double y, double z, double dx,
                                     double encodedScale, double dz) {
        float scale = Mth.m_14036_((float) encodedScale, 0.40f, 1.20f);
        float radians = (float) Math.atan2(dx, dz);
        return new FootprintBounds(x, y, z, (0.25f + scale * 0.35f) / 3.4f,
                Mth.m_14089_(radians), Mth.m_14031_(radians));
    }

    @Override
    public void m_107274_() {
        // Every removal path, including budget trims, goes through here, so the occupied spot is
        // always handed back.
        super.m_107274_();
        FootprintParticleBudget.release(this);
    }

    @Override
    public void m_5989_() {
        if (!FootprintConfig.ENABLED.get()) {
            this.m_107274_();
            return;
        }
        // Brief prints increment before comparing and primary prints after, so a brief print is
        // removed one tick sooner for the same lifetime value.
        if (this.brief) {
            if (++this.f_107224_ >= this.f_107225_) {
                this.m_107274_();
                return;
            }
        } else {
            if (this.f_107224_++ >= this.f_107225_) {
                this.m_107274_();
                return;
            }
        }
        if (highlighting()) {
            // Moves a quarter of the remaining gap each tick: from 0 toward an intensity of 1 it
            // reads 0.25, 0.4375, 0.578.
            this.focusBlend += (FocusView.intensity() - this.focusBlend) * 0.25F;
        } else if (presentationBlend() == 0.0F) {
            this.focusBlend = 0.0F;
        }
        this.focusBlend = Mth.m_14036_(this.focusBlend, 0.0F, 1.0F);
        updateAppearance();
    }

    private static boolean highlighting() {
        return FootprintConfig.HIGHLIGHT_IN_FOCUS.get() && FocusView.isActive();
    }

    private void updateAppearance() {
        float fade = ageFade();
        float baseAlpha = FootprintConfig.OPACITY.get().floatValue();
        float focusAlpha = FootprintConfig.FOCUS_OPACITY.get().floatValue();
        this.f_107230_ = fade * Mth.m_14179_(presentationBlend(), baseAlpha, focusAlpha);
        this.m_108337_(normalSprite);
    }

    boolean isBrief() {
        return this.brief;
    }

    private float ageFade() {
        // Example: with f_107225_ at 100 and f_107224_ at 70, progress is 0.3, so a primary print
        // fades to 0.6 and a brief print to 0.3; primary prints stay fully opaque for their first
        // half.
        float progress = (float) (this.f_107225_ - this.f_107224_) / this.f_107225_;
        float fadeWindow = this.brief ? 1.0F : 2.0F;
        return Mth.m_14036_(fadeWindow * progress, 0.0F, 1.0F);
    }

    private float presentationBlend() {
        if (!FootprintConfig.HIGHLIGHT_IN_FOCUS.get()) {
            return 0.0F;
        }
        // Values of 0.999 or more snap to exactly 1.0, because callers compare against 1.0F to
        // choose the full-light path.
        float blend = this.focusBlend >= 0.999F ? 1.0F : this.focusBlend;
        if (!FocusView.isActive()) {
            // After focus is released the blend is scaled by FocusReleaseFade.remaining for the
            // nanoseconds since release.
            long releasedAt = FocusView.releasedAtNanos();
            blend *= FocusReleaseFade.remaining(System.nanoTime() - releasedAt);
        }
        return blend;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        float blend = presentationBlend();
        // At full blend the fixed full-light value skips the light sample entirely.
        return blend == 1.0F ? 0x00F000F0 : focusedLight(baseLight(partialTick), blend);
    }

    /** Samples the vanilla light at most once per game tick. */
    private int baseLight(float partialTick) {
        // The cache key is f_107208_.m_46467_(), so every render within the same value reuses one
        // sample.
        long tick = f_107208_.m_46467_();
        if (lightTick != tick) {
            lightTick = tick;
            ++lightQueries;
            cachedBaseLight = super.m_6355_(partialTick);
        }
        return cachedBaseLight;
    }

    /** Blend toward full block and sky light. */
    private static int focusedLight(int base, float blend) {
        // Example: a base with block 48 and sky 80 at blend 0.5 becomes block 144 and sky 160.
        if (blend <= 0.001F) return base;
        int target = 0x00F000F0;
        // The packed value holds block light in the low 16 bits and sky light in the high 16 bits;
        // each half is moved separately and then repacked.
        int blockA = base & 0xFFFF;
        int skyA = (base >> 16) & 0xFFFF;
        int blockB = target & 0xFFFF;
        int skyB = (target >> 16) & 0xFFFF;
        int block = (int)Mth.m_14179_(blend, blockA, blockB);
        int sky = (int)Mth.m_14179_(blend, skyA, skyB);
        return (sky << 16) | block;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        // Culling checks run from cheapest to costliest, with the block raycast last.
        if (!this.m_107276_() || !FootprintConfig.ENABLED.get()) return;
        float blend = presentationBlend();
        float baseAlpha = FootprintConfig.OPACITY.get().floatValue();
        float focusAlpha = FootprintConfig.FOCUS_OPACITY.get().floatValue();
        float effectiveAlpha = ageFade() * Mth.m_14179_(blend, baseAlpha, focusAlpha);
        if (effectiveAlpha <= 0.0F) return;
        Vec3 camPos = camera.m_90583_();
        double dx = this.f_107212_ - camPos.f_82479_;
        double dy = this.f_107213_ - camPos.f_82480_;
        double dz = this.f_107214_ - camPos.f_82481_;
        double range = FootprintConfig.RANGE.get();
        // Compares squared distances, so no square root is taken; a RANGE of 32 allows up to 1024.
        if (dx * dx + dy * dy + dz * dz > range * range) return;
        float localSize = this.m_5902_(partialTick);
        Vector3f forward = camera.m_253058_();
        // Skips prints behind the camera plane, with a slack of 1.5 times the size plus 0.05 so a
        // print under the camera whose edge is still in view is kept.
        if ((dx * forward.x() + dy * forward.y() + dz * forward.z()) < -localSize * 1.5 - 0.05) return;
        if (!FootprintRenderVisibility.isVisible(f_107208_, camera, m_107277_())
                || isOccluded(camera)) return;

        // Corners are built relative to the camera, because the offsets above are used as the
        // quad's translation.
        float vx = (float) dx;
        float vy = (float) dy;
        float vz = (float) dz;
        // While focus is active the focus texture replaces the normal one; otherwise the two crossfade.
        float visibleBlend = highlighting() ? (blend > 0.001F ? 1.0F : 0.0F) : blend;
        // The normal quad keeps the sampled light; only the focus quad gets the light raised by
        // blend.
        int light = blend == 1.0F ? 0x00F000F0 : baseLight(partialTick);
        int focusLight = focusedLight(light, blend);
        Vector3f[] base = buildCorners(localSize, yawCos, yawSin, vx, vy, vz);
        // Example after release with blend 0.3: the normal quad draws at 0.7 and the focus quad at
        // 0.3 of effectiveAlpha.
        if (visibleBlend < 1.0F) {
            emitQuad(buffer, base, normalSprite.m_118409_(), normalSprite.m_118410_(), normalSprite.m_118411_(), normalSprite.m_118412_(),
                    f_107227_, f_107228_, f_107229_, effectiveAlpha * (1 - visibleBlend), light);
        }
        if (visibleBlend > 0.0F) {
            emitQuad(buffer, base, focusSprite.m_118409_(), focusSprite.m_118410_(), focusSprite.m_118411_(), focusSprite.m_118412_(),
                    f_107227_, f_107228_, f_107229_, effectiveAlpha * visibleBlend, focusLight);
        }
    }

    /**
     * Block raycast from the camera to the footprint surface; the result is reused while the
     * viewpoint stays stable.
     */
    private boolean isOccluded(Camera camera) {
        // The cached result is reused only for the same viewer entity and when time has not gone
        // backwards.
        if (this.f_107208_ == null) return false;
        Vec3 cameraPos = camera.m_90583_();
        long now = this.f_107208_.m_46467_();
        if (this.occlusionTick != Long.MIN_VALUE && now >= this.occlusionTick
                && camera.m_90592_() == this.occlusionViewer
                && (now == this.occlusionTick
                || now - this.occlusionTick < 5L
                && cameraPos.m_82557_(this.occlusionCamera) <= 0.0625)) {
            // Reuse the result within the same tick, or for a few ticks while the camera barely moves.
            return this.occluded;
        }
        // Cache details are stored before the raycast, so every return below updates the cached
        // result.
        this.occlusionTick = now;
        this.occlusionCamera = cameraPos;
        this.occlusionViewer = camera.m_90592_();
        ++this.occlusionQueries;

        // Fluid.NONE means water and other fluids never hide a print; only collider shapes of
        // blocks count.
        ClipContext context = new ClipContext(cameraPos, this.surfacePosition,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, camera.m_90592_());
        BlockHitResult hit = this.f_107208_.m_45547_(context);
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            this.occluded = false;
            return false;
        }

        double blockerDistanceSqr = hit.m_82450_().m_82557_(cameraPos);
        // A hit at or beyond the print's own distance, with 0.0001 of slack, cannot be in front of
        // it.
        if (blockerDistanceSqr + 0.0001D >= this.surfacePosition.m_82557_(cameraPos)) {
            this.occluded = false;
            return false;
        }
        // A hit at the footprint itself is the surface it lies on, not a blocker.
        if (hit.m_82450_().m_82557_(this.surfacePosition) <= 0.001D) {
            this.occluded = false;
            return false;
        }
        this.occluded = true;
        return true;
    }

    private static Vector3f[] buildCorners(float size, float cos, float sin,
                                           float tx, float ty, float tz) {
        Vector3f[] transformed = RENDER_CORNERS.get();
        for (int i = 0; i < UNIT_CORNERS.length; ++i) {
            Vector3f corner = UNIT_CORNERS[i];
            float localX = corner.x() * size;
            float localZ = corner.z() * size;
            // Rotates each local corner by the yaw; at 90 degrees (cos 0, sin 1) the corner (-1,
            // -1) times size lands at (size, -size). Every corner gets the same height ty, so the
            // quad stays flat.
            float rotatedX = localX * cos - localZ * sin;
            float rotatedZ = localX * sin + localZ * cos;
            transformed[i].set(rotatedX + tx, ty, rotatedZ + tz);
        }
        return transformed;
    }

    private static void emitQuad(VertexConsumer buffer, Vector3f[] corners,
                                 float u0, float u1, float v0, float v1,
                                 float r, float g, float b, float a, int light) {
        // Corners 0 to 3 take texture coordinates (u0, v1), (u0, v0), (u1, v0), (u1, v1), which
        // follows the corner order in UNIT_CORNERS.
        buffer.m_5483_(corners[0].x(), corners[0].y(), corners[0].z())
                .m_7421_(u0, v1).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[1].x(), corners[1].y(), corners[1].z())
                .m_7421_(u0, v0).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[2].x(), corners[2].y(), corners[2].z())
                .m_7421_(u1, v0).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[3].x(), corners[3].y(), corners[3].z())
                .m_7421_(u1, v1).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
    }

    /**
     * Builds either primary or brief prints depending on the flag; the one-argument constructor
     * makes primary ones.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final boolean brief;

        public Provider(SpriteSet sprites) { this(sprites, false); }
        public Provider(SpriteSet sprites, boolean brief) {
            this.sprites = sprites;
            this.brief = brief;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            // The vertical spawn argument dy carries the print's encoded scale rather than a
            // velocity.
            if (!FootprintParticleBudget.canPlace(level, x, y, z, dx, dy, dz)) return null;
            FootprintParticle particle = new FootprintParticle(level, x, y, z, dx, dy, dz, this.sprites, this.brief);
            // Returns null when admit removed the new particle, so the engine never tracks a print
            // the budget rejected.
            return particle.m_107276_() ? particle : null;
        }
    }
}
