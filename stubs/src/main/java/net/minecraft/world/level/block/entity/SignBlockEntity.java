// Stand-in for Minecraft's net.minecraft.world.level.block.entity.SignBlockEntity (host class; not the real game).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

// A sign's front and back text and its waxed flag.
public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private boolean waxed;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public boolean m_276956_(SignText text, boolean front) {
        if (front) frontText = text;
        else backText = text;
        m_6596_();
        return true;
    }

    public SignText m_277142_() {
        return frontText;
    }

    public SignText m_277159_() {
        return backText;
    }

    public boolean m_277031_(boolean w) {
        if (waxed == w) return false;
        waxed = w;
        m_6596_();
        return true;
    }

    public boolean m_277118_() {
        return waxed;
    }
}
