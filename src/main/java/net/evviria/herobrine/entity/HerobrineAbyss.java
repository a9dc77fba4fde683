/*
 * Builds a scripted void arena and runs it for one player. All progress lives in one compound
 * stored under KEY in the player's persistent data. begin builds the terrain from a fixed seed and
 * stores Stage FEARS. tick, called each player tick, then waits for the landing and moves through
 * FEARS (three waves of spawned hollows, each cleared wave darkening one seal), GATE_OPEN (gate
 * cleared, waiting for the player to pass it) and CHASE (an advancing Maw x that eats the catwalk,
 * plus timed hazards queued in the Hz list). Crossing into the portal calls escape, which removes
 * the state, sends the player back and hands out rewards, while sanitize and abort drop stale
 * state. The whole layout runs along +x at floor height Y - 1 and centre line Z, and the constants
 * mark its key x positions.
 */
package net.evviria.herobrine.entity;

import java.util.List;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.network.TelegraphPacket;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Abyss of Fears.
 *
 * The player lands on an islet in the void. Three waves of fears each snuff
 * one of the gate's three seals; once all are dark the gate opens, and past it
 * the Maw chases the player along the catwalk to the portal, which ends the
 * sequence and sends the player back.
 */
public final class HerobrineAbyss {

    /**
     * Walking height of the run: floors sit at Y - 1 and the player stands at Y. Every build and
     * hazard position is relative to it, and a player below Y - 30 counts as fallen into the void.
     */
    public static final int Y = 34;
    /**
     * Key x positions along the run: the spawn islet centre, the gate (its wall stands at GATE + 8
     * = 54), the start of the run (also the lowest chase respawn x) and the portal (archway at
     * PORTAL + 2 = 192).
     */
    public static final int X0 = 0, GATE = 46, RUN = 62, PORTAL = 190;
    /**
     * Centre line of the run in z; the cleared area spans Z - 34 to Z + 34.
     */
    public static final int Z = 400;
    /**
     * Key of the player's state compound, and also the boolean flag set on spawned fears, which
     * isIllusion and fears() both test.
     */
    private static final String KEY = "herobrine_recrafted.abyss";

    /**
     * Stage values in the state. inAbyss and sanitize treat anything outside FEARS..CHASE as out
     * of the sequence, and tick relies on this order when it compares with >= and <.
     */
    public static final byte FEARS = 1, GATE_OPEN = 2, CHASE = 3, ESCAPED = 4;

    private HerobrineAbyss() {}

    /**
     * True only while the player carries the state, is in the arena level and has Stage FEARS,
     * GATE_OPEN or CHASE.
     */
    public static boolean inAbyss(ServerPlayer p) {
        if (!p.getPersistentData().m_128441_(KEY) || !HerobrineArena.isArena(p.m_9236_())) return false;
        byte st = data(p).m_128445_("Stage");
        return st >= FEARS && st < ESCAPED;
    }

    /**
     * Players without the key are left alone; a player whose Stage is outside FEARS..CHASE, or who
     * has left the arena level, is aborted.
     */
    public static void sanitize(ServerPlayer p) {
        if (!p.getPersistentData().m_128441_(KEY)) return;
        byte st = data(p).m_128445_("Stage");
        if (st < FEARS || st >= ESCAPED || !HerobrineArena.isArena(p.m_9236_())) abort(p);
    }

    /**
     * The keys read through this compound only hold real values after begin has stored them.
     */
    private static CompoundTag data(ServerPlayer p) { return p.getPersistentData().m_128469_(KEY); }

    /**
     * Rebuilds the whole area on every run, so catwalk eaten by crumble or collapseAhead in an
     * earlier attempt is restored. The player is not moved here; tick's pre-landing branch takes
     * over from wherever the caller places them.
     */
    public static void begin(ServerPlayer p, ServerLevel arena) {
        build(arena);
        CompoundTag t = new CompoundTag();
        t.m_128344_("Stage", FEARS);
        // T is the per-stage tick clock; land and each stage change reset it to 0.
        t.m_128405_("T", 0);
        t.m_128405_("Fears", 0);
        // Starting Maw x of RUN - 40 = 22; the switch to CHASE overwrites it with the player's x
        // minus 34.
        t.m_128350_("Maw", RUN - 40);
        // Storing a fresh compound drops any Hz, HzCd, Ms, Final, Landed or C<x> keys left from an
        // earlier run.
        p.getPersistentData().m_128365_(KEY, t);
        HerobrineMod.award(p, "herobrine_abyss");
        taunt(p, "fall");
    }

    // --------------------------------------------------------------------
    // World build
    // --------------------------------------------------------------------

    public static void build(ServerLevel level) {
        // Fixed seed 666, so every call lays out the same islets, chunks, columns and pillars.
        RandomSource random = RandomSource.m_216335_(666L);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // void (carve to keep runs repeatable)
        for (int x = -40; x <= RUN + 140; x++) for (int z = Z - 34; z <= Z + 34; z++)
            for (int y = Y - 16; y < Y + 18; y++) {
                pos.m_122178_(x, y, z);
                // Every non-air block in x -40..202, z Z - 34..Z + 34 and y Y - 16..Y + 17 is
                // cleared, which erases any damage from an earlier run before the rebuild.
                if (!level.m_8055_(pos).m_60795_()) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            }
        // the islets before the gate, starting with the spawn islet
        island(level, X0, Z, 8, random, Blocks.f_50730_);
        // All builders draw from the one shared random, so changing the order, count or radius of
        // any call shifts every random value used after it.
        island(level, 16, Z - 7, 6, random, Blocks.f_152550_);
        island(level, 18, Z + 8, 6, random, Blocks.f_152544_);
        island(level, 33, Z, 7, random, Blocks.f_220855_);
        // sinuous catwalks
        for (int x = 5; x <= 46; x++) path(level, x, Z + (int) Math.round(Math.sin(x * 0.25) * 2.0), random);
        // The main catwalk above weaves up to 2 blocks around Z through sin(0.25x). This branch
        // runs diagonally from z = Z - 6 at x = 8 to Z + 7 at x = 18 (10 * 13 / 10 = 13), linking
        // the two side islets.
        for (int x = 8; x <= 18; x++) path(level, x, Z - 6 + (x - 8) * 13 / 10, random);
        // a broken tower fragment
        ruin(level, -4, Z - 4, random);
        // floating rock chunks in the run-up
        for (int i = 0; i < 26; i++) {
            // Each chunk is placed on an ellipse around x = 16, 14..32 blocks out, with z squeezed
            // by 0.8, a height of Y - 6 to Y + 11 and a radius of 1 or 2.
            double ang = random.m_188500_() * Math.PI * 2.0;
            double dist = 14 + random.m_188500_() * 18;
            int cx = 16 + (int) (Math.cos(ang) * dist);
            int cz = Z + (int) (Math.sin(ang) * dist * 0.8);
            int cy = Y - 6 + random.m_188503_(18);
            chunk(level, cx, cy, cz, 1 + random.m_188503_(2), random);
        }
        // columns off the main path, each with a block at its foot
        for (int i = 0; i < 9; i++) {
            // Column spots fall in x -6..39 and z Z - 12..Z + 12. Spots within two blocks of Z are
            // skipped to keep the walkway clear, so fewer than nine columns may be built.
            int cx = -6 + random.m_188503_(46), cz = Z - 12 + random.m_188503_(25);
            if (Math.abs(cz - Z) < 3) continue;
            // Each column starts between Y + 4 and Y + 9 and runs up to Y + 15. The separate block
            // below it goes at Y + 3 or Y + 4.
            for (int y = Y + 4 + random.m_188503_(6); y < Y + 16; y++)
                level.m_7731_(new BlockPos(cx, y, cz), Blocks.f_50184_.m_49966_(), 2);
            level.m_7731_(new BlockPos(cx, Y + 3 + random.m_188503_(2), cz),
                    (random.m_188499_() ? Blocks.f_50682_ : Blocks.f_50310_).m_49966_(), 2);
        }
        // islet B + the gate
        island(level, GATE + 4, Z, 6, random, Blocks.f_50734_);
        // The frame goes in first and lights all three seals, which snuffSeal later darkens one by
        // one; the closed gate then fills the opening.
        gateFrame(level);
        gate(level, false);
        // the catwalk chain to the portal
        for (int x = GATE + 8; x <= PORTAL; x++) {
            // The catwalk narrows toward the portal: w = 3 (7 blocks wide) up to x = 110, w = 2 up
            // to x = 150, then w = 1 (3 wide) for the last 40 blocks.
            int w = x > PORTAL - 40 ? 1 : x > PORTAL - 80 ? 2 : 3;
            for (int dz = -w; dz <= w; dz++) {
                // Gaps at x = 92, 93, 128 and 160 remove the inner cells but keep the outermost
                // edge on each side. At x = 160, where w = 1, only dz = 0 is open. Only the Y - 1
                // floor is skipped, because the Y - 2 layer below is still written.
                boolean gap = (x == GATE + 46 || x == GATE + 47 || x == GATE + 82 || x == GATE + 114) && Math.abs(dz) < w;
                if (!gap) {
                    level.m_7731_(new BlockPos(x, Y - 1, Z + dz),
                            (random.m_188503_(6) == 0 ? Blocks.f_50736_ :
                                    x % 9 == 0 && dz == 0 ? Blocks.f_50701_ : Blocks.f_50735_).m_49966_(), 2);
                }
                // Support layer under every catwalk cell, gap cells included.
                level.m_7731_(new BlockPos(x, Y - 2, Z + dz), Blocks.f_50137_.m_49966_(), 2);
            }
            // posts on both sides every twelve blocks
            if (x % 12 == 0) for (int s : new int[]{-1, 1}) for (int y = 0; y < 5; y++)
                level.m_7731_(new BlockPos(x, Y + y, Z + s * (w + 1)),
                        (y == 4 ? Blocks.f_50723_ : Blocks.f_50080_).m_49966_(), 2);
        }
        // portal archway
        for (int dz = -3; dz <= 3; dz++) {
            // The archway stands at x = 192. Its outer ring (|dz| = 3, y = -1 or 6) is the frame,
            // and the 5 by 6 inside takes the other block.
            for (int y = -1; y <= 6; y++) {
                boolean frame = Math.abs(dz) == 3 || y == -1 || y == 6;
                level.m_7731_(new BlockPos(PORTAL + 2, Y + y, Z + dz),
                        (frame ? Blocks.f_50283_ : Blocks.f_152480_).m_49966_(), 2);
            }
        }
        // Landing floor at x 188..191, seven blocks wide. The catwalk already reaches x = 190, so
        // this overwrites its last cells.
        for (int x = PORTAL - 2; x <= PORTAL + 1; x++) for (int dz = -3; dz <= 3; dz++)
            level.m_7731_(new BlockPos(x, Y - 1, Z + dz), Blocks.f_50333_.m_49966_(), 2);

        // The decor passes run last and overwrite whatever they overlap.
        bones(level, random);
        monoliths(level, random);
        portalGlow(level);
    }

