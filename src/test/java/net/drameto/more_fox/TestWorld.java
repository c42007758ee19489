/*
 * A shared harness that reuses or creates the game client, opens a singleplayer world, and exposes
 * its server, overworld and player. Its helpers stand in for game input: foxes are spawned at y
 * 64, tamed by repeated diamond clicks, and given necklaces and upgrades by clicking with the item
 * in the main hand. Time moves only through tick, which runs whole server ticks, and withConfig
 * edits a config file for one check and restores it afterwards.
 */
package net.drameto.more_fox;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.drameto.more_fox.duck.TamableFox;

/** A new singleplayer world of the game client, which loaded the mod when it started; the player stands at (0.5, 64, 0.5). */
public final class TestWorld {
    public final Minecraft client;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public TestWorld() {
        // Reuses the client instance if one exists, and creates one otherwise.
        this.client = Minecraft.getInstance() != null ? Minecraft.getInstance() : new Minecraft();
        this.player = client.startSingleplayerWorld();
        this.server = client.getSingleplayerServer();
        this.level = server.overworld();
        // Test positions are measured from here: tamedFox puts its fox at (2.5, 64, 0.5), two
        // blocks along x.
        player.moveTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
    }

    public Fox spawnFox(double x, double z) {
        return spawnFox(level, x, z);
    }

    /**
     * Static so foxes can be spawned in any level. The fox is positioned before addFreshEntity, so
     * it enters the level at that spot.
     */
    public static Fox spawnFox(ServerLevel level, double x, double z) {
        Fox fox = EntityType.FOX.create(level);
        fox.moveTo(x, 64.0, z, 0.0F, 0.0F);
        level.addFreshEntity(fox);
        return fox;
    }

    /** A fox two blocks from the player, which the player has tamed with diamonds. */
    public Fox tamedFox() {
        return tamedFox(level);
    }

    /**
     * The spawn level may differ, but this world's player always does the taming.
     */
    public Fox tamedFox(ServerLevel foxLevel) {
        Fox fox = spawnFox(foxLevel, 2.5, 0.5);
        // The loop stops after 200 tries even if the fox is still wild. At the one-in-five rate
        // the taming test measures, 200 misses in a row has a chance near 4 × 10^-20.
        for (int i = 0; i < 200 && !mod(fox).more_fox$isTamed(); i++) {
            rightClick(fox, new ItemStack(Items.DIAMOND));
        }
        return fox;
    }

    /** A tamed fox wearing the necklace, switched to WORKING. */
    public Fox workingFoxWith(Item necklace, Item... upgrades) {
        Fox fox = tamedFox();
        // The necklace goes on first, which a fourth upgrade needs, and the empty-hand click comes
        // last to move ACTIVE to WORKING.
        rightClick(fox, new ItemStack(necklace));
        for (Item upgrade : upgrades) {
            rightClick(fox, new ItemStack(upgrade));
        }
        rightClick(fox, ItemStack.EMPTY);
        return fox;
    }

    public static ChestBlockEntity chestBelow(Fox fox) {
        // Flag 3 updates neighbours and notifies clients. The chest goes in the block under the
        // fox.
        fox.level().setBlock(fox.blockPosition().below(), Blocks.CHEST.defaultBlockState(), 3);
        // The cast holds because a chest was just placed there.
        return (ChestBlockEntity) fox.level().getBlockEntity(fox.blockPosition().below());
    }

    public ItemEntity drop(ItemStack stack, double x, double z) {
        // Every drop sits at y 64, the height the foxes are spawned at, so only x and z are taken.
        ItemEntity item = new ItemEntity(level, x, 64.0, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public static int count(Container container, Item item) {
        int count = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            // Adds the counts of matching stacks across all slots, so items split over several
            // slots are counted in full. An empty container gives 0.
            count += container.getItem(slot).is(item) ? container.getItem(slot).getCount() : 0;
        }
        return count;
    }

    public Holder<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        // Enchantments are looked up in the level's registry. orElseThrow fails the test on an
        // unknown key.
        return level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(key).orElseThrow();
    }

    /** An enchanted book that stores one enchantment. */
    public ItemStack book(ResourceKey<Enchantment> key, int enchantmentLevel) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        // Starting from EMPTY means the book stores only this one enchantment.
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(enchantment(key), enchantmentLevel);
        EnchantmentHelper.setEnchantments(book, enchantments.toImmutable());
        return book;
    }

    /** Runs the check with config/morefox/NAME.toml edited and reloaded, then puts the file back and reloads it. */
    public static void withConfig(String name, UnaryOperator<String> edit, Runnable reload, Check check) throws Exception {
        Path path = Path.of("config/morefox/" + name + ".toml");
        // The original text is kept in memory so the finally block can write it back even when
        // edit, reload or the check throws.
        String original = Files.readString(path);
        try {
            Files.writeString(path, edit.apply(original));
            reload.run();
            check.run();
        } finally {
            Files.writeString(path, original);
            reload.run();
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so checks that throw can run inside
     * withConfig.
     */
    public interface Check {
        void run() throws Exception;
    }

    public Player joinPlayer() {
        // Stands one block off the owner, so both are near the fox. placeNewPlayer joins it to the
        // server's player list.
        ServerPlayer other = new ServerPlayer(level);
        other.moveTo(1.5, 64.0, 1.5, 0.0F, 0.0F);
        server.getPlayerList().placeNewPlayer(other);
        return other;
    }

    public InteractionResult rightClick(Fox fox, ItemStack held) {
        return rightClick(player, fox, held);
    }

    public static InteractionResult rightClick(Player player, Fox fox, ItemStack held) {
        // Replaces whatever the main hand held with this same stack object, so callers can read
        // its count afterwards to see what the click used.
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player.interactOn(fox, InteractionHand.MAIN_HAND);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The supplier tells tickServer it always has time left, so each call runs one full
            // tick.
            server.tickServer(() -> true);
        }
    }

    public static TamableFox mod(Fox fox) {
        // The cast only works because Fox implements TamableFox at run time. Every more_fox$
        // method the tests call comes through it.
        return (TamableFox) fox;
    }
}
