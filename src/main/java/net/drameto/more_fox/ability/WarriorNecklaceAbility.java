package net.drameto.more_fox.ability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.config.WarriorConfig;
import net.drameto.more_fox.duck.TamableFox;
import net.drameto.more_fox.inventory.FoxUpgradeInventory;

/**
 * Warrior Necklace Ability for Foxes
 * - Buffs owner with strength potion (aura effect)
 * - Scans for mobs and attacks the closest one with 6 different attack types
 * - Automatically manages attack cooldown and random attack selection
 *
 * Upgrade System Integration:
 * - Chicken Spawn Egg: Increases buff to strength 5 (default: strength 3)
 * - Netherite Berries: Heals the fox periodically
 * - Nether Star Berries: Increases beast attack damage by 30%
 */
public class WarriorNecklaceAbility {
    private final Fox fox;
    private final Random random = new Random();

    // Configuration values
    private static final double ATTACK_RANGE = 16.0D; // 16 blocks
    private static final double BUFF_RANGE = 20.0D; // 20 blocks for owner buff
    private static final double GLOW_RANGE = 30.0D; // 30 blocks for glow effect
    private static final int SCAN_INTERVAL = 10; // Scan every 0.5 seconds
    private static final int BUFF_INTERVAL = 20; // Buff every second
    private static final int ATTACK_COOLDOWN = 20; // 1.0 second attack cooldown

    // Attack chances (total should be 100%)
    private static final int BASIC_ATTACK_CHANCE = 30;
    private static final int GLOW_ATTACK_CHANCE = 20;
    private static final int LETHAL_ATTACK_CHANCE = 38;
    private static final int VENOM_ATTACK_CHANCE = 10;
    private static final int LIGHTNING_ATTACK_CHANCE = 1;
    private static final int BEAST_ATTACK_CHANCE = 1;

    // Damage values
    private static final float BASIC_DAMAGE = 3.0F;
    private static final float LETHAL_DAMAGE = 8.0F;

    // State tracking
    private int scanTimer = 0;
    private int buffTimer = 0;
    private int attackCooldown = 0;
    private LivingEntity currentTarget = null;
    private final Map<UUID, Integer> damageDealt = new HashMap<>(); // Track damage per mob
    private int totalKills = 0;

    // Healing tracking
    private int healingTimer = 0;
    private static final int HEALING_INTERVAL = 100; // Heal every 5 seconds

    // Removals of the beast attack's baby foxes, each run when its tick comes
    private final List<TickTask> babyFoxRemovals = new ArrayList<>();

    public WarriorNecklaceAbility(Fox fox) {
        this.fox = fox;
    }

