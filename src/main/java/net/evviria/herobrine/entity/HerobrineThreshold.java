/*
 * Builds and animates a floating-island arena around the column (0, Y, Z0). build shares one
 * fixed-seed random across every step in a fixed order, so each build comes out identical, and
 * later steps overwrite or test the blocks that earlier steps placed. The fight-time helpers work
 * on that finished layout: they emit ambience, crumble the rim and the islets, set the houses
 * alight, lift the standing stones into boulders and purge fight entities. Several of them
 * recompute positions that build also uses, such as the stone angles, the house origins, the tree
 * cells and the east arc, so those formulas have to change together. A small compound in the
 * player's persistent data records whether the player has been marked here.
 */
package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Layout and effects of the threshold arena: a floating island built around a fixed centre, with
 * standing stones, ruined houses, a well, dead trees and small islets around it.
 */
public final class HerobrineThreshold {
    private HerobrineThreshold() {
    }

    public static final int Y = 96; //base floor level
    public static final int Z0 = -420;
    public static final int R = 24; //island radius
    /**
     * Block centre of the island's middle cell; liftStones sends boulders towards it and ambience
     * plays its sounds there.
     */
    public static final Vec3 CENTRE = new Vec3(0.5, Y, Z0 + 0.5);

    /**
     * Key of the compound that mark writes into a player's persistent data; marked and unmark test
     * and remove the same key.
     */
    private static final String HERE = "herobrine_recrafted.threshold";

    public static boolean near(Vec3 pos) {
        // Square test, 64 blocks either way on x and on z around the centre column, with any
        // height accepted.
        return Math.abs(pos.f_82481_ - Z0) < 64 && Math.abs(pos.f_82479_) < 64;
    }

    public static boolean in(ServerPlayer player) {
        return HerobrineArena.isArena(player.m_9236_()) && near(player.m_20182_());
    }

    /**
     * Position {@code i} of {@code n}, spread along an arc nine blocks from the centre.
     */
    public static Vec3 spot(int i, int n) {
        // Spacing is 0.45 radians, centred on angle 0 (straight +z). With n=3, i=0,1,2 give -0.45,
        // 0 and 0.45; a=0 yields (0.5, 96, -410.5), nine blocks south of CENTRE.
        double a = n <= 1 ? 0 : (i - (n - 1) / 2.0) * 0.45;
        // 96 and -419.5 are written out literally but equal Y and Z0+0.5, so they must follow any
        // change to those constants.
        return new Vec3(0.5 + Math.sin(a) * 9, 96, -419.5 + Math.cos(a) * 9);
    }

