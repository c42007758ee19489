// Stand-in for Minecraft 1.21.1: the game client's main class. It starts the client (Fabric's hook runs the installed mods)
// and opens a singleplayer world with a fox beside the player; then, as the one example of the host's part, the player
// right-clicks the fox with diamonds until it is tamed, and the fox's saved state is printed.
package net.minecraft.client.main;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Main {
    public static void main(String[] args) {
        Minecraft minecraft = new Minecraft();
        ServerPlayer player = minecraft.startSingleplayerWorld();
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerLevel level = server.overworld();
        player.moveTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        Fox fox = EntityType.FOX.create(level);
        fox.moveTo(2.5, 64.0, 0.5, 90.0F, 0.0F);
        level.addFreshEntity(fox);
        System.out.println("Singleplayer world started: the player stands at (0.5, 64, 0.5), a wild fox at (2.5, 64, 0.5).");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND, 64));
        System.out.println("The player holds 64 diamonds and right-clicks the fox.");
        boolean tamed = false;
        for (int click = 1; !tamed && !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty(); click++) {
            List<ParticleOptions> particles = level.getShownParticles();
            int before = particles.size();
            player.interactOn(fox, InteractionHand.MAIN_HAND);
            tamed = particles.subList(before, particles.size()).contains(ParticleTypes.HEART);
            System.out.printf("Right-click %d: the fox eats a diamond, %s (%d diamonds left)%n", click,
                    tamed ? "hearts: it is tamed" : "smoke: not this time",
                    player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
            server.tickServer(() -> true);
        }
        System.out.println("The fox's saved state: " + fox.saveWithoutId(new CompoundTag()));
        System.out.println("Owner: " + player.getUUID());
    }
}
