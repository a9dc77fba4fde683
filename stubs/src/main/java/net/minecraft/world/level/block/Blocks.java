// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (host class; not the real game).
package net.minecraft.world.level.block;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;

// The blocks the mod names (plus the few a world needs: water, lava, bedrock, doors, glowstone),
// each a real Block with its id, hardness, shape, light and sound, and the block tags the mod reads.
public class Blocks {
    /**
     * A plain map stands in for the game's block registry; all() lists blocks in field order, and
     * only the blocks declared here exist.
     */
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();

    public static final Block f_50016_ = reg(new Block("air").air());
    public static final Block f_50627_ = reg(new Block("cave_air").air());
    public static final Block f_50626_ = reg(new Block("void_air").air());
    public static final Block f_49990_ = reg(new Block("water").fluid("water"));
    public static final Block f_49991_ = reg(new Block("lava").fluid("lava").light(15));
    public static final Block f_50752_ = reg(new Block("bedrock").hard(-1F));
    public static final Block f_50069_ = reg(new Block("stone").hard(1.5F));
    public static final Block f_50440_ = reg(new Block("grass_block").hard(0.6F).sound(SoundType.GRASS));
    public static final Block f_50493_ = reg(new Block("dirt").hard(0.5F).sound(SoundType.GRAVEL));
    public static final Block f_50546_ = reg(new Block("coarse_dirt").hard(0.5F).sound(SoundType.GRAVEL));
    public static final Block f_50599_ = reg(new Block("podzol").hard(0.5F).sound(SoundType.GRAVEL));
    public static final Block f_50652_ = reg(new Block("cobblestone").hard(2F));
    public static final Block f_50705_ = reg(new Block("oak_planks").hard(2F).sound(SoundType.WOOD));
    public static final Block f_50745_ = reg(new Block("dark_oak_planks").hard(2F).sound(SoundType.WOOD));
    public static final Block f_49992_ = reg(new Block("sand").hard(0.5F).sound(SoundType.SAND));
    public static final Block f_49994_ = reg(new Block("gravel").hard(0.6F).sound(SoundType.GRAVEL));
    public static final Block f_49999_ = reg(new RotatedPillarBlock("oak_log").hard(2F).sound(SoundType.WOOD));
    public static final Block f_50000_ = reg(new RotatedPillarBlock("spruce_log").hard(2F).sound(SoundType.WOOD));
    public static final Block f_50005_ = reg(new RotatedPillarBlock("stripped_spruce_log").hard(2F).sound(SoundType.WOOD));
    public static final Block f_50009_ = reg(new RotatedPillarBlock("stripped_dark_oak_log").hard(2F).sound(SoundType.WOOD));
    public static final Block f_50050_ = reg(new LeavesBlock("oak_leaves"));
    public static final Block f_50051_ = reg(new LeavesBlock("spruce_leaves"));
    public static final Block f_50058_ = reg(new Block("glass").hard(0.3F).clear().sound(SoundType.GLASS));
    public static final Block f_50062_ = reg(new Block("sandstone").hard(0.8F));
    public static final Block f_50033_ = reg(new Block("cobweb").hard(4F).noCollision().sound(SoundType.WOOL));
    public static final Block f_50034_ = reg(plant("grass"));
    public static final Block f_50035_ = reg(plant("fern"));
    public static final Block f_50036_ = reg(plant("dead_bush"));
    public static final Block f_50111_ = reg(new Block("dandelion").hard(0F).noCollision().sound(SoundType.GRASS));
    public static final Block f_50112_ = reg(new Block("poppy").hard(0F).noCollision().sound(SoundType.GRASS));
    public static final Block f_50120_ = reg(new Block("oxeye_daisy").hard(0F).noCollision().sound(SoundType.GRASS));
    public static final Block f_50121_ = reg(new Block("cornflower").hard(0F).noCollision().sound(SoundType.GRASS));
    public static final Block f_50070_ = reg(new Block("wither_rose").hard(0F).noCollision().sound(SoundType.GRASS));
    public static final Block f_50072_ = reg(new Block("brown_mushroom").hard(0F).noCollision().sound(SoundType.GRASS).light(1));
    public static final Block f_50074_ = reg(new Block("gold_block").hard(3F).sound(SoundType.METAL));
    public static final Block f_50076_ = reg(new Block("bricks").hard(2F));
    public static final Block f_50079_ = reg(new Block("mossy_cobblestone").hard(2F));
    public static final Block f_50080_ = reg(new Block("obsidian").hard(50F));
    public static final Block f_50081_ = reg(new Block("torch").hard(0F).noCollision().sound(SoundType.WOOD).light(14));
    public static final Block f_50082_ = reg(new Block("wall_torch").hard(0F).noCollision().sound(SoundType.WOOD).light(14));
    public static final Block f_50083_ = reg(new Block("fire").hard(0F).noCollision().replaceable().sound(SoundType.WOOL).light(15));
    public static final Block f_50084_ = reg(new Block("soul_fire").hard(0F).noCollision().replaceable().sound(SoundType.WOOL).light(10));
    public static final Block f_50087_ = reg(new Block("chest").hard(2.5F).partial(Shapes.m_83048_(0.0625, 0, 0.0625, 0.9375, 0.875, 0.9375)).sound(SoundType.WOOD).entity());
    public static final Block f_50094_ = reg(new Block("furnace").hard(3.5F).entity());
    public static final Block f_50095_ = reg(new StandingSignBlock("oak_sign"));
    public static final Block f_50154_ = reg(new DoorBlock("oak_door"));
    public static final Block f_50216_ = reg(new TrapDoorBlock("oak_trapdoor"));
    public static final Block f_50156_ = reg(new Block("rail").hard(0.7F).noCollision().sound(SoundType.METAL));
    public static final Block f_50174_ = reg(new Block("redstone_torch").hard(0F).noCollision().sound(SoundType.WOOD)
            .prop(BlockStateProperties.f_61443_, true).light(s -> s.m_61143_(BlockStateProperties.f_61443_) ? 7 : 0));
    public static final Block f_50123_ = reg(new Block("redstone_wall_torch").hard(0F).noCollision().sound(SoundType.WOOD)
            .prop(BlockStateProperties.f_61443_, true).light(s -> s.m_61143_(BlockStateProperties.f_61443_) ? 7 : 0));
    public static final Block f_50125_ = reg(new Block("snow").hard(0.1F).noCollision().replaceable().sound(SoundType.SNOW));
    public static final Block f_50127_ = reg(new Block("snow_block").hard(0.2F).sound(SoundType.SNOW));
    public static final Block f_50128_ = reg(new Block("cactus").hard(0.4F).partial(Shapes.m_83048_(0.0625, 0, 0.0625, 0.9375, 1, 0.9375)).sound(SoundType.WOOL));
    public static final Block f_50131_ = reg(new JukeboxBlock("jukebox"));
    /**
     * Fences and walls here keep one fixed post shape, where in the game their shape grows to join
     * neighbours.
     */
    public static final Block f_50132_ = reg(new Block("oak_fence").hard(2F).partial(Shapes.m_83048_(0.375, 0, 0.375, 0.625, 1.5, 0.625)).sound(SoundType.WOOD));
    public static final Block f_50134_ = reg(new Block("netherrack").hard(0.4F).sound(SoundType.NETHERRACK));
    public static final Block f_50135_ = reg(new Block("soul_sand").hard(0.5F).sound(SoundType.SAND));
    public static final Block f_50136_ = reg(new Block("soul_soil").hard(0.5F).sound(SoundType.SAND));
    public static final Block f_50137_ = reg(new RotatedPillarBlock("basalt").hard(1.25F).sound(SoundType.BASALT));
    public static final Block f_50138_ = reg(new RotatedPillarBlock("polished_basalt").hard(1.25F).sound(SoundType.BASALT));
    public static final Block f_50139_ = reg(new Block("soul_torch").hard(0F).noCollision().sound(SoundType.WOOD).light(10));
    public static final Block f_50140_ = reg(new Block("soul_wall_torch").hard(0F).noCollision().sound(SoundType.WOOD).light(10));
    public static final Block f_50141_ = reg(new Block("glowstone").hard(0.3F).sound(SoundType.GLASS).light(15));
    public static final Block f_50144_ = reg(new Block("jack_o_lantern").hard(1F).sound(SoundType.WOOD).light(15));
    public static final Block f_50222_ = reg(new Block("stone_bricks").hard(1.5F));
    public static final Block f_50223_ = reg(new Block("mossy_stone_bricks").hard(1.5F));
    public static final Block f_50224_ = reg(new Block("cracked_stone_bricks").hard(1.5F));
    public static final Block f_50225_ = reg(new Block("chiseled_stone_bricks").hard(1.5F));
    public static final Block f_50181_ = reg(new Block("red_mushroom_block").hard(0.2F).sound(SoundType.WOOD));
    public static final Block f_50182_ = reg(new Block("mushroom_stem").hard(0.2F).sound(SoundType.WOOD));
    public static final Block f_50184_ = reg(new Block("chain").hard(5F).partial(Shapes.m_83048_(0.40625, 0, 0.40625, 0.59375, 1, 0.59375)).sound(SoundType.CHAIN));
    public static final Block f_50195_ = reg(new Block("mycelium").hard(0.6F).sound(SoundType.GRASS));
    public static final Block f_50274_ = reg(new Block("cobblestone_wall").hard(2F).partial(Shapes.m_83048_(0.25, 0, 0.25, 0.75, 1.5, 0.75)));
    public static final Block f_50275_ = reg(new Block("mossy_cobblestone_wall").hard(2F).partial(Shapes.m_83048_(0.25, 0, 0.25, 0.75, 1.5, 0.75)));
    public static final Block f_50283_ = reg(new RotatedPillarBlock("quartz_pillar").hard(0.8F));
    public static final Block f_50287_ = reg(new Block("white_terracotta").hard(1.25F));
    public static final Block f_50288_ = reg(new Block("orange_terracotta").hard(1.25F));
    public static final Block f_50301_ = reg(new Block("red_terracotta").hard(1.25F));
    public static final Block f_50352_ = reg(new Block("terracotta").hard(1.25F));
    public static final Block f_50310_ = reg(new Block("skeleton_skull").hard(1F).partial(Shapes.m_83048_(0.25, 0, 0.25, 0.75, 0.5, 0.75)).entity());
    public static final Block f_50333_ = reg(new Block("quartz_block").hard(0.8F));
    public static final Block f_50335_ = reg(new RotatedPillarBlock("hay_block").hard(0.5F).sound(SoundType.GRASS));
    public static final Block f_50354_ = reg(new Block("packed_ice").hard(0.5F).sound(SoundType.GLASS));
    public static final Block f_50373_ = reg(new StairBlock("dark_oak_stairs").hard(2F).sound(SoundType.WOOD));
    public static final Block f_50386_ = reg(new Block("sea_lantern").hard(0.3F).sound(SoundType.GLASS).light(15));
    public static final Block f_50394_ = reg(new Block("red_sandstone").hard(0.8F));
    public static final Block f_50398_ = reg(new SlabBlock("oak_slab").hard(2F).sound(SoundType.WOOD));
    public static final Block f_50450_ = reg(new Block("magma_block").hard(0.5F).light(3));
    public static final Block f_50452_ = reg(new Block("red_nether_bricks").hard(2F));
    public static final Block f_50453_ = reg(new RotatedPillarBlock("bone_block").hard(2F).sound(SoundType.BONE_BLOCK));
    public static final Block f_50472_ = reg(new Block("smooth_quartz").hard(2F));
    public static final Block f_50479_ = reg(new Block("spruce_fence").hard(2F).partial(Shapes.m_83048_(0.375, 0, 0.375, 0.625, 1.5, 0.625)).sound(SoundType.WOOD));
    public static final Block f_50489_ = reg(new Block("end_rod").hard(0F).partial(Shapes.m_83048_(0.375, 0, 0.375, 0.625, 1, 0.625)).sound(SoundType.WOOD).light(14));
    public static final Block f_50645_ = reg(new SlabBlock("mossy_stone_brick_slab").hard(1.5F));
    public static final Block f_50647_ = reg(new SlabBlock("mossy_cobblestone_slab").hard(2F));
    public static final Block f_50681_ = reg(new LanternBlock("lantern", 15));
    public static final Block f_50682_ = reg(new LanternBlock("soul_lantern", 10));
    public static final Block f_50683_ = reg(new CampfireBlock("campfire", 15));
    public static final Block f_50684_ = reg(new CampfireBlock("soul_campfire", 10));
    public static final Block f_50685_ = reg(new Block("sweet_berry_bush").hard(0F).noCollision().sound(SoundType.GRASS));
    public static final Block f_50701_ = reg(new Block("shroomlight").hard(1F).sound(SoundType.WOOD).light(15));
    public static final Block f_50703_ = reg(new Block("weeping_vines_plant").hard(0F).noCollision().sound(SoundType.GRASS));
    public static final Block f_50706_ = reg(new Block("gilded_blackstone").hard(1.5F));
    public static final Block f_50711_ = reg(new Block("polished_blackstone_wall").hard(1.5F).partial(Shapes.m_83048_(0.25, 0, 0.25, 0.75, 1.5, 0.75)));
    public static final Block f_50714_ = reg(new Block("quartz_bricks").hard(0.8F));
    public static final Block f_50715_ = reg(new Block("composter").hard(0.6F).partial(Shapes.m_83048_(0, 0, 0, 1, 1, 1)).sound(SoundType.WOOD));
    public static final Block f_50723_ = reg(new Block("crying_obsidian").hard(50F).light(10));
    public static final Block f_50730_ = reg(new Block("blackstone").hard(1.5F));
    public static final Block f_50732_ = reg(new Block("blackstone_wall").hard(1.5F).partial(Shapes.m_83048_(0.25, 0, 0.25, 0.75, 1.5, 0.75)));
    public static final Block f_50734_ = reg(new Block("polished_blackstone").hard(2F));
    public static final Block f_50735_ = reg(new Block("polished_blackstone_bricks").hard(1.5F));
    public static final Block f_50736_ = reg(new Block("cracked_polished_blackstone_bricks").hard(1.5F));
    public static final Block f_50737_ = reg(new Block("chiseled_polished_blackstone").hard(1.5F));
    public static final Block f_50739_ = reg(new StairBlock("polished_blackstone_brick_stairs").hard(1.5F));
    public static final Block f_152480_ = reg(new Block("amethyst_block").hard(1.5F).sound(SoundType.GLASS));
    public static final Block f_152481_ = reg(new Block("calcite").hard(0.75F));
    public static final Block f_152482_ = reg(new CandleBlock("candle"));
    public static final Block f_152496_ = reg(new Block("tuff").hard(1.5F));
    public static final Block f_152498_ = reg(new Block("tinted_glass").hard(0.3F).sound(SoundType.GLASS));
    /**
     * Powder snow never collides here; in the game it holds up falling entities and those wearing
     * leather boots.
     */
    public static final Block f_152499_ = reg(new Block("powder_snow").hard(0.25F).noCollision().sound(SoundType.SNOW));
    public static final Block f_152544_ = reg(new Block("moss_block").hard(0.1F).sound(SoundType.GRASS));
    public static final Block f_152548_ = reg(plant("hanging_roots"));
    public static final Block f_152549_ = reg(new Block("rooted_dirt").hard(0.5F).sound(SoundType.GRAVEL));
    public static final Block f_152550_ = reg(new RotatedPillarBlock("deepslate").hard(3F).sound(SoundType.DEEPSLATE));
    public static final Block f_152551_ = reg(new Block("cobbled_deepslate").hard(3.5F).sound(SoundType.DEEPSLATE));
    public static final Block f_152559_ = reg(new Block("deepslate_tiles").hard(3.5F).sound(SoundType.DEEPSLATE));
    public static final Block f_152588_ = reg(new PointedDripstoneBlock("pointed_dripstone"));
    public static final Block f_152589_ = reg(new Block("dripstone_block").hard(1.5F));
    public static final Block f_152594_ = reg(new Block("smooth_basalt").hard(1.25F).sound(SoundType.BASALT));
    public static final Block f_220833_ = reg(new RotatedPillarBlock("mangrove_log").hard(2F).sound(SoundType.WOOD));
    public static final Block f_220843_ = reg(new Block("packed_mud").hard(1F));
    public static final Block f_220855_ = reg(new Block("sculk").hard(0.2F));
    public static final Block f_220864_ = reg(new Block("mud").hard(0.5F).sound(SoundType.GRAVEL));

