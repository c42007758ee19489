// Stand-in for Minecraft 1.21.1: the sounds the mod plays.
package net.minecraft.sounds;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent FOX_EAT = sound("entity.fox.eat");
    public static final SoundEvent FOX_SPIT = sound("entity.fox.spit");
    public static final SoundEvent FOX_AGGRO = sound("entity.fox.aggro");
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = new Holder<>() {
        private final SoundEvent sound = sound("item.armor.equip_generic");

        @Override
        public SoundEvent value() {
            return sound;
        }

        // Empty here, unlike Minecraft's registered holder, which carries its registry key.
        @Override
        public Optional<ResourceKey<SoundEvent>> unwrapKey() {
            return Optional.empty();
        }
    };
    public static final SoundEvent ITEM_PICKUP = sound("entity.item.pickup");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = sound("block.enchantment_table.use");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = sound("entity.experience_orb.pickup");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = sound("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_ATTACK_CRIT = sound("entity.player.attack.crit");
    public static final SoundEvent BEACON_ACTIVATE = sound("block.beacon.activate");
    public static final SoundEvent SPIDER_HURT = sound("entity.spider.hurt");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = sound("entity.lightning_bolt.thunder");

    private SoundEvents() {
    }

    private static SoundEvent sound(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
