// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (host class; not the real game).
package net.minecraft.nbt;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import net.minecraft.network.FriendlyByteBuf;

// The binary tag format: a type byte, a name, then the payload; compounds end with a 0 byte.
public class NbtIo {
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            m_128941_(tag, out);
        }
    }

    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            return m_128928_(in);
        }
    }

    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.m_7060_());
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.f_178203_) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    public static void write(CompoundTag tag, FriendlyByteBuf buf) {
        try {
            m_128941_(tag, new DataOutputStream(new ByteBufOutputStream(buf.unwrap())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CompoundTag read(FriendlyByteBuf buf) {
        try {
            return m_128928_(new DataInputStream(new ByteBufInputStream(buf.unwrap())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag.m_7060_()) {
            case Tag.f_178194_ -> out.writeByte(((NumericTag) tag).m_7063_());
            case Tag.f_178195_ -> out.writeShort(((NumericTag) tag).m_7053_());
            case Tag.f_178196_ -> out.writeInt(((NumericTag) tag).m_7047_());
            case Tag.f_178197_ -> out.writeLong(((NumericTag) tag).m_7046_());
            case Tag.f_178198_ -> out.writeFloat(((NumericTag) tag).m_7057_());
            case Tag.f_178199_ -> out.writeDouble(((NumericTag) tag).m_7061_());
            case Tag.f_178201_ -> out.writeUTF(tag.m_7916_());
            case Tag.f_178202_ -> {
                ListTag list = (ListTag) tag;
                out.writeByte(list.m_7264_());
                out.writeInt(list.size());
                for (Tag t : list) writePayload(t, out);
            }
            case Tag.f_178203_ -> {
                CompoundTag c = (CompoundTag) tag;
                for (String key : c.m_128431_()) {
                    Tag t = c.m_128423_(key);
                    out.writeByte(t.m_7060_());
                    out.writeUTF(key);
                    writePayload(t, out);
                }
                out.writeByte(Tag.f_178193_);
            }
            case Tag.f_178204_ -> {
                int[] a = ((IntArrayTag) tag).m_128648_();
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            // Byte-array and long-array tags also fail here, though the game writes both.
            default -> throw new IOException("Unsupported tag type " + tag.m_7060_());
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case Tag.f_178194_:
                return new NumericTag(type, in.readByte());
            case Tag.f_178195_:
                return new NumericTag(type, in.readShort());
            case Tag.f_178196_:
                return IntTag.m_128679_(in.readInt());
            case Tag.f_178197_:
                return new NumericTag(type, in.readLong());
            case Tag.f_178198_:
                return new NumericTag(type, in.readFloat());
            case Tag.f_178199_:
                return new NumericTag(type, in.readDouble());
            case Tag.f_178201_:
                return StringTag.m_129297_(in.readUTF());
            case Tag.f_178202_: {
                byte elem = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(elem, in, depth + 1));
                return list;
            }
            case Tag.f_178203_: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.f_178193_) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case Tag.f_178204_: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            // Byte-array and long-array tags (types 7 and 12) end up here and throw, as does the
            // end type; the game reads both array types.
            default:
                throw new IOException("Unsupported tag type " + type);
        }
    }
}
