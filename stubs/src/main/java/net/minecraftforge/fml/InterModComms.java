// Stand-in for Forge's net.minecraftforge.fml.InterModComms (host class; not the real game).
package net.minecraftforge.fml;

public class InterModComms {
}
