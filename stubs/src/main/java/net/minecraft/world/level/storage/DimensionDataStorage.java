// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage (host class; not the real game).
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.jetbrains.annotations.Nullable;

// A level's saved data by name, each in <dataFolder>/<name>.dat.
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File file(String name) {
        return new File(dataFolder, name + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = factory.get();
            m_164855_(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data == null && !cache.containsKey(name)) {
            data = read(load, name);
            cache.put(name, data);
        }
        return (T) data;
    }

    @Nullable
    private <T extends SavedData> T read(Function<CompoundTag, T> load, String name) {
        File f = file(name);
        if (!f.exists()) return null;
        try {
            // If reading fails, this stub throws UncheckedIOException, where the game logs the
            // error and returns null. The game also runs the tag through data fixers before
            // loading, which this stub skips.
            return load.apply(NbtIo.m_128937_(f).m_128469_("data"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    // Writes every dirty entry to its file.
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data != null) data.m_77757_(file(name));
        });
    }

    public File folder() {
        return dataFolder;
    }
}
