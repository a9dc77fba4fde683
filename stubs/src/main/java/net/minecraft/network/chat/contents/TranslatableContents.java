// Stand-in for Minecraft's net.minecraft.network.chat.contents.TranslatableContents (host class; not the real game).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import org.jetbrains.annotations.Nullable;

// A key and its arguments; text() looks the key up in the active language and fills %s / %n$s / %%.
public class TranslatableContents implements ComponentContents {
    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public Object[] m_237523_() {
        return args;
    }

    @Override
    public String text() {
        String format = Language.m_128107_().m_118919_(key, fallback != null ? fallback : key);
        try {
            return fill(format);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    private String fill(String format) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c != '%') {
                out.append(c);
                i++;
                continue;
            }
            if (i + 1 >= format.length()) throw new IllegalArgumentException("Unsupported format: '" + format + "'");
            char d = format.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
            } else if (d == 's') {
                out.append(arg(next++));
                i += 2;
            } else {
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
                if (j == i + 1 || !format.startsWith("$s", j)) throw new IllegalArgumentException("Unsupported format: '" + format + "'");
                out.append(arg(Integer.parseInt(format.substring(i + 1, j)) - 1));
                i = j + 2;
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        if (index < 0 || index >= args.length) throw new IllegalArgumentException("Missing argument " + index);
        Object a = args[index];
        // Component arguments are flattened to plain text, losing their style, whereas the game
        // keeps them as styled parts of the result.
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