    static {
        // Tag contents are fixed here at class load, each tag holding only the blocks listed,
        // whereas the game fills block tags from data packs.
        tag(BlockTags.f_13029_, f_49992_);
        tag(BlockTags.f_13061_, f_50069_, f_152550_, f_152496_);
        tag(BlockTags.f_13062_, f_50134_, f_50137_, f_50730_);
        tag(BlockTags.f_13076_, f_50083_, f_50084_);
        tag(BlockTags.f_13090_, f_50705_, f_50745_);
        tag(BlockTags.f_13096_, f_50398_);
        tag(BlockTags.f_13106_, f_49999_, f_50000_, f_50005_, f_50009_, f_220833_);
        tag(BlockTags.f_144274_, f_50493_, f_50440_, f_50546_, f_50599_, f_50195_, f_152549_, f_152544_, f_220864_);
        tag(BlockTags.f_144279_, f_50069_);
    }

    private static Block plant(String id) {
        return new Block(id).hard(0F).noCollision().replaceable().sound(SoundType.GRASS);
    }

    private static Block reg(Block b) {
        BY_ID.put(b.id(), b);
        return b;
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        Collections.addAll(tag.contents(), blocks);
    }

    // Looks a block up by its id ("stone" or "minecraft:stone"); null when unknown.
    public static Block byId(String id) {
        // Null for an unknown id, where the game's block registry falls back to air.
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }

