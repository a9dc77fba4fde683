// Stand-in for Forge's net.minecraftforge.fml.ModList (host class; not the real game).
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** The ids of the loaded mods; the loader adds them. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> mods = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    public synchronized void addMod(String modId) {
        mods.add(modId);
    }
}
