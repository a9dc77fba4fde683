// Stand-in for Forge's net.minecraftforge.api.distmarker.OnlyIn (host class; not the real game).
package net.minecraftforge.api.distmarker;

public class OnlyIn {
}
