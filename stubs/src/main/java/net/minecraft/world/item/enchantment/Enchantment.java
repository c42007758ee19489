// Stand-in for Minecraft 1.21.1: an enchantment, an entry of the world's enchantment registry.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