    public void tick() {
        // All logic is server-side, so client copies of the fox do nothing.
        if (!(fox.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Remove the baby foxes whose time is up
        babyFoxRemovals.removeIf(task -> {
            // Each removal stays queued until the server tick count reaches its scheduled tick,
            // then runs once and is dropped. Removals only happen while this ability keeps
            // ticking, so baby foxes stay if the tick calls stop.
            if (task.getTick() > serverLevel.getServer().getTickCount()) return false;
            task.run();
            return true;
        });

        // Update timers
        scanTimer++;
        buffTimer++;
        healingTimer++;
        if (attackCooldown > 0) {
            attackCooldown--;
        }

        // Apply owner buffs
        if (buffTimer >= BUFF_INTERVAL) {
            buffTimer = 0;
            applyOwnerBuffs(serverLevel);
        }

        // Healing ability from Netherite Berries
        if (healingTimer >= HEALING_INTERVAL) {
            healingTimer = 0;
            // The timer resets even without the upgrade, so newly fitted berries can wait up to
            // 100 ticks for the first heal.
            if (this.hasUpgrade(ModItems.NETHERITE_BERRIES.get())) {
                float maxHealth = fox.getMaxHealth();
                float currentHealth = fox.getHealth();
                if (currentHealth < maxHealth) {
                    // This heals 2 health every 100 ticks, capped at the fox's max health.
                    fox.setHealth(Math.min(currentHealth + 2.0f, maxHealth));
                }
            }
        }

        // Scan for targets and attack
        if (scanTimer >= SCAN_INTERVAL) {
            scanTimer = 0;
            scanAndAttack(serverLevel);
        }
    }

    /**
     * Apply strength buff to the fox's owner
     */
    private void applyOwnerBuffs(ServerLevel level) {
        if (!(fox instanceof TamableFox tamableFox)) {
            return;
        }

        UUID ownerUUID = tamableFox.more_fox$getOwnerUUID();
        if (ownerUUID == null) {
            return;
        }

        // An owner who is offline or not in this fox's level gets no buff.
        Player owner = level.getPlayerByUUID(ownerUUID);
        if (owner == null) {
            return;
        }

        // Check if owner is within buff range
        Vec3 foxPos = fox.position();
        Vec3 ownerPos = owner.position();
        double distance = foxPos.distanceTo(ownerPos);

        if (distance <= WarriorConfig.getBuffRange()) {
            // Apply strength buff with upgrade system integration
            int strengthLevel = WarriorConfig.getStrengthLevel() + (this.hasUpgrade(Items.CHICKEN_SPAWN_EGG) ? 2 : 0); // 0-indexed: 2 = strength 3, +2 with the egg
            // The buff lasts 40 ticks and is reapplied every 20 ticks, so it never lapses while
            // the owner stays in range. It lingers up to 2 seconds after the owner leaves.
            owner.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, strengthLevel, false, false, true));
        }
    }

    /**
     * Scan for nearby mobs and attack the closest one
     */
    private void scanAndAttack(ServerLevel level) {
        Vec3 foxPos = fox.position();
        // This is a cube, not a sphere, so a mob near a corner can be about 1.73 times the range
        // away. With a range of 16 that is about 27.7 blocks.
        AABB searchBox = new AABB(
                foxPos.subtract(WarriorConfig.getAttackRange(), WarriorConfig.getAttackRange(), WarriorConfig.getAttackRange()),
                foxPos.add(WarriorConfig.getAttackRange(), WarriorConfig.getAttackRange(), WarriorConfig.getAttackRange())
        );

        // Get all mobs in range
        List<LivingEntity> nearbyMobs = level.getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                this::isValidTarget
        );

        if (nearbyMobs.isEmpty()) {
            // The target is cleared only when no mob is in range. While the cooldown runs, the
            // previous target is kept.
            currentTarget = null;
            return;
        }

        // Find closest mob for prioritization
        LivingEntity closestTarget = null;
        double closestDistance = Double.MAX_VALUE;

        for (LivingEntity mob : nearbyMobs) {
            double distance = foxPos.distanceTo(mob.position());
            // The strict comparison means that on equal distances the first mob found wins.
            if (distance < closestDistance) {
                closestDistance = distance;
                closestTarget = mob;
            }
        }

