// Stand-in for Minecraft 1.21.1 (Blaze3D): where vertices are written (nothing is drawn here).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
