// Stand-in for Minecraft 1.21.1: enchantments and their levels on an item (or stored in a book).
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds no show-in-tooltip flag, which Minecraft's class keeps, saves and compares in equals.
 */
public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntOpenHashMap<>());

    private final Object2IntOpenHashMap<Holder<Enchantment>> enchantments;

    ItemEnchantments(Object2IntOpenHashMap<Holder<Enchantment>> enchantments) {
        this.enchantments = enchantments;
    }

    public int size() {
        return enchantments.size();
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getInt(enchantment);
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Collections.unmodifiableSet(enchantments.object2IntEntrySet());
    }

    public CompoundTag save() {
        CompoundTag levels = new CompoundTag();
        enchantments.forEach((holder, level) ->
                holder.unwrapKey().ifPresent(key -> levels.putInt(key.location().toString(), level)));
        CompoundTag tag = new CompoundTag();
        tag.put("levels", levels);
        return tag;
    }

    public static ItemEnchantments load(HolderLookup.Provider registries, CompoundTag tag) {
        Mutable mutable = new Mutable(EMPTY);
        CompoundTag levels = tag.getCompound("levels");
        for (String id : levels.getAllKeys()) {
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id));
            registries.lookupOrThrow(Registries.ENCHANTMENT).getHolder(key)
                    .ifPresent(holder -> mutable.set(holder, levels.getInt(id)));
        }
        return mutable.toImmutable();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && enchantments.equals(other.enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    public static class Mutable {
        private final Object2IntOpenHashMap<Holder<Enchantment>> enchantments;

        public Mutable(ItemEnchantments enchantments) {
            this.enchantments = new Object2IntOpenHashMap<>(enchantments.enchantments);
        }

        /**
         * Levels above 255 are kept as given here; Minecraft caps them at 255.
         */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                enchantments.removeInt(enchantment);
            } else {
                enchantments.put(enchantment, level);
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new Object2IntOpenHashMap<>(enchantments));
        }
    }
}
