/*
 * Runs the client-side cinematic HUD for the boss fight. Stage bytes from the server arrive
 * through stage(), which starts per-effect tick counters or stamps the shared clock t. tick()
 * advances those counters once per client tick and expires each one after a fixed lifetime.
 * render() then draws every effect whose counter is non-negative, interpolating with the partial
 * tick pt. Throughout, -1 means an effect is idle and 0 or more counts ticks since it began; other
 * client code reads the same state through cinema, fovKick, fallRoll, silent and hidesChat to
 * drive the camera, sound muting and chat hiding.
 */
package net.evviria.herobrine.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.evviria.herobrine.entity.HerobrineArena;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;

/** Client-side overlay for the boss fight's cinematic stages. */
@OnlyIn(Dist.CLIENT)
public final class HerobrineOverlay implements IGuiOverlay {
    /**
     * The only instance. stage(), tick(), sound() and render() all share its fields, so effect
     * state carries across frames and packets.
     */
    public static final HerobrineOverlay INSTANCE = new HerobrineOverlay();

    /**
     * Unlike most timers this does not count up from zero. It records the value of t when
     * VANISH_FLASH arrived, and farewell and farewellSpeech measure the time since it as t -
     * vanishT.
     */
    private int vanishT   = -1;

    /**
     * Main sequence byte (RAGE, SILENCE, FINISH, CHOICE or CLEAR), or -1 when none is running. The
     * clock t advances only while this is non-negative.
     */
    private int stage = -1;
    private int t;
    /**
     * These four are timestamps on t, not counters. Each is set to the current t when its stage
     * begins, and the drawing code works from the difference now minus stamp.
     */
    private int  silenceT = -1;
    private int  finishT  = -1;
    private int  clearT   = -1;
    private int  choiceT  = -1;
    private int entity = -1;

    /**
     * Holds which FINISH byte arrived, while stage itself is normalised to FINISH. It picks the
     * ending texts and colours, the shatter flash and the shatterPath answer.
     */
    private byte finishKind = -1;
    private int cardT = -1;

    /**
     * Full-screen black cover driven by cover() and uncover(). It fades in over 3 ticks, fades out
     * over the 16 ticks counted by uncoverT, and tick drops it after 200 ticks if never uncovered.
     */
    private int coverT   = -1;
    private int uncoverT = -1;
    /**
     * Counts up with no upper limit once MAW starts it. Only ESCAPE, or tick finding the player
     * outside an arena while abyss is set, puts it back to -1.
     */
    private int mawT     = -1;
    private int escapeT = -1;
    private int catchT = -1;
    private int throneT = -1;
    private int unboundT = -1;
    private int quakeT = -1;
    /**
     * 0 means none, 1 is set by ABYSS or FALL, and 2 by MAW. Callers read it through abyssStage(),
     * and tick zeroes it when the world is no longer an arena.
     */
    private byte abyss;
    private int sparkT = -1;
    private int fallT = -1;
    private int dropT = -1;
    private int landT = -1;
    /**
     * Totem sub-sequence timers, started by totemStage and advanced only by totemTick.
     * totemCarried comes from the TOTEM_COUNT bytes and ranges 0 to 6; totemCrushed counts crush
     * events.
     */
    private int totemT       = -1;
    private int totemCrushT  = -1;
    private int totemMoreT   = -1;
    private int totemTornT   = -1;
    private int totemShoveT  = -1;
    private int totemEndT    = -1;
    private int  totemCarried;
    private int  totemCrushed;

    /**
     * combo counts boss hits landed within 50 ticks of each other. comboShown keeps the number on
     * screen after a player hurt zeroes combo. lastBossId and lastBossSerial detect a new hit by
     * comparing against the boss's hitSerial.
     */
    private int combo;
    private int comboShown;
    private int comboT       = -1;
    private int lastBossSerial = -1;
    private int lastBossId     = -1;
    private int playerHurtT  = -1;
    private float hurtDir;

    /**
     * A 30-tick burst restarted by each crush. It advances only inside totemTick, so it freezes if
     * the totem sequence is not running.
     */
    private int partialT  = -1;
    /**
     * ritualBreathT and ritualArriveT advance only while ritualT is running. silent() treats a
     * breath without an arrival as silence.
     */
    private int ritualT = -1;
    private int ritualBreathT = -1;
    private int ritualArriveT = -1;

    /**
     * riftSeed is drawn once per RIFT. rift and impactFrame build their random source from it on
     * every frame instead of using rnd.
     */
    private int riftT = -1;
    private int thresholdT = -1;
    private int claimLookT = -1;
    private int impactT = -1;
    private long riftSeed;

    /**
     * Per-frame randomness for jitter and glitch characters. Its output changes every frame, so
     * shaking text never repeats exactly.
     */
    private final RandomSource rnd = RandomSource.m_216327_();
    /**
     * Replacement characters for glitched letters in the rage threat and the shatter ending.
     */
    private static final String GLITCH = "#$%&@!?/\\|<>*+=~";
    /**
     * FADE is the CLEAR fade length in ticks. tick resets once t - clearT exceeds it, and cinema
     * and farewell scale by 1 - elapsed/FADE; for example, 20 ticks into the fade gives half
     * strength.
     */
    private static final int TEXT_DELAY = 14, FADE = 40;
    /**
     * One shared stack drawn by activation, torn and partial.
     */
    private static final ItemStack TOTEM_STACK = new ItemStack(Items.f_42747_);

    private HerobrineOverlay() {}

    public boolean active() { return stage >= 0; }

    /**
     * True during SILENCE and CHOICE, and while the ritual breath runs before its arrival. It
     * gates sound muting in sound() and the silence term in cinema().
     */
    public boolean silent() {
        return stage == HerobrineFxPacket.SILENCE || stage == HerobrineFxPacket.CHOICE || (ritualBreathT >= 0 && ritualArriveT < 0);
    }

    /**
     * Restarts the fade-in only when no cover is shown or one is fading out, so repeated cover()
     * calls do not restart it. uncover() starts the fade-out only once.
     */
    public void cover()   { if (coverT < 0 || uncoverT >= 0) { coverT = 0; uncoverT = -1; } }
    public void uncover() { if (coverT >= 0 && uncoverT < 0) uncoverT = 0; }
    public int  abyssStage() { return abyss; }
    /**
     * True once a finish is stamped or the CLEAR fade is under way.
     */
    public boolean ended() { return finishT >= 0 || stage == HerobrineFxPacket.CLEAR; }

    /**
     * Runs reset() but keeps the cover, abyss and maw values as they were before the call.
     */
    public void softReset() {
        int c = coverT;
        int u = uncoverT;
        byte ab = abyss;
        int m = mawT;
        reset();
        coverT = c;
        uncoverT = u;
        abyss = ab;
        mawT = m;
    }

    /**
     * Clears the main sequence stamps, totem, title card and snap. Other timers such as fall,
     * catch, rift, ritual, cover and the combo keep running. FALL and ESCAPE save or reapply what
     * they need around this call.
     */
    public void reset() {
        totemT = -1;
        vanishT = -1;
        stage = -1;
        t = 0;
        choiceT = -1;
        clearT = -1;
        finishT = -1;
        silenceT = -1;
        finishKind = -1;
        card = -1;
        cardT = -1;
        snapT = -1;
        snapOut = false;
    }

