// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers (host class; not the real game).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
