/*
 * Runs a timed summoning ritual around a shrine core block, one server tick at a time. begin
 * records a Calling in the static ACTIVE list, and tick advances every entry by its age in ticks,
 * calling step to play the effects scheduled for that age. If the consume option is set, unmake
 * also strips the shrine piece by piece and records each piece as a debt for the caller. At the
 * arrival tick, arrive summons the entity near the core. When the ritual breaks early, fizzle and
 * repay refund whatever was consumed.
 */
package net.evviria.herobrine.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.HerobrineArena;
import net.evviria.herobrine.entity.HerobrineBoulder;
import net.evviria.herobrine.entity.HerobrineData;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.network.TelegraphPacket;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.Stash;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class ShrineRitual {

    private ShrineRitual() {}

    /**
     * Ritual timeline in ticks after begin: torches light from 10, ring marks from 40, gold phase
     * from 70, storm from 100, the shrine collapses at 140, arrival is at 152, and the entry is
     * dropped once its age reaches 168.
     */
    public static final int LEN = 168;
    public static final int T_TORCH = 10;
    public static final int T_RING = 40;
    public static final int T_GOLD = 70;
    public static final int T_STORM = 100;
    public static final int T_BREATH = 140;
    public static final int T_ARRIVE = 152;

    /**
     * One running ritual: its level, core position, caller UUID, the server tick count at begin,
     * and the arrival point fixed at begin.
     */
    private record Calling(ServerLevel level, BlockPos core, UUID caller, int start, Vec3 spot) {}
    /**
     * Shared by begin, busy, clear and tick; entries are removed only through tick's iterator or
     * clear.
     */
    private static final List<Calling> ACTIVE = new ArrayList<>();

    /**
     * Persistent-data key put on boulders spawned by lift, so pieces can find them again later for
     * consume.
     */
    private static final String SHRINE_PIECE = "herobrine_recrafted.shrine_piece";

    /**
     * True when any active ritual in this same level has its core within the 96.0 range passed to
     * m_123314_; levels are compared by identity.
     */
    public static boolean busy(ServerLevel level, BlockPos core) {
        for (Calling c : ACTIVE)
            if (c.level == level && c.core.m_123314_(core, 96.0)) return true;
        return false;
    }

    /**
     * Drops every ritual at once, without fizzle effects and without repaying consumed pieces.
     */
    public static void clear() { ACTIVE.clear(); }

    public static void begin(ServerLevel level, BlockPos core, ServerPlayer player) {
        // The arrival point is computed once here and stored, so later config changes do not move
        // it mid-ritual.
        Vec3 spot = arrivalSpot(level, core, player);
        // start uses the same server tick counter that tick reads as now, so age t begins at 0 on
        // the begin tick.
        ACTIVE.add(new Calling(level, core.m_7949_(), player.m_20148_(),
                level.m_7654_().m_129921_(), spot));
        for (ServerPlayer p : watchers(level, core)) {
            HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.RITUAL, -1));
        }
        level.m_5594_(null, core, HerobrineSounds.SHRINE_RITUAL.get(), SoundSource.HOSTILE, 2.6F, 1.0F);
        level.m_5594_(null, core, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0F, 0.6F);
        // Puts the f_50084_ block above the core only when that cell passes m_60795_; step repeats
        // this every 5 ticks until 140.
        if (level.m_8055_(core.m_7494_()).m_60795_())
            level.m_7731_(core.m_7494_(), Blocks.f_50084_.m_49966_(), 3);
        level.m_8767_(ParticleTypes.f_123745_, core.m_123341_() + 0.5, core.m_123342_() + 1.1,
                core.m_123343_() + 0.5, 30, 0.2, 0.1, 0.2, 0.04);
    }

    /**
     * Expects one call per server tick: most events in step fire on an exact age, so a skipped
     * tick would skip them.
     */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        int now = server.m_129921_();
        Iterator<Calling> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Calling c = it.next();
            // Age of this ritual; for example, begun at tick 1000 and seen at tick 1152, t is 152,
            // which is the arrival tick.
            int t = now - c.start;
            ServerLevel level = c.level;
            // A core that fails the m_46749_ check drops the ritual silently, with no fizzle and
            // no repay.
            if (!level.m_46749_(c.core)) {
                it.remove();
                continue;
            }

            // Only checked before 140, because unmake removes the core block itself at 140. A
            // missing core before then breaks the ritual and refunds the caller.
            if (t < T_BREATH && !level.m_8055_(c.core).m_60713_(Blocks.f_50134_)) {
                fizzle(level, c);
                it.remove();
                continue;
            }

            step(level, c, t);
            // step has already run for t == LEN, so the last frame (age 168) is still processed
            // before removal.
            if (t >= LEN) it.remove();
        }
    }

    /**
     * Plays every effect scheduled for age t. Sections test ranges of t on their own, so several
     * can fire on the same tick, such as the torch removal in unmake and the storm start, both at
     * 100.
     */
    private static void step(ServerLevel level, Calling c, int t) {
        BlockPos core = c.core;
        Vec3 cc = Vec3.m_82539_(core.m_7494_());
        List<ServerPlayer> watch = watchers(level, core);

        // Keeps refilling the cell above the core every 5 ticks during the build-up, in case it
        // was cleared.
        if (t < T_BREATH && t % 5 == 0 && level.m_8055_(core.m_7494_()).m_60795_())
            level.m_7731_(core.m_7494_(), Blocks.f_50084_.m_49966_(), 3);

        Direction[] sides = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        for (int i = 0; i < 4; i++) {
            // Each side's torch lights 7 ticks after the last: north at 10, east at 17, south at
            // 24, west at 31. Sides with no torch found by torchOn are skipped.
            int at = T_TORCH + i * 7;
            BlockPos tb = HerobrineEvents.torchOn(level, core, sides[i]);
            if (tb == null) continue;
            Vec3 tp = Vec3.m_82512_(tb);
            if (t == at) {
                level.m_8767_(ParticleTypes.f_123747_, tp.f_82479_, tp.f_82480_ + 0.3, tp.f_82481_,
                        1, 0, 0, 0, 0);
                level.m_8767_(new DustParticleOptions(new Vector3f(1.0F, 0.1F, 0.05F), 1.6F),
                        tp.f_82479_, tp.f_82480_ + 0.3, tp.f_82481_, 30, 0.15, 0.2, 0.15, 0.0);
                level.m_8767_(ParticleTypes.f_123756_, tp.f_82479_, tp.f_82480_ + 0.3, tp.f_82481_,
                        4, 0.05, 0.05, 0.05, 0.0);
                level.m_5594_(null, tb, SoundEvents.f_11874_, SoundSource.BLOCKS, 0.9F, 0.5F + i * 0.12F);
                for (ServerPlayer p : watch) HerobrineNetwork.shake(p, 0.20F);
            }
            if (t > at && t < T_BREATH && t % 2 == 0) {
                // u runs from 0 to just under 1 along the torch-to-core path and restarts every 14
                // ticks; at t - at = 7, u is 0.5 and the sine arc lifts the particle by its full
                // 0.6.
                double u = ((t - at) % 14) / 14.0;
                Vec3 q = tp.m_165921_(cc.m_82520_(0, 0.4, 0), u);
                level.m_8767_(new DustParticleOptions(new Vector3f(0.9F, 0.05F, 0.05F), 1.0F),
                        q.f_82479_, q.f_82480_ + Math.sin(u * Math.PI) * 0.6, q.f_82481_,
                        2, 0.03, 0.03, 0.03, 0.0);
            }
        }

        if (t >= T_RING && t < T_RING + 32 && (t - T_RING) % 4 == 0) {
            // Eight marks, one every 4 ticks from 40 to 68. The angle starts at -π/2 and steps by
            // π/4, and rounding cos and sin walks the eight neighbours of the core: i=0 gives
            // offset (0,-1), i=1 gives (1,-1), and so on.
            int i = (t - T_RING) / 4;
            double a = (i * Math.PI / 4.0) - Math.PI / 2;
            BlockPos m = core.m_7918_((int) Math.round(Math.cos(a)), 0, (int) Math.round(Math.sin(a)));
            level.m_8767_(ParticleTypes.f_123755_, m.m_123341_() + 0.5, m.m_123342_() + 1.05,
                    m.m_123343_() + 0.5, 6, 0.2, 0.05, 0.2, 0.01);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50079_.m_49966_()),
                    m.m_123341_() + 0.5, m.m_123342_() + 1.0, m.m_123343_() + 0.5,
                    12, 0.3, 0.05, 0.3, 0.1);
            level.m_8767_(ParticleTypes.f_123746_, m.m_123341_() + 0.5, m.m_123342_() + 1.1,
                    m.m_123343_() + 0.5, 2, 0.1, 0.05, 0.1, 0.02);
            level.m_5594_(null, m, SoundEvents.f_12442_, SoundSource.BLOCKS, 0.7F, 0.5F + i * 0.06F);
        }

        // The rune telegraph is placed just under the core's height and lasts 98 ticks, running
        // from 70 to 168.
        if (t == T_GOLD) {
            for (ServerPlayer p : watch)
                HerobrineNetwork.toPlayer(p, new TelegraphPacket(TelegraphPacket.RUNE,
                        cc.f_82479_, core.m_123342_() - 0.95, cc.f_82481_, 2.2F, 98, 0.0F));
            level.m_5594_(null, core, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.4F, 0.5F);
        }
        if (t >= T_GOLD && t < T_BREATH) {
            // k grows from 0 at 70 to 69/70 at 139; the column height top is 1 + 14k, so at t=105
            // (k=0.5) particles reach up to 8 blocks.
            float k = (t - T_GOLD) / (float) (T_BREATH - T_GOLD);
            double top = 1.0F + k * 14.0F;
            for (int s = 0; s < 3; s++) {
                double y = level.f_46441_.m_188500_() * top;
                level.m_8767_(ParticleTypes.f_123810_,
                        cc.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 0.35, cc.f_82480_ + y,
                        cc.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 0.35,
                        1, 0, 0.05, 0, 0.01);
            }
            if (t % 3 == 0)
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++)
                        if (level.f_46441_.m_188503_(4) == 0)
                            level.m_8767_(ParticleTypes.f_175828_,
                                    core.m_123341_() + dx + 0.5, core.m_123342_() - 0.3,
                                    core.m_123343_() + dz + 0.5, 1, 0.3, 0.05, 0.3, 0.0);
            // Heartbeat every 20 ticks, growing louder (1+k) and higher (0.6+0.5k) as the phase
            // goes on.
            if (t % 20 == 0)
                level.m_5594_(null, core, HerobrineSounds.H_HEART.get(), SoundSource.HOSTILE,
                        1.0F + k, 0.6F + k * 0.5F);
            if (t % 8 == 0) {
                for (double o : new double[] {-0.18, 0.18})
                    level.m_8767_(ParticleTypes.f_123810_, cc.f_82479_ + o, cc.f_82480_ + 2.2 + k * 2.0,
                            cc.f_82481_, 2, 0, 0, 0, 0);
            }
        }

        // All shrine removal and debt recording happens only under this option; otherwise the
        // shrine is left in place.
        if (HerobrineConfig.CONSUME_SHRINE.get()) unmake(level, c, t, watch);

        if (t >= T_STORM && t < T_BREATH) {
            // k goes from 0 at 100 to 39/40 at 139. The six spiral radii shrink from 7 toward
            // about 2, and odd streams sit 1.2 closer in.
            float k = (t - T_STORM) / (float) (T_BREATH - T_STORM);
            for (int s = 0; s < 6; s++) {
                double a = t * 0.25 + s * Math.PI / 3.0;
                double r = 7.0F - k * 5.0F - (s % 2) * 1.2;
                level.m_8767_(ParticleTypes.f_123790_,
                        cc.f_82479_ + Math.cos(a) * r, cc.f_82480_ + 0.3 + s * 0.35, cc.f_82481_ + Math.sin(a) * r,
                        2, 0.1, 0.1, 0.1, 0.02);
                level.m_8767_(ParticleTypes.f_123765_,
                        cc.f_82479_ + Math.cos(a + 1.0) * r, cc.f_82480_ + 0.2, cc.f_82481_ + Math.sin(a + 1.0) * r,
                        1, 0.05, 0.05, 0.05, 0.01);
            }
            // Bolts strike at ages 100, 113, 126 and 139, each at a random angle 5 to 8 blocks
            // out, dropped to the m_5452_ height there.
            if ((t - T_STORM) % 13 == 0) {
                double a = level.f_46441_.m_188500_() * Math.PI * 2;
                double r = 5.0 + level.f_46441_.m_188500_() * 3.0;
                bolt(level, level.m_5452_(Heightmap.Types.MOTION_BLOCKING,
                        BlockPos.m_274561_(cc.f_82479_ + Math.cos(a) * r, cc.f_82480_, cc.f_82481_ + Math.sin(a) * r)));
                for (ServerPlayer p : watch) HerobrineNetwork.shake(p, 0.35F + k * 0.4F);
            }
            if (t % 5 == 0)
                for (ServerPlayer p : watch) HerobrineNetwork.shake(p, 0.08F + k * 0.20F);
            // Applied once, at 100, for 88 ticks; fizzle removes the same effect from watchers if
            // the ritual breaks.
            if (t == T_STORM)
                for (ServerPlayer p : watch)
                    p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 88, 0, false, false));
            if (t == T_STORM + 20)
                level.m_5594_(null, core, HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 2.0F, 0.6F);
        }

        // Collapse moment: the flame above the core is cleared here whether or not unmake runs.
        if (t == T_BREATH) {
            if (level.m_8055_(core.m_7494_()).m_60713_(Blocks.f_50084_))
                level.m_7731_(core.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
            level.m_8767_(ParticleTypes.f_123755_, cc.f_82479_, cc.f_82480_ + 0.5, cc.f_82481_,
                    40, 0.2, 2.0, 0.2, 0.01);
            for (ServerPlayer p : watch)
                HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.RITUAL_BREATH, -1));
        }

        // From 141 to 151 a particle column rises 0.6 blocks per tick above the core, leading into
        // arrival.
        if (t > T_BREATH && t < T_ARRIVE)
            level.m_8767_(ParticleTypes.f_123765_, cc.f_82479_, cc.f_82480_ + 1.0 + (t - T_BREATH) * 0.6,
                    cc.f_82481_, 6, 0.15, 0.4, 0.15, 0.01);

        if (t == T_ARRIVE) arrive(level, c, watch);

        if (t > T_ARRIVE && t < LEN) {
            // After arrival the particles at the spot fade out: at 153, k is 1/16 and 14 particles
            // are sent; at 167, k is 15/16 and just 1 is sent.
            float k = (t - T_ARRIVE) / (float) (LEN - T_ARRIVE);
            level.m_8767_(ParticleTypes.f_123765_, c.spot.f_82479_, c.spot.f_82480_ + 1.2, c.spot.f_82481_,
                    (int) (14 * (1 - k)) + 1, 0.35 * (1 - k) + 0.1, 1.2 * (1 - k) + 0.2, 0.35 * (1 - k) + 0.1, 0.03);
            level.m_8767_(ParticleTypes.f_123745_, c.spot.f_82479_, c.spot.f_82480_ + 0.1, c.spot.f_82481_,
                    3, 0.8, 0.02, 0.8, 0.02);
        }
    }

    /**
     * Takes the shrine apart in three staged waves before the final collapse at 140. Each removed
     * piece adds 1 to the caller's debt under its key (torch, moss, gold, rack), and repay turns
     * these counts back into items.
     */
    private static void unmake(ServerLevel level, Calling c, int t, List<ServerPlayer> watch) {
        BlockPos core = c.core;
        HerobrineData debt = HerobrineData.get(level);

        // At 100 all horizontal torches found by torchOn are removed in one tick.
        if (t == T_BREATH - 40) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos tb = HerobrineEvents.torchOn(level, core, d);
                if (tb == null) continue;
                level.m_7471_(tb, false);
                debt.keepShrineFor(c.caller, "torch", 1);
                level.m_8767_(ParticleTypes.f_123762_, tb.m_123341_() + 0.5, tb.m_123342_() + 0.5,
                        tb.m_123343_() + 0.5, 10, 0.1, 0.2, 0.1, 0.01);
                level.m_8767_(new DustParticleOptions(new Vector3f(1.0F, 0.1F, 0.05F), 1.2F),
                        tb.m_123341_() + 0.5, tb.m_123342_() + 0.6, tb.m_123343_() + 0.5,
                        8, 0.1, 0.1, 0.1, 0.0);
            }
            level.m_5594_(null, core, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.2F, 0.6F);
        }

        // From 110 to 124, on every even tick, one ring neighbour is lifted, using the same angle
        // walk as the ring marks in step. Only cells that still hold f_50079_ are lifted and
        // charged.
        final int r0 = T_BREATH - 30;
        if (t >= r0 && t < r0 + 16 && (t - r0) % 2 == 0) {
            int i = (t - r0) / 2;
            double a = (i * Math.PI / 4.0) - Math.PI / 2;
            BlockPos m = core.m_7918_((int) Math.round(Math.cos(a)), 0, (int) Math.round(Math.sin(a)));
            if (level.m_8055_(m).m_60713_(Blocks.f_50079_)) {
                lift(level, c, m, i, 2.6, 3.0);
                debt.keepShrineFor(c.caller, "moss", 1);
            }
            for (ServerPlayer p : watch) HerobrineNetwork.shake(p, 0.15F);
        }

        final int g0 = T_BREATH - 14;
        if (t >= g0 && t < g0 + 9) {
            int i = t - g0;
            // From 126 to 134, i walks the 3x3 layer below the core row by row: i=0 is offset
            // (-1,-1,-1) and i=8 is (1,-1,1). i=4 is the cell right under the core, which is
            // skipped here and removed at 140.
            BlockPos g = core.m_7918_(i % 3 - 1, -1, i / 3 - 1);
            if (i != 4 && level.m_8055_(g).m_60713_(Blocks.f_50074_)) {
                lift(level, c, g, i, 1.5, 4.2);
                debt.keepShrineFor(c.caller, "gold", 1);
            }
            if (i == 0) {
                level.m_5594_(null, core, SoundEvents.f_11794_, SoundSource.BLOCKS, 1.4F, 0.5F);
                level.m_5594_(null, core, SoundEvents.f_11738_, SoundSource.BLOCKS, 1.2F, 0.5F);
                for (ServerPlayer p : watch) HerobrineNetwork.shake(p, 0.5F);
            }
        }

        // Final collapse: the orbiting pieces are consumed, and the core and the block beneath it
        // are removed and charged.
        if (t == T_BREATH) {
            for (HerobrineBoulder b : pieces(level, core)) b.consume();
            if (level.m_8055_(core).m_60713_(Blocks.f_50134_)) {
                level.m_7471_(core, false);
                debt.keepShrineFor(c.caller, "rack", 1);
            }
            if (level.m_8055_(core.m_7495_()).m_60713_(Blocks.f_50074_)) {
                level.m_7471_(core.m_7495_(), false);
                debt.keepShrineFor(c.caller, "gold", 1);
            }
            if (level.m_8055_(core.m_7494_()).m_60713_(Blocks.f_50084_))
                level.m_7731_(core.m_7494_(), Blocks.f_50016_.m_49966_(), 3);

            // Scars a disc of radius up to 2.3 one layer below the core; the four (±2,±2) corners,
            // at about 2.83, fall outside it.
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++) {
                    double d = Math.sqrt(dx * dx + dz * dz);
                    if (d > 2.3) continue;
                    BlockPos f = core.m_7918_(dx, -1, dz);
                    BlockState here = level.m_8055_(f);
                    boolean hole = here.m_60795_() || here.m_247087_();
                    // Outer cells (distance 2 or about 2.24) are replaced only if they are a hole,
                    // are in tag f_144274_, or are f_50069_. Inner cells, up to about 1.41, are
                    // always replaced.
                    if (d >= 1.6 && !hole && !here.m_204336_(net.minecraft.tags.BlockTags.f_144274_)
                            && !here.m_60713_(Blocks.f_50069_)) continue;
                    // Centre, inner and outer cells get different blocks; each outer cell picks
                    // one of two blocks at random.
                    BlockState scar = (dx == 0 && dz == 0) ? Blocks.f_50723_.m_49966_()
                            : d < 1.6 ? Blocks.f_50136_.m_49966_()
                            : (level.f_46441_.m_188499_() ? Blocks.f_50730_ : Blocks.f_50546_).m_49966_();
                    level.m_7731_(f, scar, 3);
                    // Roughly one in three inner, non-centre cells also gets f_50084_ on top when
                    // the cell above passes m_60795_.
                    if (d < 1.6 && d > 0 && level.m_8055_(f.m_7494_()).m_60795_()
                            && level.f_46441_.m_188503_(3) == 0)
                        level.m_7731_(f.m_7494_(), Blocks.f_50084_.m_49966_(), 3);
                }
            level.m_8767_(ParticleTypes.f_123746_, core.m_123341_() + 0.5, core.m_123342_() + 0.2,
                    core.m_123343_() + 0.5, 30, 1.2, 0.2, 1.2, 0.03);
            level.m_8767_(ParticleTypes.f_123789_, core.m_123341_() + 0.5, core.m_123342_() + 2.5,
                    core.m_123343_() + 0.5, 90, 0.3, 0.3, 0.3, 1.2);
            level.m_5594_(null, core, net.minecraft.sounds.SoundEvents.f_12377_.get(), SoundSource.BLOCKS, 1.6F, 0.5F);
            for (ServerPlayer p : watch) HerobrineNetwork.shake(p, 0.8F);
        }
    }

    /**
     * Finds, within 14 blocks of the core, the boulders that lift tagged as shrine pieces.
     */
    private static List<HerobrineBoulder> pieces(ServerLevel level, BlockPos core) {
        return level.m_6443_(HerobrineBoulder.class,
                new AABB(core).m_82400_(14.0),
                b -> b.getPersistentData().m_128471_(SHRINE_PIECE));
    }

    /**
     * Removes block b and spawns a boulder that carries its state and orbits above the core. i
     * sets the pitch and a starting phase of i·π/4.5 radians.
     */
    private static void lift(ServerLevel level, Calling c, BlockPos b, int i, double radius, double height) {
        BlockState st = level.m_8055_(b);
        level.m_7471_(b, false);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, st),
                b.m_123341_() + 0.5, b.m_123342_() + 0.5, b.m_123343_() + 0.5,
                18, 0.3, 0.3, 0.3, 0.15);
        level.m_8767_(ParticleTypes.f_123789_, b.m_123341_() + 0.5, b.m_123342_() + 0.5, b.m_123343_() + 0.5,
                10, 0.3, 0.3, 0.3, 0.2);
        level.m_5594_(null, b, st.m_60827_().m_56775_(), SoundSource.BLOCKS, 1.1F, 0.55F + i * 0.04F);
        // Ticks left until collapse, plus 2: lifted at age 110, left is 140 - 110 + 2 = 32, so the
        // boulder outlives the consume call made at 140.
        int left = T_BREATH - ((level.m_7654_().m_129921_() - c.start)) + 2;
        HerobrineBoulder piece = HerobrineBoulder.orbit(level, st, Vec3.m_82539_(b),
                Vec3.m_82539_(c.core.m_7494_()), radius, height, i * Math.PI / 4.5, left);
        // The tag must be set before the entity is added, so that pieces matches it at collapse or
        // fizzle.
        piece.getPersistentData().m_128379_(SHRINE_PIECE, true);
        level.m_7967_(piece);
    }

    /**
     * Turns the caller's recorded shrine debt into item stacks, one stack per key with a positive
     * count, and hands them back.
     */
    public static void repay(ServerLevel level, UUID caller) {
        CompoundTag d = HerobrineData.get(level).takeShrine(caller);
        // Nothing to refund when the taken tag reports empty, for example when no piece was ever
        // consumed.
        if (d.m_128456_()) return;
        List<ItemStack> back = new ArrayList<>();
        if (d.m_128451_("gold") > 0) back.add(new ItemStack(Items.f_41912_, d.m_128451_("gold")));
        if (d.m_128451_("moss") > 0) back.add(new ItemStack(Items.f_41998_, d.m_128451_("moss")));
        if (d.m_128451_("torch") > 0) back.add(new ItemStack(Items.f_41978_, d.m_128451_("torch")));
        if (d.m_128451_("rack") > 0) back.add(new ItemStack(Items.f_42048_, d.m_128451_("rack")));
        if (back.isEmpty()) return;
        // An offline caller has the items kept in the world data instead.
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(caller);
        if (player == null) {
            HerobrineData.get(level).keepFor(caller, back, 0);
            return;
        }
        // Items go straight to the player only when the player passes m_6084_ and is not in an
        // arena level; otherwise Stash.put holds them.
        boolean now = player.m_6084_() && !HerobrineArena.isArena(player.m_9236_());
        if (now) {
            Stash.give(player, back, 0, "shrine");
            player.m_5661_(Component.m_237115_("message.herobrine_recrafted.stash.shrine")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC), true);
        } else {
            Stash.put(player, back, 0, "shrine");
        }
    }

    /**
     * Plays the arrival burst, pushes nearby players back, clears the spawn point, picks a target
     * player, and either spawns the entity or gives up and refunds.
     */
    private static void arrive(ServerLevel level, Calling c, List<ServerPlayer> watch) {
        BlockPos core = c.core;
        Vec3 cc = Vec3.m_82539_(core.m_7494_());
        bolt(level, core.m_7494_());
        level.m_5594_(null, core, HerobrineSounds.SHRINE_EMERGE.get(), SoundSource.HOSTILE, 2.6F, 1.0F);
        level.m_5594_(null, core, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F, 0.55F);
        level.m_8767_(ParticleTypes.f_123812_, cc.f_82479_, cc.f_82480_ + 0.5, cc.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_235902_, cc.f_82479_, cc.f_82480_ + 1.0, cc.f_82481_, 1, 0, 0, 0, 0);
        for (int i = 0; i < 48; i++) {
            double a = i * Math.PI / 24.0;
            level.m_8767_(ParticleTypes.f_123796_,
                    cc.f_82479_ + Math.cos(a) * 1.4, cc.f_82480_ + 0.2, cc.f_82481_ + Math.sin(a) * 1.4,
                    0, Math.cos(a) * 0.9, 0.02, Math.sin(a) * 0.9, 1.0);
        }
        for (ServerPlayer p : watch) {
            HerobrineNetwork.toPlayer(p, new TelegraphPacket(TelegraphPacket.SHOCK, cc.f_82479_, cc.f_82480_, cc.f_82481_, 8.0F, 16, 0.0F));
            HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.RITUAL_ARRIVE, -1));
            // Shake falls off with distance and has a floor: a player 12 blocks away gets 2.6 - 1
            // = 1.6, and anyone beyond 24 gets 0.6.
            HerobrineNetwork.shake(p, Math.max(0.6F, 2.6F - (float) p.m_20182_().m_82554_(cc) / 12.0F));
            Vec3 d = p.m_20182_().m_82546_(cc).m_82542_(1, 0, 1);
            // Only players within 6 blocks horizontally are pushed. The 1.0E-3 squared-length
            // check skips a player standing exactly on the centre, whose direction could not be
            // normalised.
            if (d.m_82553_() < 6.0 && d.m_82556_() > 1.0E-3) {
                d = d.m_82541_();
                p.m_20334_(d.f_82479_ * 0.9, 0.35, d.f_82481_ * 0.9);
                p.f_19864_ = true;
                p.f_19789_ = 0.0F;
            }
        }

        // When the stored spot's cell is solid and not m_247087_, the spawn point moves up one
        // block.
        Vec3 s = c.spot;
        BlockPos sb = BlockPos.m_274446_(s);
        if (!level.m_8055_(sb).m_60795_() && !level.m_8055_(sb).m_247087_()) {
            sb = sb.m_7494_();
            s = Vec3.m_82539_(sb);
        }
        // Clears the three cells from the spot upward when they hold replaceable blocks, either of
        // the two listed blocks, or blocks whose m_60812_ shape is empty.
        for (int i = 0; i < 3; i++) {
            BlockPos q = sb.m_6630_(i);
            BlockState st = level.m_8055_(q);
            if (!st.m_60795_()
                    && (st.m_247087_() || st.m_60713_(Blocks.f_50084_)
                    || st.m_60713_(Blocks.f_50083_) || st.m_60812_(level, q).m_83281_()))
                level.m_7731_(q, Blocks.f_50016_.m_49966_(), 3);
        }
        // Fills an air cell under the spot, which is where the core stood when the consume option
        // is on.
        if (level.m_8055_(sb.m_7495_()).m_60795_())
            level.m_7731_(sb.m_7495_(), Blocks.f_50723_.m_49966_(), 3);
        level.m_8767_(ParticleTypes.f_123765_, s.f_82479_, s.f_82480_ + 1.2, s.f_82481_,
                120, 0.35, 1.4, 0.35, 0.06);
        level.m_8767_(ParticleTypes.f_123789_, s.f_82479_, s.f_82480_ + 1.0, s.f_82481_,
                80, 0.4, 1.2, 0.4, 0.3);
        level.m_8767_(ParticleTypes.f_123745_, s.f_82479_, s.f_82480_ + 0.1, s.f_82481_,
                40, 0.6, 0.05, 0.6, 0.05);
        bolt(level, BlockPos.m_274446_(s));

        ServerPlayer p = level.m_7654_().m_6846_().m_11259_(c.caller);
        // Falls back from the caller when the caller is offline, in another level, fails m_6084_,
        // or is more than 64 blocks away (4096 squared). The fallback is the nearest player within
        // 48 blocks who passes the m_6084_, m_5833_ and m_7500_ filters.
        if (p == null || p.m_9236_() != level || !p.m_6084_() || p.m_20238_(cc) > 64 * 64) {
            p = level.m_6443_(ServerPlayer.class, new AABB(core).m_82400_(48.0),
                    candidate -> candidate.m_6084_() && !candidate.m_5833_() && !candidate.m_7500_())
                    .stream().min(Comparator.comparingDouble(candidate -> candidate.m_20238_(cc))).orElse(null);
        }
        // With no one to target, the core is marked with setEyed and the caller is refunded, since
        // no summon took place.
        if (p == null) {
            HerobrineData.get(level).setEyed(level, core, true);
            repay(level, c.caller);
            return;
        }

        // A second summon is refused when any non-stalker, non-clone instance already exists
        // within 96 blocks.
        if (!level.m_6443_(HerobrineEntity.class, new AABB(core).m_82400_(96.0),
                x -> !x.isStalker() && !x.flag(HerobrineEntity.FLAG_CLONE)).isEmpty()) {
            HerobrineData.get(level).setEyed(level, core, true);
            repay(level, c.caller);
            return;
        }
        HerobrineEntity h = HerobrineMod.HEROBRINE.get().m_20615_(level);
        if (h == null) {
            repay(level, c.caller);
            return;
        }
        h.m_7678_(s.f_82479_, s.f_82480_, s.f_82481_, 0, 0);
        h.m_7618_(EntityAnchorArgument.Anchor.EYES, p.m_146892_());
        h.m_6518_(level, level.m_6436_(h.m_20183_()), net.minecraft.world.entity.MobSpawnType.EVENT, null, null);
        HerobrineData wd = HerobrineData.get(level);
        h.applyWorldMemory(wd.friendly(), wd.corrupted(), wd.storm());
        // The outstanding shrine debt moves from the caller to the chosen target, who may be a
        // different player.
        HerobrineData.get(level).moveShrine(c.caller, p.m_20148_());
        h.calledBy(p, core);
        level.m_7967_(h);
        // Under the stored storm flag, weather is set through m_8606_ with a duration of 6000.
        if (wd.storm()) level.m_8606_(0, 6000, true, true);
        Component joined = Component.m_237110_("chat.herobrine_recrafted.presence.joined",
                new Object[] {Component.m_237113_("Herobrine")}).m_130940_(ChatFormatting.YELLOW);
        for (ServerPlayer sp : level.m_45976_(ServerPlayer.class, h.m_20191_().m_82400_(96.0)))
            sp.m_213846_(joined);
    }

    /**
     * Aborts a ritual whose core was broken before 140: it consumes the orbiting pieces, refunds
     * the caller, cancels the effect applied at 100, and clears the flame above the core.
     */
    private static void fizzle(ServerLevel level, Calling c) {
        BlockPos core = c.core;
        for (HerobrineBoulder b : pieces(level, core)) b.consume();
        repay(level, c.caller);
        level.m_8767_(ParticleTypes.f_123755_, core.m_123341_() + 0.5, core.m_123342_() + 1.0,
                core.m_123343_() + 0.5, 40, 0.4, 0.4, 0.4, 0.03);
        level.m_5594_(null, core, HerobrineSounds.SHRINE_REJECT.get(), SoundSource.BLOCKS, 1.4F, 0.6F);
        for (ServerPlayer p : watchers(level, core)) {
            HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.RITUAL_BREATH, -1));
            p.m_21195_(MobEffects.f_216964_);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.shrine.broken")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        }
        if (level.m_8055_(core.m_7494_()).m_60713_(Blocks.f_50084_))
            level.m_7731_(core.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * With the consume option on, the spot is the core cell itself, because the core is removed at
     * 140; otherwise it is the cell above the core.
     */
    private static Vec3 arrivalSpot(ServerLevel level, BlockPos core, ServerPlayer player) {
        return HerobrineConfig.CONSUME_SHRINE.get() ? Vec3.m_82539_(core) : Vec3.m_82539_(core.m_7494_());
    }

    private static Vec3 besideShrine(ServerLevel level, BlockPos core, ServerPlayer player) {
        Vec3 dir = Vec3.m_82512_(core).m_82546_(player.m_20182_()).m_82542_(1, 0, 1);
        dir = dir.m_82556_() < 1.0E-3 ? new Vec3(1, 0, 0) : dir.m_82541_();
        Vec3 at = Vec3.m_82539_(core).m_82549_(dir.m_82490_(5.5));
        HerobrineEntity probe = HerobrineMod.HEROBRINE.get().m_20615_(level);
        Vec3 safe = null;
        if (probe != null) {
            safe = TeleportHelper.findSafeSpot(level, probe, at.f_82479_, core.m_123342_(), at.f_82481_, 6);
            if (safe == null)
                safe = TeleportHelper.findSafeSpot(level, probe, core.m_123341_() + 3.5, core.m_123342_(), core.m_123343_() + 0.5, 6);
            probe.m_146870_();
        }
        return safe != null ? safe : Vec3.m_82539_(core.m_7494_());
    }

    /**
     * Players inside a box reaching 48 blocks out from the core on each axis. It is queried again
     * on every step, so watchers can join or leave mid-ritual.
     */
    private static List<ServerPlayer> watchers(ServerLevel level, BlockPos core) {
        return level.m_45976_(ServerPlayer.class, new AABB(core).m_82400_(48.0));
    }

    /**
     * Spawns a bolt at the block's position with m_20874_(true) set; nothing happens if creation
     * returns null.
     */
    private static void bolt(ServerLevel level, BlockPos at) {
        LightningBolt b = EntityType.f_20465_.m_20615_(level);
        if (b != null) {
            b.m_20219_(Vec3.m_82539_(at));
            b.m_20874_(true);
            level.m_7967_(b);
        }
    }
}
