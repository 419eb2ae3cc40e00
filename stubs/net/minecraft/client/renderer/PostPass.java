// Stand-in for Minecraft's PostPass: one pass of a post chain.
package net.minecraft.client.renderer;

public class PostPass {
    private final String name;
    private final EffectInstance effect;

    public PostPass(String name, EffectInstance effect) {
        this.name = name;
        this.effect = effect;
    }

    public EffectInstance m_110074_() { return effect; }
    public String name() { return name; }
}