    /**
     * Default-state block write with the same flag 2 the build uses everywhere.
     */
    private static void put(ServerLevel l, int x, int y, int z, Block b) {
        l.m_7731_(new BlockPos(x, y, z), b.m_49966_(), 2);
    }

    /** Ribcage arches over the run with anchor columns below, and a fallen
     *  skeleton far beneath the catwalk. */
    private static void bones(ServerLevel level, RandomSource random) {
        // Ribs stand every 18 blocks while x stays below 180: x = 66, 84, 102, 120, 138, 156, 174.
        for (int x = GATE + 20; x < PORTAL - 10; x += 18) {
            // The loop traces 25 points along a half ellipse: dz = round(7 cos a) goes from +7 to
            // -7, and y = round(9 sin a) - 1 rises from -1 to 8. Points with |dz| < 5 and y < 5
            // are skipped, which keeps the space above the catwalk open; i = 12 gives dz = 0, y =
            // 8 and is kept.
            for (int i = 0; i <= 24; i++) {
                double a = Math.PI * i / 24.0;
                int dz = (int) Math.round(Math.cos(a) * 7);
                int y = (int) Math.round(Math.sin(a) * 9) - 1;
                if (Math.abs(dz) < 5 && y < 5) continue;
                put(level, x, Y + y, Z + dz, i % 6 == 0 ? Blocks.f_50472_ : Blocks.f_50453_);
                // Every fourth point from i = 2 that lies above y = 5 gets an extra block hung
                // under it.
                if (i % 4 == 2 && y > 5) put(level, x, Y + y - 1, Z + dz, Blocks.f_50184_);
            }
            // anchors down to the void
            for (int s : new int[]{-1, 1}) for (int y = -9; y < 0; y++)
                put(level, x, Y + y, Z + s * 7, Blocks.f_50453_);
            // Lights hang on every other rib, at x = 66, 102, 138 and 174, at Y + 6 on the centre
            // line, with a LanternBlock property set to true.
            if ((x - (GATE + 20)) % 36 == 0)
                level.m_7731_(new BlockPos(x, Y + 6, Z),
                        Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 2);
        }
        // a fallen skeleton far beneath the run
        for (int x = GATE + 10; x < PORTAL; x += 2)
            put(level, x, Y - 16 + (int) Math.round(Math.sin(x * 0.1) * 2),
                    Z + (int) Math.round(Math.sin(x * 0.05) * 3), Blocks.f_50453_);
    }

    /** Carved pillars along both sides of the run, and a ring of stones on
     *  the first islets. */
    private static void monoliths(ServerLevel level, RandomSource random) {
        // Twelve pillars about 11 blocks apart from x = 60, alternating between the +z and -z
        // sides, each 11..18 blocks off the centre line.
        for (int i = 0; i < 12; i++) {
            int x = GATE + 14 + i * 11 + random.m_188503_(5);
            int s = i % 2 == 0 ? 1 : -1;
            int z = Z + s * (11 + random.m_188503_(8));
            // Base heights run from Y - 6 to Y + 5, and each pillar is 5..10 tall and two blocks
            // long in x. The top layer, and layers where (y + dx) % 4 == 1, use other blocks.
            int y0 = Y - 6 + random.m_188503_(12);
            int h = 5 + random.m_188503_(6);
            for (int y = 0; y < h; y++) for (int dx = 0; dx < 2; dx++)
                put(level, x + dx, y0 + y, z,
                        y == h - 1 ? Blocks.f_50737_ : (y + dx) % 4 == 1 ? Blocks.f_50723_ : Blocks.f_50080_);
            // One extra block goes under the first column of each pillar.
            put(level, x, y0 - 1, z, Blocks.f_152588_);
        }
        // a ring of stones, only where there is ground below
        for (int i = 0; i < 7; i++) {
            // Seven evenly spaced spots on an ellipse around x = 16, 11 blocks out in x and 10 in
            // z.
            double a = i * Math.PI * 2 / 7;
            int x = 16 + (int) Math.round(Math.cos(a) * 11);
            int z = Z + (int) Math.round(Math.sin(a) * 10);
            // Spots near the centre line are skipped, and so are spots with air under Y, so stones
            // appear only on islet ground. For i = 0, sin 0 puts z on Z, so that spot is always
            // skipped.
            if (Math.abs(z - Z) < 3) continue;
            BlockPos base = new BlockPos(x, Y, z);
            if (level.m_8055_(base.m_7495_()).m_60795_()) continue;
            // (i * 3) % 4 gives heights 5, 4, 3, 2, 5, 4 for i = 1..6.
            int h = 2 + i * 3 % 4;
            for (int y = 0; y < h; y++)
                put(level, x, Y + y, z, y == h - 1 && i % 2 == 0 ? Blocks.f_152594_ : Blocks.f_152589_);
            // Stones 3 and 6 get a single cap block; the rest get a two-block stack on top.
            if (i % 3 == 0) put(level, x, Y + h, z, Blocks.f_50684_);
            else { put(level, x, Y + h, z, Blocks.f_50184_); put(level, x, Y + h + 1, z, Blocks.f_50184_); }
        }
    }

