// Stand-in for Forge's net.minecraftforge.fml.DistExecutor (host class; not the real game).
package net.minecraftforge.fml;

public class DistExecutor {
}
