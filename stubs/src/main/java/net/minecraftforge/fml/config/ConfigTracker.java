// Stand-in for Forge's net.minecraftforge.fml.config.ConfigTracker (host class; not the real game).
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

/** Keeps every registered config and loads them from TOML files in a folder. */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    public synchronized void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public synchronized List<ModConfig> configs() {
        return new ArrayList<>(configs);
    }

    /** Loads every registered config of the type from dir (written with defaults and comments when absent, corrected and saved when wrong). */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs()) {
            if (config.getType() == type) {
                openConfig(config, dir);
            }
        }
    }

    /** Loads every registered config, whatever its type, from dir. */
    public void loadConfigs(Path dir) {
        for (ModConfig config : configs()) {
            openConfig(config, dir);
        }
    }

    public void openConfig(ModConfig config, Path dir) {
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Path file = dir.resolve(config.getFileName());
        boolean existed = Files.exists(file);
        CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
        data.load();
        if (!config.getSpec().isCorrect(data)) {
            if (existed) {
                System.out.println("[config] " + config.getFileName() + " has missing or invalid values; correcting it");
            }
            config.getSpec().correct(data);
            data.save();
        }
        config.setConfigData(data);
        System.out.println("[config] loaded " + file);
    }

    /** Closes the files and unloads every config, so values throw again until the next load. */
    public void unloadConfigs() {
        for (ModConfig config : configs()) {
            if (config.getConfigData() != null) {
                config.getConfigData().close();
            }
            config.getSpec().acceptConfig(null);
        }
    }
}