    /** Lights and trim around the portal archway. */
    private static void portalGlow(ServerLevel level) {
        // Four lights on each side at dz = ±4, just outside the frame, at y = 0, 2, 4 and 6.
        for (int dz : new int[]{-4, 4}) for (int y = 0; y <= 6; y += 2)
            level.m_7731_(new BlockPos(PORTAL + 2, Y + y, Z + dz), Blocks.f_50489_.m_49966_(), 2);
        // Floor inlays sit on the centre line at x = 182, 184 and 186.
        for (int x = PORTAL - 8; x < PORTAL - 2; x += 2)
            level.m_7731_(new BlockPos(x, Y - 1, Z), Blocks.f_50386_.m_49966_(), 2);
        for (int dz = -2; dz <= 2; dz++)
            level.m_7731_(new BlockPos(PORTAL + 2, Y + 7, Z + dz), Blocks.f_50714_.m_49966_(), 2);
        level.m_7731_(new BlockPos(PORTAL + 2, Y + 8, Z), Blocks.f_50386_.m_49966_(), 2);
    }

    /**
     * Builds one islet of radius rad at (cx, cz). Up to 1.1 of random is added to each cell's
     * distance, so the edge comes out ragged. Cells still within rad become floor, and those
     * beyond rad - 1.4 count as rim.
     */
    private static void island(ServerLevel level, int cx, int cz, int rad, RandomSource random, Block top) {
        for (int x = -rad; x <= rad; x++) for (int z = -rad; z <= rad; z++) {
            double dist = Math.sqrt(x * x + z * z) + random.m_188501_() * 1.1;
            if (dist > rad) continue;
            boolean rim = dist > rad - 1.4;
            level.m_7731_(new BlockPos(cx + x, Y - 1, cz + z),
                    (rim && random.m_188503_(3) == 0 ? Blocks.f_152551_ :
                            random.m_188503_(6) == 0 ? Blocks.f_220855_ : top).m_49966_(), 2);
            // Depth grows toward the centre. In a radius-8 islet, a centre cell with 0.5 of noise
            // gets (int) 9.75 = 9, plus 1, so 10, or 12 one time in five. The loop then fills Y -
            // 2 down to Y - 11, with the top layer always the fixed block.
            int depth = (int) ((rad - dist) * 1.3) + 1 + (random.m_188503_(5) == 0 ? 2 : 0);
            for (int y = 2; y <= depth + 1; y++)
                level.m_7731_(new BlockPos(cx + x, Y - 2 - (y - 2), cz + z),
                        (y == 2 ? Blocks.f_50493_ : random.m_188503_(4) == 0 ? Blocks.f_50730_ :
                                random.m_188503_(3) == 0 ? Blocks.f_152496_ : Blocks.f_50137_).m_49966_(), 2);
            // hanging underside: a short column or a single downward dripstone
            int tip = Y - depth - 2;
            // tip = Y - depth - 2 is the first cell below the filled column. One cell in seven
            // gets a hanging column, and one in nine of the rest gets a single block whose
            // PointedDripstoneBlock property is set to Direction.DOWN.
            if (random.m_188503_(7) == 0) {
                // The loop bound rerolls on every pass, so the length is at least 2 and at most 5
                // but not evenly spread.
                for (int k = 0; k < 2 + random.m_188503_(4); k++)
                    level.m_7731_(new BlockPos(cx + x, tip - k, cz + z),
                            (random.m_188499_() ? Blocks.f_152548_ : Blocks.f_50703_).m_49966_(), 2);
            } else if (random.m_188503_(9) == 0) {
                level.m_7731_(new BlockPos(cx + x, tip, cz + z),
                        Blocks.f_152588_.m_49966_().m_61124_(
                                PointedDripstoneBlock.f_154009_,
                                Direction.DOWN), 2);
            }
            // scattered decor on the islet tops, off the centre line
            if (!rim && Math.abs(cz + z - Z) > 1 && random.m_188503_(14) == 0)
                level.m_7731_(new BlockPos(cx + x, Y, cz + z),
                        (random.m_188503_(3) == 0 ? Blocks.f_50682_ : Blocks.f_50310_).m_49966_(), 2);
        }
    }

    /**
     * Lays one three-cell cross-section of footpath at x, centred on z; each cell is left out with
     * chance 1/7.
     */
    private static void path(ServerLevel level, int x, int z, RandomSource random) {
        for (int dz = -1; dz <= 1; dz++) {
            if (random.m_188503_(7) == 0) continue;
            level.m_7731_(new BlockPos(x, Y - 1, z + dz), Blocks.f_152559_.m_49966_(), 2);
        }
    }

    /**
     * Fills or empties the wall at x = 54, dz -3..3, y 0..6. When closed, cells where (dz + y) % 4
     * == 0 use the other block. Both states write with flag 3, where the build uses 2.
     */
    private static void gate(ServerLevel level, boolean open) {
        int gx = GATE + 8;
        for (int dz = -3; dz <= 3; dz++) for (int y = 0; y < 7; y++) {
            BlockPos pos = new BlockPos(gx, Y + y, Z + dz);
            level.m_7731_(pos, open ? Blocks.f_50016_.m_49966_() :
                    ((dz + y) % 4 == 0 ? Blocks.f_50723_ : Blocks.f_152498_).m_49966_(), 3);
        }
        // Opening also sends particles up each cleared column.
        if (open) for (int dz = -3; dz <= 3; dz++)
            level.m_8767_(ParticleTypes.f_123746_, gx + 0.5, Y + 3, Z + dz + 0.5, 12, 0.3, 2.0, 0.2, 0.04);
    }

    /** The gate's seat - jambs, a beam and lintel, the three seals, side
     *  posts and walls flaring out from the jambs. */
    private static void gateFrame(ServerLevel level) {
        // gx = 54 is the gate plane; the frame spans gx - 1 to gx + 1.
        int gx = GATE + 8;
        // jambs
        for (int y = -1; y <= 10; y++) for (int dz : new int[]{-5, -4, 4, 5}) for (int dx = -1; dx <= 1; dx++) {
            // The jambs stand at dz ±4 and ±5 from y -1 to 10. The top row, and rows 3 and 7 of
            // the middle column, are trim; the outer sides of the ±5 jambs take a third block.
            boolean edge = y == 10 || (dx == 0 && y % 4 == 3);
            level.m_7731_(new BlockPos(gx + dx, Y + y, Z + dz),
                    (edge ? Blocks.f_50737_ : Math.abs(dz) == 5 && dx != 0 ? Blocks.f_50732_ : Blocks.f_50080_).m_49966_(), 2);
        }
        // main beam and lintel
        for (int dz = -5; dz <= 5; dz++) for (int y = 7; y <= 9; y++) for (int dx = -1; dx <= 1; dx++) {
            // Row y = 7 stays open where |dz| < 3, just above the 7-high gate. Rows 8 and 9 span
            // the full width, and the seals later overwrite three cells of row 8 at x = GATE + 7.
            if (y == 7 && Math.abs(dz) < 3) continue;
            level.m_7731_(new BlockPos(gx + dx, Y + y, Z + dz),
                    (y == 9 ? Blocks.f_50735_ : Blocks.f_50080_).m_49966_(), 2);
        }
        // the three seals, lit
        for (int i = 0; i < 3; i++) setSeal(level, i, true);
        // side posts
        for (int dz : new int[]{-7, 7}) {
            // Posts stand two blocks before the gate plane, seven blocks out on each side.
            level.m_7731_(new BlockPos(gx - 2, Y, Z + dz), Blocks.f_50711_.m_49966_(), 2);
            level.m_7731_(new BlockPos(gx - 2, Y + 1, Z + dz), Blocks.f_50684_.m_49966_(), 2);
        }
        // side walls, lower the further out they reach
        for (int dz = 6; dz <= 9; dz++) {
            // Walls run at dz 6..9 on both sides. The top y = 8 - dz / 2 gives 5, 5, 4, 4, so they
            // step down outward.
            for (int y = -2; y <= 8 - dz / 2; y++) for (int sg : new int[]{-1, 1})
                level.m_7731_(new BlockPos(gx, Y + y, Z + sg * dz),
                        ((dz + y) % 3 == 0 ? Blocks.f_50736_ : Blocks.f_50735_).m_49966_(), 2);
        }
        // ground seam
        for (int dz = -3; dz <= 3; dz++) level.m_7731_(new BlockPos(gx - 1, Y - 1, Z + dz), Blocks.f_50735_.m_49966_(), 2);
    }

