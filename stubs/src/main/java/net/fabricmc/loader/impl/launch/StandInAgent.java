// Stand-in for Fabric Loader: the stand-in loader, a Java agent that applies the mods' mixins
// (the configs named in each fabric.mod.json's "mixins") to the game classes (net/minecraft/...) as they load, and
// lets Mixin prepare the synthetic inner classes of the mixin packages.
package net.fabricmc.loader.impl.launch;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Fabric Loader applies mixins through its own class loader, not through a Java agent as done
 * here.
 */
public final class StandInAgent {
    private StandInAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        List<String> transformedPrefixes = new ArrayList<>(List.of("net/minecraft/"));

        Enumeration<URL> modJsons = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
        while (modJsons.hasMoreElements()) {
            JsonObject mod = readJson(modJsons.nextElement());
            if (mod.has("mixins")) {
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                    Mixins.addConfiguration(config);
                    String mixinPackage = readJson(ClassLoader.getSystemResource(config)).get("package").getAsString();
                    transformedPrefixes.add(mixinPackage.replace('.', '/') + "/");
                }
            }
        }

        // The side is fixed to CLIENT here; Fabric sets it from the environment it was launched
        // in.
        MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);

        StandInMixinService service = (StandInMixinService) MixinService.getService();
        IMixinTransformer transformer = service.getTransformerFactory().createTransformer();

        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                                    ProtectionDomain protectionDomain, byte[] classfileBuffer) {
                if (className == null || transformedPrefixes.stream().noneMatch(className::startsWith)) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(name, name, classfileBuffer);
                    return result == classfileBuffer ? null : result;
                } catch (Throwable t) {
                    System.err.println("[StandInAgent] Failed to apply mixins to " + className);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static JsonObject readJson(URL url) throws Exception {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
