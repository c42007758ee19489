/*
 * Checks the warrior necklace on a tamed fox in a TestWorld. The tests cover the Strength effect
 * given to the owner, which nearby entities the fox attacks or spares, and the fox's maximum
 * health and healing from berry upgrades. They also cover the beast attack, whose baby foxes last
 * five seconds. warriorFox feeds upgrades before the necklace, and spawn places mobs along the
 * line z = 0.5 at a chosen x. The nested class and the beast test edit warrior.toml through
 * TestWorld.withConfig and reload it with WarriorConfig.load.
 */
package net.drameto.more_fox.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.drameto.more_fox.ModItems;
import net.drameto.more_fox.TestWorld;
import net.drameto.more_fox.config.WarriorConfig;

class WarriorNecklaceAbilityTest {
    private final TestWorld world = new TestWorld();

    /**
     * Applies each upgrade by a right-click with one item, in argument order, and only then the
     * necklace. With no arguments the fox gets only the necklace.
     */
    Fox warriorFox(Item... upgrades) {
        Fox fox = world.tamedFox();
        for (Item upgrade : upgrades) {
            world.rightClick(fox, new ItemStack(upgrade));
        }
        world.rightClick(fox, new ItemStack(ModItems.WARRIOR_NECKLACE.get()));
        return fox;
    }

    <T extends LivingEntity> T spawn(EntityType<T> type, double x) {
        T entity = type.create(world.level);
        // Places the new entity at height 64 and z 0.5, facing yaw and pitch 0, before adding it,
        // so x alone sets where it stands along the line.
        entity.moveTo(x, 64.0, 0.5, 0.0F, 0.0F);
        world.level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void theOwnerGetsStrengthAndANearbyMonsterIsAttacked() {
        warriorFox();
        Zombie zombie = spawn(EntityType.ZOMBIE, 12.5);
        world.tick(20);
        // Effect amplifiers count from zero, so 2 means Strength III, matching the default
        // strengthLevel of 2.
        assertEquals(2, world.player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        // The zombie at x 12.5 must have lost health within 20 ticks under the default attackRange
        // of 16.
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
    }

    @Test
    void aChickenSpawnEggGivesStrengthFive() {
        warriorFox(Items.CHICKEN_SPAWN_EGG);
        world.tick(20);
        // Amplifier 4 is Strength V, as the test name says.
        assertEquals(4, world.player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
    }

    @Test
    void playersTamedAnimalsAndFoxesAreLeftAlone() {
        warriorFox();
        Player stranger = world.joinPlayer();
        Wolf wolf = spawn(EntityType.WOLF, 5.5);
        wolf.setTame(true, true);
        Fox wildFox = TestWorld.spawnFox(world.level, 6.5, 0.5);
        world.tick(60);
        // The owner, a second player, a tamed wolf and a wild fox must all keep full health after
        // 60 ticks.
        for (LivingEntity entity : List.of(world.player, stranger, wolf, wildFox)) {
            assertEquals(entity.getMaxHealth(), entity.getHealth(), entity.getType().toString());
        }
    }

    @Test
    void diamondBerriesRaiseItsMaxHealthToFortyEight() {
        Fox fox = warriorFox(ModItems.DIAMOND_BERRIES.get());
        world.tick(1);
        assertEquals(48.0F, fox.getMaxHealth());
        assertEquals(48.0F, fox.getHealth());
    }

    @Test
    void withoutDiamondBerriesItsMaxHealthIsEightAndNetheriteBerriesHealIt() {
        Fox fox = warriorFox(ModItems.NETHERITE_BERRIES.get());
        world.tick(1);
        assertEquals(8.0F, fox.getMaxHealth());
        fox.hurt(fox.damageSources().generic(), 5.0F);
        world.tick(100);
        // Max health is 8 and the 5-damage hit leaves 3, so expecting 5 after 100 ticks means the
        // berries healed 2.
        assertEquals(5.0F, fox.getHealth());
    }

    @Test
    void theBeastAttacksBabyFoxesAreGoneFiveSecondsLater() throws Exception {
        // With beastAttackChance raised from 1 to 100, seven baby foxes are expected within 3
        // blocks of the fox after 10 ticks.
        TestWorld.withConfig("warrior", text -> text.replace("beastAttackChance = 1", "beastAttackChance = 100"), WarriorConfig::load, () -> {
            Fox fox = warriorFox();
            spawn(EntityType.ZOMBIE, 8.5);
            world.tick(10);
            List<Fox> babies = world.level.getEntitiesOfClass(Fox.class, fox.getBoundingBox().inflate(3.0), Fox::isBaby);
            assertEquals(7, babies.size());
            // The babies must survive 99 more ticks and be removed on the 100th, which is five
            // seconds at 20 ticks a second.
            world.tick(99);
            assertTrue(babies.stream().noneMatch(Fox::isRemoved));
            world.tick(1);
            assertTrue(babies.stream().allMatch(Fox::isRemoved));
        });
    }

    @Nested
    class EditedConfig {
        @Test
        void attackRangeAndStrengthLevelComeFromWarriorToml() throws Exception {
            // An attackRange of 8 leaves the zombie at x 12.5 unhit over 40 ticks, and a
            // strengthLevel of 1 gives amplifier 1.
            TestWorld.withConfig("warrior", text -> text.replace("attackRange = 16", "attackRange = 8")
                    .replace("strengthLevel = 2", "strengthLevel = 1"), WarriorConfig::load, () -> {
                warriorFox();
                Zombie zombie = spawn(EntityType.ZOMBIE, 12.5);
                world.tick(40);
                assertEquals(zombie.getMaxHealth(), zombie.getHealth());
                assertEquals(1, world.player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
            });
        }

        @Test
        void basicDamageAndAttackCooldownComeFromWarriorToml() throws Exception {
            // The regex sets every special attack chance to 0, so each hit deals basicDamage
            // alone. A zombie's 20 health drops to 15 by tick 10, stays at 15 through tick 49
            // under the 40-tick cooldown, and drops to 10 on tick 50.
            TestWorld.withConfig("warrior", text -> text.replace("basicDamage = 3.0", "basicDamage = 5.0")
                    .replace("attackCooldown = 20", "attackCooldown = 40")
                    .replaceAll("(glow|lethal|venom|lightning|beast)AttackChance = \\d+", "$1AttackChance = 0"), WarriorConfig::load, () -> {
                warriorFox();
                Zombie zombie = spawn(EntityType.ZOMBIE, 7.5);
                world.tick(10);
                assertEquals(15.0F, zombie.getHealth());
                world.tick(39);
                assertEquals(15.0F, zombie.getHealth());
                world.tick(1);
                assertEquals(10.0F, zombie.getHealth());
            });
        }
    }
}
