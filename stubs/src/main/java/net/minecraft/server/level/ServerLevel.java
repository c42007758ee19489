// Stand-in for Minecraft 1.21.1: a level on the server; a tick advances its time and ticks every entity in it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, server.registryAccess());
        this.server = server;
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // Only the thundering flag is kept, and clear time, weather time and rain are ignored,
        // whereas Minecraft stores all four in the level data.
        this.thundering = thundering;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                        double dx, double dy, double dz, double speed) {
        addParticle(particle, x, y, z, dx, dy, dz);
        return count;
    }
}
