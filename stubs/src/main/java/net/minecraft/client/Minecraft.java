// Stand-in for Minecraft 1.21.1: the game client. Starting it runs Fabric's hook (the mods' entrypoints) and builds the renderers;
// a singleplayer world is an integrated server whose entities the client shows directly.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.loader.impl.game.minecraft.Hooks;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public Player player;
    public HitResult hitResult;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    private final Window window = new Window();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private MinecraftServer singleplayerServer;

    public Minecraft() {
        instance = this;
        Bootstrap.bootStrap();
        Hooks.startClient();
        this.entityRenderDispatcher = new EntityRenderDispatcher();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Opens a new singleplayer world: a fresh integrated server with the local player in its overworld. */
    public ServerPlayer startSingleplayerWorld() {
        singleplayerServer = new MinecraftServer();
        ServerPlayer localPlayer = new ServerPlayer(singleplayerServer.overworld());
        singleplayerServer.getPlayerList().placeNewPlayer(localPlayer);
        this.player = localPlayer;
        this.hitResult = null;
        return localPlayer;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public Window getWindow() {
        return window;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
