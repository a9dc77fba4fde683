// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec (host class; not the real game).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

/**
 * A config spec: the keys (dotted paths), their defaults, comments and valid ranges. Once a
 * (TOML) config is accepted, each value handle reads from it.
 */
public class ForgeConfigSpec {
    private final Map<List<String>, ValueSpec> specs;
    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> values;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> specs, Map<List<String>, String> levelComments, List<ConfigValue<?>> values) {
        this.specs = specs;
        this.levelComments = levelComments;
        this.values = values;
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    /** Takes the loaded config as the source of every value (after correction by the loader). */
    public void acceptConfig(CommentedConfig config) {
        // Forge's acceptConfig corrects an incorrect config and saves it to its file before the
        // caches are cleared, while this stub takes the config as given, so call correct first or
        // get() can return a value outside the spec.
        childConfig = config;
        for (ConfigValue<?> v : values) {
            v.clearCache();
        }
    }

    /** True when every key is present with a valid value and nothing unknown is there. */
    public boolean isCorrect(CommentedConfig config) {
        return correct(config, false) == 0;
    }

    /** Fixes the config in place: missing or invalid values become valid ones, unknown keys go, comments are set. Returns how many values changed. */
    public int correct(CommentedConfig config) {
        return correct(config, true);
    }

    private int correct(CommentedConfig config, boolean fix) {
        int changes = 0;
        for (Map.Entry<List<String>, ValueSpec> e : specs.entrySet()) {
            List<String> path = e.getKey();
            ValueSpec spec = e.getValue();
            Object value = config.get(path);
            if (!spec.test(value)) {
                changes++;
                if (fix) {
                    Object fixed = spec.correct(value);
                    if (value != null) {
                        System.out.println("[config] " + String.join(".", path) + " = " + value + " is not valid, corrected to " + fixed);
                    }
                    config.set(path, fixed);
                }
            }
            if (fix && spec.comment != null) {
                config.setComment(path, spec.comment);
            }
        }
        if (fix) {
            for (Map.Entry<List<String>, String> e : levelComments.entrySet()) {
                config.setComment(e.getKey(), e.getValue());
            }
        }
        changes += removeUnknown(config, new ArrayList<>(), fix);
        return changes;
    }

    private int removeUnknown(Config config, List<String> prefix, boolean fix) {
        int changes = 0;
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            Object value = config.valueMap().get(key);
            if (specs.containsKey(path)) {
                continue;
            }
            if (value instanceof Config sub && isSection(path)) {
                changes += removeUnknown(sub, path, fix);
                continue;
            }
            changes++;
            if (fix) {
                System.out.println("[config] removed unknown key " + String.join(".", path));
                config.remove(Collections.singletonList(key));
            }
        }
        return changes;
    }

    private boolean isSection(List<String> path) {
        for (List<String> p : specs.keySet()) {
            if (p.size() > path.size() && p.subList(0, path.size()).equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** Writes the accepted config back to its file, when it came from one. */
    public void save() {
        // With no config accepted this stub does nothing, while Forge's save throws;
        // ConfigValue.save below still checks for itself.
        if (childConfig instanceof FileConfig file) {
            file.save();
        }
    }

    private static final class ValueSpec {
        private final String comment;
        private final Supplier<?> defaultSupplier;
        private final Class<?> clazz;
        private final Range<?> range;

        private ValueSpec(String comment, Supplier<?> defaultSupplier, Class<?> clazz, Range<?> range) {
            this.comment = comment;
            this.defaultSupplier = defaultSupplier;
            this.clazz = clazz;
            this.range = range;
        }

        boolean test(Object value) {
            if (range != null) {
                return range.test(value);
            }
            return value != null && clazz.isInstance(value);
        }

        Object correct(Object value) {
            return range == null ? defaultSupplier.get() : range.correct(value, defaultSupplier.get());
        }
    }

    /** An inclusive range, compared as doubles for any number; a number outside it is clamped to the nearer bound, anything else becomes the default. */
    public static final class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        private Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean test(Object value) {
            // Any Number passes when it lies between the bounds as doubles, so an int range of 1
            // to 5 accepts 3.5, which IntValue then reads as 3; Forge's Range first requires an
            // instance of its own class, so such a value would fail there and be corrected.
            return value instanceof Number n && ((Number) min).doubleValue() <= n.doubleValue() && n.doubleValue() <= ((Number) max).doubleValue();
        }

        Object correct(Object value, Object def) {
            if (!(value instanceof Number n)) {
                return def;
            }
            return n.doubleValue() < ((Number) min).doubleValue() ? min : n.doubleValue() > ((Number) max).doubleValue() ? max : value;
        }

        @Override
        public String toString() {
            if (clazz == Integer.class) {
                if (max.equals(Integer.MAX_VALUE)) {
                    return "> " + min;
                }
                if (min.equals(Integer.MIN_VALUE)) {
                    return "< " + max;
                }
            }
            return min + " ~ " + max;
        }
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> specs = new LinkedHashMap<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment;

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        /** Opens a section; "a.b" opens two. A pending comment goes to the section. */
        public Builder push(String path) {
            List<String> parts = split(path);
            currentPath.addAll(parts);
            if (comment != null) {
                levelComments.put(new ArrayList<>(currentPath), String.join("\n", comment));
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        /**
         * Forge's Builder also has defineList, defineEnum, worldRestart and translation, among
         * others; this stub offers only these four define methods.
         */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> clazz = defaultValue.getClass();
            List<String> full = add(path, () -> defaultValue, clazz, null, null);
            return register(new ConfigValue<>(this, full, () -> defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            List<String> full = add(path, () -> defaultValue, Boolean.class, null, null);
            return register(new BooleanValue(this, full, () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            List<String> full = add(path, () -> defaultValue, Integer.class, range, "Range: " + range);
            return register(new IntValue(this, full, () -> defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            List<String> full = add(path, () -> defaultValue, Double.class, range, "Range: " + range);
            return register(new DoubleValue(this, full, () -> defaultValue));
        }

        private List<String> add(String path, Supplier<?> def, Class<?> clazz, Range<?> range, String extra) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            List<String> lines = new ArrayList<>();
            if (comment != null) {
                lines.addAll(Arrays.asList(comment));
            }
            if (extra != null) {
                lines.add(extra);
            }
            specs.put(full, new ValueSpec(lines.isEmpty() ? null : String.join("\n", lines), def, clazz, range));
            comment = null;
            return full;
        }

        private <V extends ConfigValue<?>> V register(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(specs), new LinkedHashMap<>(levelComments), new ArrayList<>(values));
            for (ConfigValue<?> v : values) {
                v.spec = spec;
            }
            return spec;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    /** A handle onto one key; get() reads the loaded config and throws before it is loaded. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ForgeConfigSpec spec;
        private T cached;

        ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return new ArrayList<>(path);
        }

        @Override
        public T get() {
            if (spec == null) {
                throw new IllegalStateException("Cannot get config value before spec is built");
            }
            if (spec.childConfig == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            if (cached == null) {
                cached = getRaw(spec.childConfig, path, defaultSupplier);
            }
            return cached;
        }

        protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
            T value = config.get(path);
            return value == null ? defaultSupplier.get() : value;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded.");
            }
            spec.childConfig.set(path, value);
            cached = value;
        }

        public void save() {
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Cannot save config value before config is loaded.");
            }
            spec.save();
        }

        void clearCache() {
            cached = null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder parent, List<String> path, Supplier<Boolean> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder parent, List<String> path, Supplier<Integer> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }

        @Override
        protected Integer getRaw(Config config, List<String> path, Supplier<Integer> defaultSupplier) {
            Object value = config.get(path);
            return value instanceof Number n ? n.intValue() : defaultSupplier.get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder parent, List<String> path, Supplier<Double> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }

        @Override
        protected Double getRaw(Config config, List<String> path, Supplier<Double> defaultSupplier) {
            Object value = config.get(path);
            return value instanceof Number n ? n.doubleValue() : defaultSupplier.get();
        }
    }
}
