// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData (host class; not the real game).
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

// World data kept in its own file; written when marked dirty.
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        m_77760_(true);
    }

    public void m_77760_(boolean d) {
        dirty = d;
    }

    public boolean m_77764_() {
        return dirty;
    }

    // Writes {data: ..., DataVersion} (gzip-compressed tag) when dirty, then clears the flag.
    public void m_77757_(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dirty = false;
    }
}
