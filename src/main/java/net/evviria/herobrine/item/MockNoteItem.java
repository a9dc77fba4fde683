/*
 * Opens a three-page note screen when the item is used. On the client, m_7203_ passes the key
 * mock_note and PAGES to NoteScreen.open, and the server opens nothing. Both sides return the held
 * stack, and the tooltip adds one dark red italic line.
 */
package net.evviria.herobrine.item;

import java.util.List;

import net.evviria.herobrine.client.NoteScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/** A mocking note; right-click opens it as a multi-page note screen. */
public class MockNoteItem extends Item {

    /**
     * The page count handed to NoteScreen.open together with the mock_note key.
     */
    public static final int PAGES = 3;

    public MockNoteItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) {
            // The nested supplier keeps the NoteScreen reference inside a lambda that DistExecutor
            // runs only on the client distribution, so a dedicated server never loads that client
            // class.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> NoteScreen.open("mock_note", PAGES));
        }
        // level.f_46443_ is passed to m_19092_, so the result differs between client and server
        // while the returned stack stays the same.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.mocking_note")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
}