    /**
     * Lays out the whole island from a fixed seed, so every build is the same.
     */
    public static void build(ServerLevel level) {
        // Every draw below comes from this one stream in a fixed order, so adding, removing or
        // reordering a draw anywhere in build shifts every later random choice in the layout.
        RandomSource random = RandomSource.m_216335_(0x1092L);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The square runs three blocks past R so that the wobbling edge, which never exceeds
        // R+0.4, plus a margin is always cleared.
        for (int x = -(R + 3); x <= R + 3; x++) {
            for (int z = -(R + 3); z <= R + 3; z++) {
                double d = Math.sqrt(x * x + z * z);
                double ang = Math.atan2(z, x);

                //clear the space above the floor
                for (int y = Y; y < Y + 18; y++) {
                    cursor.m_122178_(x, y, Z0 + z);
                    if (!level.m_8055_(cursor).m_60795_()) {
                        level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
                // Edge radius is R-2 plus two sine wobbles of amplitude 1.6 and 0.8, so it stays
                // between 19.6 and 24.4 blocks from the centre.
                float edge = R - 2 + (float) (Math.sin(ang * 5) * 1.6 + Math.sin(ang * 11 + 2) * 0.8);
                if (d > edge) {
                    //outside the ragged edge: clear everything below the floor as well
                    for (int y = Y - 16; y < Y; y++) {
                        cursor.m_122178_(x, y, Z0 + z);
                        if (!level.m_8055_(cursor).m_60795_()) {
                            level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                    // Cells past the edge get no floor, underside, column or plant, and they take
                    // no random draws.
                    continue;
                }
                //floor surface
                cursor.m_122178_(x, Y - 1, Z0 + z);
                // Floor sits one block below Y, so props and plants placed at Y stand on it.
                level.m_7731_(cursor, floor(d, edge, random), 2);
                //ragged underside, deeper towards the middle
                int depth = (int) Math.max(1, (edge - d) * 0.7 + random.m_188503_(2));
                // Capped at 13, so the underside reaches at most Y-13 however deep the centre
                // would be.
                int bottom = Math.min(13, depth + 1);
                for (int y = 2; y <= bottom; y++) {
                    cursor.m_122178_(x, Y - y, Z0 + z);
                    // The upper two layers (y up to 3) use one block. Layers at depth and below
                    // use a second. Layers in between are a 1-in-5 mix of two others. The y<=3
                    // test wins even when depth is small.
                    level.m_7731_(cursor, (y <= 3 ? Blocks.f_50493_ : y > depth - 1 ? Blocks.f_152496_ : random.m_188503_(5) == 0 ? Blocks.f_152551_ : Blocks.f_50069_).m_49966_(), 2);
                }
                //occasional column hanging below the underside
                if (d < edge - 2 && random.m_188503_(9) == 0) {
                    int n = 1 + random.m_188503_(3);
                    for (int s = 0; s < n; s++) {
                        level.m_7731_(new BlockPos(x, Y - bottom - 1 - s, Z0 + z), Blocks.f_152548_.m_49966_(), 2);
                    }
                }
                //scattered plants away from the centre
                if (d > 6 && random.m_188503_(11) == 0) {
                    level.m_7731_(new BlockPos(x, Y, Z0 + z), (random.m_188499_() ? Blocks.f_50036_ : Blocks.f_50035_).m_49966_(), 2);
                }
            }
        }
        // Runs after the floor loop so that it overwrites the centre's floor cells.
        scar(level);

        //eight standing stones ringing the centre
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4 + 0.2;
            int x = (int) Math.round(Math.cos(a) * 15);
            int z = (int) Math.round(Math.sin(a) * 15);
            // Heights cycle through 3, 4 and 5: i=0..7 give 3,4,5,3,4,5,3,4.
            int h = 3 + (i * 7) % 3;
            for (int y = 0; y < h; y++) {
                level.m_7731_(new BlockPos(x, Y + y, Z0 + z), (y == h - 1 ? Blocks.f_50225_ : random.m_188503_(3) == 0 ? Blocks.f_50223_ : Blocks.f_50224_).m_49966_(), 2);
            }
            if (i % 2 == 0) {
                // Even stones get one extra Blocks.f_50682_ on top. liftStones removes it with the
                // column but does not use it as the boulder's material.
                level.m_7731_(new BlockPos(x, Y + h, Z0 + z), Blocks.f_50682_.m_49966_(), 2);
            }
        }

        // The house origins are repeated in burnHouses, and the tree coordinates in TREES, so they
        // must match.
        house(level, 10, Z0 - 13, random);
        house(level, -16, Z0 + 5, random);
        well(level, -9, Z0 - 12);
        for (int[] t : new int[][]{{14, 9}, {-6, 17}, {18, -4}, {-19, -9}}) {
            deadTree(level, t[0], Z0 + t[1], random);
        }
        details(level, random);
        memories(level, random);
        // Islets around the main island use their own seed, 777, so their layout does not depend
        // on the draws above.
        islets(level, 0, Z0, Y, 777L, false);
    }

    /**
     * Same four offsets that build passes to deadTree. details uses them to find the trunks, so
     * both lists must stay identical.
     */
    private static final int[][] TREES = {{14, 9}, {-6, 17}, {18, -4}, {-19, -9}};

    /**
     * Small props placed on the finished floor.
     */
    private static void details(ServerLevel level, RandomSource random) {
        //rubble strip south of the centre
        for (int z = 3; z <= 10; z++) {
            for (int x = -1; x <= 1; x++) {
                if (random.m_188503_(4) != 0) {
                    // Replaces three of four floor cells in the strip (rows z 3 to 10, x -1 to 1),
                    // at Y-1 rather than on top of the floor.
                    level.m_7731_(new BlockPos(x, Y - 1, Z0 + z), (random.m_188503_(3) == 0 ? Blocks.f_49994_ : Blocks.f_152481_).m_49966_(), 2);
                }
            }
        }
        //fires at the four corners around the centre
        for (int[] c : new int[][]{{4, 4}, {-4, 4}, {4, -4}, {-4, -4}}) {
            level.m_7731_(new BlockPos(c[0], Y, Z0 + c[1]), Blocks.f_50684_.m_49966_(), 2);
        }
        //props along an arc on the east side
        for (int i = 0; i < 7; i++) {
            // Seven angles from -0.9 to 0.9 radians at radius 18, shifted two blocks south;
            // memories repeats this formula to put candles one block west of each prop.
            double a = -0.9 + i * 0.3;
            int x = (int) Math.round(Math.cos(a) * 18);
            int z = Z0 + (int) Math.round(Math.sin(a) * 18) + 2;
            BlockPos ground = new BlockPos(x, Y, z);
            // Only where there is floor underneath and the cell is still empty, so rim cells past
            // the wobbling edge and cells already taken by earlier steps are skipped.
            if (level.m_8055_(ground.m_7495_()).m_280296_() && level.m_8055_(ground).m_60795_()) {
                level.m_7731_(ground, (i % 2 == 0 ? Blocks.f_50275_ : Blocks.f_50274_).m_49966_(), 2);
                if (level.m_8055_(ground.m_122019_()).m_60795_()) {
                    level.m_7731_(ground.m_122019_(), Blocks.f_50645_.m_49966_(), 2);
                }
                if (i % 3 == 0) {
                    level.m_7731_(ground.m_7494_(), Blocks.f_50174_.m_49966_(), 2);
                }
            }
        }
        //fallen logs
        for (int[] log : new int[][]{{6, Z0 - 17, 0}, {-14, Z0 - 5, 1}, {15, Z0 + 3, 0}}) {
            for (int i = 0; i < 4; i++) {
                // Third entry chooses the direction: 0 lays four blocks along x with the log axis
                // set to X, and anything else lays them along z with axis Z.
                BlockPos pos = log[2] == 0 ? new BlockPos(log[0] + i, Y, log[1]) : new BlockPos(log[0], Y, log[1] + i);
                if (level.m_8055_(pos.m_7495_()).m_280296_() && level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50005_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, log[2] == 0 ? Direction.Axis.X : Direction.Axis.Z), 2);
                }
            }
        }
        //a hanging lantern beside each dead tree, on the first free side
        for (int[] t : TREES) {
            // Three blocks above the trunk base, which the shortest trunk (4 high) still reaches.
            BlockPos at = new BlockPos(t[0], Y + 3, Z0 + t[1]);
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos side = at.m_121945_(d);
                // Needs both the side cell and the cell below it to be empty, so the
                // Blocks.f_50184_ piece can hang over the lantern placed with its hanging flag
                // set. The break keeps it to one lantern per tree.
                if (level.m_8055_(side).m_60795_() && level.m_8055_(side.m_7495_()).m_60795_()) {
                    level.m_7731_(side, Blocks.f_50184_.m_49966_(), 2);
                    level.m_7731_(side.m_7495_(), Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 2);
                    break;
                }
            }
        }
        //scattered clutter away from the centre
        for (int i = 0; i < 12; i++) {
            // Offsets are drawn from -24 to 23 on each axis, so a few land past the edge and fail
            // the floor check.
            BlockPos pos = new BlockPos(random.m_188503_(48) - 24, Y, Z0 + random.m_188503_(48) - 24);
            // Manhattan distance of at least 8 from the centre cell keeps clutter off the scar and
            // the fires.
            if (Math.abs(pos.m_123341_()) + Math.abs(pos.m_123343_() - Z0) >= 8 && level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_()) {
                level.m_7731_(pos, (i % 3 == 0 ? Blocks.f_50453_ : Blocks.f_50033_).m_49966_(), 2);
            }
        }
    }

