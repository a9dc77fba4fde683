// Stand-in for Minecraft's net.minecraft.data.loot.packs.VanillaEntityLoot (host class; not the real game).
package net.minecraft.data.loot.packs;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla mobs' loot tables (entities/<id>) as the game's data holds them, for the mobs the mod grips: their
// plain drops (looting, killed-by-player and rare drops left out). Villagers, wolves and bats drop nothing.
public class VanillaEntityLoot {
    private static final Map<EntityType<?>, LootTable> TABLES = new HashMap<>();

    static {
        add(EntityType.f_20501_, "rotten_flesh", 0, 2);
        add(EntityType.f_20458_, "rotten_flesh", 0, 2);
        add(EntityType.f_20524_, "arrow", 0, 2, "bone", 0, 2);
        add(EntityType.f_20479_, "string", 0, 2);
        add(EntityType.f_20558_, "gunpowder", 0, 2);
        add(EntityType.f_20566_, "ender_pearl", 0, 1);
        add(EntityType.f_20460_, "poppy", 0, 2, "iron_ingot", 3, 5);
        add(EntityType.f_20557_, "leather", 0, 2, "beef", 1, 3);
        add(EntityType.f_20555_, "feather", 0, 2, "chicken", 1, 1);
        add(EntityType.f_20510_, "porkchop", 1, 3);
        add(EntityType.f_20520_, "white_wool", 1, 1, "mutton", 1, 2);
        add(EntityType.f_20517_, "rabbit_hide", 0, 1, "rabbit", 0, 1);
    }

    /** One pool per item: one roll of min..max of it. */
    private static void add(EntityType<?> type, Object... items) {
        LootTable table = new LootTable();
        for (int i = 0; i < items.length; i += 3) {
            table.addPool(LootPool.m_79043_().m_79076_(LootItem.m_79579_(ForgeRegistries.ITEMS.getValue(new ResourceLocation((String) items[i])))
                    .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_((int) items[i + 1], (int) items[i + 2])))).m_79082_());
        }
        TABLES.put(type, table);
    }

    /** The kind's table; an empty one for kinds that drop nothing. */
    public static LootTable table(EntityType<?> type) {
        return TABLES.getOrDefault(type, new LootTable());
    }
}
