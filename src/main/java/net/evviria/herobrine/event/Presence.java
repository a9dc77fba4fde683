package net.evviria.herobrine.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.HerobrineArena;
import net.evviria.herobrine.entity.HerobrineData;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HauntPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.Stash;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Foundation of the haunting: a single dread meter per player (0-100). A server-side director
 * decides whether to fire an atmosphere event at the player. Most events are {@link HauntPacket}s
 * played out on the client. Higher dread = faster and bolder. The director goes quiet in peaceful,
 * in bright light, when the hunter is around, when other players are near, and always below
 * dread 22 (so the mood is always earned, never blanket-on).
 */
@Mod.EventBusSubscriber(modid = "herobrine_recrafted")
public final class Presence {
    private Presence() {}

    private static final String KEY = "herobrine_recrafted.presence";

    public static final byte STEPS = 1;
    public static final byte DIG = 2;
    public static final byte KNOCK = 3;
    public static final byte WHISPER = 4;
    public static final byte BREATH = 5;
    public static final byte GLIMPSE = 6;
    public static final byte SNUFF = 7;
    public static final byte SIGN = 8;
    public static final byte JOIN = 9;
    /**
     * Kind 0 carries only the meter value, with a zero position (see sync()).
     */
    public static final byte DREAD = 0;

    static CompoundTag tag(ServerPlayer p) {
        CompoundTag keep = Stash.persisted(p);
        CompoundTag pd = p.getPersistentData();
        if (!keep.m_128441_(KEY)) {
            // carry over from the player's persistent data
            keep.m_128365_(KEY, pd.m_128441_(KEY) ? pd.m_128469_(KEY).m_6426_() : new CompoundTag());
        }
        // Runs on every access. Once the stash holds the key, the copy there is the live one, and
        // any entry left in persistent data is dropped so it can never be read back over newer
        // values.
        pd.m_128473_(KEY);
        return keep.m_128469_(KEY);
    }

    /** 0 = at peace, 100 = wide awake and convinced. */
    public static float dread(ServerPlayer p) {
        return tag(p).m_128457_("d");
    }

    static void setDread(ServerPlayer p, float v) {
        // The clamp means release() can never push dread below 0.
        tag(p).m_128350_("d", Mth.m_14036_(v, 0, 100));
    }

    /** Burn some dread so the system takes a breath. */
    public static void release(ServerPlayer p, float v) {
        setDread(p, dread(p) - v);
    }