    /** The state written as "minecraft:campfire[lit=false]" (BlockState.toString); air when the block is unknown. */
    public static BlockState stateFromString(String text) {
        int br = text.indexOf('[');
        Block b = byId(br < 0 ? text : text.substring(0, br));
        if (b == null) return f_50016_.m_49966_();
        BlockState s = b.m_49966_();
        // The game's block state parser rejects an unknown block, property or value; here each is
        // ignored, giving air or keeping the default value, and a missing closing bracket drops
        // every property, so "minecraft:campfire[lit=false" gives the campfire's default state.
        if (br < 0 || !text.endsWith("]")) return s;
        for (String kv : text.substring(br + 1, text.length() - 1).split(",")) {
            int eq = kv.indexOf('=');
            if (eq < 0) continue;
            s = withValue(s, kv.substring(0, eq), kv.substring(eq + 1));
        }
        return s;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState s, String name, String value) {
        for (Property<?> p : s.m_60734_().properties()) {
            if (p.m_61708_().equals(name)) return withValue(s, p, value);
        }
        return s;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState s, Property<T> p, String value) {
        for (T v : p.m_6908_()) {
            if (String.valueOf(v).toLowerCase(java.util.Locale.ROOT).equals(value)) return s.m_61124_(p, v);
        }
        return s;
    }

    public static Collection<Block> all() {
        return Collections.unmodifiableCollection(BY_ID.values());
    }
}
