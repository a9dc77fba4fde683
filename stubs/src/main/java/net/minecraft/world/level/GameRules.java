// Stand-in for Minecraft's net.minecraft.world.level.GameRules (host class; not the real game).
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

// The world's game rules: a value per rule key, starting at the rule's default.
public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46132_ = bool("mobGriefing", true);
    public static final Key<BooleanValue> f_46133_ = bool("keepInventory", false);
    public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", true);
    public static final Key<BooleanValue> f_46150_ = bool("doWeatherCycle", true);
    public static final Key<BooleanValue> f_46135_ = bool("doMobLoot", true);
    public static final Key<BooleanValue> f_46134_ = bool("doMobSpawning", true);
    public static final Key<BooleanValue> f_46131_ = bool("doFireTick", true);
    public static final Key<BooleanValue> f_46136_ = bool("doTileDrops", true);
    public static final Key<BooleanValue> f_46142_ = bool("showDeathMessages", true);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Key<?> k : KEYS.values()) rules.put(k, k.create());
    }

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> k = new Key<>(id, () -> new BooleanValue(def));
        KEYS.put(id, k);
        return k;
    }

    // The key with this name ("mobGriefing"), or null.
    public static Key<?> byName(String id) {
        return KEYS.get(id);
    }

    public static java.util.Set<String> names() {
        return java.util.Collections.unmodifiableSet(KEYS.keySet());
    }

    /** The rule's value as command text ("true"), or null for an unknown rule name. */
    public String get(String name) {
        Key<?> k = KEYS.get(name);
        return k == null ? null : String.valueOf(rules.get(k));
    }

    /** Sets a rule from command text (/gamerule mobGriefing false); false when name or value is wrong. */
    public boolean set(String name, String text) {
        Key<?> k = KEYS.get(name);
        return k != null && rules.get(k).setFrom(text);
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.get(key);
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final java.util.function.Supplier<T> factory;

        Key(String id, java.util.function.Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        T create() {
            return factory.get();
        }

        public String m_46328_() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
        // Sets the value from command text; false when the text is not a value of this kind.
        public abstract boolean setFrom(String text);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean m_46223_() {
            return value;
        }

        public void m_46246_(boolean v, MinecraftServer server) {
            value = v;
        }

        @Override
        public boolean setFrom(String text) {
            if (!text.equals("true") && !text.equals("false")) return false;
            value = Boolean.parseBoolean(text);
            return true;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
