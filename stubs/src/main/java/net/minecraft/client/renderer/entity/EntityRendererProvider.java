// Stand-in for Minecraft 1.21.1: what an entity renderer is built with.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    class Context {
    }
}
