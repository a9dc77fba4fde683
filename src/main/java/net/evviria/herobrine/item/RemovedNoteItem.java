/*
 * Makes the notebook item, opens the note screen when the item is used, and adds the item to six
 * vanilla chest loot tables. On use, the client calls NoteScreen.open with no arguments, and both
 * sides return the held stack. Through its annotation the class also receives each loot table
 * load, and for a listed chest it appends one pool that can yield a single note.
 */
package net.evviria.herobrine.item;

import java.util.List;
import java.util.Map;

import net.evviria.herobrine.HerobrineMod;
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
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/** Right-click to open the multi-page notebook.
 *  Several hide in structure chests; loot is added when the chest loot tables load. */
@Mod.EventBusSubscriber(modid = "herobrine_recrafted")
public class RemovedNoteItem extends Item {

    public static final int PAGES = 8;

    /**
     * Weight out of 100 for each chest, so stronghold_library at 12 gives a note in 12 chests out
     * of 100. Values must stay at or below 100 so that the empty entry's weight is not negative.
     */
    private static final Map<String, Integer> CHESTS = Map.of(
            "chests/simple_dungeon", 6,
            "chests/abandoned_mineshaft", 5,
            "chests/stronghold_corridor", 8,
            "chests/stronghold_library", 12,
            "chests/ancient_city", 10,
            "chests/desert_pyramid", 5);

    public RemovedNoteItem(Properties props) {
        super(props.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) {
            // The nested lambda keeps NoteScreen off the server, and open is called here with no
            // key and no page count.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> NoteScreen.open());
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.removed_note")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    @SubscribeEvent
    public static void loot(LootTableLoadEvent event) {
        // Only minecraft-namespace tables are considered; a null weight below means the chest is
        // not listed.
        if (!"minecraft".equals(event.getName().m_135827_())) return;
        Integer w = CHESTS.get(event.getName().m_135815_());
        if (w == null) return;
        // This pool's name differs from the fragment pool's name, so a table listed in both maps,
        // such as stronghold_library or ancient_city, gets both pools. There is no count function,
        // so a winning roll gives exactly one note. For example, with a w of 8, 8 stronghold
        // corridor chests in 100 get one.
        event.getTable().addPool(LootPool.m_79043_()
                .name("herobrine_recrafted_note")
                .m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(HerobrineMod.REMOVED_NOTE.get()).m_79707_(w))
                .m_79076_(EmptyLootItem.m_79533_().m_79707_(100 - w))
                .m_79082_());
    }
}
