/*
 * Makes the code fragment item and adds it to four vanilla chest loot tables. Through its
 * annotation the class receives each loot table load, and loot appends one extra pool only when
 * the table's name is a key of CHESTS. The item itself only adds two fixed tooltip lines.
 */
package net.evviria.herobrine.item;

import java.util.List;
import java.util.Map;

import net.evviria.herobrine.HerobrineMod;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/** Corrupted source fragment. Some hide in dungeon, mineshaft, stronghold library
 *  and ancient city chests. */
@Mod.EventBusSubscriber(modid = "herobrine_recrafted")
public class CodeFragmentItem extends Item {

    /**
     * Each value is a weight out of 100 in the pool that loot builds, so 18 means an ancient city
     * chest gets the fragment entry 18 times in 100. Values must stay at or below 100 so that the
     * empty entry's weight of 100 - w is not negative.
     */
    private static final Map<String, Integer> CHESTS = Map.of(
            "chests/ancient_city", 18,
            "chests/stronghold_library", 12,
            "chests/simple_dungeon", 5,
            "chests/abandoned_mineshaft", 3);

    public CodeFragmentItem(Properties props) { super(props); }

    @Override public boolean m_5812_(ItemStack stack) { return false; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Adds a dark purple italic line and then a gray line, each built from a translation key.
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.code_fragment")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.code_fragment.use").m_130940_(ChatFormatting.GRAY));
    }

    @SubscribeEvent
    public static void loot(LootTableLoadEvent event) {
        // Tables outside the minecraft namespace are skipped before the lookup, so a table from
        // another namespace whose path matches a key such as chests/simple_dungeon gets no
        // fragment.
        if (!"minecraft".equals(event.getName().m_135827_())) return;
        // A null weight means the table is not one of the four listed chests, and the table is
        // left unchanged.
        Integer w = CHESTS.get(event.getName().m_135815_());
        if (w == null) return;
        // One roll per chest chooses between the fragment entry with weight w and an empty entry
        // with weight 100 - w. The fragment entry sets the stack to a count from 1 to 2. For a
        // simple dungeon w is 5, so 5 chests in 100 gain fragments and 95 gain nothing from this
        // pool.
        event.getTable().addPool(LootPool.m_79043_()
                .name("herobrine_recrafted_fragment")
                .m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(HerobrineMod.FRAGMENT.get()).m_79707_(w)
                        .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 2))))
                .m_79076_(EmptyLootItem.m_79533_().m_79707_(100 - w)).m_79082_());
    }
}
