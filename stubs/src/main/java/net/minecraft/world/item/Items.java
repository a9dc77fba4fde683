// Stand-in for Minecraft's net.minecraft.world.item.Items (host class; not the real game).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

// Vanilla items the mod names, each a real Item registered under its id. Where the stand-in's author
// could not pin the vanilla name of an SRG field, the id is the field name ("minecraft:f_NNNN_").
public class Items {
    public static final Item f_41852_ = register("air", new AirItem());
    public static final Item f_41912_ = register("gold_block", new BlockItem(Blocks.f_50074_, new Item.Properties()));
    public static final Item f_41940_ = register("f_41940_", new Item(new Item.Properties()));
    public static final Item f_41978_ = register("redstone_torch", new BlockItem(Blocks.f_50174_, new Item.Properties()));
    public static final Item f_41998_ = register("mossy_cobblestone", new BlockItem(Blocks.f_50079_, new Item.Properties()));
    /**
     * A plain BlockItem of the standing torch only, here and for the redstone torch below; vanilla
     * uses a StandingAndWallBlockItem that can also place the wall torch.
     */
    public static final Item f_42000_ = register("torch", new BlockItem(Blocks.f_50081_, new Item.Properties()));
    public static final Item f_42048_ = register("netherrack", new BlockItem(Blocks.f_50134_, new Item.Properties()));
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
    /**
     * Arrow and, below, fire_charge are plain Items here; vanilla's ArrowItem and FireChargeItem
     * make the arrow entity and light fire on use.
     */
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE).m_41489_(
            new FoodProperties.Builder().m_38760_(4).m_38758_(1.2F).m_38765_()
                    .m_38762_(new MobEffectInstance(MobEffects.f_19605_, 100, 1), 1.0F)
                    .m_38762_(new MobEffectInstance(MobEffects.f_19617_, 2400, 0), 1.0F).m_38767_())));
    public static final Item f_42437_ = register("enchanted_golden_apple", new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41489_(
            new FoodProperties.Builder().m_38760_(4).m_38758_(1.2F).m_38765_()
                    .m_38762_(new MobEffectInstance(MobEffects.f_19605_, 400, 1), 1.0F)
                    .m_38762_(new MobEffectInstance(MobEffects.f_19606_, 6000, 0), 1.0F)
                    .m_38762_(new MobEffectInstance(MobEffects.f_19607_, 6000, 0), 1.0F)
                    .m_38762_(new MobEffectInstance(MobEffects.f_19617_, 2400, 3), 1.0F).m_38767_())) {
        @Override
        public boolean m_5812_(ItemStack stack) {
            return true;
        }
    });
    public static final Item f_42572_ = register("f_42572_", new Item(new Item.Properties()));
    public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42686_ = register("nether_star", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)) {
        @Override
        public boolean m_5812_(ItemStack stack) {
            return true;
        }
    });
    public static final Item f_42710_ = register("f_42710_", new Item(new Item.Properties()));
    public static final Item f_42713_ = register("f_42713_", new Item(new Item.Properties()));
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41503_(336)) {
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(player.m_21120_(hand));
        }

        @Override
        public int m_8105_(ItemStack stack) {
            return 72000;
        }

        @Override
        public UseAnim m_6164_(ItemStack stack) {
            return UseAnim.BLOCK;
        }
    });
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42754_ = register("f_42754_", new Item(new Item.Properties()));

    static {
        // Vanilla items the mod does not name: a weapon to give, and what the mobs drop.
        register("diamond_axe", new AxeItem(8.0F, new Item.Properties().m_41503_(1561)));
        register("poppy", new BlockItem(Blocks.f_50112_, new Item.Properties()));
        // Plain Items here with no food or block: in vanilla the raw meats and rotten_flesh can be
        // eaten and white_wool places a block.
        for (String id : new String[] { "rotten_flesh", "bone", "string", "gunpowder", "ender_pearl", "iron_ingot", "leather", "beef",
                "feather", "chicken", "porkchop", "white_wool", "mutton", "rabbit_hide", "rabbit" }) register(id, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }

    private static final class AirItem extends Item {
        AirItem() {
            super(new Item.Properties());
        }
    }
}
