// Stand-in for Minecraft's net.minecraft.nbt.IntTag (host class; not the real game).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int v) {
        super(f_178196_, v);
    }

    public static IntTag m_128679_(int v) {
        return new IntTag(v);
    }
}
