// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment (host class; not the real game).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side this process runs as: a client with its integrated server (single player). */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
