// Stand-in for Minecraft's ParticleEngine: keeps providers with sprite sets read from assets/<ns>/particles/<name>.json,
// creates particles through them, ticks live ones and renders them into a recording buffer.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final BufferBuilder buffer = new BufferBuilder();
    private int spriteCount;

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        String file = "assets/" + id.namespace() + "/particles/" + id.path() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("Missing particle definition " + file);
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                // Each sprite gets a 1/16-wide UV slot in one row, wrapping after 16 (the
                // seventeenth is back at u=0), instead of a place in Minecraft's stitched particle
                // atlas.
                float u = (spriteCount++ % 16) / 16.0F;
                sprites.add(new TextureAtlasSprite(new ResourceLocation(texture.getAsString()), u, u + 1 / 16.0F, 0.0F, 1 / 16.0F));
            }
        } catch (java.io.IOException exception) {
            throw new IllegalStateException(exception);
        }
        providers.put(type, registration.create(SpriteSet.of(sprites)));
    }

    @SuppressWarnings("unchecked")
    public void create(ParticleOptions options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        if (provider == null) return;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        // The particle joins the live list at once; Minecraft queues new particles and adds them
        // on its next tick.
        if (particle != null) particles.add(particle);
    }

    // Stand-in helpers (plain names).
    public void tick() {
        for (Particle particle : List.copyOf(particles)) particle.m_5989_();
        particles.removeIf(particle -> !particle.m_107276_());
    }

    public void render(Camera camera, float partialTick) {
        buffer.clear();
        for (Particle particle : particles) particle.m_5744_(buffer, camera, partialTick);
    }

    public List<Particle> particles() { return particles; }
    public BufferBuilder buffer() { return buffer; }

    public void clear() {
        for (Particle particle : particles) particle.m_107274_();
        particles.clear();
    }
}
