// Stand-in for Minecraft 1.21.1: English translations, read from assets/<mod id>/lang/en_us.json of every mod on the class path.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /**
     * Reads only each mod's en_us file, so vanilla keys and other languages fall back to the key
     * itself; Minecraft also loads its own translations.
     */
    private static Language load() {
        Language language = new Language();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                String modId = read(mods.nextElement().openStream()).get("id").getAsString();
                URL lang = loader.getResource("assets/" + modId + "/lang/en_us.json");
                if (lang != null) {
                    read(lang.openStream()).entrySet().forEach(e -> language.entries.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return language;
    }

    private static JsonObject read(InputStream in) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
