/*
 * Lets a player survive death when a tamed fox of theirs nearby carries the god necklace. On each
 * server-side player death, foxes within a cube around the player are filtered by owner UUID,
 * equipped necklace and a non-null god ability. The first ability that accepts the totem cancels
 * the death. If none accepts it, the event passes on unchanged.
 */
package net.drameto.more_fox.event;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.ability.GodNecklaceAbility;
import net.drameto.more_fox.duck.TamableFox;

public class GodFoxTotemHandler {

    /**
     * This is a half-width on every axis, so the search is a 40-block cube and not a sphere; a fox
     * 20 blocks away on each axis at once still counts.
     */
    private static final double MAX_RANGE = 20.0;

    /**
     * Must be called during setup, or deaths are never checked.
     */
    public static void register() {
        EntityEvent.LIVING_DEATH.register(GodFoxTotemHandler::onLivingDeath);
    }

    private static EventResult onLivingDeath(LivingEntity entity, DamageSource damageSource) {
        if (!(entity instanceof Player player)) {
            return EventResult.pass();
        }

        // Client-side deaths pass straight through, so the totem is only consumed on the server.
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return EventResult.pass();
        }

        if (tryActivateGodFoxTotem(player, serverLevel)) {
            // An interrupting false result stops the death from going ahead.
            return EventResult.interruptFalse();
        }

        return EventResult.pass();
    }

    private static boolean tryActivateGodFoxTotem(Player player, ServerLevel level) {
        UUID playerUUID = player.getUUID();
        Vec3 playerPos = player.position();

        AABB searchBox = new AABB(
                playerPos.subtract(MAX_RANGE, MAX_RANGE, MAX_RANGE),
                playerPos.add(MAX_RANGE, MAX_RANGE, MAX_RANGE)
        );

        List<Fox> nearbyFoxes = level.getEntitiesOfClass(Fox.class, searchBox);

        // The list order decides whose necklace is tried first, and the loop stops at the first
        // success, so at most one fox's totem fires per death.
        for (Fox fox : nearbyFoxes) {
            if (!(fox instanceof TamableFox tamableFox)) {
                continue;
            }

            UUID ownerUUID = tamableFox.more_fox$getOwnerUUID();
            // Foxes with no owner UUID are skipped, so wild foxes never trigger.
            if (ownerUUID == null || !ownerUUID.equals(playerUUID)) {
                continue;
            }

            if (!tamableFox.more_fox$hasEquippedItem()) {
                continue;
            }

            ItemStack equipped = tamableFox.more_fox$getEquippedItem();

            if (!equipped.is(ModItems.GOD_NECKLACE.get())) {
                continue;
            }

            GodNecklaceAbility ability = tamableFox.more_fox$getGodAbility();
            if (ability == null) {
                continue;
            }

            if (ability.tryActivateTotem(player)) {
                return true;
            }
        }

        return false;
    }
}