        // Attack closest target if cooldown is ready
        if (closestTarget != null && attackCooldown == 0) {
            attackTarget(closestTarget);
            currentTarget = closestTarget;
        }
    }

    /**
     * Check if the entity is a valid target (hostile mob)
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (!entity.isAlive() || entity.isRemoved()) {
            return false;
        }

        // Don't target players
        if (entity instanceof Player) {
            return false;
        }

        // Don't target other tamed animals (wolves, cats, etc.)
        if (entity instanceof TamableAnimal tamable) {
            // Untamed tamable animals still go on to the category check.
            if (tamable.isTame()) {
                return false;
            }
        }

        // Don't target foxes
        if (entity instanceof Fox) {
            return false;
        }

        // Target hostile mobs (monsters)
        return entity.getType().getCategory() == net.minecraft.world.entity.MobCategory.MONSTER;
    }

    /**
     * Perform one of 6 attack types based on weighted randomness
     */
    private void attackTarget(LivingEntity target) {
        if (!(fox.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The roll is 0 to 99 and the chances are stacked in this order. If the config returns 1,
        // 1, 10, 20 and 38, then roll 0 is beast, 1 is lightning, 2 to 11 venom, 12 to 31 glow, 32
        // to 69 lethal and 70 to 99 basic. If the five chances add up to 100 or more, basic never
        // fires.
        int roll = random.nextInt(100);
        int cumulative = 0;

        // Beast Attack
        cumulative += WarriorConfig.getBeastAttackChance();
        if (roll < cumulative) {
            performBeastAttack(serverLevel, target);
            return;
        }

        // Lightning Strike
        cumulative += WarriorConfig.getLightningAttackChance();
        if (roll < cumulative) {
            performLightningAttack(serverLevel, target);
            return;
        }

        // Venom Bite
        cumulative += WarriorConfig.getVenomAttackChance();
        if (roll < cumulative) {
            performVenomAttack(serverLevel, target);
            return;
        }

        // Glow Curse
        cumulative += WarriorConfig.getGlowAttackChance();
        if (roll < cumulative) {
            performGlowAttack(serverLevel, target);
            return;
        }

        // Lethal Strike
        cumulative += WarriorConfig.getLethalAttackChance();
        if (roll < cumulative) {
            performLethalAttack(serverLevel, target);
            return;
        }

        // Basic attack for the remaining chance
        performBasicAttack(serverLevel, target);
    }

    /**
     * Basic Attack: 3 damage
     */
    private void performBasicAttack(ServerLevel level, LivingEntity target) {
        // Deal 3 damage
        target.hurt(fox.damageSources().mobAttack(fox), WarriorConfig.getBasicDamage());
        // The damage is recorded whatever hurt returns, and the float is truncated. For example,
        // 3.9 is recorded as 3.
        trackDamage(target, (int) WarriorConfig.getBasicDamage());

        // Sound and effects
        level.playSound(null, fox.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.NEUTRAL, 1.0F, 1.0F);

        // Particles around target
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                3, 0.5, 0.5, 0.5, 0.0);

        // Cooldown
        attackCooldown = WarriorConfig.getAttackCooldown();
    }

    /**
     * Glow Curse: 3 damage + makes all mobs within 30 blocks glowing for 30s
     */
    private void performGlowAttack(ServerLevel level, LivingEntity target) {
        // Deal 3 damage
        target.hurt(fox.damageSources().mobAttack(fox), WarriorConfig.getBasicDamage());
        trackDamage(target, (int) WarriorConfig.getBasicDamage());

        // Apply glowing effect to all entities in 30 block radius (including target)
        Vec3 targetPos = target.position();
        AABB glowArea = new AABB(
                targetPos.subtract(GLOW_RANGE, GLOW_RANGE, GLOW_RANGE),
                targetPos.add(GLOW_RANGE, GLOW_RANGE, GLOW_RANGE)
        );

        List<LivingEntity> nearbyMobs = level.getEntitiesOfClass(
                LivingEntity.class,
                glowArea,
                entity -> entity != fox && entity.isAlive()
        );

        for (LivingEntity mob : nearbyMobs) {
            // 600 ticks is 30 seconds. Every living entity in the cube around the target glows,
            // including players and the owner; only this fox is left out.
            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 600, 0, false, false, true));
        }

        // Sound and effects
        level.playSound(null, fox.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.NEUTRAL, 1.0F, 1.5F);

        // Particles around target
        level.sendParticles(ParticleTypes.END_ROD,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                20, 1.0, 1.0, 1.0, 0.1);

        // Cooldown
        attackCooldown = WarriorConfig.getAttackCooldown();
    }

    /**
     * Lethal Strike: 8 damage with critical hit effects
     */
    private void performLethalAttack(ServerLevel level, LivingEntity target) {
        target.hurt(fox.damageSources().mobAttack(fox), WarriorConfig.getLethalDamage());
        trackDamage(target, (int) WarriorConfig.getLethalDamage());

        // Sound and effects
        level.playSound(null, fox.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                SoundSource.NEUTRAL, 1.0F, 0.8F);

        // Particles around target
        level.sendParticles(ParticleTypes.CRIT,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                15, 0.5, 0.5, 0.5, 0.2);

        // Cooldown
        attackCooldown = WarriorConfig.getAttackCooldown();
    }

    /**
     * Venom Bite: 3 damage and poison for 10 seconds
     */
    private void performVenomAttack(ServerLevel level, LivingEntity target) {
        // Deal 3 damage
        target.hurt(fox.damageSources().mobAttack(fox), WarriorConfig.getBasicDamage());
        trackDamage(target, (int) WarriorConfig.getBasicDamage());

        // Apply poison for 10 seconds (200 ticks)
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 1, false, true, true));

        // Sound and effects
        level.playSound(null, fox.blockPosition(), SoundEvents.SPIDER_HURT,
                SoundSource.NEUTRAL, 1.0F, 0.7F);

        // Particles around target
        level.sendParticles(ParticleTypes.ITEM_SLIME,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                10, 0.3, 0.5, 0.3, 0.0);

        // Cooldown
        attackCooldown = WarriorConfig.getAttackCooldown();
    }

    /**
     * Lightning Strike: summons lightning at target position
     */
    private void performLightningAttack(ServerLevel level, LivingEntity target) {
        // Spawn lightning at target position
        net.minecraft.world.entity.LightningBolt lightning = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(level);
        if (lightning != null) {
            lightning.moveTo(target.position());
            // A bolt that is not visual-only can hurt the entities it strikes.
            lightning.setVisualOnly(false);
            level.addFreshEntity(lightning);
        }

        // Record 5 damage
        trackDamage(target, 5);

        // Sound
        level.playSound(null, fox.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.NEUTRAL, 1.0F, 1.0F);

        // Cooldown
        attackCooldown = WarriorConfig.getAttackCooldown();
    }

    /**
     * Beast Attack: configured basic damage + summons 7 baby foxes that despawn after 5 seconds
     */
    private void performBeastAttack(ServerLevel level, LivingEntity target) {
        // Deal damage with modifiers
        float damage = applyDamageModifier(WarriorConfig.getBasicDamage());
        target.hurt(fox.damageSources().mobAttack(fox), damage);
        // With Nether Star Berries, 3.0 becomes 3.9 damage dealt, but only 3 is recorded.
        trackDamage(target, (int)damage);

        // Summon 7 baby foxes
        Vec3 foxPos = fox.position();
        for (int i = 0; i < 7; i++) {
            Fox babyFox = net.minecraft.world.entity.EntityType.FOX.create(level);
            if (babyFox != null) {
                // Random position around summoner
                double offsetX = (random.nextDouble() - 0.5) * 2.0;
                double offsetZ = (random.nextDouble() - 0.5) * 2.0;
                babyFox.moveTo(foxPos.x + offsetX, foxPos.y, foxPos.z + offsetZ, 0, 0);

                // Set as baby
                babyFox.setBaby(true);
                // setHealth is capped at the baby fox's max health.
                babyFox.setHealth(6.0f);

                // Set target to attack the enemy
                babyFox.setTarget(target);

                // Add buffs
                babyFox.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 9, false, false, false));
                babyFox.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 100, 1, false, false, false));

                level.addFreshEntity(babyFox);

                // Schedule removal after 5 seconds (100 ticks)
                scheduleBabyFoxRemoval(level, babyFox, 100);
            }
        }

        // Sound and effects
        level.playSound(null, fox.blockPosition(), SoundEvents.FOX_AGGRO,
                SoundSource.NEUTRAL, 1.5F, 0.8F);

        // Particles around summoner
        level.sendParticles(ParticleTypes.POOF,
                foxPos.x, foxPos.y + 0.5, foxPos.z,
                30, 2.0, 0.5, 2.0, 0.1);

        // Cooldown
        attackCooldown = WarriorConfig.getAttackCooldown();
    }

    /**
     * Schedules baby fox removal after specified ticks
     */
    private void scheduleBabyFoxRemoval(ServerLevel level, Fox babyFox, int ticksDelay) {
        // Run from tick() when its tick comes: the server would run a task it is told as soon as it has time
        babyFoxRemovals.add(new net.minecraft.server.TickTask(
                level.getServer().getTickCount() + ticksDelay,
                () -> {
                    // This skips foxes that already died or were removed, so no particles are sent
                    // for them.
                    if (babyFox.isAlive() && !babyFox.isRemoved()) {
                        // Despawn with particles
                        babyFox.discard();
                        level.sendParticles(ParticleTypes.POOF,
                                babyFox.getX(), babyFox.getY() + 0.5, babyFox.getZ(),
                                5, 0.3, 0.3, 0.3, 0.0);
                    }
                }
        ));
    }

    /**
     * Track damage dealt to a target and increment kills if killed
     */
    private void trackDamage(LivingEntity target, int damage) {
        UUID targetUUID = target.getUUID();
        damageDealt.put(targetUUID, damageDealt.getOrDefault(targetUUID, 0) + damage);

        // Check if target died
        if (!target.isAlive()) {
            totalKills++;
            // Entries are dropped only on a kill seen here. Mobs that died otherwise keep their
            // entry until reset.
            damageDealt.remove(targetUUID);
        }
    }

    /**
     * Reset the warrior necklace state
     */
    public void reset() {
        scanTimer = 0;
        buffTimer = 0;
        attackCooldown = 0;
        currentTarget = null;
        // The kill count, the healing timer and any pending baby fox removals are kept.
        damageDealt.clear();
    }

    public int getTotalKills() {
        return totalKills;
    }

    public Map<UUID, Integer> getDamageDealt() {
        // This returns a copy so that callers cannot change the tracked totals.
        return new HashMap<>(damageDealt);
    }

    public LivingEntity getCurrentTarget() {
        return currentTarget;
    }

    /**
     * Check if a specific upgrade item has been applied to this fox
     */
    private boolean hasUpgrade(net.minecraft.world.item.Item upgradeItem) {
        if (!(fox instanceof TamableFox tamableFox)) {
            return false;
        }

        FoxUpgradeInventory inventory = tamableFox.more_fox$getUpgradeInventory();
        if (inventory == null) {
            return false;
        }

        // Check all slots for the upgrade item
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            // Any slot holding the item counts, whatever the stack size.
            if (inventory.getItem(i).is(upgradeItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the maximum health for this fox based on upgrades
     */
    private float getMaxHealth() {
        float baseHealth = 8.0f;

        // Diamond Berries: 40 HP
        if (hasUpgrade(ModItems.DIAMOND_BERRIES.get())) {
            // Diamond Berries give 40 health; otherwise the fox has 8.
            return 40.0f;
        }

        return baseHealth;
    }

    /**
     * Apply Nether Star Berries damage bonus if applicable
     */
    private float applyDamageModifier(float baseDamage) {
        if (hasUpgrade(ModItems.NETHER_STAR_BERRIES.get())) {
            return baseDamage * 1.3f; // 30% increase
        }
        return baseDamage;
    }

    /**
     * Get the modified attack chance based on Bedrock Berries
     */
    private int adjustAttackChances(int baseChance) {
        if (hasUpgrade(ModItems.BEDROCK_BERRIES.get())) {
            // The result is truncated. For example, 38 becomes 45.
            return (int)(baseChance * 1.2f); // 20% increase in chance
        }
        return baseChance;
    }
}
