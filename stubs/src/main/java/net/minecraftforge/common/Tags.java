// Stand-in for Forge's net.minecraftforge.common.Tags (host class; not the real game).
package net.minecraftforge.common;

public class Tags {
    public static class EntityTypes {
    }
}