    /**
     * Posts, candles, a path and a few more plants on the floor.
     */
    private static void memories(ServerLevel level, RandomSource random) {
        //posts topped with lights on both sides south of the centre
        for (int z : new int[]{4, 8, 12}) {
            for (int s : new int[]{-1, 1}) {
                BlockPos pos = new BlockPos(s * 3, Y, Z0 + z);
                if (level.m_8055_(pos.m_7495_()).m_280296_() && level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50479_.m_49966_(), 2);
                    level.m_7731_(pos.m_7494_(), Blocks.f_50479_.m_49966_(), 2);
                    // Two post blocks with a light on top; only the east post of the middle pair
                    // (z=8, s=1) gets a different top block.
                    level.m_7731_(pos.m_6630_(2), z == 8 && s > 0 ? Blocks.f_50144_.m_49966_() : Blocks.f_50681_.m_49966_(), 2);
                }
            }
        }
        //candles just west of the props on the east arc
        for (int i = 0; i < 7; i++) {
            double a = -0.9 + i * 0.3;
            int x = (int) Math.round(Math.cos(a) * 18);
            int z = Z0 + (int) Math.round(Math.sin(a) * 18) + 2;
            // Same arc as the props in details, moved one block west. It runs after details, so
            // each free cell there sits beside a prop that is already placed.
            BlockPos c = new BlockPos(x, Y, z).m_122024_();
            if (level.m_8055_(c.m_7495_()).m_280296_() && level.m_8055_(c).m_60795_()) {
                // Candle count runs 1 to 4 through i%4. Candles with i%3==2 (i=2 and 5) are left
                // unlit.
                level.m_7731_(c, Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152790_, 1 + i % 4).m_61124_(CandleBlock.f_152791_, i % 3 != 2), 2);
            }
        }
        //a path running east until the floor ends
        for (int x = -2; x <= 26; x++) {
            // Integer division bends the path one block north every six columns: x=-2..5 stays at
            // row 19, x=6..11 at row 18, and so on.
            BlockPos pos = new BlockPos(x, Y, Z0 + 19 - x / 6);
            if (!level.m_8055_(pos.m_7495_()).m_280296_()) {
                // Stops at the first column without floor, so the path ends at the rim wherever
                // the edge wobble places it.
                break;
            }
            // Each free cell takes a 1-in-9 draw, so the path has occasional gaps.
            if (level.m_8055_(pos).m_60795_() && random.m_188503_(9) != 0) {
                level.m_7731_(pos, Blocks.f_50156_.m_49966_(), 2);
            }
        }
        //more scattered plants away from the centre
        for (int i = 0; i < 6; i++) {
            BlockPos pos = new BlockPos(random.m_188503_(48) - 24, Y, Z0 + random.m_188503_(48) - 24);
            // Distance limit is 7 here rather than 8, so these plants may come one step closer to
            // the centre than the clutter in details.
            if (Math.abs(pos.m_123341_()) + Math.abs(pos.m_123343_() - Z0) >= 7 && level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_()) {
                level.m_7731_(pos, (i % 2 == 0 ? Blocks.f_50072_ : Blocks.f_50036_).m_49966_(), 2);
            }
        }
    }

    /**
     * Seven small floating islets in a ring around ({@code cx}, {@code cz}). With {@code dark} they all
     * share one style; otherwise each islet gets its own.
     */
    public static void islets(ServerLevel level, int cx, int cz, int y0, long seed, boolean dark) {
        RandomSource random = RandomSource.m_216335_(seed);
        for (int i = 0; i < 7; i++) {
            // Seven even sectors of 2π/7, each jittered by up to 0.4 radians; distance 34 to 44
            // puts the islets well outside the main island's edge.
            double a = i * Math.PI * 2 / 7 + random.m_188500_() * 0.4;
            double dist = 34 + random.m_188503_(11);
            int ix = cx + (int) Math.round(Math.cos(a) * dist);
            int iz = cz + (int) Math.round(Math.sin(a) * dist);
            // Islet tops sit between y0-6 and y0+13. Radius is 2 to 4.
            int iy = y0 - 6 + random.m_188503_(20);
            int rad = 2 + random.m_188503_(3);
            // Index i picks styles 0 to 5 for the first six islets. i=6, and every islet when dark
            // is set, falls to the default branches of top, under and decorate.
            int kind = dark ? 6 : i;
            for (int dx = -rad - 1; dx <= rad + 1; dx++) {
                for (int dz = -rad - 1; dz <= rad + 1; dz++) {
                    // Adding up to 0.6 of noise to the distance roughens the outline, so the islet
                    // is not a clean disc.
                    double d = Math.sqrt(dx * dx + dz * dz) + random.m_188500_() * 0.6;
                    if (d > rad + 0.5) {
                        continue;
                    }
                    // Thicker in the middle. With rad 3, a cell at d=0 is 5 deep, and one at d=3.0
                    // is 1 deep (0.8 raised to the minimum of 1).
                    int depth = (int) Math.max(1, (rad + 0.5 - d) * 1.6);
                    level.m_7731_(new BlockPos(ix + dx, iy, iz + dz), top(kind, random), 2);
                    for (int k = 1; k <= depth; k++) {
                        level.m_7731_(new BlockPos(ix + dx, iy - k, iz + dz),
                                (k < 2 ? under(kind) : random.m_188503_(3) == 0 ? Blocks.f_152496_ : Blocks.f_50069_).m_49966_(), 2);
                    }
                    //hanging column under the middle cells
                    if (d < 1.2 && random.m_188499_()) {
                        // The loop declares n with k, so the 3 to 6 block length is drawn once per
                        // column.
                        for (int k = 0, n = 3 + random.m_188503_(4); k < n; k++) {
                            level.m_7731_(new BlockPos(ix + dx, iy - depth - 1 - k, iz + dz), Blocks.f_50184_.m_49966_(), 2);
                        }
                    }
                }
            }
            // Decoration is placed one block above the top surface.
            decorate(level, kind, new BlockPos(ix, iy + 1, iz));
        }
    }

    /**
     * Styles 2, 5 and the default consume a random draw per cell; styles 0, 1, 3 and 4 draw
     * nothing.
     */
    private static BlockState top(int kind, RandomSource random) {
        return (switch (kind) {
            case 0 -> Blocks.f_49992_;
            case 1 -> Blocks.f_50127_;
            case 2 -> random.m_188499_() ? Blocks.f_50352_ : Blocks.f_50288_;
            case 3 -> Blocks.f_220864_;
            case 4 -> Blocks.f_50195_;
            case 5 -> random.m_188503_(3) == 0 ? Blocks.f_152481_ : Blocks.f_50440_;
            default -> random.m_188499_() ? Blocks.f_50134_ : Blocks.f_50730_;
        }).m_49966_();
    }

    /**
     * Style 6 has its own case here, but 4 and 5 share the default with any other value.
     */
    private static Block under(int kind) {
        return switch (kind) {
            case 0 -> Blocks.f_50062_;
            case 1 -> Blocks.f_50354_;
            case 2 -> Blocks.f_50394_;
            case 3 -> Blocks.f_220843_;
            case 6 -> Blocks.f_50137_;
            default -> Blocks.f_50493_;
        };
    }

    private static void decorate(ServerLevel level, int kind, BlockPos origin) {
        switch (kind) {
            case 0 -> {
                for (int y = 0; y < 3; y++) {
                    level.m_7731_(origin.m_6630_(y), Blocks.f_50128_.m_49966_(), 2);
                }
                level.m_7731_(origin.m_7918_(1, 0, 1), Blocks.f_50036_.m_49966_(), 2);
            }
            case 1 -> {
                for (int y = 0; y < 4; y++) {
                    // Style 1: a four-block trunk one block east of the origin, with leaves on its
                    // four sides at the top and one more above. The leaves have the
                    // LeavesBlock.f_54419_ flag set.
                    level.m_7731_(origin.m_7918_(1, y, 0), Blocks.f_50000_.m_49966_(), 2);
                }
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    level.m_7731_(origin.m_7918_(1, 3, 0).m_121945_(d), Blocks.f_50051_.m_49966_().m_61124_(LeavesBlock.f_54419_, true), 2);
                }
                level.m_7731_(origin.m_7918_(1, 4, 0), Blocks.f_50051_.m_49966_().m_61124_(LeavesBlock.f_54419_, true), 2);
                level.m_7731_(origin.m_7918_(-1, 0, 0), Blocks.f_50125_.m_49966_(), 2);
            }
            case 2 -> {
                level.m_7731_(origin, Blocks.f_50287_.m_49966_(), 2);
                level.m_7731_(origin.m_7494_(), Blocks.f_50301_.m_49966_(), 2);
                level.m_7731_(origin.m_6630_(2), Blocks.f_50288_.m_49966_(), 2);
            }
            case 3 -> {
                level.m_7731_(origin, Blocks.f_220833_.m_49966_(), 2);
                level.m_7731_(origin.m_7494_(), Blocks.f_220833_.m_49966_(), 2);
            }
            case 4 -> {
                level.m_7731_(origin, Blocks.f_50182_.m_49966_(), 2);
                level.m_7731_(origin.m_7494_(), Blocks.f_50182_.m_49966_(), 2);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        // Style 4 puts a 3×3 layer on top of a two-block stack.
                        level.m_7731_(origin.m_7918_(dx, 2, dz), Blocks.f_50181_.m_49966_(), 2);
                    }
                }
            }
            case 5 -> {
                level.m_7731_(origin, Blocks.f_50335_.m_49966_(), 2);
                level.m_7731_(origin.m_7918_(1, 0, 0), Blocks.f_50132_.m_49966_(), 2);
                level.m_7731_(origin.m_7918_(1, 1, 0), Blocks.f_50681_.m_49966_(), 2);
                level.m_7731_(origin.m_7918_(-1, 0, 1), Blocks.f_50715_.m_49966_(), 2);
            }
            default -> {
                level.m_7731_(origin, Blocks.f_50136_.m_49966_(), 2);
                level.m_7731_(origin.m_7494_(), Blocks.f_50084_.m_49966_(), 2);
                level.m_7731_(origin.m_7918_(1, 0, 0), Blocks.f_50723_.m_49966_(), 2);
            }
        }
    }

    /**
     * Per-tick particles and sounds for the arena; {@code phase} 2 and up makes the centre busier.
     */
    public static void ambience(ServerLevel level, int tick, int phase) {
        // Uses the level's shared random, so the ambience and the islet crumbling are not
        // reproducible the way the seeded build is.
        RandomSource random = level.f_46441_;
        // Cadences are measured on tick. A negative tick makes the remainders negative, so only
        // the checks against 0 can pass.
        if (tick % 3 == 0) {
            // Random point over the island's square (±24 blocks) six to twelve blocks above the
            // floor, with a wide spread.
            level.m_8767_(ParticleTypes.f_123790_, (random.m_188500_() - 0.5) * R * 2, Y + 6 + random.m_188500_() * 6, Z0 + (random.m_188500_() - 0.5) * R * 2, 14, 6, 2, 6, 0.01);
        }
        if (tick % 4 == 0) {
            // Centre burst every fourth tick; phase 2 and up raises the count from 1 to 4 and the
            // speed from 0.02 to 0.08.
            level.m_8767_(ParticleTypes.f_123746_, 0.5, Y + 0.3, Z0 + 0.5, phase >= 2 ? 4 : 1, 0.7, 0.1, 0.7, phase >= 2 ? 0.08 : 0.02);
        }
        if (phase >= 2 && tick % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123745_, 0.5, Y + 1 + random.m_188500_() * 10, Z0 + 0.5, 2, 0.25, 0.4, 0.25, 0.01);
        }
        if (tick % 7 == 0) {
            // The factor 1.6 keeps these ground particles within ±19.2 blocks, inside the
            // narrowest edge.
            level.m_8767_(ParticleTypes.f_123762_, (random.m_188500_() - 0.5) * R * 1.6, Y + 0.2, Z0 + (random.m_188500_() - 0.5) * R * 1.6, 3, 0.4, 0.05, 0.4, 0.005);
        }
        if (tick % 90 == 0) {
            // One islet block drops at most every 90 ticks, because crumbleIslet returns after its
            // first drop.
            crumbleIslet(level, 0, Z0, random);
        }
        if (tick % 140 == 70) {
            // Offsets 70 and 130 keep these sounds off tick 0. They first play at ticks 70 and
            // 130, then every 140 and 260 ticks.
            level.m_5594_(null, BlockPos.m_274446_(CENTRE).m_6630_(8), SoundEvents.f_11848_.m_203334_(), SoundSource.AMBIENT, 1.4f, 0.5f);
        }
        if (tick % 260 == 130) {
            level.m_5594_(null, BlockPos.m_274446_(CENTRE), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 0.8f, 0.5f + random.m_188501_() * 0.3f);
        }
    }

    public static void crumbleIslet(ServerLevel level, int cx, int cz, RandomSource random) {
        // Only a centre z equal to Z0 takes this arena's floor height; any other centre z is
        // assumed to have its islets around y 64.
        crumbleIslet(level, cx, cz, cz == Z0 ? Y : 64, random);
    }

    public static void crumbleIslet(ServerLevel level, int cx, int cz, int y0, RandomSource random) {
        for (int tries = 0; tries < 24; tries++) {
            double a = random.m_188500_() * Math.PI * 2;
            // Samples 32 to 48 blocks out, covering the 34 to 44 ring that islets uses for its
            // islet centres.
            double d = 32 + random.m_188500_() * 16;
            int x = cx + (int) Math.round(Math.cos(a) * d);
            int z = cz + (int) Math.round(Math.sin(a) * d);
            // Scans 42 heights from y0+16 down to y0-25 and stops at the first solid block.
            for (int y = y0 + 16; y > y0 - 26; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) {
                    continue;
                }
                //drop the topmost block if it has air beneath it; otherwise try another column
                if (level.m_8055_(pos.m_7495_()).m_60795_() && !state.m_60713_(Blocks.f_50184_)) {
                    FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, state);
                    falling.f_31943_ = false;
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), x + 0.5, y, z + 0.5, 10, 0.3, 0.1, 0.3, 0.05);
                    level.m_5594_(null, pos, state.m_60827_().m_56775_(), SoundSource.BLOCKS, 0.8f, 0.5f);
                    // Returning after the first drop limits each call to one falling block.
                    return;
                }
                break;
            }
        }
    }

    /**
     * Breaks up {@code n} random columns near the rim: blocks close to the surface fall, the rest vanish.
     * A strip south of the centre is left alone.
     */
    public static void crumbleEdge(ServerLevel level, int n, RandomSource random) {
        for (int i = 0; i < n; i++) {
            double a = random.m_188500_() * Math.PI * 2;
            // Ring of 18 to 24 blocks, which takes in the wobbling edge between 19.6 and 24.4.
            double d = 18 + random.m_188500_() * 6;
            int x = (int) Math.round(Math.cos(a) * d);
            int z = Z0 + (int) Math.round(Math.sin(a) * d);
            if (Math.abs(x) < 10 && z - Z0 > 4 && z - Z0 < 13) {
                continue;
            }
            boolean any = false;
            // Scans from Y-15 to Y+5, which covers the full underside (at most Y-13) and short
            // props. Taller stones or trees above Y+5 are left in place.
            for (int y = Y - 15; y < Y + 6; y++) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) {
                    continue;
                }
                // Only blocks within three of the floor that have a collision shape and no block
                // entity become falling blocks; every other non-empty block in the column is
                // cleared outright.
                if (y >= Y - 3 && !state.m_60812_(level, pos).m_83281_() && !state.m_155947_()) {
                    FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, state);
                    falling.f_31943_ = false;
                    // Starts the block already moving down at 0.15 to 0.40 per tick.
                    falling.m_20334_(0, -0.15 - random.m_188500_() * 0.25, 0);
                    any = true;
                } else {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                }
            }
            // The particles and the 1-in-3 sound only fire when something fell, so columns that
            // were merely cleared stay quiet.
            if (any) {
                level.m_8767_(ParticleTypes.f_123777_, x + 0.5, Y, z + 0.5, 2, 0.3, 0.2, 0.3, 0.02);
                if (random.m_188503_(3) == 0) {
                    level.m_5594_(null, new BlockPos(x, Y, z), SoundEvents.f_11993_, SoundSource.BLOCKS, 1.4f, 0.5f);
                }
            }
        }
    }

    /**
     * Sets fire above some of the burnable blocks of both houses.
     */
    public static void burnHouses(ServerLevel level) {
        // Same origins as the house calls in build. The 6×5 footprint matches the six-wide front
        // wall and five-deep side wall; the five heights cover the walls and the roof row at Y+4.
        for (int[] house : new int[][]{{10, Z0 - 13}, {-16, Z0 + 5}}) {
            for (int x = house[0]; x < house[0] + 6; x++) {
                for (int z = house[1]; z < house[1] + 5; z++) {
                    for (int y = Y; y < Y + 5; y++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13096_)) {
                            // Fire goes only into an empty cell above a matching block, with a
                            // 1-in-2 chance each time. Flag 3 is used here, where build uses 2.
                            if (level.m_8055_(pos.m_7494_()).m_60795_() && level.f_46441_.m_188503_(2) == 0) {
                                level.m_7731_(pos.m_7494_(), Blocks.f_50083_.m_49966_(), 3);
                            }
                            // Smoke is emitted for every matching block, lit or not.
                            level.m_8767_(ParticleTypes.f_123755_, x + 0.5, y + 1, z + 0.5, 2, 0.2, 0.3, 0.2, 0.01);
                        }
                    }
                }
            }
        }
    }

    /**
     * Base of standing stone {@code i} of the eight ringing the centre.
     */
    public static BlockPos stone(int i) {
        // Angle and radius repeat the standing-stone loop in build; change them together.
        double a = i * Math.PI / 4 + 0.2;
        return new BlockPos((int) Math.round(Math.cos(a) * 15), Y, Z0 + (int) Math.round(Math.sin(a) * 15));
    }

    /**
     * Removes each standing stone and launches it as a boulder. Returns the boulders' UUIDs.
     */
    public static List<UUID> liftStones(ServerLevel level, HerobrineEntity boss) {
        List<UUID> out = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            BlockPos base = stone(i);
            BlockState top = Blocks.f_50225_.m_49966_();
            int h = 0;
            // Walks up at most six blocks and stops at the first empty cell, which covers the
            // tallest stone (5) plus its topper.
            for (int y = 0; y < 6; y++) {
                BlockPos pos = base.m_6630_(y);
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) {
                    break;
                }
                // Ends with the highest non-f_50682_ block seen, which becomes the boulder's
                // material; the default is used only if every block met is the topper.
                if (!state.m_60713_(Blocks.f_50682_)) {
                    top = state;
                }
                level.m_7471_(pos, false);
                h++;
            }
            // A stone that is already gone yields no boulder, so a second call without a rebuild
            // returns an empty list.
            if (h == 0) {
                continue;
            }
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, top), base.m_123341_() + 0.5, Y + 0.5, base.m_123343_() + 0.5, 30, 0.4, 0.6, 0.4, 0.15);
            level.m_5594_(null, base, SoundEvents.f_12442_, SoundSource.BLOCKS, 1.4f, 0.5f);
            // The last argument is the stone's own angle from stone(i), and odd stones get 10.5
            // rather than 8 for the second number.
            HerobrineBoulder boulder = HerobrineBoulder.stone(level, boss, top, Vec3.m_82539_(base), CENTRE, 15, 8 + (i % 2) * 2.5, i * Math.PI / 4 + 0.2);
            level.m_7967_(boulder);
            out.add(boulder.m_20148_());
        }
        return out;
    }

    /**
     * Floor block for a cell at distance {@code d} from the centre: one mix at the rim, one at the
     * centre, a general mix elsewhere.
     */
    private static BlockState floor(double d, float edge, RandomSource random) {
        // The rim band is 1.2 blocks deep inside the wobbling edge; this is checked before the
        // centre test.
        if (d > edge - 1.2) {
            return (random.m_188499_() ? Blocks.f_50546_ : Blocks.f_152549_).m_49966_();
        }
        if (d < 4.5) {
            return (random.m_188503_(3) == 0 ? Blocks.f_50136_ : Blocks.f_50546_).m_49966_();
        }
        // Weights out of 12 are 6, 3, 2 and 1 for the four general floor blocks.
        int n = random.m_188503_(12);
        return (n < 6 ? Blocks.f_50599_ : n < 9 ? Blocks.f_50546_ : n < 11 ? Blocks.f_50440_ : Blocks.f_50195_).m_49966_();
    }

    /**
     * The marked ground at the very centre.
     */
    private static void scar(ServerLevel level) {
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Java remainders keep the sign, so the corners (sums -2, 0, 2) count as even and
                // the four side cells (sums ±1) as odd; the middle cell has its own block.
                level.m_7731_(new BlockPos(x, Y - 1, Z0 + z), (x == 0 && z == 0 ? Blocks.f_50723_ : (x + z) % 2 == 0 ? Blocks.f_50706_ : Blocks.f_50730_).m_49966_(), 2);
            }
        }
        int[][] ring = {{1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}};
        for (int i = 0; i < ring.length; i++) {
            // Skips ring entries 1, 4 and 7, leaving five props around the centre: three of one
            // block (entries 0, 2, 6) and two of another (3, 5).
            if (i % 3 == 1) {
                continue;
            }
            level.m_7731_(new BlockPos(ring[i][0], Y, Z0 + ring[i][1]), (i % 2 == 0 ? Blocks.f_50647_ : Blocks.f_50274_).m_49966_(), 2);
        }
        level.m_7731_(new BlockPos(0, Y, Z0), Blocks.f_50084_.m_49966_(), 2);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // One block three cells from the centre in each horizontal direction.
            level.m_7731_(new BlockPos(0, Y, Z0).m_5484_(d, 3), Blocks.f_50139_.m_49966_(), 2);
        }
    }

    /**
     * A ruined house: two broken walls, a strip of stair roof, an unlit campfire and a few props.
     */
    private static void house(ServerLevel level, int x0, int z0, RandomSource random) {
        for (int i = 0; i < 6; i++) {
            for (int y = 0; y < 4; y++) {
                // Each cell has a 1-in-5 chance of being missing, and odd columns always lose
                // their top course, which breaks the wall line.
                if (random.m_188503_(5) == 0 || (y == 3 && i % 2 == 1)) {
                    continue;
                }
                BlockState wall = (y == 0 ? Blocks.f_50652_ : random.m_188503_(3) == 0 ? Blocks.f_50009_ : Blocks.f_50745_).m_49966_();
                level.m_7731_(new BlockPos(x0 + i, Y + y, z0), wall, 2);
                // The side wall shares the corner at i=0 and runs five long; i=2 leaves a two-high
                // gap at z0+2.
                if (i < 5 && !(i == 2 && y < 2)) {
                    level.m_7731_(new BlockPos(x0, Y + y, z0 + i), wall, 2);
                }
            }
        }
        // Four stair blocks facing south, bottom half, on one row at Y+4, one block in from the
        // front wall.
        BlockState stair = Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH).m_61124_(StairBlock.f_56842_, Half.BOTTOM);
        for (int i = 0; i < 4; i++) {
            level.m_7731_(new BlockPos(x0 + i, Y + 4, z0 + 1), stair, 2);
        }
        level.m_7731_(new BlockPos(x0 + 2, Y, z0 + 2), Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false), 2);
        level.m_7731_(new BlockPos(x0 + 3, Y, z0 + 3), Blocks.f_50033_.m_49966_(), 2);
        level.m_7731_(new BlockPos(x0 + 1, Y, z0 + 3), Blocks.f_50087_.m_49966_(), 2);
    }

    private static void well(ServerLevel level, int x0, int z0) {
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos pos = new BlockPos(x0 + x, Y, z0 + z);
                if (x == 0 && z == 0) {
                    // Clears the shaft from the floor level down six blocks (Y to Y-5), through
                    // the floor at Y-1 and the underside.
                    for (int d = 0; d >= -5; d--) {
                        level.m_7731_(pos.m_6630_(d), Blocks.f_50016_.m_49966_(), 2);
                    }
                } else {
                    // The rim covers the eight cells around the shaft at Y and Y-1.
                    level.m_7731_(pos, Blocks.f_50079_.m_49966_(), 2);
                    level.m_7731_(pos.m_7495_(), Blocks.f_50079_.m_49966_(), 2);
                }
            }
        }
        level.m_7731_(new BlockPos(x0 - 1, Y + 1, z0), Blocks.f_50132_.m_49966_(), 2);
        level.m_7731_(new BlockPos(x0 + 1, Y + 1, z0), Blocks.f_50132_.m_49966_(), 2);
        BlockState slab = Blocks.f_50398_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
        for (int x = -1; x <= 1; x++) {
            level.m_7731_(new BlockPos(x0 + x, Y + 2, z0), slab, 2);
        }
        // Hangs one Blocks.f_50184_ piece in the shaft opening under the slab row.
        level.m_7731_(new BlockPos(x0, Y + 1, z0), Blocks.f_50184_.m_49966_(), 2);
    }

    private static void deadTree(ServerLevel level, int x, int z, RandomSource random) {
        // Trunk height is 4 to 6 blocks.
        int h = 4 + random.m_188503_(3);
        for (int y = 0; y < h; y++) {
            level.m_7731_(new BlockPos(x, Y + y, z), Blocks.f_50005_.m_49966_(), 2);
        }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (random.m_188499_()) {
                // Each side has a 1-in-2 chance of a stub, one or two blocks below the trunk top.
                level.m_7731_(new BlockPos(x, Y + h - 1 - random.m_188503_(2), z).m_121945_(d), Blocks.f_50479_.m_49966_(), 2);
            }
        }
    }

    /**
     * Removes the fight's entities, pawns, projectiles and loose drops from around the arena.
     */
    public static void purge(ServerLevel level) {
        // Box is ±64 on x and z around the centre, matching near, and spans heights 46 to Y+60.
        AABB box = new AABB(-64, 46, Z0 - 64, 64, Y + 60, Z0 + 64);
        for (Entity e : level.m_6443_(Entity.class, box, candidate -> candidate instanceof HerobrineEntity
                || candidate instanceof HerobrineAnchor
                || candidate instanceof HerobrineBoulder
                || candidate instanceof HerobrineOrb
                || candidate instanceof HollowEntity
                || candidate.getPersistentData().m_128471_("herobrine_recrafted.pawn")
                || candidate instanceof Projectile
                || candidate instanceof ExperienceOrb
                || candidate instanceof FallingBlockEntity
                || candidate instanceof ItemEntity)) {
            e.m_146870_();
        }
    }

    public static void mark(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        // Stores a time reading from the player's level under "At"; marked only tests whether the
        // key exists and never reads that value.
        tag.m_128356_("At", player.m_284548_().m_46467_());
        player.getPersistentData().m_128365_(HERE, tag);
    }

    public static boolean marked(ServerPlayer player) {
        return player.getPersistentData().m_128441_(HERE);
    }

    public static void unmark(ServerPlayer player) {
        player.getPersistentData().m_128473_(HERE);
    }
}
