// Stand-in for Minecraft's KeyMapping: a named binding to a key or mouse button, held down by the stand-in input.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final InputConstants.Type type;
    private final int code;
    private boolean down;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.type = type;
        this.code = code;
    }

    public boolean m_90857_() { return down; }
    public boolean m_90830_(int button) { return type == InputConstants.Type.MOUSE && code == button; }
    public boolean m_90832_(int key, int scanCode) { return type == InputConstants.Type.KEYSYM && code == key; }

    // Stand-in helpers (plain names).
    public void setDown(boolean down) { this.down = down; }
}
