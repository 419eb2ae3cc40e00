// Stand-in for Minecraft's SpriteSet: the sprites of a particle JSON; get picks age * (n - 1) / lifetime.
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    TextureAtlasSprite m_5819_(int age, int lifetime);

    static SpriteSet of(List<TextureAtlasSprite> sprites) {
        return (age, lifetime) -> sprites.get(age * (sprites.size() - 1) / lifetime);
    }
}
