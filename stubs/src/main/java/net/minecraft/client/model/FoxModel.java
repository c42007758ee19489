// Stand-in for Minecraft 1.21.1: the fox's model.
package net.minecraft.client.model;

import net.minecraft.world.entity.animal.Fox;

public class FoxModel<T extends Fox> extends EntityModel<T> {
}
