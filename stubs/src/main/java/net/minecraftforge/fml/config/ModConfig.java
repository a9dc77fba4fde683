// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig (host class; not the real game).
package net.minecraftforge.fml.config;

public class ModConfig {
    public static class Type {
    }
}
