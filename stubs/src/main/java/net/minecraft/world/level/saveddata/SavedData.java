// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData (host class; not the real game).
package net.minecraft.world.level.saveddata;

public class SavedData {
}
