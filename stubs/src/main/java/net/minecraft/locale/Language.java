// Stand-in for Minecraft's net.minecraft.locale.Language (host class; not the real game).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The one active language: key -> text. Filled from lang files (e.g. assets/<ns>/lang/en_us.json)
// by whoever loads resources; a missing key renders as the key itself.
public class Language {
    public static final Map<String, String> STRINGS = new ConcurrentHashMap<>();
    private static final Language INSTANCE = new Language();

    public static Language m_128107_() {
        return INSTANCE;
    }

    // Adds every "key": "text" pair of a lang JSON file.
    public static void load(Reader json) {
        JsonObject obj = JsonParser.parseReader(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) STRINGS.put(e.getKey(), e.getValue().getAsString());
    }

    public String m_6834_(String key) {
        return m_118919_(key, key);
    }

    public String m_118919_(String key, String fallback) {
        return STRINGS.getOrDefault(key, fallback);
    }

    public boolean m_6722_(String key) {
        return STRINGS.containsKey(key);
    }
}
