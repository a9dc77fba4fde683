package net.evviria.herobrine.event;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.HerobrineAbyss;
import net.evviria.herobrine.entity.HerobrineArena;
import net.evviria.herobrine.entity.HerobrineData;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrineThreshold;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.Stash;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Cross-cutting world events: the shrine and its ritual, sightings, and the arena.
 */
@Mod.EventBusSubscriber(modid = "herobrine_recrafted")
public final class HerobrineEvents {

    private HerobrineEvents() {}

    /** A shrine waiting for an appearance: where, which player called it (by id), and when. */
    private record Pending(ServerLevel level, BlockPos shrine, UUID player, int at) {}
    /**
     * Entries hold ServerLevel references, so the list is cleared in stopped().
     */
    private static final List<Pending> PENDING = new ArrayList<>();
    /** Ticks between completion and Herobrine stepping out. */
    private static final int SUMMON_DELAY = 70;
    /** Minimum ticks between two sightings. */
    private static final long SIGHT_GAP = 36000L;
    private static final String REJOIN_AT = "herobrine_recrafted.rejoin_at";

    // ---- ritual: the flame and what it calls -------------------------

    /** Lighting the core of a complete shrine starts the ritual. */
    @SubscribeEvent
    public static void light(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!(e.getEntity() instanceof ServerPlayer p)) return;

        ItemStack stack = e.getItemStack();
        if (!stack.m_150930_(Items.f_42409_) && !stack.m_150930_(Items.f_42613_)) return;

        BlockPos core = e.getPos();
        // A click on any other block returns without cancelling, so the item's normal use is
        // untouched.
        if (!level.m_8055_(core).m_60713_(Blocks.f_50134_)) return;

        // An unfinished shrine on its base says what it's missing.
        if (!isShrine(level, core)) {
            // Feedback is given only when the base block sits directly under the core. A lone core
            // block fails silently.
            if (level.m_8055_(core.m_7495_()).m_60713_(Blocks.f_50074_)) {
                String why = shrineProblem(level, core);
                if (why != null) {
                    msg(p, "message.herobrine_recrafted.eye.wrong." + why, ChatFormatting.GRAY);
                    level.m_5594_(null, core, HerobrineSounds.SHRINE_REJECT.get(), SoundSource.BLOCKS, 0.7f, 1.1f);
                }
            }
            return;
        }

