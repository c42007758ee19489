/*
 * Gives a fox's owner short status effects while near the fox, and a totem-style rescue that each
 * player can use once per cooldown. tick runs only on the server, and once every 20 calls it
 * refreshes the owner's buffs and checks whether the owner's totem cooldown has ended.
 * tryActivateTotem writes the cooldown end, as an absolute game tick, into a per-player map and
 * clears that player's notified flag; checkTotemCooldowns sets the flag again after its first
 * check past expiry. isTotemReady and getRemainingCooldown read the same map, and reset empties
 * both maps.
 */
package net.drameto.more_fox.ability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.drameto.more_fox.config.GodConfig;
import net.drameto.more_fox.duck.TamableFox;

/**
 * Logic for Fox equipped with God Necklace.
 * Handles player buffs and totem activation cooldowns.
 */
public class GodNecklaceAbility {

    private final Fox fox;
    /**
     * Keyed by player UUID, the value is the game tick at which the totem can be used again; a
     * missing entry counts as ready.
     */
    private final Map<UUID, Long> totemCooldowns = new HashMap<>();
    /**
     * Set to false on each activation and to true after the first ready check past expiry, so the
     * ready message goes out at most once per cooldown.
     */
    private final Map<UUID, Boolean> totemReadyNotified = new HashMap<>(); // Track if cooldown-ready message was sent

    private int tickCounter = 0;
    private static final int EFFECT_CHECK_INTERVAL = 20; // Check every 1 second

    public GodNecklaceAbility(Fox fox) {
        this.fox = fox;
    }