    /** Seal {@code i} (0-2) above the gate, lit or dark, with its flame block
     *  on the approach side. */
    private static void setSeal(ServerLevel level, int i, boolean lit) {
        // Seals i = 0, 1, 2 sit in the beam at z = Z - 2, Z, Z + 2. i comes either from
        // gateFrame's loop or from the wave number, which never exceeds 2.
        BlockPos pos = new BlockPos(GATE + 7, Y + 8, Z - 2 + i * 2);
        level.m_7731_(pos, (lit ? Blocks.f_50723_ : Blocks.f_50736_).m_49966_(), 3);
        // A dark seal clears its flame block. The block under the flame is only written when lit,
        // so darkening leaves it in place.
        level.m_7731_(pos.m_122024_(), (lit ? Blocks.f_50084_ : Blocks.f_50016_).m_49966_(), 3);
        if (lit) level.m_7731_(pos.m_122024_().m_7495_(), Blocks.f_50136_.m_49966_(), 3);
    }

    private static void snuffSeal(ServerLevel level, ServerPlayer p, int i) {
        setSeal(level, i, false);
        // The effects play at x = GATE + 6, one block on the approach side of the seal block.
        BlockPos pos = new BlockPos(GATE + 6, Y + 8, Z - 2 + i * 2);
        level.m_8767_(ParticleTypes.f_123746_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 30, 0.3, 0.3, 0.3, 0.06);
        level.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 16, 0.2, 0.2, 0.2, 0.02);
        // Pitch rises with each seal: 0.8, 0.9, 1.0.
        level.m_5594_(null, pos, HerobrineSounds.SEAL_DIM.get(), SoundSource.HOSTILE, 2.2F, 0.8F + i * 0.1F);
        HerobrineNetwork.shake(p, 0.6F);
    }

    /**
     * Builds a broken wall up to 4 long and 3 high along x from (x0, z0), skipping each block with
     * chance 1/4, plus a random second wall along z. The last three writes place fixed blocks
     * whatever the rolls were.
     */
    private static void ruin(ServerLevel level, int x0, int z0, RandomSource random) {
        for (int y = 0; y < 3; y++) for (int i = 0; i < 4; i++) {
            if (random.m_188503_(4) == 0) continue;
            level.m_7731_(new BlockPos(x0 + i, Y + y, z0),
                    (y == 2 && i % 2 == 0 ? Blocks.f_50009_ : Blocks.f_50652_).m_49966_(), 2);
            if (i < 3 && random.m_188499_())
                level.m_7731_(new BlockPos(x0, Y + y, z0 + i), Blocks.f_50079_.m_49966_(), 2);
        }
        level.m_7731_(new BlockPos(x0 + 1, Y, z0 + 1), Blocks.f_50094_.m_49966_(), 2);
        level.m_7731_(new BlockPos(x0 + 2, Y, z0 + 2), Blocks.f_50174_.m_49966_(), 2);
        level.m_7731_(new BlockPos(x0 + 1, Y + 1, z0 + 1), Blocks.f_50033_.m_49966_(), 2);
    }

    /**
     * Fills the lower half of a flattened sphere, with y counted double. rad = 2 gives a 21-cell
     * top (5 by 5 without corners), 9 cells at y = -1 and none at y = -2, since 8 already exceeds
     * 5. rad = 1 gives a 3 by 3 top and one cell below. One cell in five is dropped.
     */
    private static void chunk(ServerLevel level, int cx, int cy, int cz, int rad, RandomSource random) {
        for (int x = -rad; x <= rad; x++) for (int y = -rad; y <= 0; y++) for (int z = -rad; z <= rad; z++) {
            if (x * x + z * z + y * y * 2 > rad * rad + 1 || random.m_188503_(5) == 0) continue;
            level.m_7731_(new BlockPos(cx + x, cy + y, cz + z),
                    (y == 0 ? random.m_188499_() ? Blocks.f_220855_ : Blocks.f_152550_ :
                            random.m_188499_() ? Blocks.f_50137_ : Blocks.f_50730_).m_49966_(), 2);
        }
    }

    // --------------------------------------------------------------------
    // Phases
    // --------------------------------------------------------------------

    public static void tick(ServerPlayer p) {
        // Runs once per player tick while the sequence is live. Before landing it only steers the
        // fall. After that it advances T, handles void falls and ambient effects, runs the current
        // stage's script, and finally writes the state back.
        ServerLevel level = p.m_284548_();
        CompoundTag tag = data(p);
        byte stage = tag.m_128445_("Stage");
        // Fall distance is zeroed every tick, the same field land clears, so neither the drop in
        // nor a void reset builds up fall damage.
        p.f_19789_ = 0.0F;
        // This branch returns early, so T does not advance and no stage script runs until land
        // sets Landed.
        if (stage == FEARS && !tag.m_128471_("Landed")) {
            // falling in: wait for the landing on the first islet
            if (p.m_20186_() < Y - 30) {
                // A player who missed the islet is put back above the spawn islet with no
                // velocity, so the fall repeats until a landing.
                p.m_6021_(X0 + 0.5, Y + 1, Z + 0.5);
                p.m_20256_(Vec3.f_82478_);
            }
            // While the player falls faster than 2.4 blocks per tick, vertical speed is cut by 8%
            // each tick.
            if (p.m_20184_().f_82480_ < -2.4)
                p.m_20256_(p.m_20184_().m_82542_(1.0, 0.92, 1.0)); // cap fall speed
            ServerLevel level0 = p.m_284548_();
            // Landing counts on ground contact or at Y + 0.05 or below, which also covers a player
            // already standing at Y.
            if (p.m_20096_() || p.m_20186_() <= Y + 0.05) {
                land(level0, p, tag);
            } else if (p.f_19797_ % 3 == 0) {
                level0.m_8767_(ParticleTypes.f_123765_, p.m_20185_(), p.m_20186_() + 2.5, p.m_20189_(),
                        3, 0.4, 0.6, 0.4, 0.02);
            }
            return;
        }
        // T counts from 1 after landing or after a stage change, so time == 30 fires on the
        // stage's 30th tick.
        int time = tag.m_128451_("T") + 1;
        tag.m_128405_("T", time);

        // falling into the void is not an escape from these fears
        if (p.m_20186_() < Y - 30) {
            // Void respawn point by stage: in CHASE, the x safeX returns from max(62, Maw + 14);
            // with the gate open, x = 50 on the gate islet; otherwise the spawn islet at x = 0.
            // Each reset costs 3 damage.
            double x = stage >= CHASE ? safeX(level, Math.max(RUN, tag.m_128457_("Maw") + 14)) :
                    stage == GATE_OPEN ? GATE + 4.0 : X0;
            p.m_6021_(x + 0.5, Y + 1, Z + 0.5);
            p.m_20256_(Vec3.f_82478_);
            p.m_6469_(p.m_269291_().m_269341_(), 3.0F);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.abyss.again")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
        }

        // Every 40 ticks (time 1, 41, 81 ...) the client is sent ABYSS, or MAW from the chase on.
        if (time % 40 == 1 && stage < ESCAPED)
            HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(stage >= CHASE ? HerobrineFxPacket.MAW : HerobrineFxPacket.ABYSS, -1));
        if (time % 180 == 1) level.m_5594_(null, p.m_20183_(), HerobrineSounds.ABYSS_AMBIENT.get(), SoundSource.AMBIENT, 0.9F, stage >= CHASE ? 0.85F : 1.0F);
        // drifting particles around the player and far below
        if (time % 3 == 0) {
            // Every 3 ticks, ambient particles go 4 blocks above the player and near Y - 8, and
            // every 9 ticks near Y - 14, spread widely around the player's x and z.
            level.m_8624_(p, ParticleTypes.f_123790_, true, p.m_20185_(), p.m_20186_() + 4.0, p.m_20189_(), 10, 14, 6, 14, 0.02);
            level.m_8624_(p, ParticleTypes.f_175833_, true, p.m_20185_(), Y - 8, p.m_20189_(), 4, 18, 2, 18, 0.0);
        }
        if (time % 9 == 0) level.m_8624_(p, ParticleTypes.f_123745_, true, p.m_20185_(), Y - 14, p.m_20189_(), 3, 20, 1, 20, 0.03);
        // a pair of points in the distance, side by side
        if (time % 70 == 35) {
            // Places two points 26..39 blocks away in a random direction. Offsetting by ±0.35
            // along (-sin, cos), which is perpendicular to that direction, sets them side by side
            // as seen from the player.
            double ang = p.m_217043_().m_188500_() * Math.PI * 2;
            double dist = 26 + p.m_217043_().m_188503_(14);
            double ex = p.m_20185_() + Math.cos(ang) * dist, ez = p.m_20189_() + Math.sin(ang) * dist;
            double ey = Y + p.m_217043_().m_188503_(10) - 3;
            for (double o : new double[]{-0.35, 0.35}) level.m_8624_(p, ParticleTypes.f_123810_, true,
                    ex - Math.sin(ang) * o, ey, ez + Math.cos(ang) * o, 3, 0.0, 0.0, 0.0, 0.0);
        }

        switch (stage) {
            case FEARS -> {
                // the gate stays sealed until all three seals are snuffed
                if (p.m_20185_() > GATE + 9.05) {
                    // Crossing x = 55.05, just past the gate plane at 54, counts as slipping
                    // through: the player is put back at x = 50.5 on the gate islet with no
                    // velocity.
                    p.m_6021_(GATE + 4.5, Y + 1, Z + 0.5);
                    p.m_20256_(Vec3.f_82478_);
                    p.f_19864_ = true;
                    level.m_5594_(null, p.m_20183_(), HerobrineSounds.SEAL_DIM.get(), SoundSource.HOSTILE, 1.4F, 0.55F);
                    level.m_8767_(ParticleTypes.f_123746_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 20, 0.3, 0.6, 0.3, 0.05);
                    HerobrineNetwork.shake(p, 0.5F);
                    p.m_5661_(Component.m_237115_("message.herobrine_recrafted.abyss.sealed")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
                }
                // Stage script: a line at tick 30, the first wave at tick 70, then from tick 80
                // the remaining fears are counted every 20 ticks.
                if (time == 30) say(p, "abyss.1");
                if (time == 70) { spawnFears(level, p, 0); say(p, "abyss.fears"); }
                if (time > 70 && time % 20 == 0) {
                    List<Mob> left = fears(level);
                    int wave = tag.m_128451_("Fears");
                    // An empty wave snuffs seal number wave. Waves 0 and 1 advance Fears and spawn
                    // the next wave in the same tick. Wave 2 opens the gate, switches to GATE_OPEN
                    // and restarts T. Fears never goes past 2, so snuffSeal always gets 0..2.
                    if (left.isEmpty()) {
                        snuffSeal(level, p, wave);
                        if (wave < 2) {
                            tag.m_128405_("Fears", wave + 1);
                            spawnFears(level, p, wave + 1);
                            say(p, "abyss.fears." + (wave + 1));
                        } else {
                            gate(level, true);
                            tag.m_128344_("Stage", GATE_OPEN);
                            tag.m_128405_("T", 0);
                            say(p, "abyss.gate");
                            level.m_5594_(null, new BlockPos(GATE + 8, Y, Z), HerobrineSounds.GATE_BREAK.get(), SoundSource.HOSTILE, 3.0F, 1.0F);
                            level.m_5594_(null, new BlockPos(GATE + 8, Y, Z), HerobrineSounds.COLLAPSE.get(), SoundSource.HOSTILE, 2.0F, 0.5F);
                            level.m_5594_(null, new BlockPos(GATE + 8, Y, Z), HerobrineSounds.TEAR.get(), SoundSource.HOSTILE, 2.0F, 0.7F);
                            level.m_8767_(ParticleTypes.f_123812_, GATE + 8.5, Y + 3, Z + 0.5, 1, 0, 0, 0, 0);
                            HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.QUAKE, -1));
                        }
                    }
                }
                if (time % 90 == 45)
                    level.m_5594_(null, p.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 1.0F, 0.7F + p.m_217043_().m_188501_() * 0.3F);
                // Harassment runs on separate timers: a blink every 55 ticks after tick 90, a dark
                // pulse every 210 after 120, a taunt at 130, 390, 650 and so on, and a stone every
                // 70 ticks after 100, dropped at Gaussian offsets of about 3 blocks around the
                // player.
                if (time > 90 && time % 55 == 0) blink(level, p);
                if (time > 120 && time % 210 == 0) darkPulse(level, p);
                if (time % 260 == 130) taunt(p, "fears");
                if (time > 100 && time % 70 == 35) fallingStone(level, p, tag,
                        p.m_20182_().m_82520_(p.m_217043_().m_188583_() * 3, 0, p.m_217043_().m_188583_() * 3));
                // A stone queued this tick at In 27 is counted down to 26 at once, so its impact
                // comes 26 ticks later.
                tickHazards(level, p, tag);
            }
            case GATE_OPEN -> {
                if (time == 20) taunt(p, "gate");
                if (time % 40 == 0) {
                    // Shake grows with T: 0.35 at tick 40 and 1.25 at tick 400, sent every 40
                    // ticks until the player moves on.
                    HerobrineNetwork.shake(p, 0.25F + time / 400.0F);
                    level.m_5594_(null, BlockPos.m_274561_(GATE + 20, Y, Z), SoundEvents.f_215762_, SoundSource.HOSTILE, 3.0F, 0.6F);
                }
                tickHazards(level, p, tag); // stones dropped just before the gate opened
                // Passing x = 56, two blocks beyond the open gate, starts the chase: T restarts,
                // the Maw is placed 34 blocks behind the player, and the gate is rebuilt closed
                // behind them.
                if (p.m_20185_() > GATE + 10) {
                    tag.m_128344_("Stage", CHASE);
                    tag.m_128405_("T", 0);
                    tag.m_128350_("Maw", (float) p.m_20185_() - 34.0F);
                    gate(level, false);
                    level.m_5594_(null, p.m_20183_(), HerobrineSounds.VOID_ROAR.get(), SoundSource.HOSTILE, 3.0F, 0.8F);
                    HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.MAW, -1));
                    HerobrineNetwork.shake(p, 2.0F);
                    say(p, "abyss.run");
                }
            }
            case CHASE -> {
                float maw = tag.m_128457_("Maw");
                // slow for the first three seconds, then faster; faster still when the player is far ahead
                float speed = (time < 60 ? 0.12F : 0.26F + Math.min(0.06F, time / 4000.0F));
                if (p.m_20185_() - maw > 40) speed += 0.10F;
                maw += speed;
                tag.m_128350_("Maw", maw);
                // Every 4 ticks the slab at the Maw's integer x is eaten. At the top speed of
                // 0.42, the front moves about 1.7 blocks in that time, inside the 3-block depth
                // crumble clears.
                if (time % 4 == 0) crumble(level, (int) maw);
                if (time % 50 == 0) level.m_5594_(null, BlockPos.m_274561_(maw, Y + 4, Z), HerobrineSounds.VOID_ROAR.get(),
                        SoundSource.HOSTILE, 3.0F, 0.6F + p.m_217043_().m_188501_() * 0.3F);
                // Shake rises as the gap closes, 1.4 - gap / 30, so 0.4 at a 30-block gap, with
                // 0.1F and 1.4F passed as the limits.
                if (time % 6 == 0) HerobrineNetwork.shake(p, Mth.m_14036_((float) (1.4 - (p.m_20185_() - maw) / 30.0), 0.1F, 1.4F));
                // particles along the maw front
                if (time % 3 == 0) level.m_8767_(ParticleTypes.f_123765_, maw, Y + 3, Z, 30, 1.0, 3.0, 4.0, 0.1);
                // Every 4 ticks the client is sent the Maw front position and its current speed.
                if (time % 4 == 0) HerobrineNetwork.toPlayer(p, new TelegraphPacket(TelegraphPacket.MAW, maw, Y, Z, speed, 12, 0.0F));

                double px = p.m_20185_();
                // hazard roll once the cooldown runs out
                int hz = tag.m_128451_("HzCd") - 1;
                if (hz <= 0 && time > 40 && px < PORTAL - 6) {
                    // Roll 0..9: 0..4 drops stones with a 26-tick cooldown, 5..7 sends a tendril
                    // 6..8 blocks ahead with 40, and 8..9 brings only particles and a whisper with
                    // 30.
                    int roll = p.m_217043_().m_188503_(10);
                    // Three stones past x = 140, otherwise two, each 5..14 blocks ahead and up to
                    // 2 blocks off centre. fallingStone skips any spot without floor under it.
                    if (roll < 5) {
                        // falling stones on the path ahead
                        for (int i = 0; i < (px > PORTAL - 50 ? 3 : 2); i++)
                            fallingStone(level, p, tag, new Vec3(px + 5 + p.m_217043_().m_188503_(10), Y, Z + 0.5 + p.m_217043_().m_188503_(5) - 2));
                        hz = 26;
                    } else if (roll < 8) {
                        tendril(level, p, tag, px + 6 + p.m_217043_().m_188503_(3));
                        hz = 40;
                    } else {
                        // particles beside the path ahead and a whisper
                        hz = 30;
                        for (int i = 0; i < 4; i++)
                            level.m_8767_(ParticleTypes.f_123810_, px + 8 + i * 3, Y + 2 + p.m_217043_().m_188503_(3), Z + (i % 2 == 0 ? -4.5 : 4.5), 2, 0.05, 0.02, 0.2, 0.0);
                        level.m_5594_(null, BlockPos.m_274561_(px + 8, Y + 2, Z), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 1.4F, 0.5F);
                    }
                }
                tag.m_128405_("HzCd", hz);

                // hand-scripted collapses ahead
                for (int cx : COLLAPSE) if (px > cx - 9 && !tag.m_128471_("C" + cx)) {
                    // Each scripted collapse fires once, 9 blocks before its x (at 95, 131 and
                    // 163). A C<x> flag in the state keeps it from firing again.
                    tag.m_128379_("C" + cx, true);
                    collapseAhead(level, p, cx);
                }
                // Ms indexes the next milestone. Passing x = 80, 118 and 152 taunts run.0, run.1
                // and run.2 in turn, at most one per tick.
                int ms = tag.m_128451_("Ms");
                if (ms < MILESTONES.length && px > MILESTONES[ms]) {
                    tag.m_128405_("Ms", ms + 1);
                    taunt(p, "run." + ms);
                    level.m_5594_(null, p.m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.4F, 0.6F);
                }
                // Past x = 165 the final beat fires once, and the stored Maw is pulled up to at
                // least 18 blocks behind the player.
                if (px > PORTAL - 25 && !tag.m_128471_("Final")) {
                    tag.m_128379_("Final", true);
                    say(p, "abyss.final");
                    level.m_5594_(null, BlockPos.m_274561_(maw, Y, Z), HerobrineSounds.VOID_ROAR.get(), SoundSource.HOSTILE, 4.0F, 0.45F);
                    HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.QUAKE, -1));
                    tag.m_128350_("Maw", Math.max(maw, (float) px - 18));
                }
                if (px > PORTAL - 25 && time % 5 == 0) // particles in the portal on the final stretch
                    level.m_8767_(ParticleTypes.f_123810_, PORTAL + 1.5, Y + 2.5, Z + 0.5, 6, 0.2, 1.4, 1.4, 0.02);
                // resolve own hazards
                tickHazards(level, p, tag);
                // the maw touched the player?
                if (p.m_20185_() - maw < 4) {
                    // Caught within 4 blocks: 6 damage, a 40-tick effect, a move to the x safeX
                    // finds from Maw + 16 and a push forward. The Maw is set back 6 from its value
                    // at the start of this tick, so the gap becomes at least 22 when a spot exists
                    // at or after Maw + 16.
                    p.m_6469_(p.m_269291_().m_269341_(), 6.0F);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
                    p.m_6021_(safeX(level, maw + 16) + 0.5, Y + 1, Z + 0.5);
                    p.m_20334_(0.6, 0.2, 0.0);
                    tag.m_128350_("Maw", maw - 6);
                    say(p, "abyss.caught");
                }
                // Reaching x = 191.5, inside the archway, ends the run. escape removes the key, so
                // the write-back below is skipped.
                if (p.m_20185_() >= PORTAL + 1.5) escape(p, tag);
            }
            default -> {}
        }

        // The compound is stored back only while the run is live, so a key removed this tick by
        // escape stays removed.
        if (tag.m_128445_("Stage") < ESCAPED && p.getPersistentData().m_128441_(KEY))
            p.getPersistentData().m_128365_(KEY, tag);
    }

    /**
     * Collapse positions are x = 104, 140 and 172; milestone positions are x = 80, 118 and 152.
     */
    private static final int[] COLLAPSE = {GATE + 58, GATE + 94, GATE + 126};
    private static final int[] MILESTONES = {GATE + 34, GATE + 72, GATE + 106};

    /** First x at or after {@code from} with catwalk floor under it and both
     *  neighbours; falls back to a spot just before the portal. */
    private static double safeX(ServerLevel level, double from) {
        // Checks only the centre line z = Z at Y - 1, so x needs floor at x - 1, x and x + 1.
        // Starting from 92 on an intact catwalk, it passes over 92 and 93 (the gap) and 94
        // (neighbour 93 is open) and returns 95.
        int x0 = Mth.m_14107_(from);
        for (int x = x0; x < PORTAL; x++)
            if (!level.m_8055_(new BlockPos(x, Y - 1, Z)).m_60795_()
                    && !level.m_8055_(new BlockPos(x + 1, Y - 1, Z)).m_60795_()
                    && !level.m_8055_(new BlockPos(x - 1, Y - 1, Z)).m_60795_()) return x;
        // Fallback when no x before PORTAL passes the check; 188 lies on the portal landing floor.
        return PORTAL - 2.0;
    }

    /** True inside the abyss bounding volume. */
    public static boolean inVolume(BlockPos b) {
        // The box covers x -40..202, z 366..434 and y 10..73, with the top bound exclusive; it
        // reaches lower and higher than the area build clears.
        return b.m_123341_() >= X0 - 40 && b.m_123341_() <= PORTAL + 12
                && b.m_123343_() >= Z - 34 && b.m_123343_() <= Z + 34
                && b.m_123342_() >= Y - 24 && b.m_123342_() < Y + 40;
    }

    /** Landing on the first islet: impact effects, and the phase clock
     *  starts over. */
    private static void land(ServerLevel level, ServerPlayer p, CompoundTag tag) {
        // With Landed set, tick no longer enters its pre-landing branch.
        tag.m_128379_("Landed", true);
        tag.m_128405_("T", 0); // the prologue beat starts now
        p.m_20256_(Vec3.f_82478_);
        p.f_19864_ = true;
        p.f_19789_ = 0.0F; // no vanilla fall damage
        level.m_5594_(null, p.m_20183_(), HerobrineSounds.ABYSS_LAND.get(), SoundSource.HOSTILE, 2.0F, 0.9F);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11908_, SoundSource.PLAYERS, 1.0F, 0.6F);
        BlockPos under = p.m_20183_().m_7495_();
        // The impact particles take the state of the block under the player's feet.
        level.m_8767_(new BlockParticleOption(
                        ParticleTypes.f_123794_, level.m_8055_(under)),
                p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(), 80, 1.4, 0.1, 1.4, 0.25);
        level.m_8767_(ParticleTypes.f_123796_, p.m_20185_(), p.m_20186_() + 0.2, p.m_20189_(), 30, 1.2, 0.05, 1.2, 0.08);
        level.m_8767_(ParticleTypes.f_123765_, p.m_20185_(), p.m_20186_() + 0.2, p.m_20189_(), 40, 1.6, 0.1, 1.6, 0.05);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));
        p.m_6469_(p.m_269291_().m_268989_(), 2.0F); // the landing still hurts a little
        HerobrineNetwork.shake(p, 2.6F);
        HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.LANDED, -1));
    }

    /**
     * Sends a chat line: a white "<Herobrine> " prefix followed by the gray italic translation
     * chat.herobrine_recrafted.abyss.<key>.
     */
    private static void taunt(ServerPlayer p, String key) {
        p.m_213846_(Component.m_237113_("<Herobrine> ").m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237115_("chat.herobrine_recrafted.abyss." + key)
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC)));
    }

    /** A random living fear blinks to three blocks behind the player, if
     *  there is floor there. */
    private static void blink(ServerLevel level, ServerPlayer p) {
        // Does nothing once no fears remain.
        List<Mob> left = fears(level);
        if (left.isEmpty()) return;
        Mob mob = left.get(p.m_217043_().m_188503_(left.size()));
        // The spot behind the player comes from the look vector flattened to horizontal,
        // normalised, scaled by 3 and subtracted from the player's position.
        Vec3 back = p.m_20182_().m_82546_(p.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(3.0));
        BlockPos floor = BlockPos.m_274561_(back.f_82479_, Y - 1, back.f_82481_);
        // A spot with no floor under it is skipped, so no fear is moved out over the void.
        if (level.m_8055_(floor).m_60795_()) return;
        level.m_8767_(ParticleTypes.f_123765_, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 25, 0.3, 0.6, 0.3, 0.05);
        mob.m_6021_(back.f_82479_, Y, back.f_82481_);
        mob.m_6710_(p);
        level.m_8767_(ParticleTypes.f_123765_, back.f_82479_, Y + 1, back.f_82481_, 25, 0.3, 0.6, 0.3, 0.05);
        level.m_5594_(null, floor, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.5F);
    }

    /** Darkness on the player for a few seconds, and an effect on every
     *  living fear. */
    private static void darkPulse(ServerLevel level, ServerPlayer p) {
        // The player gets a 70-tick effect, and every counted fear gets another 70-tick effect at
        // amplifier 1.
        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 70, 0, false, false));
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 2.0F, 0.5F);
        HerobrineNetwork.shake(p, 0.4F);
        for (Mob mob : fears(level))
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 70, 1, false, false));
    }

    /** A block drops from above; impact is resolved at the telegraphed spot. */
    private static void fallingStone(ServerLevel level, ServerPlayer p, CompoundTag tag, Vec3 at) {
        // Snaps to the block under the target. With no floor at Y - 1 there, no stone drops at
        // all.
        BlockPos floor = BlockPos.m_274561_(at.f_82479_, Y - 1, at.f_82481_);
        if (level.m_8055_(floor).m_60795_()) return;
        Vec3 c = new Vec3(floor.m_123341_() + 0.5, Y, floor.m_123343_() + 0.5);
        // A ring of radius 1.7 is telegraphed for 24 ticks, the falling block starts 22 blocks up,
        // and tickHazards resolves the impact from an In of 27.
        HerobrineNetwork.toPlayer(p, new TelegraphPacket(TelegraphPacket.RING, c.f_82479_, c.f_82480_, c.f_82481_, 1.7F, 24, 0.0F));
        FallingBlockEntity fallingBlock = FallingBlockEntity.m_201971_(level, BlockPos.m_274561_(c.f_82479_, Y + 22, c.f_82481_), Blocks.f_50450_.m_49966_());
        fallingBlock.f_31943_ = false; // no item drops
        fallingBlock.m_272001_();
        fallingBlock.m_149656_(0.0F, 0);
        fallingBlock.m_20334_(0, -0.5, 0);
        addHazard(tag, 0, c, 27);
    }

    /** A tendril sweeps across the catwalk at {@code x} after its telegraph. */
    private static void tendril(ServerLevel level, ServerPlayer p, CompoundTag tag, double x) {
        // The telegraph line starts at Z - 4.5 and runs 9 long for 20 ticks, matched by a hazard
        // queued at In 20; the sweep itself covers dz -5..5.
        HerobrineNetwork.toPlayer(p, new TelegraphPacket(TelegraphPacket.LINE, x, Y, Z - 4.5, 9.0F, 20, 0.0F));
        level.m_5594_(null, BlockPos.m_274561_(x, Y, Z), SoundEvents.f_215750_, SoundSource.HOSTILE, 1.6F, 0.6F);
        addHazard(tag, 1, new Vec3(x, Y, Z), 20);
    }

    /** A hand-scripted collapse: a three-block span of catwalk at {@code cx}
     *  drops away. */
    private static void collapseAhead(ServerLevel level, ServerPlayer p, int cx) {
        HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.QUAKE, -1));
        level.m_5594_(null, BlockPos.m_274561_(cx, Y, Z), HerobrineSounds.COLLAPSE.get(), SoundSource.HOSTILE, 3.0F, 0.7F);
        say(p, "abyss.collapse");
        // Covers the span cx..cx + 2 across dz -3..3, touching only non-air floor cells. Each
        // clears its floor cell and the block under it, then drops a copy of the floor block with
        // a small upward kick.
        for (int dx = 0; dx < 3; dx++) for (int dz = -3; dz <= 3; dz++) {
            BlockPos pos = new BlockPos(cx + dx, Y - 1, Z + dz);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            level.m_7731_(pos.m_7495_(), Blocks.f_50016_.m_49966_(), 2);
            FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, state);
            falling.f_31943_ = false;
            falling.m_272001_();
            falling.m_20334_(0, 0.15 + level.f_46441_.m_188500_() * 0.1, 0);
        }
        level.m_8767_(ParticleTypes.f_123755_, cx + 1.5, Y, Z + 0.5, 40, 1.0, 0.3, 2.0, 0.02);
    }

    // pending hazards as { kind, x, z, ticks left }, resolved in tickHazards
    private static void addHazard(CompoundTag tag, int kind, Vec3 at, int in) {
        // 10 is the NBT compound type, so the list holds compound entries.
        ListTag hz = tag.m_128437_("Hz", 10);
        CompoundTag e = new CompoundTag();
        e.m_128344_("K", (byte) kind);
        e.m_128347_("X", at.f_82479_);
        e.m_128347_("Z", at.f_82481_);
        e.m_128405_("In", in);
        hz.add(e);
        tag.m_128365_("Hz", hz);
    }

    private static void tickHazards(ServerLevel level, ServerPlayer p, CompoundTag tag) {
        // Builds a new list each call. Entries still counting are kept with In one lower; entries
        // reaching 0 are resolved and dropped. An entry at In 1 resolves on the next call.
        ListTag hz = tag.m_128437_("Hz", 10);
        ListTag keep = new ListTag();
        for (int i = 0; i < hz.size(); i++) {
            CompoundTag e = hz.m_128728_(i);
            int in = e.m_128451_("In") - 1;
            double x = e.m_128459_("X"), z = e.m_128459_("Z");
            if (in > 0) { e.m_128405_("In", in); keep.add(e); continue; }
            // Kind 0 is a falling stone; any other kind is a tendril.
            if (e.m_128445_("K") == 0) {
                // impact
                for (int y = 0; y <= 3; y++) {
                    // Removes any block of the stone's type that landed at Y..Y + 3, and discards
                    // any still falling within a block of the spot, so the stone never stays on
                    // the catwalk.
                    BlockPos pos = BlockPos.m_274561_(x, Y + y, z);
                    if (level.m_8055_(pos).m_60713_(Blocks.f_50450_))
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
                for (FallingBlockEntity fb : level.m_45976_(FallingBlockEntity.class,
                        new AABB(x - 1, Y - 1, z - 1, x + 1, Y + 6, z + 1)))
                    if (fb.m_31980_().m_60713_(Blocks.f_50450_)) fb.m_146870_();
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50450_.m_49966_()),
                        x, Y + 0.3, z, 40, 0.5, 0.2, 0.5, 0.2);
                level.m_8767_(ParticleTypes.f_123756_, x, Y + 0.3, z, 6, 0.4, 0.1, 0.4, 0);
                level.m_5594_(null, BlockPos.m_274561_(x, Y, z), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 1.3F);
                // Shake fades with horizontal distance: 0.6 at the centre, 0.25 at 5 blocks and
                // none from 7.
                double dist = Math.hypot(p.m_20185_() - x, p.m_20189_() - z);
                if (dist < 7) HerobrineNetwork.shake(p, (float) (0.6 - dist * 0.07));
                // A hit needs the player within 1.8 blocks horizontally and below Y + 2.5, and it
                // costs 5 damage plus a 25-tick effect.
                if (dist < 1.8 && p.m_20186_() < Y + 2.5) {
                    p.m_6469_(p.m_269291_().m_269564_(p), 5.0F);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1, false, false));
                }
            } else {
                // tendril: sweep across the catwalk and knock back a player at x
                for (int k = -5; k <= 5; k++)
                    level.m_8767_(ParticleTypes.f_123765_, x, Y + 0.5, Z + k, 4, 0.15, 0.25, 0.15, 0.02);
                level.m_8767_(ParticleTypes.f_235898_, x, Y + 0.6, Z, 12, 0.2, 0.2, 4, 0.02);
                level.m_5594_(null, BlockPos.m_274561_(x, Y, Z), HerobrineSounds.SWING.get(), SoundSource.HOSTILE, 2.0F, 0.4F);
                // The sweep hits only within 1.3 blocks of its x and below Y + 0.9, so a jump
                // clears it. A hit costs 4 damage and pushes the player 0.9 toward -x, back toward
                // the Maw, with a small lift.
                if (Math.abs(p.m_20185_() - x) < 1.3 && p.m_20186_() < Y + 0.9) {
                    p.m_6469_(p.m_269291_().m_269341_(), 4.0F);
                    p.m_20334_(-0.9, 0.35, 0);
                    p.f_19864_ = true;
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 1, false, false));
                    HerobrineNetwork.shake(p, 0.9F);
                    say(p, "abyss.tendril");
                }
            }
        }
        tag.m_128365_("Hz", keep);
    }

    public static float maw(ServerPlayer p) { return data(p).m_128457_("Maw"); }

    /**
     * Sends the red italic translation message.herobrine_recrafted.<key>, with true as the second
     * argument, the same call the void reset uses.
     */
    private static void say(ServerPlayer p, String key) {
        p.m_5661_(Component.m_237115_("message.herobrine_recrafted." + key)
                .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC), true);
    }

    /**
     * Fears are counted only inside x -20..52, y 24..54 and z 380..420, and only mobs that carry
     * the KEY flag and pass the alive check.
     */
    private static List<Mob> fears(ServerLevel level) {
        return level.m_6443_(Mob.class, new AABB(X0 - 20, Y - 10, Z - 20, GATE + 6, Y + 20, Z + 20),
                mob -> mob.getPersistentData().m_128471_(KEY) && mob.m_6084_());
    }

    private static void spawnFears(ServerLevel level, ServerPlayer p, int wave) {
        // hollow kinds per wave
        byte S = 0, A = 1, G = 2, B = 3, C = 4;
        byte[][] waves = {{S, S, A, G}, {C, C, G, G, B}, {B, S, A, A, C, G}};
        // Six spawn spots across the islets before the gate, used in order. spawned advances only
        // after a successful create, so a failed create does not use up a spot.
        int[][] spots = {{X0 + 15, Z - 6}, {X0 + 17, Z + 7}, {X0 + 31, Z}, {X0 + 24, Z + 2}, {X0 + 8, Z - 3}, {X0 + 28, Z - 5}};
        int spawned = 0;
        for (byte kind : waves[wave]) {
            HollowEntity hollow = HerobrineMod.HOLLOW.get().m_20615_(level);
            if (hollow == null) continue;
            int[] spot = spots[spawned++ % spots.length];
            hollow.setup(kind, -1).rise();
            hollow.m_7678_(spot[0] + 0.5, Y, spot[1] + 0.5, p.m_217043_().m_188501_() * 360.0F, 0.0F);
            hollow.getPersistentData().m_128379_(KEY, true); // marks it as an abyss fear
            hollow.m_21530_();
            // Each fear spawns at a random yaw and already targets the player.
            hollow.m_6710_(p);
            level.m_7967_(hollow);
            level.m_8767_(ParticleTypes.f_123765_, hollow.m_20185_(), hollow.m_20186_() + 1, hollow.m_20189_(), 30, 0.3, 0.8, 0.3, 0.05);
            level.m_8767_(ParticleTypes.f_123789_, hollow.m_20185_(), hollow.m_20186_() + 1, hollow.m_20189_(), 20, 0.3, 0.8, 0.3, 0.05);
            level.m_5594_(null, hollow.m_20183_(), HerobrineSounds.PAWN.get(), SoundSource.HOSTILE, 1.2F, 0.8F + p.m_217043_().m_188501_() * 0.4F);
        }
    }

    /** True for entities spawned as abyss fears. */
    public static boolean isIllusion(Entity e) {
        // Tests the same flag spawnFears sets and fears() filters on.
        return e.getPersistentData().m_128471_(KEY);
    }

    /** The maw eats the world it passes: a slab at the front is cleared to
     *  open void, some of it dropping as falling blocks. */
    private static void crumble(ServerLevel level, int x) {
        // Clears a slab three blocks deep at the front (x - 2..x), nine wide (dz -4..4) and from Y
        // - 3 to Y + 4. That covers the catwalk, its support layer and the posts. One cleared
        // block in five drops as a falling block drifting toward -x.
        for (int dx = -2; dx <= 0; dx++) for (int dz = -4; dz <= 4; dz++) for (int y = -2; y <= 5; y++) {
            BlockPos pos = new BlockPos(x + dx, Y + y - 1, Z + dz);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            if (level.f_46441_.m_188503_(5) == 0) {
                FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, state);
                falling.f_31943_ = false;
                falling.m_20334_(-0.2, 0.1, 0);
            }
        }
    }

    // --------------------------------------------------------------------
    // Escape
    // --------------------------------------------------------------------

    private static void escape(ServerPlayer p, CompoundTag tag) {
        // Stage is set to ESCAPED before the key is removed, and tick's write-back checks both, so
        // the state is not stored again.
        tag.m_128344_("Stage", ESCAPED);
        p.getPersistentData().m_128473_(KEY);
        p.m_284548_().m_5594_(null, p.m_20183_(), HerobrineSounds.ESCAPE.get(), SoundSource.PLAYERS, 2.0F, 1.0F);
        HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.ESCAPE, -1));
        // Rewards come after sendBack; the experience call reads the player's level and position
        // again at that point.
        HerobrineArena.sendBack(p, true);

        // rewards: dropped at the player's feet when the inventory is full
        ItemStack note = new ItemStack(HerobrineMod.MOCK_NOTE.get());
        // Each stack goes into the inventory if it fits; otherwise it is dropped at the player.
        if (!p.m_150109_().m_36054_(note)) p.m_36176_(note, false);
        for (ItemStack stack : List.of(new ItemStack(HerobrineMod.SHARD.get()),
                new ItemStack(Items.f_42686_), new ItemStack(Items.f_42415_, 8),
                new ItemStack(Items.f_42710_), new ItemStack(Items.f_42754_, 4)))
            if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
        // 700 experience, spawned as orbs at the player's current position.
        ExperienceOrb.m_147082_(p.m_284548_(), p.m_20182_(), 700);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 200, 0, false, false));
        HerobrineMod.award(p, "herobrine_escaped");
        HerobrineMod.award(p, "herobrine_removed");
        HerobrineMod.award(p, "herobrine_farewell_any");
    }

    /** Clears the player's abyss state. */
    public static void abort(ServerPlayer p) {
        // Removes only the state; blocks, spawned fears and the catwalk damage in the world stay
        // as they are.
        p.getPersistentData().m_128473_(KEY);
    }

}
