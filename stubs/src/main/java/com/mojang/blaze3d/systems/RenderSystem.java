// Stand-in for Minecraft 1.21.1 (Blaze3D): render state switches; nothing is drawn here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
