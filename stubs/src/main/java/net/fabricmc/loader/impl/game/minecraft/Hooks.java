// Stand-in for Fabric Loader: the hook the game calls when the client starts. It runs the "main" and then the
// "client" entrypoints of every fabric.mod.json on the class path, once per JVM.
package net.fabricmc.loader.impl.game.minecraft;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Hooks {
    private static boolean started;

    private Hooks() {
    }

    /**
     * Takes no arguments here; Fabric Loader's startClient takes the run directory and the game
     * instance.
     */
    public static synchronized void startClient() {
        if (started) {
            return;
        }
        started = true;
        ClassLoader loader = Hooks.class.getClassLoader();
        List<JsonObject> mods = readModJsons(loader);
        for (String name : entrypoints(mods, "main")) {
            ((ModInitializer) instantiate(name, loader)).onInitialize();
        }
        for (String name : entrypoints(mods, "client")) {
            ((ClientModInitializer) instantiate(name, loader)).onInitializeClient();
        }
    }

    private static List<JsonObject> readModJsons(ClassLoader loader) {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static List<String> entrypoints(List<JsonObject> mods, String kind) {
        List<String> names = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(kind)) {
                continue;
            }
            // Any "adapter" field is ignored and each value must name a class with a no-argument
            // constructor; Fabric's default adapter also accepts Class::member references.
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                names.add(entry.isJsonObject()
                        ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString());
            }
        }
        return names;
    }

    private static Object instantiate(String name, ClassLoader loader) {
        try {
            return Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + name, e);
        }
    }
}
