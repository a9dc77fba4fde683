// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (host class; not the real game).
package net.minecraft.nbt;

// One class stands for the six number tags; the type id tells them apart.
public class NumericTag implements Tag {
    private final byte type;
    private final Number value;

    NumericTag(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    public long m_7046_() {
        return value.longValue();
    }

    public int m_7047_() {
        // A float or double value is truncated toward zero here, so -1.5 gives -1; the game's
        // float and double tags floor it, giving -2.
        return value.intValue();
    }

    public short m_7053_() {
        return value.shortValue();
    }

    public byte m_7063_() {
        return value.byteValue();
    }

    public double m_7061_() {
        return value.doubleValue();
    }

    public float m_7057_() {
        return value.floatValue();
    }

    @Override
    public byte m_7060_() {
        return type;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return value.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.type == type && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + type;
    }

    @Override
    public String toString() {
        String suffix = switch (type) {
            case f_178194_ -> "b";
            case f_178195_ -> "s";
            case f_178197_ -> "L";
            case f_178198_ -> "f";
            case f_178199_ -> "d";
            default -> "";
        };
        return value + suffix;
    }
}