    /**
     * Called every tick.
     */
    public void tick() {
        // On a client-side level tick does nothing, so effects and messages come only from the
        // server.
        if (!(fox.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        tickCounter++;
        // Checks run on the 20th, 40th and later calls; resetting to 0 keeps the counter between 0
        // and 19 afterwards.
        if (tickCounter >= EFFECT_CHECK_INTERVAL) {
            tickCounter = 0;
            applyGodEffects(serverLevel);
            checkTotemCooldowns(serverLevel);
        }
    }

    /**
     * Check if any totem cooldowns have expired and notify player.
     */
    private void checkTotemCooldowns(ServerLevel level) {
        // Only foxes implementing TamableFox expose an owner; any other fox skips the check.
        if (!(fox instanceof TamableFox tamableFox)) {
            return;
        }

        UUID ownerUUID = tamableFox.more_fox$getOwnerUUID();
        if (ownerUUID == null) {
            return;
        }

        // If no owner is found in this level, nothing is sent.
        Player owner = level.getPlayerByUUID(ownerUUID);
        if (owner == null) {
            return;
        }

        long currentTick = level.getGameTime();
        Long cooldownEnd = totemCooldowns.get(ownerUUID);

        // Check if totem was used before and cooldown has expired
        if (cooldownEnd != null && currentTick >= cooldownEnd) {
            // Check if we've already notified
            Boolean notified = totemReadyNotified.get(ownerUUID);
            // A null flag is treated like false.
            if (notified == null || !notified) {
                // Check if Fox is nearby
                Vec3 foxPos = fox.position();
                Vec3 ownerPos = owner.position();
                double distance = foxPos.distanceTo(ownerPos);

                if (distance <= GodConfig.getEffectRange()) {
                    owner.sendSystemMessage(Component.literal("We're ready again!"));
                }
                // The flag is set even when the owner was out of range, so an owner who was away
                // when the cooldown ended never gets the message for that cooldown.
                totemReadyNotified.put(ownerUUID, true);
            }
        }
    }

    /**
     * Apply God buffs to owner if within range.
     */
    private void applyGodEffects(ServerLevel level) {
        if (!(fox instanceof TamableFox tamableFox)) {
            return;
        }

        UUID ownerUUID = tamableFox.more_fox$getOwnerUUID();
        if (ownerUUID == null) {
            return;
        }

        Player owner = level.getPlayerByUUID(ownerUUID);
        if (owner == null) {
            return;
        }

        // Check range
        Vec3 foxPos = fox.position();
        Vec3 ownerPos = owner.position();
        double distance = foxPos.distanceTo(ownerPos);

        // With a configured range of 16, an owner 10 blocks away gets the effects and one 20
        // blocks away gets none.
        if (distance <= GodConfig.getEffectRange()) {
            // Apply effects
            for (String effectName : GodConfig.getEffects()) {
                Holder<MobEffect> effect = getEffectByName(effectName);
                if (effect != null) {
                    // Each instance lasts 40 ticks but is renewed every 20, so the effect never
                    // lapses while in range; night vision gets 220 ticks. The amplifier comes from
                    // config, and particles are hidden while the icon stays visible.
                    MobEffectInstance effectInstance = new MobEffectInstance(
                            effect,
                            effect == MobEffects.NIGHT_VISION ? 220 : 40, // 2 seconds duration (auto-refresh); night vision flickers under 10 s
                            GodConfig.getEffectPower(),
                            false,
                            false,
                            true // Show icon
                    );
                    // After the owner leaves range, the buffs run out within 2 seconds, or 11
                    // seconds for night vision.
                    owner.addEffect(effectInstance);
                }
            }
        }
    }

    /**
     * Get effect from string name.
     */
    private Holder<MobEffect> getEffectByName(String name) {
        try {
            // Known short names match case-insensitively; several map to differently named
            // effects, e.g. "speed" to MOVEMENT_SPEED, "haste" to DIG_SPEED, "strength" to
            // DAMAGE_BOOST.
            return switch (name.toUpperCase()) {
                case "DAMAGE_RESISTANCE" -> MobEffects.DAMAGE_RESISTANCE;
                case "REGENERATION" -> MobEffects.REGENERATION;
                case "SPEED" -> MobEffects.MOVEMENT_SPEED;
                case "ABSORPTION" -> MobEffects.ABSORPTION;
                case "FIRE_RESISTANCE" -> MobEffects.FIRE_RESISTANCE;
                case "WATER_BREATHING" -> MobEffects.WATER_BREATHING;
                case "NIGHT_VISION" -> MobEffects.NIGHT_VISION;
                case "HEALTH_BOOST" -> MobEffects.HEALTH_BOOST;
                case "JUMP" -> MobEffects.JUMP;
                case "HASTE" -> MobEffects.DIG_SPEED;
                case "STRENGTH" -> MobEffects.DAMAGE_BOOST;
                case "LUCK" -> MobEffects.LUCK;
                case "SLOW_FALLING" -> MobEffects.SLOW_FALLING;
                case "CONDUIT_POWER" -> MobEffects.CONDUIT_POWER;
                case "DOLPHINS_GRACE" -> MobEffects.DOLPHINS_GRACE;
                case "HERO_OF_THE_VILLAGE" -> MobEffects.HERO_OF_THE_VILLAGE;
                default -> {
                    // Try dynamic lookup via ResourceLocation
                    ResourceLocation loc = ResourceLocation.tryParse(name.toLowerCase());
                    if (loc != null) {
                        MobEffect effect = BuiltInRegistries.MOB_EFFECT.get(loc);
                        // An id missing from the effect registry yields null, and applyGodEffects
                        // then skips that entry.
                        if (effect != null) {
                            yield BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
                        }
                    }
                    yield null;
                }
            };
        } catch (Exception e) {
            // Any exception, including one from a null name in toUpperCase, is logged and turns
            // into null, so only that one entry is skipped.
            System.err.println("[More Fox] Invalid effect name: " + name);
            return null;
        }
    }

    /**
     * Attempt to activate the Totem effect for the player.
     * Returns true if activation was successful.
     */
    public boolean tryActivateTotem(Player player) {
        // The cooldown is keyed by the UUID of the player passed in, who does not have to be the
        // fox's owner.
        UUID playerUUID = player.getUUID();
        long currentTick = fox.level().getGameTime();

        // Check cooldown
        Long cooldownEnd = totemCooldowns.get(playerUUID);
        // With a cooldown end of 1000, a call at tick 999 is refused and a call at tick 1000
        // proceeds.
        if (cooldownEnd != null && currentTick < cooldownEnd) {
            return false; // On cooldown
        }

        // Check range
        Vec3 foxPos = fox.position();
        Vec3 playerPos = player.position();
        double distance = foxPos.distanceTo(playerPos);

        // A refusal for distance starts no cooldown.
        if (distance > GodConfig.getEffectRange()) {
            return false; // Too far away
        }

        // Activate totem effect
        activateTotemEffect(player);

        // Set cooldown
        totemCooldowns.put(playerUUID, currentTick + GodConfig.getTotemCooldownTicks());

        // Reset notification flag for next cooldown
        totemReadyNotified.put(playerUUID, false);

        // The new cooldown ends at the current tick plus the configured ticks, e.g. 100 + 6000 =
        // 6100.
        return true;
    }

    /**
     * Apply totem effect to player.
     */
    private void activateTotemEffect(Player player) {
        // Set health to 1
        player.setHealth(1.0F);

        // Remove all effects
        player.removeAllEffects();

        // Apply totem-like buffs
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1)); // 45s
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));   // 5s
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0)); // 40s

        // The effects have already been applied on either side; only the broadcast needs a server
        // level.
        if (fox.level() instanceof ServerLevel serverLevel) {
            serverLevel.broadcastEntityEvent(player, (byte) 35); // Totem animation
        }
    }

    /**
     * Check if totem is ready for a player.
     */
    public boolean isTotemReady(UUID playerUUID) {
        // Uses the same expiry rule as tryActivateTotem but ignores distance.
        long currentTick = fox.level().getGameTime();
        Long cooldownEnd = totemCooldowns.get(playerUUID);
        return cooldownEnd == null || currentTick >= cooldownEnd;
    }

    /**
     * Get remaining cooldown in ticks.
     */
    public int getRemainingCooldown(UUID playerUUID) {
        long currentTick = fox.level().getGameTime();
        Long cooldownEnd = totemCooldowns.get(playerUUID);
        if (cooldownEnd != null && currentTick < cooldownEnd) {
            // At tick 6000 with an end of 6100, this returns 100.
            return (int) (cooldownEnd - currentTick);
        }
        // Unknown players and expired cooldowns both give 0.
        return 0;
    }

    /**
     * Reset state.
     */
    public void reset() {
        // Afterwards every player counts as ready and no ready message is pending.
        tickCounter = 0;
        totemCooldowns.clear();
        totemReadyNotified.clear();
    }
}
