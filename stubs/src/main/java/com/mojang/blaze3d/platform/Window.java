// Stand-in for Minecraft 1.21.1 (Blaze3D): the game window; there is no display, so its GLFW handle is 0.
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }

    public long getWindow() {
        return 0L;
    }
}
