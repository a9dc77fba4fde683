// Stand-in for Minecraft's net.minecraft.world.level.block.entity.SignText (host class; not the real game).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

// One face of a sign: four lines, a colour and the glow flag. Immutable; setters return a copy.
public class SignText {
    private final Component[] messages;
    private final DyeColor color;
    private final boolean glowing;

    public SignText() {
        this(new Component[] { empty(), empty(), empty(), empty() }, DyeColor.BLACK, false);
    }

    private SignText(Component[] messages, DyeColor color, boolean glowing) {
        this.messages = messages;
        this.color = color;
        this.glowing = glowing;
    }

    private static Component empty() {
        return Component.m_237113_("");
    }

    public SignText m_276913_(int line, Component message) {
        Component[] next = Arrays.copyOf(messages, 4);
        next[line] = message;
        return new SignText(next, color, glowing);
    }

    public SignText m_276901_(DyeColor c) {
        return new SignText(messages, c, glowing);
    }

    /**
     * The filtered flag is ignored; the game keeps a second, filtered set of lines and returns it
     * when the flag is true.
     */
    public Component m_277138_(int line, boolean filtered) {
        return messages[line];
    }

    public DyeColor m_276773_() {
        return color;
    }

    public boolean m_276667_() {
        return glowing;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (Component c : messages) b.append(b.length() == 0 ? "" : " | ").append(c.getString());
        return b.toString();
    }
}