        // Refusals that return without cancelling let the held item's normal use go ahead. Only
        // the missing-eye and busy-ritual refusals cancel it.
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            msg(p, "message.herobrine_recrafted.herobrine.shrine_peaceful", ChatFormatting.GRAY);
            return;
        }

        HerobrineData eyes = HerobrineData.get(level);
        // When the config requires it, a shrine without an eye refuses to light.
        if (HerobrineConfig.REQUIRE_EYE.get() && !eyes.eyed(level, core)) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
            level.m_5594_(null, core, HerobrineSounds.SHRINE_REJECT.get(), SoundSource.BLOCKS, 1.0F, 0.9F);
            level.m_8767_(ParticleTypes.f_123762_, core.m_123341_() + 0.5, core.m_123342_() + 1.1,
                    core.m_123343_() + 0.5, 20, 0.25, 0.1, 0.25, 0.01);
            msg(p, "message.herobrine_recrafted.herobrine.shrine_blind", ChatFormatting.DARK_GRAY);
            return;
        }
        // Cooldown in days before the shrine can be lit again.
        long left = HerobrineData.get(level).daysLeft(level.m_46468_() / 24000L);
        // The day number is game time / 24000; for example, 50000 gives day 2.
        if (left > 0) {
            p.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.shrine_cold", left)
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
            return;
        }
        // A shrine already running its ritual is not re-lit.
        if (ShrineRitual.busy(level, core)) {
            e.setCanceled(true);
            return;
        }
        // Only one arena session at a time; a stale one is dropped before checking.
        HerobrineData.get(level).dropStaleArena(level.m_46467_());
        if (HerobrineData.get(level).arenaBusy(level.m_46467_())) {
            msg(p, "message.herobrine_recrafted.herobrine.shrine_elsewhere", ChatFormatting.GRAY);
            return;
        }
        // Only non-stalker Herobrines within 96 blocks of the player block a new ritual.
        if (!level.m_6443_(HerobrineEntity.class,
                p.m_20191_().m_82400_(96.0D), h -> !h.isStalker()).isEmpty()) {
            msg(p, "message.herobrine_recrafted.herobrine.shrine_busy", ChatFormatting.GRAY);
            return;
        }
        // Everything from here on runs only after every refusal check has passed. A refused
        // attempt therefore keeps both the eye and the item.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);

        // Creative players keep the item. Otherwise the first lighting item takes durability with
        // a hand-break callback, and the other is reduced by one.
        if (!p.m_150110_().f_35937_) {
            if (stack.m_150930_(Items.f_42409_)) {
                stack.m_41622_(1, p, s -> s.m_21190_(e.getHand()));
            } else {
                stack.m_41774_(1);
            }
        }
        // This eye is spent - the next summons needs a new one.
        eyes.setEyed(level, core, false);

        // Warn everyone near when it's lit.
        for (ServerPlayer o : level.m_45976_(ServerPlayer.class, p.m_20191_().m_82400_(48.0D))) {
            // The 48-block box is centred on the summoner, so the summoner always receives the
            // message and the award.
            msg(o, o == p ? "message.herobrine_recrafted.herobrine.shrine_lit"
                          : "message.herobrine_recrafted.herobrine.shrine_lit_other",
                    ChatFormatting.DARK_RED);
            HerobrineMod.award(o, "herobrine_shrine");
        }

        ShrineRitual.begin(level, core, p);
    }

    // ---- shrine state (validity + the quiet pulse waiting for his eye) ----

    /** Reason key a core isn't (yet) a complete shrine, or null if it is. */
    @Nullable
    public static String shrineProblem(Level level, BlockPos core) {
        int[] c = shrineCount(level, core);
        // The checks run in the order base, ring, torches, and the first shortfall is the one
        // reported. Core presence (c[2]) is not checked here; isShrine checks it separately.
        return c[0] < 9 ? "base" : c[1] < 8 ? "ring" : c[3] < 4 ? "torches" : null;
    }

    /**
     * How built a shrine is: { base blocks of 9, ring blocks of 8, core block present, torches of 4 }.
     */
    public static int[] shrineCount(Level level, BlockPos core) {
        int gold = 0, moss = 0;
        // The base is the full 3×3 under the core (9 blocks). The ring is the 3×3 at core level
        // minus the centre (8 blocks).
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (level.m_8055_(core.m_7918_(dx, -1, dz)).m_60713_(Blocks.f_50074_)) gold++;
                if (dx != 0 || dz != 0) {
                    if (level.m_8055_(core.m_7918_(dx, 0, dz)).m_60713_(Blocks.f_50079_)) moss++;
                }
            }
        }
        int torches = 0;
        for (var dir : Direction.Plane.HORIZONTAL) if (torchOn(level, core, dir) != null) torches++;
        return new int[] { gold, moss, level.m_8055_(core).m_60713_(Blocks.f_50134_) ? 1 : 0, torches };
    }

    /** The torch on one side of the shrine, if present: on top of the adjacent ring block,
     *  or two blocks out at core level or one below. */
    @Nullable
    public static BlockPos torchOn(Level level, BlockPos core, Direction d) {
        // Positions are tried in this order and the first one with a torch wins, so each side
        // counts at most one torch.
        for (BlockPos b : new BlockPos[] { core.m_121945_(d).m_7494_(), core.m_5484_(d, 2),
                                           core.m_5484_(d, 2).m_7495_() }) {
            var t = level.m_8055_(b);
            if (t.m_60713_(Blocks.f_50123_) || t.m_60713_(Blocks.f_50174_)) return b;
        }
        return null;
    }

    /** Build feedback: particles and a sound on each shrine piece placed, rising with progress,
     *  and a fuller effect once the shrine is complete. */
    @SubscribeEvent
    public static void shrineBuild(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        var s = e.getPlacedBlock();
        if (!s.m_60713_(Blocks.f_50074_) && !s.m_60713_(Blocks.f_50079_)
                && !s.m_60713_(Blocks.f_50134_) && !s.m_60713_(Blocks.f_50174_)
                && !s.m_60713_(Blocks.f_50123_)) return;
        BlockPos at = e.getPos();
        // Score every candidate core near the placed block and keep the most complete one.
        BlockPos best = null;
        int bestScore = 0;
        // This scans 5 × 4 × 5 = 100 candidate cores, each scored with a full shrineCount. It only
        // runs for the five shrine block types filtered above.
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos c = at.m_7918_(dx, dy, dz);
                    if (!level.m_8055_(c).m_60713_(Blocks.f_50134_)
                            && !level.m_8055_(c.m_7495_()).m_60713_(Blocks.f_50074_)) continue;
                    int[] k = shrineCount(level, c);
                    // The core counts triple and a core on its base adds 4. A finished shrine
                    // scores 9 + 8 + 3 + 4 + 4 = 28.
                    int score = k[0] + k[1] + k[2] * 3 + k[3];
                    if (level.m_8055_(c).m_60713_(Blocks.f_50134_)
                            && level.m_8055_(c.m_7495_()).m_60713_(Blocks.f_50074_)) score += 4;
                    // The comparison is strict, so on a tie the first candidate in loop order is
                    // kept.
                    if (score > bestScore) { bestScore = score; best = c; }
                }
        // Scores below 5 are ignored so that a stray base or ring block does not trigger feedback.
        if (best == null || bestScore < 5) return;
        int[] k = shrineCount(level, best);
        boolean done = k[0] == 9 && k[1] == 8 && k[2] == 1 && k[3] == 4;
        level.m_8767_(ParticleTypes.f_123746_, at.m_123341_() + 0.5, at.m_123342_() + 0.6,
                at.m_123343_() + 0.5, done ? 14 : 4, 0.25, 0.25, 0.25, 0.02);
        // Pitch rises with progress: about 0.9 with nothing built, up to 0.9 + 21/50 = 1.32 with
        // base, ring and torches complete.
        level.m_5594_(null, at, HerobrineSounds.SHRINE_PLACE.get(), SoundSource.BLOCKS,
                done ? 1.0f : 0.45f, done ? 0.7f : 0.9f + (k[0] + k[1] + k[3]) / 50f);
        if (done) {
            level.m_8767_(ParticleTypes.f_123789_, best.m_123341_() + 0.5, best.m_123342_() + 1.2,
                    best.m_123343_() + 0.5, 50, 1.2, 0.4, 1.2, 0.05);
            level.m_5594_(null, best, HerobrineSounds.H_HEART.get(), SoundSource.BLOCKS, 0.8f, 0.6f);
            // Tell the player whether an eye is still needed.
            boolean needEye = HerobrineConfig.REQUIRE_EYE.get()
                    && !HerobrineData.get(level).eyed(level, best);
            msg(p, needEye ? "message.herobrine_recrafted.shrine.complete_eye"
                           : "message.herobrine_recrafted.shrine.complete", ChatFormatting.DARK_RED);
        } else {
            p.m_5661_(Component.m_237110_("message.herobrine_recrafted.shrine.progress",
                    k[0], k[1], k[2], k[3]).m_130940_(ChatFormatting.GRAY), true);
        }
    }

    /** The quiet pulse of eyed shrines. Validity is re-checked so a broken shrine
     *  loses its eye instead of pulsing. */
    @SubscribeEvent
    public static void shrinePulse(net.minecraftforge.event.TickEvent.LevelTickEvent e) {
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!(e.level instanceof ServerLevel level)) return;
        // This fires every 40 ticks (2 s), offset by 7 within the cycle.
        if (level.m_46467_() % 40 != 7) return;
        HerobrineData data = HerobrineData.get(level);
        if (data.eyedKeys().isEmpty()) return;
        // Keys are "dimension|x|y|z"; skip other dimensions.
        String dim = level.m_46472_().m_135782_() + "|";
        // A copy is iterated, so changes made by setEyed inside the loop cannot disturb the
        // iteration.
        for (String k : new java.util.ArrayList<>(data.eyedKeys())) {
            // The prefix includes the "|" separator, so a dimension whose id merely starts with
            // this one's is not matched.
            if (!k.startsWith(dim)) continue;
            // For example, "<dimension id>|10|64|-3" leaves parts {"10", "64", "-3"}.
            String[] parts = k.substring(dim.length()).split("\\|");
            if (parts.length != 3) continue;
            BlockPos c = new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            // Skip shrines in unloaded chunks.
            if (!level.m_46749_(c)) continue;
            if (!level.m_8055_(c).m_60713_(Blocks.f_50134_)
                    || shrineProblem(level, c) != null) {
                // A broken shrine loses its eye.
                data.setEyed(level, c, false);
                level.m_8767_(ParticleTypes.f_123762_, c.m_123341_() + 0.5, c.m_123342_() + 1.0,
                        c.m_123343_() + 0.5, 25, 0.3, 0.2, 0.3, 0.02);
                level.m_5594_(null, c, HerobrineSounds.SHRINE_REJECT.get(), SoundSource.BLOCKS, 1.0f, 0.7f);
                continue;
            }
            // Only pulse while a player is within 24 blocks.
            if (level.m_45924_(c.m_123341_() + 0.5, c.m_123342_(),
                    c.m_123343_() + 0.5, 24.0, false) == null) continue;
            level.m_8767_(ParticleTypes.f_123745_, c.m_123341_() + 0.5, c.m_123342_() + 1.05,
                    c.m_123343_() + 0.5, 3, 0.15, 0.02, 0.15, 0.005);
            level.m_8767_(ParticleTypes.f_123789_, c.m_123341_() + 0.5, c.m_123342_() + 1.3,
                    c.m_123343_() + 0.5, 4, 0.6, 0.3, 0.6, 0.02);
            // Since 160 is a multiple of 40 and both use offset 7, the sound plays on every fourth
            // pulse (every 8 s).
            if (level.m_46467_() % 160 == 7) {
                level.m_5594_(null, c, HerobrineSounds.EYE_USE.get(), SoundSource.BLOCKS, 0.5f, 0.6f);
            }
        }
    }

    /** True when this core is a complete, intact Herobrine shrine. */
    public static boolean isShrine(Level level, BlockPos core) {
        return level.m_8055_(core).m_60713_(Blocks.f_50134_) && shrineProblem(level, core) == null;
    }

    private static void msg(ServerPlayer p, String key, ChatFormatting f) {
        p.m_5661_(Component.m_237115_(key).m_130944_(f, ChatFormatting.ITALIC), true);
    }

    // ---- summoning: the appearance after the ritual -------------------

    /** Ticks the ritual, then brings him in once a pending shrine's delay elapses - for
     *  whoever called him, or the nearest eligible player if they're gone. */
    @SubscribeEvent
    public static void serverTick(net.minecraftforge.event.TickEvent.ServerTickEvent e) {
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        // The ritual ticks every server tick, even when nothing is pending.
        ShrineRitual.tick(e.getServer());
        if (PENDING.isEmpty()) return;
        // Pending.at is measured on the server's tick counter, not the level's game time.
        int now = e.getServer().m_129921_();
        var it = PENDING.iterator();
        while (it.hasNext()) {
            Pending q = it.next();
            int left = q.at - now;
            // Two warning sounds before he appears, rising in pitch.
            if (left == 40 || left == 20) {
                q.level.m_5594_(null, q.shrine, net.minecraft.sounds.SoundEvents.f_11689_.m_203334_(),
                        SoundSource.HOSTILE, 1.6f, 0.5f + left / 100f);
            }
            if (left > 0) continue;
            // The entry is removed before the summoner is resolved, so each pending shrine fires
            // only once. If nobody can be found, the eye is handed back instead.
            it.remove();
            // The distance test below uses squared distance, so 4096.0 is 64 blocks (64 × 64).
            ServerPlayer p = q.level.m_7654_().m_6846_().m_11259_(q.player);
            // Summoner gone, dead, elsewhere or more than 64 blocks away: take the nearest
            // eligible player within 48 blocks of the shrine instead.
            if (p == null || p.m_9236_() != q.level || !p.m_6084_()
                    || p.m_20238_(net.minecraft.world.phys.Vec3.m_82512_(q.shrine)) > 4096.0) {
                // This fallback applies two extra filters that the summoner check above does not.
                // The search area is a box of 48 blocks each way, not a sphere, so corner players
                // can be further than 48 blocks.
                p = q.level.m_6443_(ServerPlayer.class,
                        new net.minecraft.world.phys.AABB(q.shrine).m_82400_(48.0),
                        o -> o.m_6084_() && !o.m_5833_() && !o.m_7500_()).stream()
                    .min(java.util.Comparator.comparingDouble(o -> o.m_20238_(net.minecraft.world.phys.Vec3.m_82512_(q.shrine))))
                    .orElse(null);
            }
            if (p == null) {
                // Nobody to come for: the shrine gets its eye back.
                HerobrineData.get(q.level).setEyed(q.level, q.shrine, true);
                continue;
            }
            summon(q.level, q.shrine, p);
        }
    }

    private static void summon(ServerLevel level, BlockPos shrine, ServerPlayer p) {
        HerobrineEntity h = HerobrineMod.HEROBRINE.get().m_20615_(level);
        if (h == null) return;
        // Horizontal direction from the player to the shrine.
        net.minecraft.world.phys.Vec3 dir = net.minecraft.world.phys.Vec3.m_82512_(shrine)
                .m_82546_(p.m_20182_()).m_82542_(1, 0, 1);
        dir = (dir.m_82556_() < 1.0E-3) ? new net.minecraft.world.phys.Vec3(1, 0, 0) : dir.m_82541_();

        // Clear fire and replaceable blocks from the three blocks above the core.
        for (int i = 1; i <= 3; i++) {
            // Flag 3 both updates neighbours and sends the change to clients.
            BlockPos q = shrine.m_6630_(i);
            if (level.m_8055_(q).m_60713_(Blocks.f_50084_) || level.m_8055_(q).m_60713_(Blocks.f_50083_)
                    || level.m_8055_(q).m_247087_()) {
                level.m_7731_(q, Blocks.f_50016_.m_49966_(), 3);
            }
        }

        // Stand him on top of the core...
        net.minecraft.world.phys.Vec3 safe =
            net.minecraft.world.phys.Vec3.m_82539_(shrine.m_7494_());
        // ...unless either of the two blocks above it has collision; then look for a safe spot nearby.
        if (!level.m_8055_(shrine.m_6630_(1)).m_60812_(level, shrine.m_6630_(1)).m_83281_()
                || !level.m_8055_(shrine.m_6630_(2)).m_60812_(level, shrine.m_6630_(2)).m_83281_()) {
            // The search radius is 4 blocks. If nothing is found, he still stands on top of the
            // core.
            net.minecraft.world.phys.Vec3 alt = TeleportHelper.findSafeSpot(level, h,
                    shrine.m_123341_() + 0.5, shrine.m_123342_() + 1, shrine.m_123343_() + 0.5, 4);
            if (alt != null) safe = alt;
        }
        // Position and facing are set before finalizing the spawn and applying world memory, and
        // he is added to the level only after all of that.
        h.m_7678_(safe.f_82479_, safe.f_82480_, safe.f_82481_, 0, 0);
        h.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, p.m_146892_());
        h.m_6518_(level, level.m_6436_(h.m_20183_()), MobSpawnType.EVENT, null, null);
        HerobrineData data = HerobrineData.get(level);
        h.applyWorldMemory(data.friendly(), data.corrupted(), data.storm());
        h.calledBy(p, shrine);
        level.m_7967_(h);
        if (data.storm()) level.m_8606_(0, 6000, true, true);
        level.m_8767_(ParticleTypes.f_123755_, safe.f_82479_, safe.f_82480_ + 1, safe.f_82481_,
                40, 0.3, 0.9, 0.3, 0.02);
        // Visual-only lightning where he appears.
        net.minecraft.world.entity.LightningBolt bolt = net.minecraft.world.entity.EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_20219_(safe);
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }

        // A "joined the game" line for players within 96 blocks.
        net.minecraft.network.chat.Component joined = net.minecraft.network.chat.Component
                .m_237110_("chat.herobrine_recrafted.presence.joined",
                        net.minecraft.network.chat.Component.m_237113_("Herobrine"))
            .m_130940_(ChatFormatting.YELLOW);
        // This box is centred on Herobrine's position, not the summoner's.
        for (ServerPlayer sp : level.m_45976_(ServerPlayer.class, h.m_20191_().m_82400_(96.0))) {
            sp.m_213846_(joined);
        }
    }

    // ---- sightings: him out alone in the wild --------------------------

    /** Occasional sightings in the overworld: at night under open sky, or deep
     *  underground in the dark. Gated by a cooldown and a chance roll. */
    @SubscribeEvent
    public static void playerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent e) {
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer p)) return;
        // This check runs every 200 ticks (10 s) per player, offset by 37.
        if (p.f_19797_ % 200 != 37) return;

        ServerLevel level = p.m_284548_();
        if (level.m_46472_() != Level.f_46428_) return;   // overworld only
        if (p.m_7500_() || p.m_5833_()) return;
        if (level.m_46791_() == Difficulty.PEACEFUL) return;

        BlockPos at = p.m_20183_();
        // "Deep" means below y = 40 with zero sky light at the player's block.
        boolean deep = at.m_123342_() < 40
                && level.m_45517_(net.minecraft.world.level.LightLayer.SKY, at) == 0;
        boolean night = level.m_46462_() && level.m_45527_(at);
        if (!deep && !night) return;

        HerobrineData data = HerobrineData.get(level);
        // The master switch: off means no sightings at all.
        if (!HerobrineConfig.SIGHTINGS.get()) return;
        // The gap is 36000 ticks (30 minutes) and is kept in the level's shared data, so it limits
        // sightings across all players in that world. After it, a roll of 1 in max(1, chance × (1
        // − dread/140)) must hit. For example, chance 100 with dread 70 gives 1 in 50, and dread
        // of 140 or more makes every roll pass.
        if (!data.sightingReady(level.m_46467_(), SIGHT_GAP)) return;
        // More dread makes a sighting likelier.
        if (p.m_217043_().m_188503_(Math.max(1,
                (int) (HerobrineConfig.SIGHTING_CHANCE.get() * (1.0F - Presence.dread(p) / 140.0F)))) != 0) return;
        // No sighting happens while any Herobrine is within 128 blocks.
        if (!level.m_45976_(HerobrineEntity.class, p.m_20191_().m_82400_(128.0D)).isEmpty()) return;

        HerobrineEntity h = HerobrineMod.HEROBRINE.get().m_20615_(level);
        if (h == null) return;
        // The same entity is repositioned on each try. It is added to the level only on a
        // successful try.
        for (int tries = 0; tries < 8; tries++) {
            // The angle is the player's facing in radians, spread by up to ±1.1 rad. With the −sin
            // and +cos offsets this places him roughly in front of the player.
            double a = p.m_146908_() * Math.PI / 180.0 + (p.m_217043_().m_188500_() - 0.5) * 2.2;
            // Underground he appears 18–27 blocks out; in the open, 30–43 blocks.
            double r = deep ? 18 + p.m_217043_().m_188503_(10) : 30 + p.m_217043_().m_188503_(14);
            var spot = TeleportHelper.findSafeSpot(level, h,
                    p.m_20185_() - Math.sin(a) * r, p.m_20186_(), p.m_20189_() + Math.cos(a) * r,
                    deep ? 8 : 12);
            if (spot == null) continue;
            h.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, 0, 0);
            // Only where he has line of sight to the player.
            if (!h.m_142582_(p)) continue;
            // Mark him as a sighting rather than a summons.
            h.getPersistentData().m_128379_("dg_sighting", true);
            h.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, p.m_146892_());
            h.m_6518_(level, level.m_6436_(h.m_20183_()), MobSpawnType.EVENT, null, null);
            // Carrying the token makes him friendly and uncorrupted.
            boolean token = p.m_150109_().m_36063_(
                    new net.minecraft.world.item.ItemStack(HerobrineMod.TOKEN.get()));
            // The token only pushes toward friendly and uncorrupted, and sightings never bring a
            // storm.
            h.applyWorldMemory(data.friendly() || token, data.corrupted() && !token, false);
            level.m_7967_(h);
            data.sighting(level.m_46467_());
            Presence.release(p, 60f);
            return;
        }
        // It was never added to the level, so discarding it leaves no trace.
        h.m_146870_();   // no visible spot found - discard him
    }

    // ---- encounters: eating, death, totems ------------------------------

    /** Eating this item near a stalking Herobrine gets noticed. */
    @SubscribeEvent
    public static void ate(net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Finish e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!e.getItem().m_150930_(Items.f_42437_)) return;
        for (HerobrineEntity h : p.m_284548_().m_6443_(HerobrineEntity.class,
                p.m_20191_().m_82400_(48.0), x -> x.mode() == HerobrineEntity.HUNT)) {
            h.cheaterSpotted(p);
        }
    }

    /** Dying to Herobrine earns a line from him in chat. */
    @SubscribeEvent
    public static void death(net.minecraftforge.event.entity.living.LivingDeathEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!(e.getSource().m_7639_() instanceof HerobrineEntity)) return;

        // The key suffix is 0, 1 or 2, picked at random.
        p.m_213846_(net.minecraft.network.chat.Component.m_237113_("<Herobrine> ")
            .m_7220_(net.minecraft.network.chat.Component.m_237115_(
                "chat.herobrine_recrafted.gg_lost." + p.m_217043_().m_188503_(3)))
            .m_130940_(ChatFormatting.WHITE));
    }

    /** In the arena, the nearest Herobrine able to do so steals a totem as it pops. */
    @SubscribeEvent
    public static void totem(net.minecraftforge.event.entity.living.LivingUseTotemEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!HerobrineArena.isArena(p.m_9236_())) return;
        if (!HerobrineConfig.TOTEM_SCENE.get()) return;

        HerobrineEntity boss = null;
        double best = Double.MAX_VALUE;
        for (HerobrineEntity h : p.m_284548_().m_45976_(HerobrineEntity.class,
                p.m_20191_().m_82400_(48.0D))) {
            // Already in the totem scene with this player.
            if (h.totemScene() && h.totemVictimIs(p)) { e.setCanceled(true); return; }
            if (!h.canStealTotem(p)) continue;
            // The nearest is judged by squared distance; the ordering is the same as with plain
            // distance.
            if (h.m_20280_(p) < best) { best = h.m_20280_(p); boss = h; }
        }
        if (boss == null) return;

        // Cancelling stops the normal totem pop; the chosen Herobrine handles the totem from here.
        e.setCanceled(true);
        boss.stealTotem(p, e.getTotem());
    }

    /** A player in the middle of their totem scene takes no attacks. */
    @SubscribeEvent
    public static void totemShield(net.minecraftforge.event.entity.living.LivingAttackEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!HerobrineArena.isArena(p.m_9236_())) return;
        for (HerobrineEntity h : p.m_284548_().m_45976_(HerobrineEntity.class,
                p.m_20191_().m_82400_(48.0D))) {
            if (h.totemScene() && h.totemVictimIs(p)) { e.setCanceled(true); return; }
        }
    }

    /** A player in the middle of their totem scene cannot die; they are held at one health. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void totemDeath(net.minecraftforge.event.entity.living.LivingDeathEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!HerobrineArena.isArena(p.m_9236_())) return;
        for (HerobrineEntity h : p.m_284548_().m_45976_(HerobrineEntity.class,
                p.m_20191_().m_82400_(48.0D))) {
            if (h.totemScene() && h.totemVictimIs(p)) {
                // Because this handler runs at HIGHEST priority, cancelling here comes before the
                // normal-priority death handlers. Those subscribe without receiving cancelled
                // events, so the chat line and the abyss abort are skipped while the scene holds
                // the player.
                e.setCanceled(true);
                // Health is set to 1 because cancelling the death alone would leave the player
                // alive at zero health.
                p.m_21153_(1.0f);
                return;
            }
        }
    }

    /**
     * The static state lives as long as the class, not the server. Clearing it here stops a later
     * server started in the same process from seeing stale levels or rituals.
     */
    @SubscribeEvent
    public static void stopped(net.minecraftforge.event.server.ServerStoppedEvent e) {
        PENDING.clear();
        ShrineRitual.clear();
    }

    // ---- the arena: falls, the void, and where you wake up ---------

    /** Per-player arena upkeep: the abyss, falls into the void, and sending players home
     *  once no Herobrine is left nearby. */
    @SubscribeEvent
    public static void arenaTick(net.minecraftforge.event.TickEvent.PlayerTickEvent e) {
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer p)) return;
        if (!HerobrineArena.isArena(p.m_9236_())) return;

        // Abyss state is sanitized once a second (every 20 ticks).
        if (p.f_19797_ % 20 == 0) HerobrineAbyss.sanitize(p);

        // The fall and send-back handling below does not run while the player is in the abyss.
        if (HerobrineAbyss.inAbyss(p)) { HerobrineAbyss.tick(p); return; }
        // While thrown, leave the player alone.
        if (p.getPersistentData().m_128454_("herobrine_recrafted.thrown") > p.m_9236_().m_46467_()) return;

        // While shoved, no fall damage builds up.
        if (p.getPersistentData().m_128454_("herobrine_recrafted.shoved") > p.m_9236_().m_46467_()) {
            // Both timestamps are absolute game times. A missing key reads as 0, which never
            // blocks.
            p.f_19789_ = 0.0F;
        }

        // Falling below the floor puts the player back on a spot, with a little damage.
        boolean threshold = HerobrineThreshold.near(p.m_20182_());
        // The floor limit is y = 70 near the threshold and y = 40 elsewhere.
        if (threshold ? p.m_20186_() < 70 : p.m_20186_() < 40) {
            Vec3 spot = threshold
                ? HerobrineThreshold.spot(p.m_217043_().m_188503_(5), 5)
                : HerobrineArena.PLAYER_SPOT;
            // Resetting fall distance and motion before the fixed 4 damage ensures the fall itself
            // adds nothing.
            p.m_6021_(spot.f_82479_, spot.f_82480_ + 1, spot.f_82481_);
            p.f_19789_ = 0.0F;
            p.m_20256_(Vec3.f_82478_);
            p.m_6469_(p.m_269291_().m_269341_(), 4.0F);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.void")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
        }

        // No Herobrine within 160 blocks and not just arrived: send the player back.
        if (p.f_19797_ % 40 == 0 && !HerobrineArena.justArrived(p)
                && p.m_284548_().m_45976_(HerobrineEntity.class,
                        p.m_20191_().m_82400_(160.0D)).isEmpty()) {
            // This is checked every 40 ticks (2 s) with a 160-block search.
            HerobrineArena.sendBack(p);
        }
    }

    /** Keeps stray Herobrines out of the arena: a flag-64 copy is refused when loaded from
     *  disk, any other one unless it belongs to the current arena session. */
    @SubscribeEvent
    public static void arenaJoin(EntityJoinLevelEvent e) {
        // Client-side joins are ignored.
        if (e.getLevel().m_5776_()) return;
        if (!(e.getEntity() instanceof HerobrineEntity boss)) return;
        if (!HerobrineArena.isArena(e.getLevel())) return;

        UUID cur = HerobrineData.get((ServerLevel) e.getLevel()).arenaSession();
        // A flag-64 copy is refused only when loaded from disk; a fresh one is allowed whatever
        // its session.
        if (boss.flag(HerobrineEntity.FLAG_CLONE)) {
            if (e.loadedFromDisk()) e.setCanceled(true);
            return;
        }
        // With no session running, every Herobrine without flag 64 is refused.
        if (cur == null || !cur.equals(boss.arenaSession())) {
            e.setCanceled(true);
            return;
        }
    }

    /** On login: clean up abyss state, claim offline data, deliver stashed items outside the
     *  arena, and send back a player left in an arena with no Herobrine nearby. */
    @SubscribeEvent
    public static void arenaLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // This cleanup runs for every server player, wherever they log in.
        if (e.getEntity() instanceof ServerPlayer sp) {
            HerobrineAbyss.sanitize(sp);
            HerobrineData.get(sp.m_284548_()).claimOffline(sp);
            // Stashed items are delivered only outside the arena.
            if (!HerobrineArena.isArena(sp.m_9236_())) Stash.flush(sp);
        }
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        // A player is sent back only when in the arena, not in the abyss, and with no Herobrine
        // within 160 blocks.
        if (!HerobrineArena.isArena(p.m_9236_())
                || HerobrineAbyss.inAbyss(p)
                || !p.m_284548_().m_45976_(HerobrineEntity.class, p.m_20191_().m_82400_(160.0D)).isEmpty()) return;
        HerobrineArena.sendBack(p);
    }

    /** Leaving the arena ends any abyss trial and delivers stashed items. */
    @SubscribeEvent
    public static void arenaLeft(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        // Only departures from the arena count; other dimension changes are ignored.
        if (e.getFrom() != HerobrineArena.ARENA) return;
        HerobrineAbyss.abort(p);
        Stash.flush(p);
    }

    /** After a respawn: leave the arena, deliver stashed items, and schedule a rejoin when
     *  the player's arena session is still running. */
    @SubscribeEvent
    public static void arenaRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (HerobrineArena.isArena(p.m_9236_())) HerobrineArena.sendBack(p);
        Stash.flush(p);
        if (!e.isEndConquered() && HerobrineConfig.REJOIN.get()) {
            HerobrineData d = HerobrineData.get(p.m_284548_());
            if (d.inArenaSession(p.m_20148_()) && d.arenaBusy(p.m_284548_().m_46467_())
                    && !HerobrineArena.isArena(p.m_9236_())) {
                // The rejoin is set for 80 ticks (4 s) ahead in game time. The key must match the
                // one rejoinTick reads.
                p.getPersistentData().m_128356_("herobrine_recrafted.rejoin_at",
                p.m_284548_().m_46467_() + 80);
                p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.rejoin_soon")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
            }
        }
    }

    /**
     * Once the scheduled rejoin time has passed, takes the player back into the arena to the
     * current session's Herobrine - at the threshold if he is there, otherwise into the arena.
     */
    @SubscribeEvent
    public static void rejoinTick(net.minecraftforge.event.TickEvent.PlayerTickEvent e) {
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer p)) return;
        // This check runs every 10 ticks, offset by 3.
        if (p.f_19797_ % 10 != 3) return;

        long at = p.getPersistentData().m_128454_("herobrine_recrafted.rejoin_at");
        // A missing key reads as 0, which means no rejoin is scheduled.
        if (at == 0L) return;
        if (p.m_284548_().m_46467_() < at) return;
        // The key is removed before the eligibility checks below, so the rejoin is one-shot: if
        // any check fails, it is dropped rather than retried.
        p.getPersistentData().m_128473_("herobrine_recrafted.rejoin_at");
        if (!p.m_6084_() || p.m_5833_() || p.m_7500_() || p.m_5803_() || p.m_20159_()) return;
        // Already in the arena.
        if (HerobrineArena.isArena(p.m_9236_())) return;

        ServerLevel arena = HerobrineArena.level(p.m_284548_());
        HerobrineData d = HerobrineData.get(p.m_284548_());
        if (arena == null || !d.arenaBusy(p.m_284548_().m_46467_())
                || !d.inArenaSession(p.m_20148_())) return;

        // The Herobrine of the current session, not a flag-64 copy.
        HerobrineEntity boss = null;
        // The search box spans x −200..200, y 0..256 and z −600..600.
        for (HerobrineEntity h : arena.m_6443_(HerobrineEntity.class,
                new net.minecraft.world.phys.AABB(-200, 0, -600, 200, 256, 600),
                x -> !x.flag(HerobrineEntity.FLAG_CLONE) && x.mode() == HerobrineEntity.HUNT
                    && d.arenaSession() != null
                    && d.arenaSession().equals(x.arenaSession()))) {
            // If several match, the last one found is kept.
            boss = h;
        }
        if (boss == null) return;

        if (boss.inThreshold()) {
            // One of 5 threshold spots is picked at random.
            Vec3 spot = HerobrineThreshold.spot(p.m_217043_().m_188503_(5), 5);
            HerobrineArena.takeTo(p, arena, spot, HerobrineEntity.yawTo(spot, HerobrineThreshold.CENTRE));
            HerobrineThreshold.mark(p);
        } else {
            HerobrineArena.take(p, arena, 0, 1);
        }
        boss.rejoined(p);
        arena.m_5594_(null, p.m_20183_(), HerobrineSounds.TEAR.get(),
            SoundSource.HOSTILE, 1.4F, 1.2F);
        p.m_213846_(Component.m_237113_("<Herobrine> ")
            .m_7220_(Component.m_237115_("chat.herobrine_recrafted.rejoin."
                + p.m_217043_().m_188503_(3)))
            .m_130940_(ChatFormatting.WHITE));
    }

    /** With arena loot kept, a player's drops in the arena go to their stash instead. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void arenaDrops(net.minecraftforge.event.entity.living.LivingDropsEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!HerobrineArena.isArena(p.m_9236_()) || !HerobrineConfig.KEEP_ARENA_LOOT.get()) return;
        if (e.getDrops().isEmpty()) return;
        List<net.minecraft.world.item.ItemStack> kept = new ArrayList<>();
        for (var ie : e.getDrops()) kept.add(ie.m_32055_().m_41777_());
        Stash.put(p, kept, 0, "kept");
        // LOW priority lets other handlers adjust the drops first. Cancelling keeps them out of
        // the world, and they go to the stash with no experience.
        e.setCanceled(true);
    }

    /**
     * This runs at LOW priority for the same reason as arenaDrops. The experience goes to the
     * stash with no items, and cancelling keeps orbs from dropping.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void arenaXp(net.minecraftforge.event.entity.living.LivingExperienceDropEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!HerobrineArena.isArena(p.m_9236_()) || !HerobrineConfig.KEEP_ARENA_LOOT.get()) return;
        if (e.getDroppedExperience() <= 0) return;
        Stash.put(p, java.util.List.of(), e.getDroppedExperience(), "kept");
        e.setCanceled(true);
    }

    // ---- the abyss: its blocks can't be broken or built on

    /** Outside creative, blocks inside the abyss can't be broken. */
    @SubscribeEvent
    public static void abyssBreak(net.minecraftforge.event.level.BlockEvent.BreakEvent e) {
        if (e.getPlayer() instanceof ServerPlayer p
                && !p.m_7500_() && HerobrineArena.isArena(p.m_9236_())
                && HerobrineAbyss.inVolume(e.getPos())) {
            e.setCanceled(true);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.abyss.unbreakable")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
        }
    }

    /** Outside creative, no blocks can be placed inside the abyss. */
    @SubscribeEvent
    public static void abyssPlace(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent e) {
        if (e.getEntity() instanceof ServerPlayer p
                && !p.m_7500_() && HerobrineArena.isArena(p.m_9236_())
                && HerobrineAbyss.inVolume(e.getPos())) {
            e.setCanceled(true);
        }
    }

    /** Dying in the abyss ends the abyss trial. */
    @SubscribeEvent
    public static void abyssDeath(net.minecraftforge.event.entity.living.LivingDeathEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!HerobrineAbyss.inAbyss(p)) return;
        HerobrineAbyss.abort(p);
    }

    // ---- illusions and pawns drop nothing -----------------------------

    @SubscribeEvent
    public static void illusionDrops(net.minecraftforge.event.entity.living.LivingDropsEvent e) {
        // An illusion drops nothing and needs no further check.
        if (HerobrineAbyss.isIllusion(e.getEntity())) { e.setCanceled(true); return; }

        // Pawns are tagged in their persistent data instead.
        if (e.getEntity().getPersistentData().m_128471_("herobrine_recrafted.pawn"))
            e.setCanceled(true);
    }

    @SubscribeEvent
    public static void illusionXp(net.minecraftforge.event.entity.living.LivingExperienceDropEvent e) {
        if (HerobrineAbyss.isIllusion(e.getEntity())) e.setCanceled(true);
    }

    /** An illusion never really explodes: the blast is cancelled and it vanishes with a laugh. */
    @SubscribeEvent
    public static void illusionBlast(net.minecraftforge.event.level.ExplosionEvent.Start e) {
        if (e.getExplosion().getExploder() == null) return;
        if (!HerobrineAbyss.isIllusion(e.getExplosion().getExploder())) return;

        // The blast is cancelled before the level check, so it never goes off on either side.
        e.setCanceled(true);
        if (!(e.getLevel() instanceof ServerLevel l)) return;

        var c = e.getExplosion().getExploder();
        l.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123765_,
            c.m_20185_(), c.m_20186_() + 1, c.m_20189_(), 40, 0.3, 0.6, 0.3, 0.1);
        l.m_5594_(null, c.m_20183_(), HerobrineSounds.LAUGH.get(),
            SoundSource.HOSTILE, 1.2F, 1.4F);
        // The illusion is removed after its effects are played at its position.
        c.m_146870_();
    }
}