    static boolean enabled() {
        // Default on, and tolerant of the config not being built yet at load.
        try {
            return HerobrineConfig.HAUNTING.get();
        } catch (Exception e) {
            return true;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        if (p.f_19797_ % 20 != 11) return; // ~1x/sec
        ServerLevel lvl = p.m_284548_();
        CompoundTag t = tag(p);
        long now = lvl.m_46467_();
        // follow-up messages scheduled earlier: the fake leave and the chat reply
        if (t.m_128441_("leaveAt") && now >= t.m_128454_("leaveAt")) {
            t.m_128473_("leaveAt");
            p.m_213846_(Component.m_237110_("chat.herobrine_recrafted.presence.left", Component.m_237113_("Herobrine"))
                    .m_130940_(ChatFormatting.YELLOW));
        }
        if (t.m_128441_("replyAt") && now >= t.m_128454_("replyAt")) {
            t.m_128473_("replyAt");
            // One of five reply keys, 0 to 4.
            p.m_213846_(Component.m_237115_("chat.herobrine_recrafted.reply." + p.m_217043_().m_188503_(5))
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            HerobrineMod.award(p, "presence_name");
            lvl.m_5594_(null, p.m_20183_(), HerobrineSounds.H_WHISPER.get(), SoundSource.AMBIENT, 0.5F, 0.8F);
        }

        float d = dread(p);
        boolean active = enabled() && !p.m_7500_() && !p.m_5833_()
                && lvl.m_46791_() != Difficulty.PEACEFUL && !HerobrineArena.isArena(lvl);

        if (active) {
            BlockPos at = p.m_20183_();
            // The larger of block light and sky light less m_7445_().
            int light = Math.max(lvl.m_45517_(LightLayer.BLOCK, at),
                    lvl.m_45517_(LightLayer.SKY, at) - lvl.m_7445_());
            boolean hunter = !lvl.m_6443_(HerobrineEntity.class, p.m_20191_().m_82400_(96),
                    h -> !h.isStalker()).isEmpty();
            boolean nearPeople = lvl.m_6443_(ServerPlayer.class, p.m_20191_().m_82400_(24),
                    o -> o != p && !o.m_5833_()).size() > 0;
            boolean underground = at.m_123342_() < 40 && lvl.m_45517_(LightLayer.SKY, at) == 0;
            boolean night = lvl.m_46462_() && lvl.m_46472_() == Level.f_46428_;

            float g;
            if (hunter) g = -4f; // it's busy being seen
            else if (light >= 12) g = -2.5f; // bright rooms are calm
            else {
                g = 0.55f;
                // Light 0-3 gives 0.55, 4-7 gives 0.25 and 8-11 gives -0.4. Light 12 and above was
                // already handled above.
                if (light > 3) g = light <= 7 ? 0.25f : -0.4f;
                if (underground) g += 0.3f;
                if (night) g += 0.2f;
                // Also scales a negative g, so dread drains more slowly here too.
                if (lvl.m_46472_() == Level.f_46429_) g *= 0.4f; // weaker in the Nether
                long day = lvl.m_46468_() / 24000L;
                // With day counted from zero, this hits days 12, 25, 38 and so on.
                if (night && day % 13 == 12) g *= 1.6f; // every 13th night is worse
                if (p.m_150109_().m_36063_(new ItemStack(HerobrineMod.TOKEN.get()))) g *= 0.5f;
                HerobrineData data = HerobrineData.get(lvl);
                // The multipliers stack. For example, dark, underground and at night gives 0.55 +
                // 0.3 + 0.2 = 1.05, and on a 13th night that becomes 1.68 before the token, world
                // state or company adjust it.
                if (data.corrupted()) g *= 1.5f; else if (data.friendly()) g *= 0.7f;
                // Company caps the gain at -0.5. For example, 0.55 becomes -0.5 and -0.4 becomes
                // -0.9.
                if (nearPeople) g = Math.min(g, 0f) - 0.5f; // company keeps it away
            }
            float nd = Mth.m_14036_(d + g, 0, 100);
            // Needs dread of at least 99 in light of 3 or less.
            if (nd >= 99 && light <= 3) HerobrineMod.award(p, "presence_heart");
            setDread(p, nd);
            // Resend only when the value has moved by 4 or more, or has crossed to or from zero,
            // so a creeping meter doesn't cost a packet every second.
            if (Math.abs(nd - t.m_128457_("sent")) >= 4 || (nd == 0) != (t.m_128457_("sent") == 0)) {
                t.m_128350_("sent", nd);
                sync(p, nd); // keep the client's value in step
            }

            // hard no-triggers regardless of dread
            if (hunter || nearPeople || light >= 10) return;
            if (now < t.m_128454_("next") || nd < 22) return;
            RandomSource r = p.m_217043_();
            // small chance per check, rising with dread
            if (r.m_188501_() > 0.05f + (nd / 100f) * 0.14f) return;
            // long quiet after each event; high dread shortens the wait a little
            t.m_128356_("next", now + 20L * (35 + r.m_188503_(70)) - (long) (nd * 6));
            happen(p, lvl, nd, r, t);
        } else {
            // haunting paused: clear the meter cleanly
            if (d > 0) {
                setDread(p, 0);
                sync(p, 0);
            }
        }
    }

    private static void happen(ServerPlayer p, ServerLevel lvl, float d, RandomSource r, CompoundTag t) {
        // At dread 50 or below, only rolls 0-3 are possible (steps, dig, knock). Whisper, breath
        // and glimpse need more than 50, and snuff/sign and the fake join need more than 75.
        int roll = r.m_188503_(d > 75 ? 10 : d > 50 ? 8 : 4); // higher dread unlocks rarer things
        long now = lvl.m_46467_();
        // a rare ambush at high dread, rate-limited so it can't spam
        if (d >= 80 && ambushOk(lvl) && now - t.m_128454_("ambush") > 14400
                && r.m_188503_(3) == 0 && ambush(p, lvl, r)) {
            t.m_128356_("ambush", now);
            release(p, 45);
            return;
        }
        switch (roll) {
            case 0, 1 -> { // footsteps close behind
                send(p, STEPS, behind(p, 6), d);
                release(p, 6);
            }
            case 2 -> { // digging somewhere underground/near
                send(p, DIG, around(p, r, 18), d);
                release(p, 4);
            }
            case 3 -> { // knocking on the nearest door
                BlockPos door = findDoor(lvl, p.m_20183_(), 14);
                send(p, KNOCK, door != null ? Vec3.m_82512_(door) : around(p, r, 10), d);
                release(p, 6);
            }
            case 4 -> { // a voice by the ear
                send(p, WHISPER, p.m_146892_(), d);
                release(p, 8);
            }
            case 5 -> { // breathing at the back of the neck
                send(p, BREATH, behind(p, 1), d);
                release(p, 10);
            }
            case 6, 7 -> { // a figure at the edge of sight
                send(p, GLIMPSE, p.m_20182_(), d);
                release(p, 18);
                HerobrineMod.award(p, "presence_glimpse");
            }
            case 8 -> { // a torch goes out, or a sign goes up
                // Snuff is tried first, and a sign only if no torch went out. The fallback steps
                // burn no dread.
                if (!snuff(p, lvl) && !sign(p, lvl, r)) send(p, STEPS, behind(p, 5), d);
                else release(p, 25);
            }
            default -> { // impersonation: a fake join message, followed by a fake leave
                // At most one fake join per 30000 ticks. The matching leave fires 40-99 ticks
                // later from tick(), on the first once-a-second check after that time.
                if (now - t.m_128454_("joined") > 30000) {
                    t.m_128356_("joined", now);
                    t.m_128356_("leaveAt", now + 40 + r.m_188503_(60));
                    p.m_213846_(Component.m_237110_("chat.herobrine_recrafted.presence.joined", Component.m_237113_("Herobrine"))
                            .m_130940_(ChatFormatting.YELLOW));
                    release(p, 30);
                    HerobrineMod.award(p, "presence_joined");
                } else if (!sign(p, lvl, r)) { // too soon for another join — keep it coming instead
                    send(p, GLIMPSE, p.m_20182_(), d);
                }
            }
        }
    }

    private static boolean ambushOk(ServerLevel lvl) {
        // An unreadable config means no ambush.
        try { if (!HerobrineConfig.AMBUSH.get()) return false; } catch (Exception e) { return false; }
        return lvl.m_46472_() == Level.f_46428_;
    }

    /** Spawn a hollow at a safe spot just behind the player and set it on them. */
    static boolean ambush(ServerPlayer p, ServerLevel lvl, RandomSource r) {
        HollowEntity h = HerobrineMod.HOLLOW.get().m_20615_(lvl);
        if (h == null) return false;
        // a safe spot 5-9 blocks behind
        Vec3 back = p.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(-1);
        for (int i = 0; i < 8; i++) {
            // An offset of up to ±0.9 radians (about ±52°) from straight behind, at 5 to 9 blocks.
            double a = (r.m_188500_() - 0.5) * 1.8; // mostly behind, a bit to the side
            double dist = 5 + r.m_188500_() * 4;
            // Rotates the behind vector by a about the vertical axis.
            Vec3 dir = new Vec3(back.f_82479_ * Math.cos(a) - back.f_82481_ * Math.sin(a), 0, back.f_82479_ * Math.sin(a) + back.f_82481_ * Math.cos(a));
            Vec3 s = TeleportHelper.findSafeSpot(lvl, h, p.m_20185_() + dir.f_82479_ * dist, p.m_20186_(), p.m_20189_() + dir.f_82481_ * dist, 3);
            if (s == null) continue;
            // The entity is only set up once a spot is found, so a failed attempt leaves it
            // untouched.
            byte[] pool = {0, 2, 3, 4, 1};
            h.setup(pool[r.m_188503_(pool.length)], 1800).rise();
            h.m_7678_(s.f_82479_, s.f_82480_, s.f_82481_, r.m_188501_() * 360, 0);
            h.getPersistentData().m_128379_("herobrine_recrafted.wild", true);
            h.m_6710_(p); // goes straight for the player
            lvl.m_7967_(h);
            lvl.m_5594_(null, p.m_20183_(), HerobrineSounds.H_STING.get(), SoundSource.HOSTILE, 0.9F, 0.6F);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.presence.ambush")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
            return true;
        }
        // All 8 attempts failed: the created entity is never added to the level, so it is
        // discarded.
        h.m_146870_();
        return false;
    }

    static void send(ServerPlayer p, byte kind, Vec3 at, float d) {
        HerobrineNetwork.toPlayer(p, new HauntPacket(kind, at.f_82479_, at.f_82480_, at.f_82481_, d));
    }

    /** Dread-meter update with no event — just refreshes the client's dread value. */
    static void sync(ServerPlayer p, float d) {
        HerobrineNetwork.toPlayer(p, new HauntPacket(DREAD, 0, 0, 0, d));
    }

    static Vec3 behind(ServerPlayer p, double dist) {
        Vec3 look = p.m_20154_().m_82542_(1, 0, 1).m_82541_();
        return p.m_20182_().m_82546_(look.m_82490_(dist)).m_82520_(0, 0.1, 0);
    }

    static Vec3 around(ServerPlayer p, RandomSource r, double dist) {
        double a = r.m_188500_() * Math.PI * 2;
        // A random horizontal direction at dist, placed 2 to 7 blocks below the player.
        return p.m_20182_().m_82520_(Math.cos(a) * dist, -2 - r.m_188503_(6), Math.sin(a) * dist);
    }

    static BlockPos findDoor(ServerLevel lvl, BlockPos c, int rad) {
        BlockPos best = null;
        double bd = 1.0E9;
        for (BlockPos q : BlockPos.m_121940_(c.m_7918_(-rad, -3, -rad), c.m_7918_(rad, 3, rad))) {
            BlockState s = lvl.m_8055_(q);
            if ((s.m_60734_() instanceof DoorBlock || s.m_60734_() instanceof TrapDoorBlock)) {
                double dd = q.m_123331_(c);
                // Keeps the smallest distance value above 9, so a door right beside the player is
                // passed over in favour of a farther one.
                if (dd > 9 && dd < bd) { bd = dd; best = q.m_7949_(); }
            }
        }
        return best;
    }

    // --- block griefing, gated by the config and the mob griefing rule ---
    private static boolean grief(ServerLevel lvl) {
        // Unlike enabled(), an unreadable config means no griefing.
        try { return HerobrineConfig.GRIEFING.get() && lvl.m_46469_().m_46207_(GameRules.f_46132_); }
        catch (Exception e) { return false; }
    }

    /** Snuff a nearby torch that is out of the player's sight. */
    static boolean snuff(ServerPlayer p, ServerLevel lvl) {
        if (!grief(lvl)) return false;
        Vec3 look = p.m_20154_();
        BlockPos c = p.m_20183_();
        for (BlockPos q : BlockPos.m_121940_(c.m_7918_(-9, -3, -9), c.m_7918_(9, 4, 9))) {
            BlockState s = lvl.m_8055_(q);
            if (s.m_60713_(Blocks.f_50081_) || s.m_60713_(Blocks.f_50082_)) {
                Vec3 to = Vec3.m_82512_(q).m_82546_(p.m_146892_());
                // A dot product of -0.2 or above means the torch is in front or to the side. A
                // torch within 3 blocks of the eyes is also skipped.
                if (to.m_82541_().m_82526_(look) > -0.2 || to.m_82553_() < 3) continue; // must be behind, not at your feet
                lvl.m_7471_(q, false);
                // Drops an item stack at the torch's spot, so the removal costs the player
                // nothing.
                Block.m_49840_(lvl, q, new ItemStack(Items.f_42000_));
                lvl.m_8767_(ParticleTypes.f_123762_, q.m_123341_() + 0.5, q.m_123342_() + 0.6, q.m_123343_() + 0.5, 8, 0.05, 0.1, 0.05, 0.01);
                lvl.m_5594_(null, q, HerobrineSounds.H_SNUFF.get(), SoundSource.BLOCKS, 0.9F, 0.9F + p.m_217043_().m_188501_() * 0.2F);
                return true;
            }
        }
        return false;
    }

    /** Put up one of its signs in a dark spot behind the player. */
    static boolean sign(ServerPlayer p, ServerLevel lvl, RandomSource r) {
        // At most 6 signs per player. The counter is only raised here; crumbling a sign does not
        // lower it.
        if (!grief(lvl) || tag(p).m_128451_("signs") >= 6) return false;
        Vec3 look = p.m_20154_().m_82542_(1, 0, 1).m_82541_();
        for (int i = 0; i < 10; i++) {
            // Somewhere 5 to 9 blocks behind, jittered up to 2 blocks on each horizontal axis.
            Vec3 at = p.m_20182_().m_82546_(look.m_82490_(5 + r.m_188503_(5))).m_82520_((r.m_188500_() - 0.5) * 4, 0, (r.m_188500_() - 0.5) * 4);
            BlockPos base = BlockPos.m_274446_(at);
            // Scans from 2 above to 3 below and takes the highest spot with two free blocks, a
            // sturdy top face beneath and block light of 7 or less.
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos q = base.m_7918_(0, dy, 0);
                if (lvl.m_8055_(q).m_60795_() && lvl.m_8055_(q.m_7494_()).m_60795_()
                        && lvl.m_8055_(q.m_7495_()).m_60783_(lvl, q.m_7495_(), Direction.UP)
                        && lvl.m_45517_(LightLayer.BLOCK, q) <= 7) {
                    float yaw = (float) Math.toDegrees(Math.atan2(p.m_20185_() - (q.m_123341_() + 0.5), (q.m_123343_() + 0.5) - p.m_20189_()));
                    // Converts the yaw to the sign's 16 rotation steps. The & 15 wraps step 16
                    // back to 0, e.g. yaw 0 gives floor(8.5) = 8.
                    int rot = Mth.m_14107_((yaw + 180) * 16 / 360F + 0.5) & 15;
                    lvl.m_7731_(q, Blocks.f_50095_.m_49966_().m_61124_(StandingSignBlock.f_56987_, rot), 3);
                    if (lvl.m_7702_(q) instanceof SignBlockEntity sign) {
                        int msg = r.m_188503_(8);
                        SignText txt = new SignText();
                        for (int l = 0; l < 4; l++) {
                            // Keys follow sign.herobrine_recrafted.<msg>.<line>. readSign()
                            // recognises the sign by the prefix on line 1.
                            txt = txt.m_276913_(l, Component.m_237115_("sign.herobrine_recrafted." + msg + "." + l));
                        }
                        sign.m_276956_(txt.m_276901_(DyeColor.RED), true);
                        sign.m_277031_(true);
                        sign.m_6596_();
                        lvl.m_7260_(q, lvl.m_8055_(q), lvl.m_8055_(q), 3);
                    }
                    // Counted even if no sign block entity was found at the spot.
                    tag(p).m_128405_("signs", tag(p).m_128451_("signs") + 1);
                    lvl.m_5594_(null, q, HerobrineSounds.H_STEP.get(), SoundSource.AMBIENT, 0.7F, 0.8F);
                    return true;
                }
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void wake(PlayerWakeUpEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) { setDread(p, 0); sync(p, 0); }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) { setDread(p, 0); sync(p, 0); }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) sync(p, dread(p)); // resend the dread value after a relog
    }

    // --- signs evaporate, a moment after anyone steps up to read them ---
    private record Crumble(ServerLevel lvl, BlockPos q, long at) {}
    /**
     * Shared across levels and kept only in memory, so pending removals are lost on stop. Cleared
     * in stopped() so no level outlives its server.
     */
    private static final List<Crumble> CRUMBLE = new ArrayList<>();

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || CRUMBLE.isEmpty()) return;
        // Entries wait until their tick arrives. After that they are dropped whether or not the
        // sign is still there.
        CRUMBLE.removeIf(c -> {
            if (c.lvl.m_46467_() < c.at) return false;
            if (c.lvl.m_7702_(c.q) instanceof SignBlockEntity) {
                BlockPos q = c.q;
                c.lvl.m_7471_(q, false); // no drop — it was never real
                c.lvl.m_8767_(ParticleTypes.f_123783_, q.m_123341_() + 0.5, q.m_123342_() + 0.5, q.m_123343_() + 0.5, 30, 0.25, 0.4, 0.25, 0.01);
                c.lvl.m_8767_(ParticleTypes.f_123762_, q.m_123341_() + 0.5, q.m_123342_() + 0.5, q.m_123343_() + 0.5, 10, 0.2, 0.3, 0.2, 0.01);
                c.lvl.m_5594_(null, q, HerobrineSounds.H_SNUFF.get(), SoundSource.BLOCKS, 0.8F, 0.6F);
            }
            return true;
        });
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e) { CRUMBLE.clear(); }

    /** Reading one of its signs rewards you — and sets the clock on that sign's removal. */
    @SubscribeEvent
    public static void readSign(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!(e.getLevel().m_7702_(e.getPos()) instanceof SignBlockEntity sign)) return;
        Component c = sign.m_277142_().m_277138_(1, false);
        if (!(c.m_214077_() instanceof TranslatableContents tc) || !tc.m_237508_().startsWith("sign.herobrine_recrafted.")) return;
        // A sign already pending removal gives no second award and no duplicate entry.
        if (CRUMBLE.stream().anyMatch(cr -> cr.q.equals(e.getPos()))) return;
        HerobrineMod.award(p, "presence_sign");
        ServerLevel lvl = p.m_284548_();
        BlockPos q = e.getPos();
        // 30 ticks after the read.
        CRUMBLE.add(new Crumble(lvl, q.m_7949_(), lvl.m_46467_() + 30)); // a heartbeat of courtesy, then it was all smoke
    }

    // --- anyone talking about it gets noticed, eventually ---
    @SubscribeEvent
    public static void chat(ServerChatEvent e) {
        ServerPlayer p = e.getPlayer();
        String m = e.getRawText().toLowerCase(Locale.ROOT);
        // Lowercasing with Locale.ROOT keeps matching independent of the server's default locale.
        if (!enabled() || !(m.contains("herobrine") || m.contains("херобрин"))) return;
        CompoundTag t = tag(p);
        long now = p.m_284548_().m_46467_();
        // This applies even in creative or peaceful. If haunting is inactive for this player, the
        // next tick zeroes it again.
        setDread(p, dread(p) + 12);
        boolean denial = m.contains("not real") || m.contains("isn't real") || m.contains("doesn't exist")
                || m.contains("нет его") || m.contains("не существует") || m.contains("херобрина нет") || m.contains("removed");
        // don't reply to everyone who types it; denial and a die roll tend to summon
        if ((denial || p.m_217043_().m_188503_(4) == 0) && now - t.m_128454_("replied") > 12000) {
            t.m_128356_("replied", now);
            t.m_128356_("replyAt", now + 60 + p.m_217043_().m_188503_(60));
        }
    }
}
