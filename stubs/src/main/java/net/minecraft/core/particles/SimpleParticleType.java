// Stand-in for Minecraft 1.21.1: a particle without options, named by its id.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