    /**
     * Dispatches one stage byte. Several cases handle a packet arriving without the earlier stages
     * by backdating t. For example, SILENCE with no sequence running sets t and silenceT to 120,
     * so the letterbox is fully open and the threat text appears fully typed at once.
     */
    public void stage(byte s, int entityId) {
        var mc = Minecraft.m_91087_();
        // Totem bytes, including the seven count bytes TOTEM_COUNT_0 to +6, go to totemStage
        // before entity is recorded.
        if ((s >= HerobrineFxPacket.TOTEM && s <= HerobrineFxPacket.TOTEM_END) || (s >= HerobrineFxPacket.TOTEM_COUNT_0 && s <= HerobrineFxPacket.TOTEM_COUNT_0 + 6)) { totemStage(s); return; }
        entity = entityId;
        switch (s) {
            // RAGE always starts a fresh sequence at t = 0.
            case HerobrineFxPacket.RAGE -> { reset(); stage = s; t = 0; HerobrineClient.glitch(40); }
            // Without a prior RAGE this pretends RAGE ran for 120 ticks, well past the 14-tick bar
            // slide-in, before the silence stamp is taken.
            case HerobrineFxPacket.SILENCE -> { if (stage < 0) { stage = HerobrineFxPacket.RAGE; t = 120; }
                stage = s; silenceT = t; mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_215762_, 0.6f, 0.7f)); }
            // The three finish bytes share one stage. A late finish sets t = 150 and silenceT =
            // 100, so the 30-tick silence ramp is already complete when the finish stamp is taken.
            case HerobrineFxPacket.FINISH, HerobrineFxPacket.FINISH_SPARE, HerobrineFxPacket.FINISH_SHATTER -> { if (stage < 0) { t = 150; silenceT = 100; }
                stage = HerobrineFxPacket.FINISH; finishT = t; finishKind = s;
                if (s == HerobrineFxPacket.FINISH_SHATTER) { HerobrineClient.glitch(50); mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12209_.m_203334_(), 0.8f, 0.5f)); }
                else mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12211_.m_203334_(), 0.5f, 0.35f)); }
            // Ignored when no sequence is running. Otherwise clearT starts the FADE countdown that
            // ends in reset().
            case HerobrineFxPacket.CLEAR -> { if (stage >= 0) { stage = s; clearT = t; } }
            // Title cards run on their own cardT timer and leave the main stage alone.
            case HerobrineFxPacket.INTRO, HerobrineFxPacket.PHASE2, HerobrineFxPacket.PHASE3 -> { card = s; cardT = 0;
                if (s == HerobrineFxPacket.PHASE3) HerobrineClient.glitch(30);
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12209_.m_203334_(), 0.5f, 1.2f)); }
            // A late CHOICE uses the same backdating as SILENCE, so the plea and options start
            // from a fully typed threat.
            case HerobrineFxPacket.CHOICE -> { if (stage < 0) { t = 120; silenceT = 100; }
                stage = s; choiceT = t; }
            case HerobrineFxPacket.SNAP -> { snapT = 0; HerobrineClient.glitch(30); HerobrineClient.shake(1.2f); }
            // Backdates clearT by 34 ticks. Worked through: the CLEAR reset fires when t - clearT
            // > 40, which is only 6 ticks away, and the overlay's alpha starts at 1 - 34/40 =
            // 0.15.
            case HerobrineFxPacket.ARENA_OUT -> { snapT = 0; snapOut = true; stage = HerobrineFxPacket.CLEAR; clearT = t - 40 + 6; }
            // The glitch and the mawT restart happen only on the first MAW; repeats while abyss is
            // already 2 change nothing.
            case HerobrineFxPacket.MAW -> { if (abyss != 2) { mawT = 0; HerobrineClient.glitch(20); } abyss = 2; }
            // Clears abyss and maw, starts the white escape flash, and also drops the main
            // sequence through reset().
            case HerobrineFxPacket.ESCAPE -> { abyss = 0; mawT = -1; catchT = -1; escapeT = 0; reset(); escapeT = 0; }
            case HerobrineFxPacket.CATCH -> { catchT = 0; HerobrineClient.shake(0.8f); }
            // Keeps catchT across reset() so the mock text can finish while the fall starts.
            case HerobrineFxPacket.FALL -> { var keep = catchT; reset(); catchT = keep; fallT = 0; abyss = 1; HerobrineClient.glitch(14); HerobrineClient.shake(2.5f); HerobrineClient.punch(1.5f); }
            case HerobrineFxPacket.SEAMLESS -> HerobrineClient.armSeamless();
            case HerobrineFxPacket.THRONE -> throneT = 0;
            case HerobrineFxPacket.UNBOUND -> { unboundT = 0; HerobrineClient.glitch(50); HerobrineClient.shake(3f); }
            case HerobrineFxPacket.DREAD -> { HerobrineClient.dread(); HerobrineClient.glitch(25); }
            case HerobrineFxPacket.QUAKE -> { quakeT = 0; HerobrineClient.shake(1.6f); }
            // Only raises abyss from 0 to 1, so it never lowers the MAW level of 2.
            case HerobrineFxPacket.ABYSS -> { if (abyss == 0) abyss = 1; }
            case HerobrineFxPacket.VOID_DROP -> dropT = 0;
            // Ending fallT stops the streaks, roll and pitch. dropT stays set so fall() can reopen
            // the iris over 16 ticks.
            case HerobrineFxPacket.LANDED -> { landT = 0; fallT = -1; HerobrineClient.shake(2.6f); HerobrineClient.punch(1.5f); }
            case HerobrineFxPacket.SPARK -> { sparkT = 0; HerobrineClient.shake(1.4f); HerobrineClient.glitch(5); HerobrineClient.punch(1.2f); }
            case HerobrineFxPacket.VANISH_FLASH -> { vanishT = t; HerobrineClient.punch(0.6f); }
            case HerobrineFxPacket.RITUAL -> { ritualT = 0; ritualBreathT = -1; ritualArriveT = -1; }
            // A breath that arrives without RITUAL backdates ritualT to 140, past the 120-tick
            // build, so the frame shows at full strength.
            case HerobrineFxPacket.RITUAL_BREATH -> { if (ritualT < 0) ritualT = 140; ritualBreathT = 0; }
            case HerobrineFxPacket.RITUAL_ARRIVE -> { if (ritualT < 0) ritualT = 150; ritualArriveT = 0;
                HerobrineClient.glitch(18); HerobrineClient.punch(1.5f); }
            // A new seed gives each rift its own crack layout.
            case HerobrineFxPacket.RIFT -> { riftT = 0; riftSeed = rnd.m_188505_();
                HerobrineClient.glitch(14); HerobrineClient.shake(1.4f);
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11983_, 0.8f, 0.5f)); }
            // Entering the threshold cancels the rift and claim-look frames that would otherwise
            // draw under the card.
            case HerobrineFxPacket.THRESHOLD_IN -> { thresholdT = 0; riftT = -1; claimLookT = -1; HerobrineClient.punch(1.2f); }
            case HerobrineFxPacket.CLAIM_LOOK -> claimLookT = 0;
            case HerobrineFxPacket.IMPACT -> { impactT = 0; HerobrineClient.punch(1.5f); HerobrineClient.shake(2f);
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        SoundEvents.f_11913_, 0.7f, 0.5f)); }
            case HerobrineFxPacket.SUBJUGATE -> { HerobrineClient.glitch(6); HerobrineClient.punch(0.6f); }
        }
    }

    /**
     * Runs once per client tick in the END phase. Each timer uses the idiom ++x > limit, so it
     * draws values 0 through limit and then becomes -1; cardT, for example, lives for 101 values.
     * If the first two client fields are null, everything is reset, and when mc.m_91104_() is true
     * the method returns before any counter moves.
     */
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        var o = INSTANCE;
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) { o.reset(); return; }
        if (mc.m_91104_()) return;
        // The 100-tick limit matches card(), whose fade-out (100 - n) / 15 reaches zero at the
        // same tick.
        if (o.cardT >= 0 && ++o.cardT > 100) { o.cardT = -1; o.card = -1; }
        if (o.snapT >= 0 && ++o.snapT > 60) { o.snapT = -1; o.snapOut = false; }
        if (o.coverT >= 0) {
            o.coverT++;
            // The 16-tick limit matches the 16-tick fade in render's cover block.
            if (o.uncoverT >= 0 && ++o.uncoverT > 16) { o.coverT = -1; o.uncoverT = -1; }
            if (o.coverT > 200) o.coverT = -1;
        }
        if (o.mawT >= 0) o.mawT++;
        if (o.escapeT >= 0 && ++o.escapeT > 120) o.escapeT = -1;
        if (o.catchT  >= 0 && ++o.catchT  > 140) o.catchT  = -1;
        if (o.throneT >= 0 && ++o.throneT > 100) o.throneT = -1;
        if (o.unboundT >= 0 && ++o.unboundT > 110) o.unboundT = -1;
        if (o.quakeT   >= 0 && ++o.quakeT   > 30) o.quakeT   = -1;
        if (o.riftT    >= 0 && ++o.riftT   > 80) o.riftT    = -1;
        if (o.claimLookT >= 0 && ++o.claimLookT > 60) o.claimLookT = -1;
        if (o.impactT >= 0 && ++o.impactT > 6) o.impactT = -1;
        if (o.thresholdT >= 0 && ++o.thresholdT > 130) o.thresholdT = -1;
        // The ritual ends in three ways: 40 ticks after arrival, at an overall cap of 260 ticks,
        // or when a breath has run 30 ticks with no arrival.
        if (o.ritualT  >= 0) { o.ritualT++;
            if (o.ritualBreathT >= 0) o.ritualBreathT++;
            if (o.ritualArriveT >= 0) o.ritualArriveT++;
            if (o.ritualArriveT > 40 || o.ritualT > 260
                    || (o.ritualBreathT > 30 && o.ritualArriveT < 0)) {
                o.ritualT = -1; o.ritualBreathT = -1; o.ritualArriveT = -1;
            } }
        if (o.sparkT  >= 0 && ++o.sparkT  > 20) o.sparkT  = -1;
        if (o.fallT   >= 0 && ++o.fallT   > 200) o.fallT   = -1;
        if (o.dropT   >= 0 && ++o.dropT   > 160) o.dropT   = -1;
        if (o.landT   >= 0 && ++o.landT   > 70)  o.landT   = -1;
        // Advances the totem sequence, which keeps its own end rules.
        o.totemTick();
        // Checks only when the player's tick field is a multiple of 20, so leaving the arena
        // clears abyss and maw within 20 ticks.
        if (o.abyss > 0 && mc.f_91074_.f_19797_ % 20 == 0 && !HerobrineArena.isArena(mc.f_91073_)) {
            o.abyss = 0; o.mawT = -1;
        }
        // Everything after this needs a running main sequence, and t counts only here.
        if (o.stage < 0) return;
        o.t++;
        // Adds a light shake every fourth tick during RAGE.
        if (o.stage == HerobrineFxPacket.RAGE && o.t % 4 == 0) HerobrineClient.shake(0.25f);
        if (o.stage == HerobrineFxPacket.CLEAR && o.t - o.clearT > FADE) o.reset();
        // A hard cap, so a sequence that never receives CLEAR still ends after 900 ticks.
        if (o.t > 900) o.reset();
    }

    /**
     * While silent(), drops sounds from the weather, ambient and neutral sources by replacing them
     * with null. Boss music is exempt even when its source would match.
     */
    public static void sound(PlaySoundEvent e) {
        if (!INSTANCE.silent()) return;
        if (e.getSound() == null) return;
        if (e.getSound() instanceof HerobrineClient.BossMusic) return;
        var src = e.getSound().m_8070_();
        if (src == SoundSource.WEATHER
                || src == SoundSource.AMBIENT
                || src == SoundSource.NEUTRAL)
            e.setSound(null);
    }

    /** 0 = the world is there, 1 = the world is gone. Eases in and out. */
    public float cinema(float pt) {
        // The result is the largest of several contributions. RAGE alone dims to 0.35.
        float k = 0;
        if (stage == HerobrineFxPacket.RAGE) k = 0.35f;
        // When silenceT is unset (the ritual-breath case) the world is fully gone at once.
        // Otherwise it fades over 30 ticks; 15 ticks after the stamp, s(0.5) gives 0.5.
        if (silent()) k = Math.max(k, PlayerEase.s(silenceT < 0 ? 1f : (t + pt - silenceT) / 30f));

        // The finish keeps the world gone, then brings it back between 120 and 160 ticks after
        // finishT; at 140 ticks this term is 1 - s(0.5) = 0.5.
        if (finishT >= 0) k = Math.max(k, 1f - PlayerEase.s((t + pt - finishT - 120) / 40f));
        // Full for the first 120 catch ticks, then falls linearly to 0 at 140, when tick expires
        // catchT.
        if (catchT >= 0) k = Math.max(k, catchT < 120 ? 1f : 1f - (catchT - 120) / 20f);
        k = Math.max(k, totemCinema(pt));
        // The CLEAR fade multiplies every contribution above, including the totem one.
        if (stage == HerobrineFxPacket.CLEAR) k *= Mth.m_14036_(1f - (t + pt - clearT) / FADE, 0f, 1f);
        return Mth.m_14036_(k, 0f, 1f);
    }

    /** Field-of-view multiplier for the current cinematic effects. */
    public float fovKick(float pt) {
        // The factors multiply. A full cinema alone narrows the view to 0.84, and a full claim
        // look on top gives 0.84 × 0.78 ≈ 0.66.
        float f = 1f - 0.16f * cinema(pt);
        if (claimLookT >= 0) f *= 1f - 0.22f * claimK(pt);
        if (sparkT >= 0) f *= 1f - 0.12f * Mth.m_14036_(1f - (sparkT + pt) / 14f, 0f, 1f);
        // Widens up to 1.28 over the first 6 fall ticks and returns between ticks 40 and 70. At
        // fallT 3, s(0.5) = 0.5 gives a factor of 1.14.
        if (fallT >= 0) f *= 1f + 0.28f * PlayerEase.s((fallT + pt) / 6f)
                * Mth.m_14036_(1f - (fallT + pt - 40f) / 30f, 0f, 1f);
        // Widens up to 1.22 between drop ticks 14 and 24, and is ignored once landed.
        if (dropT >= 0 && landT < 0) f *= 1f + 0.22f * PlayerEase.s((dropT + pt - 14f) / 10f);
        if (landT >= 0) f *= 1f - 0.1f * Mth.m_14036_(1f - (landT + pt) / 12f, 0f, 1f);
        return f;
    }

    // Damped camera roll while the player falls, until landing.
    public float fallRoll(float pt) {
        // The roll is a 28-degree sine swing scaled by k. k rises over 5 ticks and fades between
        // ticks 22 and 36; at n = 30, k ≈ 0.39, so the swing peaks near 11 degrees.
        if (fallT < 0 || landT >= 0) return 0f;
        float n = fallT + pt;
        float k = PlayerEase.s(n / 5f) * (1f - PlayerEase.s((n - 22f) / 14f));
        return Mth.m_14031_(n * 0.45f) * 28f * k;
    }

    /**
     * Tilts the view 30 degrees between fall ticks 6 and 24; at n = 15 it is 15 degrees.
     */
    public float fallPitch(float pt) {
        if (fallT < 0 || landT >= 0) return 0f;
        float n = fallT + pt;
        return 30f * PlayerEase.s((n - 6f) / 18f);
    }

    public boolean choosing() { return stage == HerobrineFxPacket.CHOICE; }

    /**
     * True for a shatter finish, or while any catch, spark, fall or drop effect runs.
     */
    public boolean shatterPath() { return finishKind == HerobrineFxPacket.FINISH_SHATTER || catchT >= 0 || sparkT >= 0 || fallT >= 0 || dropT >= 0; }

    public boolean hidesChat(float pt) {

        // Any visible cinematic hides chat. A cinema value above 0.05 counts, the landing only for
        // its first 40 ticks, and the threshold card only before tick 90.
        return cinema(pt) > 0.05f || fallT >= 0 || dropT >= 0
                || (landT >= 0 && landT < 40) || catchT >= 0 || snapT >= 0
                || totemT >= 0 || card >= 0 || unboundT >= 0
                || ritualT >= 0
                || riftT >= 0 || claimLookT >= 0 || (thresholdT >= 0 && thresholdT < 90);
    }

    /**
     * Applies only to non-shatter finishes, and only until 26 ticks after a vanish flash, if one
     * came.
     */
    public boolean farewellSpeech() {
        return finishT >= 0 && finishKind != HerobrineFxPacket.FINISH_SHATTER
                && (vanishT < 0 || t - vanishT < 26);
    }

    /**
     * The first 60 catch ticks, and only before any fall starts.
     */
    public boolean caught() { return catchT >= 0 && catchT < 60 && fallT < 0; }

    /**
     * PlayerEase.s computes 3x² - 2x³ on its input after m_14036_ with bounds 0 and 1. So s(0) =
     * 0, s(0.5) = 0.5, s(1) = 1, with flat slopes at both ends; most fades in this class use it.
     */
    static final class PlayerEase {
        static float s(float x) { x = Mth.m_14036_(x, 0f, 1f); return x * x * (3f - 2f * x); }
    }

    public boolean claimLook() { return claimLookT >= 0 && claimLookT < 56; }

    public boolean ritual() { return ritualT >= 0; }
    /**
     * Eases from 0 to 1 over the first 44 claim-look ticks. The same value drives claimFrame's
     * rings and the FOV narrowing.
     */
    private float claimK(float pt) {
        if (claimLookT < 0) return 0f;
        float n = claimLookT + pt;
        return PlayerEase.s(n / 44f);
    }

    /**
     * Draws letterbox bars that grow to 10% of the height over 10 ticks, then seven nested frames
     * inside them. Alpha drops inward: at k = 1, ring 0 gets 150 and ring 6 gets 150 × 1/7 ≈ 21.
     * The two outermost rings use a redder colour.
     */
    private void claimFrame(GuiGraphics g, float pt, int w, int h) {
        float k = claimK(pt);

        int bar = (int) (h * 0.10f * PlayerEase.s((claimLookT + pt) / 10f));
        if (bar > 0) {
            g.m_280509_(0, 0, w, bar, 0xFF000000);
            g.m_280509_(0, h - bar, w, h, 0xFF000000);
        }

        // Ring thickness is 1/28 of the shorter screen side, but never under 4 pixels.
        int step = Math.max(4, Math.min(w, h) / 28);
        for (int i = 0; i < 7; i++) {
            float f = 1f - i / 7f;
            int al = (int) (k * f * 150);
            // Nearly invisible rings are skipped, which also avoids a negative alpha early in the
            // ease.
            if (al < 4) continue;
            int o = i * step;
            // Puts the alpha in the top byte and ORs in the RGB. The same packing is used by every
            // fill in this class.
            int c = (Mth.m_14045_(al, 0, 255) << 24) | (i < 2 ? 0x300000 : 0x0C0000);
            g.m_280509_(o, bar + o,          w - o,  bar + o + step, c);
            g.m_280509_(o, h - bar - o - step, w - o, h - bar - o,   c);
            g.m_280509_(o, bar + o + step, o + step,  h - bar - o - step, c);
            g.m_280509_(w - o - step, bar + o + step, w - o, h - bar - o - step, c);
        }
    }

    /**
     * Has three phases. It is near-white before 1.5 ticks. Until tick 4 it is black with a red
     * border and 26 white dashes. It then fades from alpha 200 over 2.5 ticks, and tick expires
     * impactT after 6.
     */
    private void impactFrame(GuiGraphics g, float pt, int w, int h) {
        float n = impactT + pt;
        if (n < 1.5f) {
            g.m_280509_(0, 0, w, h, 0xF8FFFFFF);
        } else if (n < 4f) {
            g.m_280509_(0, 0, w, h, 0xF0000000);
            int b = Math.max(2, Math.min(w, h) / 60);
            g.m_280509_(0, 0, w, b, 0xFFFF2020);
            g.m_280509_(0, h - b, w, h, 0xFFFF2020);
            g.m_280509_(0, 0, b, h, 0xFFFF2020);
            g.m_280509_(w - b, 0, w, h, 0xFFFF2020);

            // The dashes come from a generator seeded with riftSeed + 7, not from rnd, so one
            // impact does not reshuffle them between frames.
            RandomSource r = RandomSource.m_216335_(riftSeed + 7);
            for (int i = 0; i < 26; i++) {
                int x = r.m_188503_(w), y = r.m_188503_(h);
                int s = 2 + r.m_188503_(Math.max(3, w / 90));
                g.m_280509_(x, y, x + s * 3, y + s, 0xFFFFFFFF);
            }
        } else {

            g.m_280509_(0, 0, w, h, (int) (Mth.m_14036_(1f - (n - 4f) / 2.5f, 0f, 1f) * 200) << 24);
        }
    }

    /**
     * Draws nine crack branches. Each starts 0.62 of the width or height from the centre, outside
     * the visible half, and walks inward in 3-pixel steps with random turns. Length grows over 13
     * ticks, then black covers the screen over the next 8.
     */
    private void rift(GuiGraphics g, float pt, int w, int h) {
        float n = riftT + pt;
        float grow = PlayerEase.s(n / 13f);
        float black = PlayerEase.s((n - 13f) / 8f);

        // A generator re-seeded from riftSeed on each frame, so the crack draws do not follow rnd.
        RandomSource r = RandomSource.m_216335_(riftSeed);
        int cx = w / 2, cy = h / 2;
        for (int i = 0; i < 9; i++) {
            float a = (float) (i * Math.PI * 2 / 9 + r.m_188501_() * 0.5f);        // branch origin
            float x = cx + Mth.m_14089_(a) * w * 0.62f, y = cy + Mth.m_14031_(a) * h * 0.62f;
            // Full length is 38% to 58% of the larger screen side, scaled by grow.
            float len = Math.max(w, h) * (0.38f + r.m_188501_() * 0.20f) * grow;
            float dir = a + (float) Math.PI;
            for (float d = 0; d < len; d += 3f) {
                dir += (r.m_188501_() - 0.5f) * 0.55f;
                x += Mth.m_14089_(dir) * 3f; y += Mth.m_14031_(dir) * 3f;
                // The first 40% of each branch is drawn 2 pixels thick, and the rest 1 pixel.
                int th = d < len * 0.4f ? 2 : 1;

                // A dark square one pixel larger sits under each red step and outlines the crack.
                g.m_280509_((int) x - 1, (int) y - 1, (int) x + th + 1, (int) y + th + 1, 0xC0000000);
                g.m_280509_((int) x, (int) y, (int) x + th, (int) y + th, 0xF0FF2020);

                // About one step in 14 sprouts a thin side crack of 6 to 13 pixels, turned 0.9
                // radians to either side.
                if (r.m_188503_(14) == 0) {
                    float bx = x, by = y, bd = dir + (r.m_188499_() ? 0.9f : -0.9f);
                    for (int k = 0; k < 6 + r.m_188503_(8); k++) {
                        bd += (r.m_188501_() - 0.5f) * 0.6f;
                        bx += Mth.m_14089_(bd) * 3f; by += Mth.m_14031_(bd) * 3f;
                        g.m_280509_((int) bx, (int) by, (int) bx + 1, (int) by + 1, 0xD0FF5050);
                    }
                }
            }
        }

        // A red flash fades over the first 4 ticks.
        if (n < 4f) g.m_280509_(0, 0, w, h, (int) ((1f - n / 4f) * 120) << 24 | 0xFF2020);
        if (black > 0f) g.m_280509_(0, 0, w, h, (int) (black * 255) << 24);
    }

    /**
     * The threshold card opens from black over 18 ticks, with bars that shrink away between ticks
     * 100 and 130. The title fades in from tick 14 to 26 and out from tick 90 to 110, settling
     * from 1.25 times its size.
     */
    private void thresholdCard(Font font, GuiGraphics g,
                                float pt, int w, int h) {
        float n = thresholdT + pt;
        float open = 1f - PlayerEase.s(n / 18f);
        if (open > 0f) g.m_280509_(0, 0, w, h, (int) (open * 255) << 24);

        float bars = Mth.m_14036_(1f - (n - 100f) / 30f, 0f, 1f);
        int bar = (int) (h * 0.10f * PlayerEase.s(Math.min(1f, n / 10f)) * bars);
        if (bar > 0) {
            g.m_280509_(0, 0, w, bar, 0xFF000000);
            g.m_280509_(0, h - bar, w, h, 0xFF000000);
        }

        float a = Mth.m_14036_((n - 14f) / 12f, 0f, 1f) * Mth.m_14036_((110f - n) / 20f, 0f, 1f);
        if (a <= 0f) return;
        String title = Component.m_237115_(
                "card.herobrine_recrafted.threshold.title").getString();
        // The base scale is width / 120 with a ceiling of 3.4. The extra factor eases from 1.25 at
        // tick 14 to 1.0 at tick 44.
        float scale = Math.min(3.4f, w / 120f) * (1f + (1f - PlayerEase.s((n - 14f) / 30f)) * 0.25f);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, h * 0.30f, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(font, title, -font.m_92895_(title) / 2, 0,
                ((int) (a * 255) << 24) | 0xE8E8E8, false);
        g.m_280168_().m_85849_();

        // The subtitle starts 30 ticks in, and its alpha also follows the title's alpha.
        float sa = a * Mth.m_14036_((n - 30f) / 14f, 0f, 1f);
        if (sa > 0.02f) {
            String sub = Component.m_237115_(
                    "card.herobrine_recrafted.threshold.subtitle").getString();
            g.m_280137_(font, sub, w / 2, (int) (h * 0.30f + 12 * scale),
                    ((int) (sa * 255) << 24) | 0xB04040);
        }
    }

    /**
     * The ritual frame builds letterbox bars and eight pulsing red rings over 120 ticks. Once
     * arrival starts, it fades them out between arrival ticks 6 and 36.
     */
    private void ritualFrame(GuiGraphics g, float pt, int w, int h) {
        float n = ritualT + pt;

        float build = PlayerEase.s(n / 120f);
        float out   = ritualArriveT >= 0
                ? 1f - PlayerEase.s((ritualArriveT + pt - 6f) / 30f) : 1f;
        float k = build * out;

        int bar = (int) (h * 0.10f * k);
        if (bar > 0) {
            g.m_280509_(0, 0, w, bar, 0xFF000000);
            g.m_280509_(0, h - bar, w, h, 0xFF000000);
        }

        int step = Math.max(4, Math.min(w, h) / 30);
        // The pulse frequency rises with build, from 0.18 to 0.43 radians per tick, so the beat
        // quickens as the ritual fills.
        float pulse = 0.55f + 0.45f * Mth.m_14031_(n * (0.18f + build * 0.25f));
        for (int i = 0; i < 8; i++) {
            float f = 1f - i / 8f;
            int al = (int) (k * f * (90 + 70 * pulse));
            if (al < 4) continue;
            int o = i * step;
            int c = (Mth.m_14045_(al, 0, 255) << 24) | (i < 2 ? 0x2A0000 : 0x0A0000);
            g.m_280509_(o, bar + o,            w - o,           bar + o + step,     c);
            g.m_280509_(o, h - bar - o - step, w - o,           h - bar - o,        c);
            g.m_280509_(o, bar + o + step,     o + step,        h - bar - o - step, c);
            g.m_280509_(w - o - step, bar + o + step, w - o, h - bar - o - step,    c);
        }

        // During the breath the screen darkens to 78% black over 8 ticks.
        if (ritualBreathT >= 0 && ritualArriveT < 0) {
            float b = PlayerEase.s((ritualBreathT + pt) / 8f) * 0.78f;
            g.m_280509_(0, 0, w, h, (int) (b * 255) << 24);
        }
        // Arrival flashes white for 3 ticks, then black that fades over 11 ticks.
        if (ritualArriveT >= 0) {
            float a = ritualArriveT + pt;
            if (a < 3f) g.m_280509_(0, 0, w, h, (int) ((1f - a / 3f) * 235) << 24 | 0xFFFFFF);
            else if (a < 14f) g.m_280509_(0, 0, w, h, (int) ((1f - (a - 3f) / 11f) * 200) << 24);
        }
    }

    /**
     * The totem is held from its start until the shove.
     */
    public boolean totemHold() { return totemT >= 0 && totemShoveT < 0; }
    public boolean totemActive() { return totemT >= 0; }

    /**
     * Count bytes only set totemCarried; for example TOTEM_COUNT_0 + 3 stores 3. Every other byte
     * drives the sequence timers.
     */
    private void totemStage(byte s) {
        var mc = Minecraft.m_91087_();
        if (s >= HerobrineFxPacket.TOTEM_COUNT_0 && s <= HerobrineFxPacket.TOTEM_COUNT_0 + 6) { totemCarried = s - HerobrineFxPacket.TOTEM_COUNT_0; return; }
        switch (s) {
            case HerobrineFxPacket.TOTEM -> {
                // A new totem sequence clears all sub-timers and the crush count, so a second
                // totem starts fresh.
                totemT = 0; totemCrushT = -1; totemMoreT = -1; totemTornT = -1; totemShoveT = -1;
                totemEndT = -1; totemCrushed = 0;
                HerobrineClient.glitch(8); HerobrineClient.punch(0.8f);
            }
            // The first crush sets the count to 1 and each extra crush adds 1. Both restart the
            // partial burst.
            case HerobrineFxPacket.TOTEM_CRUSH -> { totemCrushT = 0; totemCrushed = 1; partialT = 0;
                HerobrineClient.glitch(10); HerobrineClient.punch(1.2f);
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        HerobrineSounds.TOTEM_MOCK.get(), 1f, 0.85f)); }
            case HerobrineFxPacket.TOTEM_CRUSH_MORE -> { totemMoreT = 0; totemCrushed++; partialT = 0;
                HerobrineClient.glitch(5); HerobrineClient.punch(0.8f); }
            case HerobrineFxPacket.TOTEM_TORN -> totemTornT = 0;
            case HerobrineFxPacket.TOTEM_SHOVE -> { totemShoveT = 0; HerobrineClient.punch(1.6f); HerobrineClient.glitch(6); }
            case HerobrineFxPacket.TOTEM_END -> { totemEndT = 0; }
        }
    }

    /**
     * The sub-timers count up without their own limits. The sequence ends 40 ticks after
     * TOTEM_END, or at 1200 ticks if no end arrives.
     */
    private void totemTick() {
        if (totemT < 0) return;
        totemT++;
        if (partialT  >= 0 && ++partialT  > 30) partialT  = -1;
        if (totemCrushT >= 0) totemCrushT++;
        if (totemMoreT  >= 0) totemMoreT++;
        if (totemTornT  >= 0) totemTornT++;
        if (totemShoveT >= 0) totemShoveT++;
        if (totemEndT   >= 0 && ++totemEndT > 40) totemT = -1;
        if (totemT > 1200) totemT = -1;
    }

    /**
     * Eases in over 6 ticks and out over 20 ticks after TOTEM_END. cinema() also takes the maximum
     * with this value.
     */
    public float totemCinema(float pt) {
        if (totemT < 0) return 0f;
        float in  = PlayerEase.s((totemT + pt) / 6f);
        float out = totemEndT >= 0 ? (1f - PlayerEase.s((totemEndT + pt) / 20f)) : 1f;
        return in * out;
    }

    /**
     * Draws the totem sequence in layers. Letterbox bars take up to 13% of the height. Timed
     * washes and the item animation are keyed to HerobrineEntity.TOTEM_GRAB. Edge glows, the typed
     * taunt lines and a row of pips for each totem follow.
     */
    private void totem(Font font, GuiGraphics g, float pt, int w, int h) {
        float n = totemT + pt;
        float k = totemCinema(pt);

        if (k <= 0.01f) return;
        int bar = (int) (h * 0.13f * k);
        g.m_280509_(0, 0, w, bar, 0xFF000000);
        g.m_280509_(0, h - bar, w, h, 0xFF000000);

        // A gold wash shows until grab + 2, a dark dip follows over the 9 ticks after grab, and
        // the rising item is drawn until grab + 5.
        float grab = HerobrineEntity.TOTEM_GRAB;
        if (n < grab + 2f) {
            float a = Mth.m_14036_(n / 3f, 0f, 1f) * Mth.m_14036_((grab + 2f - n) / 4f, 0f, 1f) * 0.32f;
            g.m_280509_(0, bar, w, h - bar, ((int) (a * 255) << 24) | 0xFFD84A);
        }
        if (n >= grab && n < grab + 9f) { float a = (1f - (n - grab) / 9f) * 0.55f;
            g.m_280509_(0, bar, w, h - bar, (int) (a * 255) << 24); }
        if (n < grab + 5f) activation(g, n, grab, w, h); // the totem raised into the frame
        if (totemTornT >= 0 && totemTornT + pt < 16f) torn(g, totemTornT + pt, w, h);
        if (partialT >= 0 && partialT + pt < 18f) partial(g, partialT + pt, w, h);

        // Before any crush, a gold edge pulse grows by 1/120 per tick after tick 30. m_14036_ is
        // given the bounds 0 and 0.30.
        if (totemCrushT < 0 && n > 6f) {
            float pulse = 0.08f + 0.06f * Mth.m_14031_(n * 0.6f) + (n > 30f ? (n - 30f) / 120f : 0f);
            edges(g, w, h, bar, Mth.m_14036_(pulse, 0f, 0.30f) * k, 0xFFC23B);
        }

        if (totemCrushT >= 0) {
            float c = totemCrushT + pt;
            if (c < 12f) g.m_280509_(0, bar, w, h - bar, (int) (Mth.m_14036_(1f - c / 12f, 0f, 1f) * 0.6f * 255) << 24 | 0xFFF4D0);
            edges(g, w, h, bar, Mth.m_14036_(0.22f - c / 200f, 0.06f, 0.22f) * k, 0x400000);
        }
        if (totemMoreT >= 0) { float c = totemMoreT + pt;
            if (c < 9f) g.m_280509_(0, bar, w, h - bar, (int) (Mth.m_14036_(1f - c / 9f, 0f, 1f) * 0.4f * 255) << 24 | 0xFFE8A0); }
        if (totemTornT >= 0) { float c = totemTornT + pt;
            if (c < 8f) edges(g, w, h, bar, (1f - c / 8f) * 0.35f, 0xFFC23B); }

        int more = totemCarried;
        // The count picks the text variant: 0 is solo, 1 is one, 2 or 3 is few, and 4 to 6 is
        // many. The second line receives the count as an argument.
        String key = more == 0 ? "solo" : more == 1 ? "one" : more <= 3 ? "few" : "many";
        String l1 = Component.m_237115_("overlay.herobrine_recrafted.totem." + key + ".1").getString();
        String l2 = Component.m_237110_("overlay.herobrine_recrafted.totem." + key + ".2", more).getString();

        float cr = totemCrushT < 0 ? -1f : totemCrushT + pt;
        float fade = totemShoveT >= 0 ? Mth.m_14036_(1f - (totemShoveT + pt) / 14f, 0f, 1f) : 1f;
        float s1 = Math.min(1.8f, w / 300f * 1.6f), s2 = Math.min(2.4f, w / 300f * 2.1f);
        if (cr >= 4f) {
            int t1 = Mth.m_14045_((int) ((cr - 4f) / 1.5f), 0, l1.length());
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f, h - bar - 44 * s1 / 1.6f, 0f);
            g.m_280168_().m_85841_(s1, s1, 1f);
            // The substring is centred on the full line's width, so letters appear left to right
            // without the text shifting.
            g.m_280056_(font, l1.substring(0, t1), -font.m_92895_(l1) / 2, 0,
                    ((int) (fade * 240) << 24) | 0xF0F0F0, true);
            g.m_280168_().m_85849_();
            float st2 = 4f + l1.length() * 1.5f + 10f;
            int t2 = Mth.m_14045_((int) ((cr - st2) / 1.8f), 0, l2.length());
            if (t2 > 0) {
                float jx = more > 0 && totemMoreT >= 0 && totemMoreT < 4 ? (rnd.m_188501_() - 0.5f) * 3f : 0f;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(w / 2f + jx, h - bar - 22 * s2 / 2.1f, 0f);
                g.m_280168_().m_85841_(s2, s2, 1f);
                g.m_280056_(font, l2.substring(0, t2), -font.m_92895_(l2) / 2, 0,
                        ((int) (fade * 255) << 24) | 0xFF3030, true);
                g.m_280168_().m_85849_();
            }
        }

        // Draws 1 + totemCarried pips, the first totemCrushed of them dimmed and split. For a
        // 700-wide screen with 2 carried: px is 5 and gap is 10, giving 35 pixels centred at x0 =
        // 333.
        if (totemCrushed > 0 && fade > 0.02f) {
            int total = 1 + more;
            int px = Math.max(5, w / 140), gap = px * 2;
            int x0 = w / 2 - (total * (px + gap) - gap) / 2, y0 = bar / 2 - px / 2;
            for (int i = 0; i < total; i++) {
                boolean gone = i < totemCrushed;
                int x = x0 + i * (px + gap);
                int col = gone ? 0x60463C : 0xFFC23B;
                int a = (int) (fade * (gone ? 160 : 230));
                g.m_280509_(x, y0, x + px, y0 + px, (a << 24) | col);
                if (gone) g.m_280509_(x + px / 2, y0, x + px / 2 + 1, y0 + px, a << 24);
            }
        }
    }

    /**
     * The totem grows and rises toward the centre over about 16 ticks. After the grab it tumbles,
     * shrinks to 30%, and arcs up and right over 5 ticks.
     */
    private void activation(GuiGraphics g, float n, float grab, int w, int h) {
        float q = Mth.m_14036_(n / 40f, 0f, 1f);
        float pop = n < grab ? 0f : PlayerEase.s((n - grab) / 5f);
        float sc = Math.min(w, h) / 16f * (0.25f + 1.6f * PlayerEase.s(q * 2.2f)) * (1f - pop * 0.7f);
        float x = w / 2f + pop * w * 0.32f;                            // arcs up-right
        float y = h / 2f + (1f - PlayerEase.s(q * 2.5f)) * h * 0.28f - pop * h * 0.18f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 200f);
        g.m_280168_().m_85841_(sc, sc, 1f);
        g.m_280168_().m_252781_(Axis.f_252436_.m_252977_(n * 14f + pop * 160f)); // tumble
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(pop * -40f));
        g.m_280480_(TOTEM_STACK, -8, -8);
        g.m_280168_().m_85849_();
    }

    /**
     * The torn totem stutters sideways with a motion that dies out, shrinks, spins 32 degrees per
     * tick, and rises 55% of the screen over 14 ticks.
     */
    private void torn(GuiGraphics g, float c, int w, int h) {
        float u = PlayerEase.s(c / 14f);
        float sc = 2.2f * (1f - u * 0.55f);
        float x = w / 2f + Mth.m_14031_(c * 0.6f) * 10f * (1f - u);         // sideways stutter that dies out
        float y = h - 30 - u * h * 0.55f;                              // then rises up the screen
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 200f);
        g.m_280168_().m_85841_(sc, sc, 1f);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(c * 32f));
        g.m_280480_(TOTEM_STACK, -8, -8);
        g.m_280168_().m_85849_();
    }

    /**
     * A small spinning totem over a faint gold wash. It shrinks 30% and drifts up 20 pixels across
     * its 18 ticks.
     */
    private void partial(GuiGraphics g, float c, int w, int h) {
        float u = c / 18f;
        float sc = Math.min(w, h) / 16f * 0.55f * PlayerEase.s(Math.min(1f, c / 4f)) * (1f - u * 0.3f);
        float a = 1f - u;
        g.m_280509_(0, 0, w, h, (int) (a * 0.14f * 255) << 24 | 0xFFD84A);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, h * 0.55f - u * 20f, 200f);
        g.m_280168_().m_85841_(sc, sc, 1f);
        g.m_280168_().m_252781_(Axis.f_252436_.m_252977_(c * 22f));
        g.m_280480_(TOTEM_STACK, -8, -8);
        g.m_280168_().m_85849_();
    }

    /**
     * Only the left and right strips are drawn, in six bands that fade inward, between the
     * letterbox bars.
     */
    private static void edges(GuiGraphics g, int w, int h, int bar, float a, int rgb) {
        int step = Math.max(4, Math.min(w, h) / 40);
        for (int i = 0; i < 6; i++) {
            int al = (int) (a * 255 * (1f - i / 6f));
            if (al <= 0) continue;
            int o = i * step, c = (al << 24) | rgb;
            g.m_280509_(o, bar + o, o + step, h - bar - o, c);                 // left
            g.m_280509_(w - o - step, bar + o, w - o, h - bar - o, c);         // right
        }
    }

    /**
     * Nothing is drawn when mc.f_91074_ is null or the mc.f_91066_.f_92062_ flag is set. Effects
     * are painted in call order, so later ones such as the cover and the farewell text sit over
     * earlier ones.
     */
    @Override
    public void render(ForgeGui gui, GuiGraphics g,
                       float pt, int w, int h) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // Blending is turned on and depth testing off for the overlay. Both are restored at the
        // end of the method.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        g.m_280262_();
        g.m_280168_().m_85836_();
        // The 1500 z offset puts the overlay in front of items drawn at lower depth.
        g.m_280168_().m_252880_(0, 0, 1500);
        vignette(mc, g, pt, w, h);
        combat(mc, g, pt, w, h);
        if (card >= 0) card(mc.f_91062_, g, pt, w, h);
        if (snapT >= 0) snap(mc.f_91062_, g, pt, w, h);

        if (catchT >= 0) mock(mc.f_91062_, g, pt, w, h);
        if (mawT >= 0) maw(mc, g, pt, w, h);
        if (throneT >= 0) throneCard(mc.f_91062_, g, pt, w, h);
        if (unboundT >= 0) unboundCard(mc.f_91062_, g, pt, w, h);
        if (sparkT >= 0) clashFlash(g, pt, w, h);
        if (fallT >= 0 || dropT >= 0 || landT >= 0) fall(g, pt, w, h);
        if (totemT >= 0) totem(mc.f_91062_, g, pt, w, h);
        if (ritualT  >= 0) ritualFrame(g, pt, w, h);
        // The claim frame is dropped once a rift starts, so the two never overlap.
        if (claimLookT >= 0 && riftT < 0) claimFrame(g, pt, w, h);
        if (riftT >= 0) rift(g, pt, w, h);
        if (impactT >= 0) impactFrame(g, pt, w, h);
        if (thresholdT >= 0) thresholdCard(mc.f_91062_, g, pt, w, h);
        // Red-black bars grow to 12% of the height and fade over the 30-tick quake.
        if (quakeT >= 0) {
            float n = quakeT + pt;
            float a = Mth.m_14036_(1f - n / 30f, 0f, 1f) * 0.35f;
            int c = (int) (a * 255) << 24 | 0x1A0000;
            int b = (int) (h * 0.12f * a / 0.35f);
            g.m_280509_(0, 0, w, b, c); g.m_280509_(0, h - b, w, h, c);
        }
        // The escape white holds full for 4 ticks, then fades over 40.
        if (escapeT >= 0) {
            float n = escapeT + pt;
            float a = Mth.m_14036_(1f - (n - 4f) / 40f, 0f, 1f);
            if (a > 0) g.m_280509_(0, 0, w, h, (int) (a * 255) << 24 | 0xFFFFFF);
        }
        // While uncovering, alpha fades from 1 over 16 ticks; otherwise it builds over 3 ticks.
        if (coverT >= 0) {
            float a = uncoverT >= 0 ? Mth.m_14036_(1f - (uncoverT + pt) / 16f, 0f, 1f)
                    : Mth.m_14036_((coverT + pt) / 3f, 0f, 1f);
            if (a > 0) g.m_280509_(0, 0, w, h, (int) (a * 255) << 24);
        }
        if (stage >= 0) farewell(mc, g, pt, w, h);
        g.m_280262_();
        g.m_280168_().m_85849_();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Called with the tracked boss, or with null; null only lets the combo decay. A hit counts
     * when hitSerial changes while the player is close. The player's own hurt starts the red
     * vignette and breaks the chain.
     */
    public void trackBoss(HerobrineEntity boss) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (boss == null) {
            if (comboT >= 0 && ++comboT > 70) { comboT = -1; combo = 0; }
            return;
        }

        // A different boss entity adopts its current serial without counting that as a hit.
        if (boss.m_19879_() != lastBossId) { lastBossId = boss.m_19879_(); lastBossSerial = boss.hitSerial; }
        if (boss.hitSerial != lastBossSerial) {
            lastBossSerial = boss.hitSerial;
            // 49 is 7 squared, the same squared scale as vignette's 48 * 48 with its sqrt, so only
            // hits within 7 blocks count.
            if (mc.f_91074_.m_20280_(boss) < 49) {
                // A hit within 50 ticks of the last one extends the chain; otherwise it restarts
                // at 1. After 70 quiet ticks the chain clears.
                combo = comboT >= 0 && comboT < 50 ? combo + 1 : 1;
                comboShown = combo;
                comboT = 0;
                // The sound plays from the third hit on. The first number passed grows with the
                // chain: 0.74 at combo 3, and 1.46 from combo 12.
                if (combo >= 3) mc.m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(
                                SoundEvents.f_12216_.m_203334_(),
                                0.5f + Math.min(combo, 12) * 0.08f, 0.25f));
            }
        } else if (comboT >= 0 && ++comboT > 70) {
            comboT = -1; combo = 0;
        }

        // Fires only on the tick where the first field is exactly one below the second and the
        // second is positive, so one hit starts the vignette once.
        if (mc.f_91074_.f_20916_ == mc.f_91074_.f_20917_ - 1 && mc.f_91074_.f_20917_ > 0) {
            playerHurtT = 0;
            hurtDir = mc.f_91074_.m_264297_();
            combo = 0;                            // the hit breaks the chain
        } else if (playerHurtT >= 0 && ++playerHurtT > 14) playerHurtT = -1;
    }

    /**
     * The hurt vignette uses seven bands. The side facing the hit is brighter, with the yaw split
     * into front, left and right weights. The combo counter is drawn at right of centre.
     */
    private void combat(Minecraft mc, GuiGraphics g, float pt, int w, int h) {
        if (playerHurtT >= 0) {
            float n = playerHurtT + pt;
            float a = Mth.m_14036_(1f - n / 14f, 0f, 1f);
            a *= a;
            // Converts degrees to radians.
            float yaw = hurtDir * 0.017453292f;

            // Negative parts are dropped, so only the side facing the hit brightens. For a hurt
            // direction of 90 degrees: left is 1 and right 0, so side bands get 1.35× and 0.35×
            // the base, and top and bottom 0.45×.
            float right = Mth.m_14036_(-Mth.m_14031_(yaw), 0f, 1f), left = Mth.m_14036_(Mth.m_14031_(yaw), 0f, 1f);
            float front = Mth.m_14036_(Mth.m_14089_(yaw), 0f, 1f);
            int step = Math.max(4, Math.min(w, h) / 36);
            for (int i = 0; i < 7; i++) {
                float f = 1f - i / 7f;
                int base = (int) (a * 150 * f);
                int o = i * step;
                int ca = (Mth.m_14045_((int) (base * (0.45f + front * 0.55f)), 0, 255) << 24) | 0x9A0000;
                int cl = (Mth.m_14045_((int) (base * (0.35f + left)), 0, 255) << 24) | 0x9A0000;
                int cr = (Mth.m_14045_((int) (base * (0.35f + right)), 0, 255) << 24) | 0x9A0000;
                g.m_280509_(o, o, w - o, o + step, ca);
                g.m_280509_(o, h - o - step, w - o, h - o, ca);
                g.m_280509_(o, o + step, o + step, h - o - step, cl);
                g.m_280509_(w - o - step, o + step, w - o, h - o - step, cr);
            }
        }

        // Starts from two hits. The number pops 1.6 times larger for 5 ticks, and fades between
        // ticks 45 and 70 of comboT.
        if (comboT >= 0 && comboShown >= 2) {
            float n = comboT + pt;
            float pop = 1f + 0.6f * Mth.m_14036_(1f - n / 5f, 0f, 1f);    // fresh-hit kick
            float a = Mth.m_14036_(1f - (n - 45f) / 25f, 0f, 1f);
            int al = (int) (a * 255);
            if (al < 8) return;
            int c = comboShown >= 10 ? 0xFFC23B : comboShown >= 5 ? 0xFFFFFF : 0xD6EDF5;
            float jx = n < 4 ? (rnd.m_188501_() - 0.5f) * 3f : 0f;     // a hit shakes it
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w * 0.78f + jx, h * 0.42f, 0f);
            g.m_280168_().m_85841_(2.2f * pop, 2.2f * pop, 1f);
            String num = "x" + comboShown;
            g.m_280056_(mc.f_91062_, num, -mc.f_91062_.m_92895_(num) / 2, -4, (al << 24) | c, true);
            g.m_280168_().m_85849_();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w * 0.78f, h * 0.42f + 14f, 0f);
            Component lbl = Component.m_237115_(
                    comboShown >= 10 ? "hud.herobrine_recrafted.combo.3"
                    : comboShown >= 5 ? "hud.herobrine_recrafted.combo.2"
                    : "hud.herobrine_recrafted.combo.1");
            g.m_280614_(mc.f_91062_, lbl, -mc.f_91062_.m_92852_(lbl) / 2, 0, (al << 24) | 0xA9B9C2, true);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Finds the nearest boss in HUNT mode within 48 blocks and tints the screen edges by its
     * state. Gold pulses when exposed, dark red pulses in visual phase 3, and steady blue shows a
     * shield; no tint is drawn otherwise.
     */
    private void vignette(Minecraft mc, GuiGraphics g, float pt, int w, int h) {
        HerobrineEntity boss = null;
        double best = 48 * 48;
        for (Entity en : mc.f_91073_.m_104735_()) {
            if (en instanceof HerobrineEntity b
                    && b.mode() == HerobrineEntity.HUNT) {
                double d = en.m_20280_(mc.f_91074_);
                if (d < best) { best = d; boss = b; }
            }
        }
        if (boss == null) return;
        float now = mc.f_91074_.f_19797_ + pt;
        int rgb; float a;
        if (boss.flag(HerobrineEntity.FLAG_EXPOSED))      { rgb = 0xFFC23B; a = 0.22f + 0.08f * Mth.m_14031_(now * 0.4f); }
        else if (boss.visualPhase() == 3) { rgb = 0x8A0000; a = 0.20f + 0.10f * Mth.m_14031_(now * 0.18f); }
        else if (boss.flag(HerobrineEntity.FLAG_SHIELD)) { rgb = 0x5FC8FF; a = 0.12f; }
        else return;
        // Scales by distance. A boss 24 blocks away halves the alpha, so an exposed base near 0.22
        // drops to about 0.11.
        a *= (float) (1.0 - Math.sqrt(best) / 48);          // fades with distance
        int bands = 6, step = Math.max(4, Math.min(w, h) / 40);
        for (int i = 0; i < bands; i++) {
            int al = (int) (a * 255 * (1f - (float) i / bands));
            if (al <= 0) continue;
            int c = (al << 24) | rgb, o = i * step;
            g.m_280509_(o, o, w - o, o + step, c);
            g.m_280509_(o, h - o - step, w - o, h - o, c);
            g.m_280509_(o, o + step, o + step, h - o - step, c);
            g.m_280509_(w - o - step, o + step, w - o, h - o - step, c);
        }
    }

    /**
     * Bars slide in over 6 ticks. Two lines are typed at 1.7 ticks per character, the second 30
     * ticks after the first, larger and red. Both fade out between catch ticks 122 and 132.
     */
    private void mock(Font font, GuiGraphics g, float pt, int w, int h) {
        float n = catchT + pt;
        int bar = (int) (h * 0.12f * Mth.m_14036_(n / 6f, 0f, 1f));
        g.m_280509_(0, 0, w, bar, 0xFF000000);
        g.m_280509_(0, h - bar, w, h, 0xFF000000);
        String[] lines = { Component.m_237115_("overlay.herobrine_recrafted.mock.1").getString(), Component.m_237115_("overlay.herobrine_recrafted.mock.2").getString() };
        float y = h * 0.70f;
        for (int k = 0; k < 2; k++) {
            // Line starts are 18 and 48 ticks.
            float start = 18 + k * 30;
            int typed = Mth.m_14045_((int) ((n - start) / 1.7f), 0, lines[k].length());
            if (typed <= 0) continue;
            float s = k == 1 ? 1.9f : 1.5f, fade = Mth.m_14036_((132f - n) / 10f, 0f, 1f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f, y + k * 14 * 1.6f, 0f);
            g.m_280168_().m_85841_(s, s, 1f);
            String shown = lines[k].substring(0, typed);
            g.m_280056_(font, shown, -font.m_92895_(lines[k]) / 2, 0,
                    (int) (fade * 255) << 24 | (k == 1 ? 0xFF3030 : 0xF0F0F0), true);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Red rings build over 30 ticks and keep pulsing for as long as mawT runs. The flickering
     * title shows only during the first 60 ticks.
     */
    private void maw(Minecraft mc, GuiGraphics g, float pt, int w, int h) {
        float n = mawT + pt;
        float k = Mth.m_14036_(n / 30f, 0f, 1f);
        float pulse = 0.5f + 0.5f * Mth.m_14031_(n * 0.35f);
        int step = Math.max(4, Math.min(w, h) / 40);

        for (int i = 0; i < 7; i++) {
            int al = (int) (k * (0.42f + 0.10f * pulse) * 255 * (1f - i / 7f));
            if (al <= 0) continue;
            int o = i * step, c = (al << 24) | 0x200000;
            g.m_280509_(o, o, w - o, o + step, c);
            g.m_280509_(o, h - o - step, w - o, h - o, c);
            g.m_280509_(o, o + step, o + step, h - o - step, c);
            g.m_280509_(w - o - step, o + step, w - o, h - o - step, c);
        }

        // The title fades in over 8 ticks and out between 50 and 60.
        if (n < 60f) {
            float a = Mth.m_14036_(n / 8f, 0f, 1f) * Mth.m_14036_((60f - n) / 10f, 0f, 1f);
            String t = Component.m_237115_("overlay.herobrine_recrafted.maw").getString();
            float s = Math.min(4f, w / 120f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f, h * 0.38f, 0f);
            g.m_280168_().m_85841_(s, s, 1f);
            g.m_280056_(mc.f_91062_, t, -mc.f_91062_.m_92895_(t) / 2 + (rnd.m_188503_(5) == 0 ? 1 : 0), 0,
                    (int) (a * 255) << 24 | 0xFF2020, true);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Fades in over 8 ticks and out over the last 15 of throneT's 100.
     */
    private void throneCard(Font font, GuiGraphics g, float pt, int w, int h) {
        float n = throneT + pt;
        float a = Mth.m_14036_(n / 8f, 0f, 1f) * Mth.m_14036_((100f - n) / 15f, 0f, 1f);
        String t = Component.m_237115_("overlay.herobrine_recrafted.throne_rise").getString();
        g.m_280137_(font, t, w / 2, (int) (h * 0.22f), (int) (a * 255) << 24 | 0xFF5050);
    }

    /**
     * A red flash fades over 10 ticks. The title fades in from tick 4 to 10 and out from 90 to
     * 110, drawn as three colour layers that start 3 pixels apart and merge over 50 ticks. A wavy
     * underline and a subtitle sit below it.
     */
    private void unboundCard(Font font, GuiGraphics g, float pt, int w, int h) {
        float n = unboundT + pt;
        float flash = Mth.m_14036_(1f - n / 10f, 0f, 1f);
        if (flash > 0) g.m_280509_(0, 0, w, h, (int) (flash * 200) << 24 | 0xC00000);
        float a = Mth.m_14036_((n - 4f) / 6f, 0f, 1f) * Mth.m_14036_((110f - n) / 20f, 0f, 1f);
        if (a <= 0f) return;
        String title = Component.m_237115_("overlay.herobrine_recrafted.unbound").getString();
        // Starts 1.6 times the width-based scale at tick 4 and settles to it by tick 12.
        float scale = Math.min(5f, w / 110f) * (1f + Mth.m_14036_(1f - (n - 4f) / 8f, 0f, 1f) * 0.6f);
        int jit = n < 40 ? 2 : 0;
        for (int layer = 0; layer < 3; layer++) {
            // Layers 0 and 2 sit on either side of the centre layer, which takes full alpha; the
            // outer two use 45%.
            float off = Mth.m_14036_(1f - n / 50f, 0f, 1f) * (layer - 1) * 3f;
            int col  = layer == 0 ? 0x600000 : (layer == 1 ? 0xFF2A2A : 0xFFFFFF);
            float la = layer == 1 ? a : a * 0.45f;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f + off + (jit > 0 ? rnd.m_188503_(jit * 2 + 1) - jit : 0),
                    h * 0.36f + (jit > 0 ? rnd.m_188503_(3) - 1 : 0), 0f);
            g.m_280168_().m_85841_(scale, scale, 1f);
            g.m_280056_(font, title, -font.m_92895_(title) / 2, 0, (int) (la * 255) << 24 | col, false);
            g.m_280168_().m_85849_();
        }

        int cy = (int) (h * 0.36f + 9 * scale / 2);
        // The underline spans the middle 60% of the width in 3-pixel steps. Its height is two sine
        // waves, one of them moving with unboundT.
        for (int x = (int) (w * 0.2f); x < w * 0.8f; x += 3) {
            int y = cy + (int) (Math.sin(x * 0.37 + unboundT * 0.2) * 3 + Math.sin(x * 0.11) * 4);
            g.m_280509_(x, y, x + 3, y + 1, (int) (a * 220) << 24);
        }
        String sub = Component.m_237115_("overlay.herobrine_recrafted.unbound.sub").getString();
        g.m_280137_(font, sub, w / 2, (int) (h * 0.36f + 12 * scale), (int) (a * 255) << 24 | 0xD0D0D0);
    }

    /**
     * snapT and snapOut are cleared by reset() and by tick after 60 ticks.
     */
    private int snapT = -1;
    private boolean snapOut;

    /**
     * Draws an iris of black blocks closing in from the edges. For the inbound snap, the throne
     * title shows inside it.
     */
    private void snap(Font font, GuiGraphics g, float pt, int w, int h) {
        float n = snapT + pt;
        float flash = Mth.m_14036_(1f - n / 6f, 0f, 1f);

        // An outbound snap peaks at tick 10 and clears by tick 24. An inbound one closes from tick
        // 3 to 8 and reopens from tick 22 to 40.
        float black = snapOut ? Mth.m_14036_(1f - Math.abs(n - 10f) / 14f, 0f, 1f)
                : Mth.m_14036_((n - 3f) / 5f, 0f, 1f) * Mth.m_14036_((40f - n) / 18f, 0f, 1f);
        if (flash > 0) g.m_280509_(0, 0, w, h, (int) (flash * 230) << 24 | (snapOut ? 0xFFFFFF : 0xFFE0E0));

        int step = Math.max(4, Math.min(w, h) / 48);
        if (black > 0f) {
            // The clear radius shrinks as black rises. For a 480×270 screen, hypot is about 551,
            // so at black 0.5 the radius is about 151 pixels.
            float r = (1f - black) * (float) Math.hypot(w, h) * 0.55f;
            for (int y = 0; y < h; y += step) for (int x = 0; x < w; x += step) {
                // Scaling y by 1.2 makes the iris an ellipse wider than it is tall. Cells within
                // two steps of the edge get a dark red tint.
                double d = Math.hypot(x + step / 2f - w / 2f, (y + step / 2f - h / 2f) * 1.2);
                if (d > r) g.m_280509_(x, y, x + step, y + step, 0xFF000000 | (d < r + step * 2 ? 0x3A0000 : 0));
            }
        }

        // Only the inbound snap shows the title, between ticks 8 and 44.
        if (!snapOut && n > 8f && n < 44f) {
            float a = Mth.m_14036_((n - 8f) / 6f, 0f, 1f) * Mth.m_14036_((44f - n) / 8f, 0f, 1f);
            String title = Component.m_237115_("card.herobrine_recrafted.throne.title").getString();
            float scale = Math.min(4f, w / 150f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f, h * 0.42f, 0f);
            g.m_280168_().m_85841_(scale, scale, 1f);
            g.m_280056_(font, title, -font.m_92895_(title) / 2 + (rnd.m_188503_(8) == 0 ? 1 : 0), 0,
                    (int) (a * 255) << 24 | 0xFF3030, false);
            g.m_280168_().m_85849_();
            String sub = Component.m_237115_("card.herobrine_recrafted.throne.subtitle").getString();
            g.m_280056_(font, sub, w / 2 - font.m_92895_(sub) / 2, (int) (h * 0.42f + 12 * scale),
                    (int) (a * 255) << 24 | 0xC8C8C8, true);
        }
    }

    /**
     * The title card currently shown (INTRO, PHASE2 or PHASE3), or -1. It is timed by cardT.
     */
    private byte card = -1;

    /**
     * Fades in over 10 ticks and out over the last 15 of 100. Letters start 6 pixels apart and
     * close up as the card fades in; PHASE3 letters occasionally jitter.
     */
    private void card(Font font, GuiGraphics g, float pt, int w, int h) {
        float n = cardT + pt;
        float in = Mth.m_14036_(n / 10f, 0f, 1f), out = Mth.m_14036_((100f - n) / 15f, 0f, 1f);
        float a = Math.min(in, out);                       // fades in, holds, fades out
        if (a <= 0f) return;
        String key = card == HerobrineFxPacket.INTRO ? "intro" : card == HerobrineFxPacket.PHASE2 ? "phase2" : "phase3";
        String title = Component.m_237115_("card.herobrine_recrafted." + key + ".title").getString();
        String sub = Component.m_237115_("card.herobrine_recrafted." + key + ".subtitle").getString();

        int bar = (int) (h * 0.09f * a);
        g.m_280509_(0, 0, w, bar, (int) (a * 220) << 24);
        g.m_280509_(0, h - bar, w, h, (int) (a * 220) << 24);

        float scale = Math.min(4f, w / 140f);
        int color = card == HerobrineFxPacket.PHASE3 ? 0xFF3030 : (card == HerobrineFxPacket.PHASE2 ? 0x9FE8FF : 0xFFFFFF);
        int alpha = (int) (a * 255) << 24;

        float spread = (1f - in) * 6f;                     // letters converge as it fades in
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, h * 0.30f, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        int tw = font.m_92895_(title);
        // The starting x allows for the extra spread, so the spread title stays centred.
        float x = -tw / 2f - spread * title.length() / 2f;
        for (int i = 0; i < title.length(); i++) {
            String ch = String.valueOf(title.charAt(i));
            float jx = card == HerobrineFxPacket.PHASE3 && rnd.m_188503_(10) == 0 ? (rnd.m_188501_() * 2f - 1f) : 0f;
            // A shadow copy one pixel right and down sits under each letter.
            g.m_280056_(font, ch, Math.round(x + jx + 1f), 1, alpha | 0x000000, false);
            g.m_280056_(font, ch, Math.round(x + jx), 0, alpha | color, false);
            x += font.m_92895_(ch) + spread;
        }
        g.m_280168_().m_85849_();

        // The underline grows from tick 6 to 20, up to half the screen or the subtitle width × 1.6
        // + 40.
        int lineW = (int) (Math.min(w * 0.5f, font.m_92895_(sub) * 1.6f + 40) * Mth.m_14036_((n - 6f) / 14f, 0f, 1f));
        g.m_280509_(w / 2 - lineW / 2, (int) (h * 0.30f + 10 * scale), w / 2 + lineW / 2, (int) (h * 0.30f + 10 * scale) + 1, alpha | color);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, h * 0.30f + 10 * scale + 6, 0f);
        g.m_280168_().m_85841_(1.4f, 1.4f, 1f);
        float sa = Mth.m_14036_((n - 12f) / 12f, 0f, 1f) * a;
        if (sa > 0.05f) g.m_280056_(font, sub, -font.m_92895_(sub) / 2, 0, (int) (sa * 255) << 24 | 0xC8C8C8, true);
        g.m_280168_().m_85849_();
    }

    /**
     * Draws characters one by one with (sp - 1) × 2 extra pixels between them, centred on cx. sp =
     * 1 gives normal spacing, and sp = 2.4 adds 2.8 pixels per gap.
     */
    private static void spaced(GuiGraphics g, Font f, String s, float cx, int y, float sp, int col) {
        float tw = f.m_92895_(s) + (s.length() - 1) * (sp - 1f) * 2;
        float x = cx - tw / 2f;
        for (int i = 0; i < s.length(); i++) {
            String ch = String.valueOf(s.charAt(i));
            g.m_280056_(f, ch, Math.round(x), y, col, true);
            x += f.m_92895_(ch) + (sp - 1f) * 2;
        }
    }

    /**
     * A warm flash fades over 2 ticks. Eighteen rays grow outward from just above centre,
     * alternating long and short, and fade over 10 ticks around a shrinking cross.
     */
    private void clashFlash(GuiGraphics g, float pt, int w, int h) {
        float n = sparkT + pt;
        float a = Mth.m_14036_(1f - n / 10f, 0f, 1f);

        if (n < 2f) g.m_280509_(0, 0, w, h, (int) ((1f - n / 2f) * 150) << 24 | 0xFFF6E0);

        int cx = w / 2, cy = (int) (h * 0.46f);
        // The ray radius grows by 5% of the shorter side per tick, from 6 pixels.
        float r = 6f + n * Math.min(w, h) * 0.05f;
        for (int k = 0; k < 18; k++) {
            double ang = k * Math.PI * 2 / 18 + (k % 3) * 0.2;
            float len = r * (k % 2 == 0 ? 1.4f : 0.8f);

            for (float d = r * 0.4f; d < len; d += 2f) {
                int x = cx + (int) (Math.cos(ang) * d), y = cy + (int) (Math.sin(ang) * d * 0.8);
                int al = (int) (a * 255 * (1f - d / len));
                g.m_280509_(x, y, x + 2, y + 2, (al << 24) | (k % 4 == 0 ? 0xFFD27A : 0xFFFFFF));
            }
        }

        int core = (int) (14 * a) + 2;
        g.m_280509_(cx - core, cy - 1, cx + core, cy + 1, (int) (a * 255) << 24 | 0xFFFFFF);
        g.m_280509_(cx - 1, cy - core, cx + 1, cy + core, (int) (a * 255) << 24 | 0xFFFFFF);
    }

    /**
     * Draws three overlapping parts. Speed streaks and bottom darkening run while falling. A
     * closing iris and typed text run during the drop. A white flash and red rings mark the
     * landing.
     */
    private void fall(GuiGraphics g, float pt, int w, int h) {

        if (fallT >= 0 && landT < 0) {
            float n = fallT + pt;
            float k = PlayerEase.s(n / 8f);
            int lines = 26;
            for (int i = 0; i < lines; i++) {
                // Positions come from integer arithmetic, not a generator. The term (int)(n * 3)
                // changes three times per tick, so the streaks reshuffle.
                int seed = i * 7919 + (int) (n * 3) * 31;
                float x = (seed % 1000) / 1000f;
                // Keeps the centre 40% clear by pushing x outward by 0.30: 0.4 becomes 0.1 and 0.6
                // becomes 0.9.
                if (x > 0.30f && x < 0.70f) x = x < 0.5f ? x - 0.30f : x + 0.30f;
                float y = ((seed / 1000) % 1000) / 1000f;
                float len = h * (0.08f + 0.16f * k);
                // Streaks scroll upward from -0.1h to 1.1h, wrapping every 1.2 / 0.09 ≈ 13 ticks.
                int xx = (int) (x * w), yy = (int) (((y + n * 0.09f) % 1.2f - 0.1f) * h);
                g.m_280509_(xx, yy, xx + 1, yy + (int) len, (int) (k * 90) << 24 | 0xFFFFFF);
            }

            // Darkness climbs up to 55% of the screen height between ticks 10 and 40, in 4-pixel
            // rows that deepen toward the bottom.
            float black = PlayerEase.s((n - 10f) / 30f) * 0.55f;
            int top = (int) (h * (1f - black));
            for (int y = top; y < h; y += 4)
                g.m_280509_(0, y, w, y + 4, (int) (Mth.m_14036_((y - top) / (h * 0.25f), 0f, 1f) * 230) << 24);
        }

        if (dropT >= 0) {
            float n = dropT + pt;
            // The iris closes over 10 ticks of the drop and reopens over 16 ticks after landing.
            float close = landT >= 0 ? (1f - PlayerEase.s((landT + pt) / 16f)) : PlayerEase.s(n / 10f);
            if (close > 0f) {
                int step = Math.max(4, Math.min(w, h) / 48);
                float r = (1f - close) * (float) Math.hypot(w, h) * 0.55f;
                for (int y = 0; y < h; y += step) for (int x = 0; x < w; x += step) {
                    double d = Math.hypot(x + step / 2f - w / 2f, (y + step / 2f - h / 2f) * 1.2);
                    if (d > r) g.m_280509_(x, y, x + step, y + step, 0xFF000000 | (d < r + step * 2 ? 0x1A0010 : 0));
                }

                // The text starts 16 ticks into the drop at 2.2 ticks per character, and stops
                // showing once landed.
                if (landT < 0 && n > 16f) {
                    String t1 = Component.m_237115_("overlay.herobrine_recrafted.fall.1").getString();
                    float ta = PlayerEase.s((n - 16f) / 12f);
                    int typed = Mth.m_14045_((int) ((n - 16f) / 2.2f), 0, t1.length());
                    float s = Math.min(2.2f, w / 220f);
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(w / 2f, h * 0.5f, 0f);
                    g.m_280168_().m_85841_(s, s, 1f);
                    g.m_280056_(Minecraft.m_91087_().f_91062_, t1.substring(0, typed),
                            -Minecraft.m_91087_().f_91062_.m_92895_(t1) / 2, -4, (int) (ta * 255) << 24 | 0xC03030, false);
                    g.m_280168_().m_85849_();
                }
            }
        }

        // A white flash fades over 3 ticks, and red rings fade over 60.
        if (landT >= 0) {
            float n = landT + pt;
            if (n < 3f) g.m_280509_(0, 0, w, h, (int) ((1f - n / 3f) * 200) << 24 | 0xFFFFFF);
            float a = Mth.m_14036_(1f - n / 60f, 0f, 1f);
            int step = Math.max(4, Math.min(w, h) / 36);
            for (int i = 0; i < 7; i++) {
                int al = (int) (a * 170 * (1f - i / 7f));
                if (al <= 0) continue;
                int o = i * step, c = (al << 24) | 0x500000;
                g.m_280509_(o, o, w - o, o + step, c);
                g.m_280509_(o, h - o - step, w - o, h - o, c);
                g.m_280509_(o, o + step, o + step, h - o - step, c);
                g.m_280509_(w - o - step, o + step, w - o, h - o - step, c);
            }
        }
    }

    /**
     * Draws the main sequence: letterbox bars, a background tint for the stage, the typed threat,
     * the choice prompt with its countdown, and the ending lines. Everything is scaled by the
     * CLEAR fade.
     */
    private void farewell(Minecraft mc, GuiGraphics g, float pt, int w, int h) {
        float now = t + pt;

        float alpha = stage == HerobrineFxPacket.CLEAR ? Mth.m_14036_(1f - (now - clearT) / FADE, 0f, 1f) : 1f;
        if (alpha <= 0f) return;
        Font font = mc.f_91062_;
        boolean rage = stage == HerobrineFxPacket.RAGE, shatter = finishKind == HerobrineFxPacket.FINISH_SHATTER, spare = finishKind == HerobrineFxPacket.FINISH_SPARE;

        // During the choice the bars grow from 11% to 14% of the height over 30 ticks.
        float barK = stage == HerobrineFxPacket.CHOICE && choiceT >= 0
                ? (0.11f + 0.03f * PlayerEase.s((now - choiceT) / 30f)) : 0.11f;
        // Bars slide in over the first 14 ticks of t. That is why late stages backdate t past
        // this.
        int bar = (int) (h * barK * PlayerEase.s(now / 14f) * alpha);
        g.m_280509_(0, 0, w, bar, 0xFF000000);
        g.m_280509_(0, h - bar, w, h, 0xFF000000);

        // Only the first matching tint applies, in this order: rage pulse, shatter flash, vanish
        // glow, then the silence tint.
        if (rage) {
            float pulse = 0.18f + 0.12f * Mth.m_14031_(now * 0.9f)
                    + (rnd.m_188503_(14) == 0 ? 0.25f : 0f);
            g.m_280509_(0, bar, w, h - bar, (int) (pulse * 255) << 24 | 0x5A0000);
        } else if (finishT >= 0 && shatter) {
            // The shatter whites out from 38 to 42 ticks after finish, then fades over 30.
            float k = Mth.m_14036_((now - finishT - 38f) / 4f, 0f, 1f)
                    * (1f - Mth.m_14036_((now - finishT - 42f) / 30f, 0f, 1f));
            g.m_280509_(0, bar, w, h - bar, (int) (k * alpha * 255) << 24 | 0xFFFFFF);
        } else if (vanishT >= 0 && now - vanishT < 60f) {
            float v = now - vanishT;
            float k = PlayerEase.s(v / 5f) * (1f - PlayerEase.s((v - 8f) / 50f));
            g.m_280509_(0, bar, w, h - bar, (int) (k * 0.55f * alpha * 255) << 24
                    | (spare ? 0xFFF1C8 : 0xDDF4F4));
        } else {
            float k = silenceT < 0 ? 0f : PlayerEase.s((now - silenceT) / 30f);
            g.m_280509_(0, bar, w, h - bar, (int) (k * 0.16f * alpha * 255) << 24
                    | (spare ? 0x1A1200 : 0x05000A));
        }

        // The threat starts 14 ticks into t at 3.2 ticks per character, and is fully typed once
        // silence is stamped.
        String threat = Component.m_237115_("overlay.herobrine_recrafted.herobrine.rage").getString();
        int typed = Mth.m_14045_((int) ((now - 14f) / 3.2f), 0, threat.length());
        if (silenceT >= 0) typed = threat.length();
        int tw = font.m_92895_(threat);

        // Scale is width / 260 held between 1.5 and 3, but never so large the line passes 90% of
        // the width. At width 520 with a 200-pixel line, it is 2.
        float scale = Math.min(Math.max(1.5f, Math.min(3.0f, w / 260f)),
                w * 0.90f / Math.max(1, tw));
        // Drain rises over 20 ticks after silence. It drives the green and blue bytes between 0x19
        // and 0xEB, which pales the red text.
        float drain = silenceT < 0 ? 0f : Mth.m_14036_((now - silenceT) / 20f, 0f, 1f);
        int a = (int) (alpha * 255);
        float lineY = h * 0.36f;
        // The threat hides 20 ticks after a finish or 24 after a choice, fading linearly over that
        // span.
        boolean showThreat = (finishT < 0 || now - finishT < 20f)
                && (choiceT < 0 || now - choiceT < 24f);
        if (showThreat) {
            float fade = finishT < 0 ? (choiceT < 0 ? 1f : 1f - (now - choiceT) / 24f) : (1f - (now - finishT) / 20f);
            int color = (int) (a * fade) << 24 | 0xFF0000
                    | (int) Mth.m_14179_(drain, 0x19, 0xEB) << 8 | (int) Mth.m_14179_(drain, 0x19, 0xEB);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f, lineY, 0f);
            g.m_280168_().m_85841_(scale, scale, 1f);
            float x = -tw / 2f;
            for (int i = 0; i < typed; i++) {
                String ch = String.valueOf(threat.charAt(i));
                float jx = 0f, jy = 0f;
                String draw = ch;
                // In rage, each letter jitters up to 0.8 pixels. The last typed letter, and about
                // one in 24 others, shows a glitch character, and about one visible letter in 5
                // gets a cyan ghost.
                if (rage) {

                    jx = (rnd.m_188501_() - 0.5f) * 1.6f;
                    jy = (rnd.m_188501_() - 0.5f) * 1.6f;
                    if (i == typed - 1 || rnd.m_188503_(24) == 0)
                        draw = String.valueOf(GLITCH.charAt(rnd.m_188503_(GLITCH.length())));
                    if (!ch.isBlank() && rnd.m_188503_(5) == 0)
                        g.m_280056_(font, draw, (int) (x + jx + 1), (int) jy, 0x6600CCCC, false);
                }
                // Centres a substituted glyph in the original letter's width, so the line keeps
                // its spacing.
                float cell = (font.m_92895_(ch) - font.m_92895_(draw)) / 2f;
                g.m_280056_(font, draw, Math.round(x + jx + cell), Math.round(jy), color, rage);
                x += font.m_92895_(ch);
            }
            g.m_280168_().m_85849_();
        }

        // The choice overlay has a heartbeat ring, a typed plea, the strike and spare options at
        // 27% and 73% of the width, and a countdown line that shrinks over 320 ticks.
        if (stage == HerobrineFxPacket.CHOICE && choiceT >= 0) {
            float c = now - choiceT;
            float ca = PlayerEase.s((c - 10f) / 25f) * alpha;

            // Left falls from 1 to 0 over 320 ticks. As it does, the beat rate rises from 0.12 to
            // 0.34.
            float left = 1f - Mth.m_14036_(c / 320f, 0f, 1f);
            float rate = 0.12f + (1f - left) * 0.22f;
            // Raising the positive half of the sine to the 12th power turns it into short, sharp
            // beats.
            float beat = (float) Math.pow(Math.max(0f, Mth.m_14031_(now * rate)), 12);
            int step = Math.max(4, Math.min(w, h) / 40);
            for (int i = 0; i < 6; i++) {
                int al = (int) ((0.18f + beat * 0.22f) * ca * 255 * (1f - i / 6f));
                if (al <= 0) continue;
                int o = i * step, c2 = (al << 24) | 0x120000;
                g.m_280509_(o, bar + o,              w - o,           bar + o + step, c2);
                g.m_280509_(o, h - bar - o - step,   w - o,           h - bar - o,    c2);
                g.m_280509_(o, bar + o + step,       o + step,        h - bar - o - step, c2);
                g.m_280509_(w - o - step, bar + o + step, w - o,      h - bar - o - step, c2);
            }

            String plea = Component.m_237115_("overlay.herobrine_recrafted.choice.plea").getString();
            int pn = Mth.m_14045_((int) ((c - 14f) / 2.6f), 0, plea.length());
            if (pn > 0) {
                float ps = Math.min(2f, w / 260f);
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(w / 2f, h * 0.64f, 0f);
                g.m_280168_().m_85841_(ps, ps, 1f);
                g.m_280056_(font, plea.substring(0, pn), -font.m_92895_(plea) / 2, 0,
                        (int) (ca * 230) << 24 | 0xE6E6E6, true);
                g.m_280168_().m_85849_();
            }

            String l1 = Component.m_237115_("overlay.herobrine_recrafted.choice.strike").getString();
            String l2 = Component.m_237115_("overlay.herobrine_recrafted.choice.spare").getString();
            String l3 = Component.m_237115_("overlay.herobrine_recrafted.choice.wait").getString();

            // Places the options inside the bottom letterbox bar.
            int by = h - bar + Math.max(2, (bar - 9) / 2) - 3;
            float sp = Mth.m_14179_(ca, 2.4f, 1f);
            int al = (int) (ca * 255) << 24;
            spaced(g, font, l1, w * 0.27f, by, sp, al | 0xD04848);
            spaced(g, font, l2, w * 0.73f, by, sp, al | 0x8FD8EE);
            // The wait hint appears only when the bar is taller than 22 pixels, leaving room for a
            // second line.
            if (bar > 22) g.m_280137_(font, l3, w / 2, by + 11, (int) (ca * 150) << 24 | 0x8A8A8A);

            // The countdown line shrinks from the full width. Under a quarter left, it blinks red
            // every 3 ticks.
            int lw = (int) (w * left);
            g.m_280509_(w / 2 - lw / 2, h - bar, w / 2 + lw / 2, h - bar + 1,
                    (int) (ca * 200) << 24 | (left < 0.25f && ((int) (now / 3f) & 1) == 0 ? 0xFF4040 : 0xD8D8D8));
        }

        if (finishT >= 0) {
            String base = shatter ? "shatter" : spare ? "spare" : "gg";
            String calm = Component.m_237115_("overlay.herobrine_recrafted.ending." + base + ".1").getString(), gg2 = Component.m_237115_("overlay.herobrine_recrafted.ending." + base + ".2").getString(),
                    title = Component.m_237115_("overlay.herobrine_recrafted.ending." + base + ".title").getString();
            float fs = Math.min(scale * 0.62f, w * 0.90f / Math.max(1, font.m_92895_(calm)));

            // The shatter ending waits 46 ticks, until its white flash at 38 to 42 has passed.
            // Other endings wait 8.
            float start = finishT + (shatter ? 46f : 8f);
            int n1 = Mth.m_14045_((int) ((now - start) / 1.6f), 0, calm.length());
            int n2 = Mth.m_14045_((int) ((now - start - calm.length() * 1.6f - 22f) / 2.2f), 0, gg2.length());
            int main = (a << 24) | (shatter ? 0xFF4040 : 0xF0F0F0);
            int soft = (a << 24) | (shatter ? 0xB0B0B0 : spare ? 0xFFE08A : 0xBFE8E8);

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f, lineY, 0f);
            g.m_280168_().m_85841_(fs, fs, 1f);
            String shown = calm.substring(0, n1);
            // While the shatter line is still typing, its newest letter shows as a glitch
            // character.
            if (shatter && n1 < calm.length() && n1 > 0)
                shown = shown.substring(0, n1 - 1)
                        + GLITCH.charAt(rnd.m_188503_(GLITCH.length()));
            g.m_280056_(font, shown, -font.m_92895_(calm) / 2, 0, main, true);
            if (n2 > 0)
                g.m_280056_(font, gg2.substring(0, n2), -font.m_92895_(gg2) / 2, 16, soft, true);
            g.m_280168_().m_85849_();

            // The title ends up at h × 0.78 and is also scaled by the CLEAR alpha.
            float ta = Mth.m_14036_((now - start - calm.length() * 1.6f - 22f - gg2.length() * 2.2f - 10f) / 20f,
                    0f, 1f) * alpha;
            if (ta > 0.02f) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(w / 2f, h * 0.78f, 0f);
                g.m_280168_().m_85841_(1.6f, 1.6f, 1f);
                g.m_280137_(font, title, 0, 0, (int) (ta * 255) << 24
                        | (shatter ? 0xAA0000 : spare ? 0xFFC23B : 0xFFFFFF));
                g.m_280168_().m_85849_();
            }
        }

    }

    }
