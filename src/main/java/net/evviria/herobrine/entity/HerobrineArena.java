/*
 * Builds and runs a fixed arena dimension around the origin at height Y. build carves a wobbly
 * round floating island with a fixed-seed random, then places pillars, a throne, a back court and
 * four pedestals on it, and the separate islets. ambience is called with a running tick counter
 * and fires particles, sounds and islet crumbling on fixed tick intervals. take and takeTo move
 * players in and record where they came from under one persistent-data key. sendBack reads that
 * key to return them, falling back to the respawn point and then world spawn; purge clears fight
 * entities from a box around the arena.
 */
package net.evviria.herobrine.entity;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class HerobrineArena {
    private HerobrineArena() {}

    /**
     * isArena compares this key with ==, which relies on resource keys with the same name being
     * shared instances.
     */
    public static final ResourceKey<Level> ARENA = ResourceKey.m_135785_(Registries.f_256858_, HerobrineMod.id("arena"));

    /**
     * Floor blocks sit at Y-1, so players and placed structures stand at Y.
     */
    public static final int Y = 64;
    /**
     * Nominal radius: build clears a square out to R+2 = 22, while the real rim wobbles between
     * about 16.7 and 20.3 (R-1.5 plus or minus 1.8).
     */
    public static final int R = 20;
    /**
     * Boss and player face each other across the floor along the x = 0.5 line, with the boss on
     * the throne (negative z) side.
     */
    public static final Vec3 BOSS_SPOT = new Vec3(0.5, Y, -9.5);
    public static final Vec3 PLAYER_SPOT = new Vec3(0.5, Y, 8.5);
    /**
     * Sits on the north-facing stair that throne places at (0, Y+2, -14); z = -13.5 falls inside
     * that block column.
     */
    public static final Vec3 SEAT = new Vec3(0.5, Y + 2.5, -13.5);
    // Persistent-data key holding where a player came from before entering the arena
    private static final String RETURN = "herobrine_recrafted.return";

    public static boolean isArena(Level level) {
        return level.m_46472_() == ARENA;
    }

    /**
     * Returns null when the server has no level registered under ARENA.
     */
    @Nullable
    public static ServerLevel level(ServerLevel any) {
        return any.m_7654_().m_129880_(ARENA);
    }

    public static void build(ServerLevel level) {
        // Fixed seed 1337, the same seed passed to islets, so every build makes the same random
        // choices in the same loop order.
        RandomSource rnd = RandomSource.m_216335_(1337L);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        for (int x = -R - 2; x <= R + 2; x++) {
            for (int z = -R - 2; z <= R + 2; z++) {
                double dist = Math.sqrt((double)x * x + (double)z * z);
                // Empties the 14 layers from Y up so a rebuild wipes anything left standing;
                // already-empty blocks are skipped to save writes.
                for (int y = Y; y < Y + 14; y++) {
                    p.m_122178_(x, y, z);
                    if (!level.m_8055_(p).m_60795_()) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                }
                double ang = Math.atan2(z, x);
                // Two sine ripples make the rim irregular, e.g. at angle 0: 18.5 + 0 + sin(1)*0.6
                // ≈ 19.0.
                float edge = R - 1.5f + (float)(Math.sin(ang * 7.0) * 1.2 + Math.sin(ang * 13.0 + 1.0) * 0.6);
                // Columns past the rim lose their old underside (Y-9..Y-1) and get nothing else.
                if (dist > edge) {
                    for (int y = Y - 9; y < Y; y++) {
                        p.m_122178_(x, y, z);
                        if (!level.m_8055_(p).m_60795_()) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                    }
                    continue;
                }
                p.m_122178_(x, Y - 1, z);
                level.m_7731_(p, floor(x, z, dist, edge, rnd), 2);

                // Thickness grows toward the centre: at dist 0 with edge 19, 10.45 plus 0 or 1
                // gives 10 or 11, capped below at 9 layers; near the rim it drops to 1.
                int depth = (int)Math.max(1.0, (edge - dist) * 0.55 + rnd.m_188503_(2));
                for (int y = 2; y <= Math.min(9, depth + 1); y++) {
                    p.m_122178_(x, Y - y, z);
                    // Layers at y >= depth form the bottom crust; the layers above are a random
                    // mix (1 in 5, then 1 in 7 of the rest).
                    BlockState s = y > depth - 1 ? Blocks.f_50137_.m_49966_()
                            : (rnd.m_188503_(5) == 0 ? Blocks.f_50730_
                            : rnd.m_188503_(7) == 0 ? Blocks.f_50450_ : Blocks.f_50138_).m_49966_();
                    level.m_7731_(p, s, 2);
                }
                // under is the first block below this column; the next 7 blocks down are cleared
                // of leftovers.
                int under = Y - Math.min(9, depth + 1) - 1;
                for (int y = under; y > under - 7; y--) {
                    p.m_122178_(x, y, z);
                    if (!level.m_8055_(p).m_60795_()) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                }

                // In a thin band just inside the rim, about 1 column in 9 by a coordinate hash
                // hangs a column of 2 to 5 blocks with a hanging lantern at its tip.
                if (dist > edge - 2.2 && dist < edge - 0.8 && Math.floorMod(x * 31 + z * 17, 9) == 0) {
                    int len = 2 + Math.floorMod(x + z, 4);
                    for (int c = 0; c < len; c++) {
                        level.m_7731_(new BlockPos(x, under - c, z), Blocks.f_50184_.m_49966_(), 2);
                    }
                    level.m_7731_(new BlockPos(x, under - len, z),
                            Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 2);
                } else if (dist < edge - 3.0 && Math.floorMod(x * 13 + z * 7, 11) == 0) {
                    for (int c = 0; c < 1 + Math.floorMod(x * z, 3); c++) {
                        level.m_7731_(new BlockPos(x, under - c, z), Blocks.f_50137_.m_49966_(), 2);
                    }
                    level.m_7731_(new BlockPos(x, under - 1 - Math.floorMod(x * z, 3), z),
                            Blocks.f_152588_.m_49966_().m_61124_(PointedDripstoneBlock.f_154009_, Direction.DOWN), 2);
                }
            }
        }

        // A 3x3 pad at floor level overwrites what floor() chose, with a distinct centre block.
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                level.m_7731_(new BlockPos(cx, Y - 1, cz),
                        (cx == 0 && cz == 0 ? Blocks.f_50134_ : Blocks.f_50074_).m_49966_(), 2);
            }
        }
        int[][] braziers = {{2, 2}, {-2, 2}, {2, -2}, {-2, -2}};
        for (int[] b : braziers) {
            level.m_7731_(new BlockPos(b[0], Y, b[1]), Blocks.f_50174_.m_49966_(), 2);
        }

        // Eight pillars at radius 15 and angles 22.5° + 45°·i. The height formula is repeated in
        // ambience, so both must change together. Example i = 5: angle 247.5°, tz = round(-13.86)
        // = -14 < -8.4, so h = 4 + 1 + 3 = 8.
        for (int i = 0; i < 8; i++) {
            double ang = i * Math.PI / 4.0 + Math.PI / 8.0;
            int tx = (int)Math.round(Math.cos(ang) * (R - 5));
            int tz = (int)Math.round(Math.sin(ang) * (R - 5));
            int h = 4 + (i * 5) % 4 + (tz < -R * 0.42 ? 3 : 0);
            for (int y = 0; y < h; y++) {
                // The top block and every block with y % 3 == 1 differ from the main body.
                Block b = y == h - 1 ? Blocks.f_50136_
                        : (y % 3 == 1 ? Blocks.f_50723_ : Blocks.f_50080_);
                level.m_7731_(new BlockPos(tx, Y + y, tz), b.m_49966_(), 2);
            }
            level.m_7731_(new BlockPos(tx, Y + h, tz), Blocks.f_50084_.m_49966_(), 2);
        }

        // These run after the terrain so their blocks overwrite the floor beneath them.
        throne(level);
        court(level);
        sealPedestals(level);

        HerobrineThreshold.islets(level, 0, 0, Y, 1337L, true);
    }

    /**
     * Picks the top floor block for one column. The checks are ordered and the first match wins,
     * so the rim band beats the rings and the north path beats the spokes.
     */
    private static BlockState floor(int x, int z, double dist, float edge, RandomSource rnd) {
        if (dist > edge - 1.3) return (rnd.m_188499_() ? Blocks.f_50736_ : Blocks.f_50730_).m_49966_();
        // Thin rings at radius 11 and 5 (within 0.5 either side).
        if (Math.abs(dist - 11.0) < 0.5) return Blocks.f_50706_.m_49966_();
        if (Math.abs(dist - 5.0) < 0.5) return Blocks.f_50723_.m_49966_();
        // A bit-mask hash speckles about 1 column in 16 beyond radius 6.
        if ((x * 7 + z * 13 & 15) == 3 && dist > 6) return Blocks.f_50701_.m_49966_();
        // A path runs north from z = -4 toward the throne: a single centre line flanked by a
        // 3-wide strip.
        if (x == 0 && z < -4) return Blocks.f_50452_.m_49966_();
        if (Math.abs(x) <= 1 && z < -4) return Blocks.f_50734_.m_49966_();
        double moat = Math.atan2(z, x);
        // sin(4θ) is near zero every 45°, giving eight radial spokes between radius 5.6 and 10.4.
        if (dist > 5.6 && dist < 10.4 && Math.abs(Math.sin(moat * 4)) < 0.09) return Blocks.f_50734_.m_49966_();
        if (dist > 12 && dist < edge - 1.6 && Math.floorMod(x * 3 + z * 5, 13) == 0)
            return Blocks.f_50737_.m_49966_();
        // Fallback mix: 60% / 30% / 10% from a roll of 0 to 9.
        int roll = rnd.m_188503_(10);
        return (roll < 6 ? Blocks.f_50735_ : roll < 9 ? Blocks.f_50736_ : Blocks.f_50737_).m_49966_();
    }

    private static void throne(ServerLevel level) {
        // tz = -14 is the throne's seat row; steps lead up from the south at tz+2 and tz+1.
        int tz = -R + 6;
        BlockState stairS = Blocks.f_50739_.m_49966_()
                .m_61124_(StairBlock.f_56841_, Direction.SOUTH)
                .m_61124_(StairBlock.f_56842_, Half.BOTTOM);
        for (int x = -3; x <= 3; x++) {
            level.m_7731_(new BlockPos(x, Y, tz + 2), stairS, 2);
            level.m_7731_(new BlockPos(x, Y, tz + 1), Blocks.f_50734_.m_49966_(), 2);
            level.m_7731_(new BlockPos(x, Y + 1, tz + 1), stairS, 2);
            for (int y = 0; y < 2; y++) level.m_7731_(new BlockPos(x, Y + y, tz), Blocks.f_50734_.m_49966_(), 2);
        }
        // The seat stair faces north; SEAT places the boss on it.
        level.m_7731_(new BlockPos(0, Y + 2, tz),
                Blocks.f_50739_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH), 2);
        // Backrest one row behind (tz-1) from Y+2 to Y+7. Its outer columns stop at y = 5, the top
        // row and edges use one block, and the centre of row 6 is an accent.
        for (int y = 2; y < 8; y++) {
            for (int x = -2; x <= 2; x++) {
                if (Math.abs(x) == 2 && y > 5) continue;
                BlockState s = x == 0 && y == 6 ? Blocks.f_50723_.m_49966_()
                        : (y == 7 || Math.abs(x) == 2) ? Blocks.f_50706_.m_49966_()
                        : Blocks.f_50735_.m_49966_();
                level.m_7731_(new BlockPos(x, Y + y, tz - 1), s, 2);
            }
        }
        // Blocks beside the seat with a standing (non-hanging) lantern on each.
        for (int side : new int[]{-1, 1}) {
            level.m_7731_(new BlockPos(side * 2, Y + 2, tz), Blocks.f_50711_.m_49966_(), 2);
            level.m_7731_(new BlockPos(side * 2, Y + 3, tz), Blocks.f_50682_.m_49966_(), 2);
        }
    }

    /**
     * Flag 2 in these setBlock calls sends the change to clients without neighbour updates.
     */
    private static void set(ServerLevel level, int x, int yy, int z, Block block) {
        level.m_7731_(new BlockPos(x, yy, z), block.m_49966_(), 2);
    }

    private static void court(ServerLevel level) {
        int tz = -R + 6;
        // backZ = -15 is the backrest row, so the court builds up behind and above the throne.
        int backZ = tz - 1;

        // Rows Y+8..Y+10 continue the backrest (which ends at Y+7) into a narrowing crest, capped
        // by a block and lantern at Y+11 and Y+12.
        for (int ladder = 8; ladder <= 10; ladder++) {
            for (int x = -1; x <= 1; x++) {
                if (Math.abs(x) == 1 && ladder == 10) continue;
                Block b = ladder == 10 ? Blocks.f_50706_
                        : (x == 0 && ladder == 9 ? Blocks.f_50723_ : Blocks.f_50735_);
                set(level, x, Y + ladder, backZ, b);
            }
        }
        set(level, 0, Y + 11, backZ, Blocks.f_50711_);
        set(level, 0, Y + 12, backZ, Blocks.f_50682_);

        // Each step is mirrored for x < 0 and x > 0.
        for (int side : new int[]{-1, 1}) {
            set(level, side * 3, Y + 5, backZ, Blocks.f_50734_);
            set(level, side * 3, Y + 6, backZ, Blocks.f_50734_);
            set(level, side * 4, Y + 7, backZ, Blocks.f_50730_);
            set(level, side * 4, Y + 8, backZ, Blocks.f_50706_);

            set(level, side * 2, Y + 6, backZ, Blocks.f_50737_);

            set(level, side * 4, Y, tz + 1, Blocks.f_50737_);
            set(level, side * 4, Y + 1, tz + 1, Blocks.f_50711_);
            // A standing lantern on top of the block pair at (±4, Y+1, tz+1).
            level.m_7731_(new BlockPos(side * 4, Y + 2, tz + 1), Blocks.f_50684_.m_49966_(), 2);
            set(level, side * 3, Y + 7, backZ + 1, Blocks.f_50184_);
            // Hanging lantern at Y+6 under the hanging column at Y+7, one row in front of the
            // backrest.
            level.m_7731_(new BlockPos(side * 3, Y + 6, backZ + 1),
                    Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 2);
        }

        // A halo of 28 points around (0, backZ), 3 wide in x and 2.6 in z, at Y+12. Indices with i
        // % 9 of 4 or 5 (4, 5, 13, 14, 22, 23) leave gaps, and i = 0, 7 and 21 sit one block
        // higher.
        for (int i = 0; i < 28; i++) {
            double ang = i * Math.PI * 2 / 28;
            if (i % 9 == 4 || i % 9 == 5) continue;
            int px = (int)Math.round(Math.cos(ang) * 3.0);
            int pz = (int)Math.round(backZ + Math.sin(ang) * 2.6);
            Block b = i % 4 == 0 ? Blocks.f_50706_ : Blocks.f_50735_;
            set(level, px, Y + 12 + (i % 7 == 0 ? 1 : 0), pz, b);
        }

        // Three pairs of posts flank the north path at x = ±5; the pair nearest the throne (z =
        // -11) is one block taller.
        for (int z : new int[]{-3, -7, -11}) {
            for (int side : new int[]{-1, 1}) {
                int x = side * 5;
                int h = z == -11 ? 6 : 5;
                for (int y = 0; y < h; y++) {
                    Block b = y == 0 ? Blocks.f_50735_
                            : (y == h - 1 ? Blocks.f_50737_ : Blocks.f_50138_);
                    set(level, x, Y + y, z, b);
                }
                set(level, x, Y + h, z, Blocks.f_50136_);
                set(level, x, Y + h + 1, z, Blocks.f_50084_);
                set(level, x - side, Y + h - 1, z, Blocks.f_50184_);
                // Hanging lantern on the path side of each post, beneath its hanging block.
                level.m_7731_(new BlockPos(x - side, Y + h - 2, z),
                        Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 2);
            }
        }

        for (int i = 0; i < 8; i++) {
            // Adding π/8 twice puts these at 45°·(i+1), i.e. on the axes and diagonals at radius
            // 17, between the pillar angles.
            double ang = i * Math.PI / 4.0 + Math.PI / 8.0 + Math.PI / 8.0;
            int tx = (int)Math.round(Math.cos(ang) * (R - 3.0));
            int tz_ = (int)Math.round(Math.sin(ang) * (R - 3.0));
            for (int y = 9; y < 13; y++) {
                set(level, tx, Y + y, tz_, Blocks.f_50184_);
            }
            level.m_7731_(new BlockPos(tx, Y + 8, tz_),
                    Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 2);
        }
    }

    /**
     * Four 3x3 pads on the diagonals at radius 12. floor(0.5 + 8.485) = 8 and floor(0.5 - 8.485) =
     * -8, so the centres are (±8, ±8). Each pad gets a post two blocks high at each corner offset
     * ±2.
     */
    public static void sealPedestals(ServerLevel level) {
        for (int i = 0; i < 4; i++) {
            double ang = i * Math.PI / 2 + Math.PI / 4;
            int cx = (int)Math.floor(0.5 + Math.cos(ang) * 12.0);
            int cz = (int)Math.floor(0.5 + Math.sin(ang) * 12.0);
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    Block b = x == 0 && z == 0 ? Blocks.f_50723_
                            : (x == 0 || z == 0 ? Blocks.f_50737_ : Blocks.f_50706_);
                    set(level, cx + x, Y - 1, cz + z, b);
                }
            }
            for (int x : new int[]{-2, 2}) {
                for (int z : new int[]{-2, 2}) {
                    set(level, cx + x, Y, cz + z, Blocks.f_50711_);
                    set(level, cx + x, Y + 1, cz + z, Blocks.f_50139_);
                }
            }
        }
    }

    /**
     * Expects tick to increase by one per call; each effect fires when tick hits its own modulus.
     * throne adds the halo sparks and unleashed switches on the extra effects and faster
     * crumbling.
     */
    public static void ambience(ServerLevel level, int tick, boolean throne, boolean unleashed) {
        RandomSource rnd = level.f_46441_;
        if (tick % 3 == 0) {
            // Drifting particles spread across the whole disc, 5 to 11 blocks up.
            level.m_8767_(ParticleTypes.f_123790_,
                    (rnd.m_188500_() - 0.5) * R * 2.0, Y + 5 + rnd.m_188500_() * 6,
                    (rnd.m_188500_() - 0.5) * R * 2.0, 12, 6.0, 2, 6.0, 0.01);
        }
        if (tick % 5 == 0) {
            // Re-derives one random pillar's top with build's formula so the particles sit just
            // above its capping block.
            int i = rnd.m_188503_(8);
            double ang = i * Math.PI / 4.0 + Math.PI / 8.0;
            int tz_ = (int)Math.round(Math.sin(ang) * (R - 5));
            int h = 4 + (i * 5) % 4 + (tz_ < -R * 0.42 ? 3 : 0);
            level.m_8767_(ParticleTypes.f_123745_,
                    Math.round(Math.cos(ang) * (R - 5)) + 0.5, Y + h + 0.6,
                    tz_ + 0.5, 3, 0.15, 0.3, 0.15, 0.02);
        }
        // Count 0 makes the offsets a motion vector, so each particle rises from 8 below the
        // floor, 1 to 5 blocks outside the rim.
        if (tick % 4 == 0) {
            double ang = rnd.m_188500_() * Math.PI * 2;
            double rr = R + 1 + rnd.m_188500_() * 4;
            level.m_8767_(unleashed ? ParticleTypes.f_123744_ : ParticleTypes.f_123745_,
                    Math.cos(ang) * rr, Y - 8, Math.sin(ang) * rr, 0, 0, 0.5 + rnd.m_188500_() * 0.4, 0, 1);
        }
        // Traces the crest halo that court places around (0.5, backZ + 0.5) at Y+12.
        if (throne && tick % 6 == 0) {
            double ang = rnd.m_188500_() * Math.PI * 2;
            level.m_8767_(ParticleTypes.f_123762_,
                    Math.cos(ang) * 3 + 0.5, Y + 12.6, -R + 5 + Math.sin(ang) * 2.6 + 0.5,
                    2, 0.1, 0.1, 0.1, 0.01);
        }
        if (tick % 9 == 0) {
            level.m_8767_(ParticleTypes.f_123746_, 0.5, Y + 0.2, 0.5, 2, 0.8, 0.05, 0.8, 0.02);
        }
        if (unleashed) {
            if (tick % 2 == 0) {
                level.m_8767_(new DustParticleOptions(new Vector3f(0.8f, 0.05f, 0.05f), 1.4f),
                        (rnd.m_188500_() - 0.5) * R * 1.6, Y + 0.3 + rnd.m_188500_() * 3,
                        (rnd.m_188500_() - 0.5) * R * 1.6, 2, 0.5, 0.5, 0.5, 0);
            }
            if (tick % 8 == 0) {
                level.m_8767_(ParticleTypes.f_123756_,
                        0.5 + (rnd.m_188500_() - 0.5) * 5, Y + 0.2, -R + 6 + (rnd.m_188500_() - 0.5) * 4,
                        2, 0.2, 0.1, 0.2, 0);
            }
            // Islets crumble every 60 ticks while unleashed, otherwise every 150.
            if (tick % 60 == 0) {
                HerobrineThreshold.crumbleIslet(level, 0, 0, rnd);
            }
            if (tick % 240 == 120) {
                // Sound from 30 blocks above the centre at ticks 120, 360, 600 and so on.
                level.m_5594_(null, new BlockPos(0, Y + 30, 0), SoundEvents.f_12090_, SoundSource.WEATHER, 2.0F, 0.5F);
            }
        } else {
            if (tick % 150 == 0) HerobrineThreshold.crumbleIslet(level, 0, 0, rnd);
        }
        if (tick % 200 == 100) {
            level.m_5594_(null, new BlockPos(0, Y + 4, 0), SoundEvents.f_12325_.m_203334_(),
                    SoundSource.AMBIENT, 1.4F, 0.6F);
        }
    }

    public static void purge(ServerLevel level) {
        // The box spans ±60 blocks horizontally and Y-40..Y+60, which covers the arena and the
        // space beneath it.
        AABB box = new AABB(-60, Y - 40, -60, 60, Y + 60, 60);
        for (Entity e : level.m_6443_(Entity.class, box, e ->
                e instanceof HerobrineEntity
                        || e instanceof HerobrineAnchor
                        || e instanceof HerobrineBoulder
                        || e instanceof HerobrineOrb
                        || e instanceof HollowEntity
                        || e.getPersistentData().m_128471_("herobrine_recrafted.pawn")
                        || e instanceof Projectile
                        || e instanceof ExperienceOrb
                        || e instanceof FallingBlockEntity
                        || e instanceof LightningBolt
                        || (e instanceof ItemEntity && e.m_20186_() < Y - 30))) {
            // Removes each match from the level.
            e.m_146870_();
        }
    }

    /**
     * Does nothing for a player already in the arena unless they are near the threshold. Callers
     * pass each player's slot out of total so they land side by side.
     */
    public static void take(ServerPlayer player, ServerLevel arena, int slot, int total) {
        if (!isArena(player.m_9236_()) || HerobrineThreshold.near(player.m_20182_())) {
            // Spreads players by angle: with total 3, slots 0, 1, 2 give -0.5, 0, 0.5, i.e. x
            // offsets of about -1.2, 0, +1.2 and a slightly shorter z offset off-centre.
            double off = total <= 1 ? 0 : (slot - (total - 1) / 2.0) * 0.5;
            Vec3 spot = PLAYER_SPOT.m_82520_(Math.sin(off) * 2.5, 0, Math.cos(off) * 0.5);
            // Yaw 180 faces north, toward the boss side.
            takeTo(player, arena, spot, 180F);
        }
    }

    public static void takeTo(ServerPlayer player, ServerLevel arena, Vec3 spot, float facing) {
        // Already inside the arena: the saved origin must be kept, so only the "At" time is
        // refreshed so justArrived holds again. If no record exists, one holding only "At" is
        // stored.
        if (isArena(player.m_9236_())) {
            HerobrineThreshold.unmark(player);
            player.f_19789_ = 0;
            player.m_20095_();
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 4, false, false));
            // getCompound gives an empty tag when the key is absent, which is why the tag is put
            // back.
            CompoundTag hold = player.getPersistentData().m_128469_(RETURN);
            hold.m_128356_("At", player.m_284548_().m_46467_());
            player.getPersistentData().m_128365_(RETURN, hold);
            seamless(player);
            // Loads the destination chunk before the dimension change.
            arena.m_46865_(BlockPos.m_274446_(spot));
            player.m_8999_(arena, spot.f_82479_, spot.f_82480_, spot.f_82481_, facing, 0);
            return;
        }
        // Coming from outside: abort the abyss state and clear the thrown/shoved flags, then
        // overwrite the return record with the current dimension, position, yaw and game time.
        HerobrineAbyss.abort(player);
        player.getPersistentData().m_128473_("herobrine_recrafted.thrown");
        player.getPersistentData().m_128473_("herobrine_recrafted.shoved");
        CompoundTag hold = new CompoundTag();
        hold.m_128359_("Dim", player.m_9236_().m_46472_().m_135782_().toString());
        hold.m_128347_("X", player.m_20185_());
        hold.m_128347_("Y", player.m_20186_());
        hold.m_128347_("Z", player.m_20189_());
        hold.m_128350_("Yaw", player.m_146908_());
        hold.m_128356_("At", player.m_284548_().m_46467_());
        player.getPersistentData().m_128365_(RETURN, hold);
        player.f_19789_ = 0;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 4, false, false));
        player.m_20095_();
        seamless(player);
        arena.m_46865_(BlockPos.m_274446_(spot));
        player.m_8999_(arena, spot.f_82479_, spot.f_82480_, spot.f_82481_, facing, 0);
    }

    /**
     * Sent before every teleport here, so the client gets the SEAMLESS effect ahead of the level
     * change.
     */
    public static void seamless(ServerPlayer player) {
        HerobrineNetwork.toPlayer(player, new HerobrineFxPacket(HerobrineFxPacket.SEAMLESS, -1));
    }

    public static void sendBack(ServerPlayer player) {
        sendBack(player, false);
    }

    /**
     * True for 160 ticks (8 s at 20 TPS) after takeTo: At = 1000 and now 1150 gives 150 < 160.
     */
    public static boolean justArrived(ServerPlayer player) {
        CompoundTag hold = player.getPersistentData().m_128469_(RETURN);
        return hold.m_128441_("At") && player.m_284548_().m_46467_() - hold.m_128454_("At") < 160L;
    }

    /**
     * Only acts on a living player in the arena. The destination falls back from the saved origin
     * to the respawn point outside the arena, then to the top block at world spawn. dropped spawns
     * the player 28 blocks higher, looking down.
     */
    public static void sendBack(ServerPlayer player, boolean dropped) {
        if (!isArena(player.m_9236_()) || !player.m_6084_()) return;
        HerobrineAbyss.abort(player);
        HerobrineThreshold.unmark(player);
        // Default destination is the overworld; it is replaced only by a level that resolves.
        ServerLevel dest = player.f_8924_.m_129783_();
        Vec3 where = null;
        float yaw = player.m_146908_();
        if (player.getPersistentData().m_128441_(RETURN)) {
            CompoundTag hold = player.getPersistentData().m_128469_(RETURN);
            ResourceLocation dim = ResourceLocation.m_135820_(hold.m_128461_("Dim"));
            ServerLevel saved = dim == null ? null
                    : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dim));
            if (saved != null) {
                dest = saved;
                where = new Vec3(hold.m_128459_("X"), hold.m_128459_("Y"), hold.m_128459_("Z"));
                yaw = hold.m_128457_("Yaw");
            }
            // The record is removed even when its dimension does not resolve, so a stale entry is
            // not retried.
            player.getPersistentData().m_128473_(RETURN);
        }
        if (where == null && player.m_8961_() != null) {
            ServerLevel bed = player.f_8924_.m_129880_(player.m_8963_());
            // A respawn point inside the arena is ignored so the player is not sent back in.
            if (bed != null && !isArena(bed)) {
                dest = bed;
                where = Vec3.m_82539_(player.m_8961_());
            }
        }
        if (where == null) {
            BlockPos top = dest.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, dest.m_220360_());
            where = Vec3.m_82539_(top);
        }
        player.f_19789_ = 0;
        seamless(player);
        dest.m_46865_(BlockPos.m_274446_(where));
        // Searches within 10 blocks of the target. If that finds nothing, the heightmap top at
        // that column is used.
        Vec3 safe = TeleportHelper.findSafeSpot(dest, player, where.f_82479_, where.f_82480_, where.f_82481_, 10);
        if (safe == null) {
            safe = Vec3.m_82539_(dest.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(where)));
        }
        where = safe;
        double y = where.f_82480_;
        // The drop happens only with open sky above and in a dimension without a ceiling.
        // Otherwise dropped is reset so the normal pitch is kept.
        if (dropped && dest.m_45527_(BlockPos.m_274446_(where).m_7494_()) && !dest.m_6042_().f_63856_()) {
            // Capped 4 below the build height: a spot at y 300 with a 320 limit gives min(316,
            // 328) = 316.
            y = Math.min(dest.m_151558_() - 4, where.f_82480_ + 28);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 260, 0, false, false));
        } else {
            dropped = false;
        }
        player.m_8999_(dest, where.f_82479_, y, where.f_82481_, yaw, dropped ? 60.0F : player.m_146909_());
    }
}
