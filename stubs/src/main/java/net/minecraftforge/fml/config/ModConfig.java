// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig (host class; not the real game).
package net.minecraftforge.fml.config;

import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraftforge.common.ForgeConfigSpec;

/** One registered config: its type, spec, owning mod and file name. */
public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private CommentedFileConfig configData;

    /**
     * Takes the mod id as a plain string, where Forge's ModConfig is given the owning mod's
     * container.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public CommentedFileConfig getConfigData() {
        return configData;
    }

    void setConfigData(CommentedFileConfig configData) {
        this.configData = configData;
        spec.acceptConfig(configData);
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
