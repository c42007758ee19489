// Stand-in for Minecraft 1.21.1: the camera (facing straight ahead here).
package net.minecraft.client;

import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();

    public Quaternionf rotation() {
        return rotation;
    }
}
