// Stand-in for Minecraft's net.minecraft.world.item.RecordItem (host class; not the real game).
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import org.jetbrains.annotations.Nullable;

// A music disc (Forge's constructor: the sound is read lazily through the supplier).
public class RecordItem extends Item {
    private final int analogOutput;
    private final Supplier<SoundEvent> soundSupplier;
    private final int lengthInTicks;

    public RecordItem(int comparatorValue, Supplier<SoundEvent> soundSupplier, Item.Properties props, int lengthInTicks) {
        super(props);
        this.analogOutput = comparatorValue;
        this.soundSupplier = soundSupplier;
        this.lengthInTicks = lengthInTicks;
    }

    public SoundEvent m_43051_() {
        return soundSupplier.get();
    }

    public int m_43049_() {
        return analogOutput;
    }

    public int m_43036_() {
        return lengthInTicks;
    }

    // "<item description id>.desc", the artist - title line.
    public MutableComponent m_43050_() {
        return Component.m_237115_(m_5524_() + ".desc");
    }

    // On an empty jukebox: the jukebox takes the disc and plays it.
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (!(level.m_7702_(ctx.m_8083_()) instanceof JukeboxBlockEntity jukebox) || !jukebox.record().m_41619_()) return InteractionResult.PASS;
        if (!level.f_46443_) {
            jukebox.setRecord(ctx.m_43722_().m_41777_());
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(m_43050_().m_130940_(ChatFormatting.GRAY));
    }
}
