// Stand-in for Minecraft's net.minecraft.world.level.block.entity.JukeboxBlockEntity (host class; not the real game).
package net.minecraft.world.level.block.entity;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// A jukebox's record: set in, it plays the record's sound event until the record's length (and a second) has passed.
public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack record = ItemStack.f_41583_;
    private long startedTick;
    private boolean playing;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public ItemStack record() {
        return record;
    }

    /** Takes the record and starts it: players near hear its sound and see its title. */
    public void setRecord(ItemStack stack) {
        record = stack;
        m_6596_();
        if (!(stack.m_41720_() instanceof RecordItem disc)) return;
        playing = true;
        startedTick = f_58857_.m_46467_();
        f_58857_.m_5594_(null, f_58858_, disc.m_43051_(), SoundSource.RECORDS, 4.0F, 1.0F);
        Level.record(line("now playing: " + disc.m_43050_().getString()));
    }

    /** Once a game tick: the record stops when its length is over. */
    public void tick() {
        if (playing && record.m_41720_() instanceof RecordItem disc && f_58857_.m_46467_() >= startedTick + disc.m_43036_() + 20) {
            playing = false;
            Level.record(line("record stops"));
        }
    }

    private String line(String what) {
        return String.format(Locale.ROOT, "[%s] jukebox at (%d, %d, %d) %s", f_58857_.m_46472_().m_135782_(),
                f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), what);
    }
}
