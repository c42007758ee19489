// Stand-in for Minecraft 1.21.1: the outcome of a right-click.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
