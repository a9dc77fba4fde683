package net.evviria.herobrine.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;

/**
 * All client-side presence: reacting to Dread packets with glimpses, footsteps
 * and sounds; the sound-mute moment; the dread ramp; the heart-rate loop; and
 * the vignette overlay that is the real late-game horror tool.
 */
public final class PresenceClient {
    private PresenceClient() {}

    private static final ResourceLocation VIGNETTE = new ResourceLocation("textures/misc/vignette.png");

    // ===== dread ramp (drives vignette + heart rate) =====
    static float dread;          // server-authoritative
    static float shown;          // what we actually render (eased)
    static int silence;          // ticks of monster-sound mute left
    static int heartIn;
    static int ticks;

    // ===== the glimpse =====
    static Vec3 gAt;             // where the figure stands
    static int gLife;            // ticks until it vanishes
    static int gAge;
    static boolean gEyesOnly;    // render just the eyes this time
    static HerobrineEntity gBody; // reused dummy for full-body glimpses
    static float gYaw;
    static int steps;           // footsteps still to play (creeping closer)
    static int stepIn;
    static Vec3 stepAt;

    /** Called from the packet: server-authoritative dread level. */
    public static void event(byte kind, double x, double y, double z, float d) {
        // Dread is stored before the early return, so kind 0 only updates the level.
        dread = d;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null || kind == 0) return;
        Vec3 at = new Vec3(x, y, z);
        RandomSource r = p.m_217043_();
        switch (kind) {
            case 6 -> glimpse(mc, p, d, r);
            case 1 -> { // footsteps from one spot, creeping toward you
                // Three to six steps. stepIn of 0 makes the first step play on the next tick.
                steps = 3 + r.m_188503_(4); stepIn = 0; stepAt = at;
            }
            case 2 -> play(HerobrineSounds.H_DIG.get(), at, 0.7f, 0.85f + r.m_188501_() * 0.2f);
            case 3 -> play(HerobrineSounds.H_KNOCK.get(), at, 0.9f, 0.9f + r.m_188501_() * 0.1f);
            case 4 -> { // right at your ear
                // The whisper sits 1.2 blocks to your left or right, perpendicular to where you
                // look.
                Vec3 side = p.m_20154_().m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(r.m_188499_() ? 1.2 : -1.2);
                play(HerobrineSounds.H_WHISPER.get(), p.m_146892_().m_82549_(side), 0.55f, 0.8f + r.m_188501_() * 0.25f);
            }
            case 5 -> {
                play(HerobrineSounds.H_BREATH.get(), at.m_82520_(0, 1.6, 0), 0.6f, 0.9f);
                HerobrineClient.shake(0.08f);
            }
            default -> { }
        }
    }

    static void play(SoundEvent s, Vec3 at, float vol, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(
                s, SoundSource.AMBIENT, vol, pitch, RandomSource.m_216327_(),
                at.f_82479_, at.f_82480_, at.f_82481_));
    }

    /** Pick a free 2-tall spot off to one side that the player has a clear line of sight to. */
    static void glimpse(Minecraft mc, LocalPlayer p, float d, RandomSource r) {
        Vec3 eye = p.m_146892_();
        // If all 12 tries fail, no glimpse starts and the previous state stays as it was.
        for (int i = 0; i < 12; i++) {
            // off to one side, at the edge of view, a believable walking distance
            double a = Math.toRadians(p.m_146908_() + (r.m_188499_() ? 1 : -1) * (62 + r.m_188503_(20)));
            double dist = 12 + r.m_188503_(12);
            // Yaw 0 faces +Z, so −sin and +cos give a point 62–81° to either side, 12–23 blocks
            // out.
            Vec3 probe = new Vec3(p.m_20185_() - Math.sin(a) * dist, p.m_20186_() + 3, p.m_20189_() + Math.cos(a) * dist);
            // The ray runs from 3 above your feet to 6 below, so the ground must lie in that band.
            BlockHitResult down = mc.f_91073_.m_45547_(new ClipContext(probe, probe.m_82520_(0, -9, 0),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            if (down.m_6662_() != HitResult.Type.BLOCK) continue;
            Vec3 feet = down.m_82450_();
            // two clear blocks of headroom
            if (!mc.f_91073_.m_8055_(BlockPos.m_274446_(feet.m_82520_(0, 0.5, 0))).m_60795_()) continue;
            if (!mc.f_91073_.m_8055_(BlockPos.m_274446_(feet.m_82520_(0, 1.5, 0))).m_60795_()) continue;
            // needs a clear line of sight from your eyes to its head
            Vec3 head = feet.m_82520_(0, 1.7, 0);
            if (mc.f_91073_.m_45547_(new ClipContext(eye, head, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, p)).m_6662_() == HitResult.Type.BLOCK)
                continue;
            gAt = feet;
            gAge = 0;
            // Lifetime is 100–200 ticks.
            gLife = 20 * (5 + r.m_188503_(6));
            // Eyes-only needs dread above 60, a dark spot at head height (light below 5), and a
            // coin flip.
            gEyesOnly = d > 60f && mc.f_91073_.m_46803_(BlockPos.m_274446_(head)) < 5 && r.m_188499_();
            gYaw = (float) Math.toDegrees(Math.atan2(p.m_20185_() - feet.f_82479_, feet.f_82481_ - p.m_20189_())) + 180f; // face you
            gBody = null;
            if (!gEyesOnly) {
                gBody = HerobrineMod.HEROBRINE.get().m_20615_(mc.f_91073_);
                // If creation yields null, the glimpse still shows, through the eyes-only branch
                // of render.
                if (gBody != null) {
                    gBody.m_7678_(feet.f_82479_, feet.f_82480_, feet.f_82481_, gYaw, 0);
                    gBody.m_5616_(gYaw);
                    gBody.f_20883_ = gYaw;
                    gBody.f_20884_ = gYaw;
                    gBody.f_20886_ = gYaw;
                }
            }
            if (d > 65 && r.m_188503_(3) == 0) silence = 60; // and the world goes quiet
            return;
        }
    }

    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            // These are the same fields as reset(). heartIn and ticks carry over.
            gAt = null; gBody = null; shown = 0; dread = 0; steps = 0; silence = 0;
            return;
        }
        // While the game is paused, all timers and easing freeze.
        if (mc.m_91104_()) return;
        ticks++;

        // Each tick closes 2% of the gap to the server value, so a jump from 0 to 100 reaches only
        // about 33 after 20 ticks (1 − 0.98^20 ≈ 0.33).
        shown += (dread - shown) * 0.02f; // gentle, never a jump
        if (silence > 0) silence--;

        // footsteps: start at the sound spot and creep toward you, stopping once
        // you turn to face them
        LocalPlayer p = mc.f_91074_;
        if (steps > 0 && --stepIn <= 0) {
            Vec3 look = p.m_20154_().m_82542_(1, 0, 1).m_82541_();
            Vec3 to = stepAt.m_82546_(p.m_20182_()).m_82542_(1, 0, 1);
            // A dot above 0.3 means the sound lies within about 72° of your horizontal facing. The
            // squared-length guard skips the test when the spot is within 0.1 blocks of you.
            if (to.m_82556_() > 0.01 && to.m_82541_().m_82526_(look) > 0.3) {
                steps = 0; // you looked their way: they stop
            } else {
                play(HerobrineSounds.H_STEP.get(), stepAt, 0.55f, 0.85f + p.m_217043_().m_188501_() * 0.15f);
                // Each step covers 16% of the remaining horizontal distance, and height stays
                // fixed. After six steps the spot is still about 35% of the way out.
                stepAt = stepAt.m_82549_(p.m_20182_().m_82546_(stepAt).m_82542_(1, 0, 1).m_82490_(0.16));
                steps--;
                stepIn = 9 + p.m_217043_().m_188503_(4);
            }
        }

        // the heart rate: only once you're genuinely afraid
        if (shown > 62f && --heartIn <= 0) {
            // k is 0 at a shown level of 62 and 1 at 100. At 100 the beat plays at volume 0.6
            // every 35 ticks, and at 62 at 0.25 every 70 ticks.
            float k = (shown - 62f) / 38f;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    HerobrineSounds.H_HEART.get(), 1.0f, 0.25f + 0.35f * k));
            heartIn = (int) (70 - 35 * k); // faster as it climbs
        }

        // the glimpse figure: look / walk-closer heuristics
        if (gAt != null) {
            gAge++;
            Vec3 to = gAt.m_82520_(0, 1.4, 0).m_82546_(p.m_146892_());
            double dot = to.m_82541_().m_82526_(p.m_20154_());
            // 0.82 is a cone of roughly 35° around your view.
            boolean seen = dot > 0.82; // you're roughly looking at it
            // The figure vanishes if seen, if you are within 7 blocks of its head, or when its
            // life runs out. The sting plays only when it is seen after its first 8 ticks, with a
            // one-in-three chance.
            if (seen || to.m_82553_() < 7 || gAge > gLife) {
                if (seen && gAge > 8 && p.m_217043_().m_188503_(3) == 0) {
                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(HerobrineSounds.H_STING.get(), 1.0f, 0.3f));
                }
                gAt = null; gBody = null; // it slips away, like it was never real
            } else if (gBody != null) {
                gBody.f_19797_++; // keep its animation running
                gBody.f_20885_ = gYaw + (float) Math.sin(gAge * 0.03) * 6; // a slow watchful sway
            }
        }
    }

    /** The mute: while silence > 0 only our own sounds and master-channel sounds get through. */
    public static void sound(PlaySoundEvent e) {
        if (silence <= 0 || e.getSound() == null) return;
        String ns = e.getSound().m_7904_().m_135827_();
        // Sounds from this mod's namespace and the master channel pass. Everything else is dropped
        // for the duration.
        if (ns.equals("herobrine_recrafted") || e.getSound().m_8070_() == SoundSource.MASTER) return;
        e.setSound(null);
    }

    public static void render(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || gAt == null) return;
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = e.getCamera().m_90583_();
        PoseStack ps = e.getPoseStack();
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        // Full opacity after 6 ticks. Only the eyes use it.
        float fade = Mth.m_14036_(gAge / 6f, 0f, 1f); // fades in, not pops

        if (gBody != null) {
            int light = LevelRenderer.m_109541_(
                    mc.f_91073_, BlockPos.m_274446_(gAt.m_82520_(0, 1, 0)));
            mc.m_91290_().m_114384_(gBody,
                    gAt.f_82479_ - cam.f_82479_, gAt.f_82480_ - cam.f_82480_, gAt.f_82481_ - cam.f_82481_,
                    gYaw, e.getPartialTick(), ps, buf, light);
            buf.m_109911_();
        } else {
            // eyes-only glimpse: just the eyes, glowing in the dark
            ps.m_85836_();
            ps.m_85837_(gAt.f_82479_ - cam.f_82479_, gAt.f_82480_ + 1.62 - cam.f_82480_, gAt.f_82481_ - cam.f_82481_);
            ps.m_252781_(e.getCamera().m_253121_());
            Matrix4f m = ps.m_85850_().m_252922_();
            VertexConsumer vc = buf.m_6299_(RenderType.m_110502_());
            // Each eye is 0.11 by 0.066 units, with centres 0.24 apart.
            float s = 0.055f, gap = 0.12f;
            float a = 0.95f * fade;
            for (float ox : new float[]{-gap, gap}) {
                vc.m_252986_(m, ox - s, -s * 0.6f, 0).m_85950_(1f, 1f, 1f, a).m_5752_();
                vc.m_252986_(m, ox + s, -s * 0.6f, 0).m_85950_(1f, 1f, 1f, a).m_5752_();
                vc.m_252986_(m, ox + s, s * 0.6f, 0).m_85950_(1f, 1f, 1f, a).m_5752_();
                vc.m_252986_(m, ox - s, s * 0.6f, 0).m_85950_(1f, 1f, 1f, a).m_5752_();
            }
            ps.m_85849_();
            buf.m_109912_(RenderType.m_110502_());
        }
    }

    // ===== the vignette: the real horror tool =====
    public static final IGuiOverlay OVERLAY = (gui, g, pt, w, h) -> {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // Opacity is 0 at a shown level of 28 and 1 at 100. It is scaled by 0.7 below, so the
        // forced 0.55 during silence ends up at 0.385.
        float a = Mth.m_14036_((shown - 28f) / 72f, 0f, 1f);
        if (silence > 0) a = Math.max(a, 0.55f); // the closing in: vision pinholes as it mutes
        if (a <= 0.01f) return;
        // past 62: a slow breathing pulse
        float pulse = shown > 62f ? (float) Math.max(0, Math.sin((ticks + pt) * 0.19f)) * 0.12f : 0f;
        // The pulse adds up to 0.12 on top. The cap of 0.85 keeps the screen from ever going fully
        // dark.
        a = Math.min(0.85f, a * 0.7f + pulse);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // This blend darkens the frame by the tinted texture instead of painting over it. The
        // defaults are restored afterwards because later overlays rely on them.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ZERO,
                GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR, GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        g.m_280246_(a, a, a, 1f);
        g.m_280398_(VIGNETTE, 0, 0, -90, 0, 0, w, h, w, h);
        g.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    };

    /**
     * This returns the eased value, not the server's.
     */
    public static float dread() { return shown; }

    /** Hard reset of all presence state. */
    public static void reset() {
        gAt = null; gBody = null; shown = 0; dread = 0; steps = 0; silence = 0;
    }
}
