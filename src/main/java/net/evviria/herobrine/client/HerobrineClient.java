package net.evviria.herobrine.client;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.client.model.HerobrineLayer;
import net.evviria.herobrine.client.render.HerobrineRenderer;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrinePose;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

/** Client only. Registers renderers and overlays and keeps per-tick client state: camera shake,
 *  fog and the boss music. */
@OnlyIn(Dist.CLIENT)
public final class HerobrineClient {
    private HerobrineClient() {}

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(HerobrineMod.id("herobrine"), "main");

    /** Current shake intensity (decays each tick) and its previous value for render interpolation. */
    private static float shake, shakePrev;

    /** Fog pull toward the nearest boss's phase, eased each tick. */
    private static float fogPull, fogPullPrev;

    /** Weapon punch kick — snaps up on a hit, decays fast (client-effect only). */
    private static float punch, punchPrev;

    /** Client tick counter. */
    private static int ticks;

    /** Ticks left of the camera glitch roll. */
    private static int glitch;

    /** The looping boss track currently playing, or null during quiet/intervals. */
    private static BossMusic music;

    /** While > 0, the last phase of the fight is scored with the Unbound track. */
    private static int dreadT;

    /** Ticks left on a "seamless" arrival: loading and dirt screens that would interrupt the
     *  darkness are swallowed while this runs. */
    private static int seamless;

    /** Whether the boss intends music right now — the vanilla-silence guard keeps trying while true. */
    private static boolean fightMusicWanted;

    /** Kicks the FOV punch; non-finite strengths are ignored. */
    public static void punch(float s) {
        // Keeps the stronger of the running and the new kick, capped at 1.5, so a weak hit never
        // cuts a strong one short. A NaN would otherwise pass through Math.max and the decay and
        // stick forever.
        if (Float.isFinite(s)) punch = Math.min(1.5f, Math.max(punch, s));
    }

    /** Adds the thrall eye layer to every living renderer except Herobrine's own. */
    private static void addEyes(LivingEntityRenderer r) {
        if (r instanceof HerobrineRenderer) return;
        r.m_115326_(new ThrallEyesLayer<>(r));
    }

    public static void init(IEventBus bus) {
        // Model layers and entity renderers.
        bus.addListener((EntityRenderersEvent.RegisterLayerDefinitions e) -> {
            e.registerLayerDefinition(LAYER, HerobrineLayer::create);
            // Hollows: one model per kind.
            ModelLayerLocation[] L = net.evviria.herobrine.client.render.HollowRenderer.LAYERS;
            e.registerLayerDefinition(L[0], net.evviria.herobrine.client.model.HollowModels::shambler);
            e.registerLayerDefinition(L[1], net.evviria.herobrine.client.model.HollowModels::archer);
            e.registerLayerDefinition(L[2], net.evviria.herobrine.client.model.HollowModels::crawler);
            e.registerLayerDefinition(L[3], net.evviria.herobrine.client.model.HollowModels::watcher);
            e.registerLayerDefinition(L[4], net.evviria.herobrine.client.model.HollowModels::hush);
        });
        bus.addListener((EntityRenderersEvent.RegisterRenderers e) -> {
            e.registerEntityRenderer(HerobrineMod.HEROBRINE.get(), HerobrineRenderer::new);
            // Anchor and orb render nothing themselves.
            e.registerEntityRenderer(HerobrineMod.ANCHOR.get(), NoopRenderer::new);
            e.registerEntityRenderer(HerobrineMod.ORB.get(), NoopRenderer::new);
            e.registerEntityRenderer(HerobrineMod.BOULDER.get(), net.evviria.herobrine.client.render.BoulderRenderer::new);
            e.registerEntityRenderer(HerobrineMod.HOLLOW.get(), net.evviria.herobrine.client.render.HollowRenderer::new);
        });
        // The farewell overlay draws above all vanilla layers.
        bus.addListener((RegisterGuiOverlaysEvent e) ->
                e.registerAboveAll("herobrine_farewell", HerobrineOverlay.INSTANCE));
        MinecraftForge.EVENT_BUS.addListener((RenderGuiOverlayEvent.Pre e) -> {
            if (e.getOverlay().id().equals(VanillaGuiOverlay.CHAT_PANEL.id())
                    && HerobrineOverlay.INSTANCE.hidesChat(e.getPartialTick())) e.setCanceled(true);
        });
        MinecraftForge.EVENT_BUS.addListener(TotemFx::render);
        MinecraftForge.EVENT_BUS.addListener(HerobrineOverlay::tick);
        MinecraftForge.EVENT_BUS.addListener(HerobrineOverlay::sound);

        MinecraftForge.EVENT_BUS.addListener(HerobrineClient::tick);
        MinecraftForge.EVENT_BUS.addListener(HerobrineClient::camera);
        // FOV: the overlay's kick, narrowed further by a recent weapon punch.
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.client.event.ViewportEvent.ComputeFov e) -> {
            float q = net.minecraft.util.Mth.m_14179_((float) e.getPartialTick(), punchPrev, punch);
            double f = e.getFOV() * HerobrineOverlay.INSTANCE.fovKick((float) e.getPartialTick());
            // Narrowing is 6% per unit of punch, so a full 1.5 kick narrows the FOV by 9%.
            if (q > 0.01f) f *= 1f - 0.06f * q;
            e.setFOV(f);
        });
        MinecraftForge.EVENT_BUS.addListener(HerobrineClient::fog);
        // Vanilla music yields while the boss music plays or is wanted.
        MinecraftForge.EVENT_BUS.addListener(HerobrineClient::muteVanillaMusic);
        // Seamless arrivals: while the teleport-darkness runs, eat every screen that would end it.
        MinecraftForge.EVENT_BUS.addListener(HerobrineClient::seamlessScreen);
        MinecraftForge.EVENT_BUS.addListener(HerobrineEffects::tick);
        MinecraftForge.EVENT_BUS.addListener(PresenceClient::tick);
        MinecraftForge.EVENT_BUS.addListener(PresenceClient::render);
        MinecraftForge.EVENT_BUS.addListener(PresenceClient::sound);
        bus.addListener((RegisterGuiOverlaysEvent e) ->
                e.registerBelowAll("herobrine_presence", PresenceClient.OVERLAY));
        MinecraftForge.EVENT_BUS.addListener(HerobrineEffects::render);

        // Every living renderer gets the thrall eye layer; renderers that fail to resolve are skipped.
        bus.addListener((EntityRenderersEvent.AddLayers e) -> {
            // Each type is tried on its own, so one renderer that throws does not stop the others
            // from getting the layer.
            for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
                try {
                    EntityRenderer r = e.getEntityRenderer(type);
                    if (r instanceof LivingEntityRenderer<?, ?> lr) addEyes(lr);
                } catch (RuntimeException ignored) { }
            }
        });
        MinecraftForge.EVENT_BUS.addListener(ThrallClient::tick);
        // LOWEST priority with receiveCanceled false: runs after every other listener and skips
        // render events already canceled.
        MinecraftForge.EVENT_BUS.addListener(net.minecraftforge.eventbus.api.EventPriority.LOWEST, false, (net.minecraftforge.client.event.RenderLivingEvent.Pre<?, ?> e) -> ThrallClient.pre(e));
        // The post hook does receive canceled events, so whatever pre set up is always undone.
        MinecraftForge.EVENT_BUS.addListener(net.minecraftforge.eventbus.api.EventPriority.LOWEST, true, (net.minecraftforge.client.event.RenderLivingEvent.Post<?, ?> e) -> ThrallClient.post(e));

        // On respawn or dimension change, drop the overlay unless a seamless arrival is covering it.
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.client.event.ClientPlayerNetworkEvent.Clone e) -> {
            // Keeps the overlay across a clone only while a seamless arrival is armed and the
            // overlay has not ended.
            if (!seamlessArmed() || HerobrineOverlay.INSTANCE.ended()) HerobrineOverlay.INSTANCE.softReset();
        });

        // Joining a world starts without a stale track.
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn e) ->
                music = null);
        // Leaving the world clears every client-side trace.
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut e) -> {
            HerobrineOverlay.INSTANCE.reset();
            HerobrineEffects.reset();
            PresenceClient.reset();
            ThrallClient.reset();
            shakePrev = 0f; shake = 0f; glitch = 0; fogPullPrev = 0f; fogPull = 0f;
            music = null;
            dreadT = 0;
        });
    }

    /** Kicks the camera shake; ignored while paused or for non-finite strengths.
     *  Strength is capped — a handful of simultaneous hits must never strobe the screen. */
       public static void shake(float s) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) return;
    	if (!Float.isFinite(s)) return; 
        // Same rule as the punch: the larger strength wins, capped at 3.0, and NaN is rejected
        // because it would never decay.
        shake = Math.min(3.0f, Math.max(shake, s));
    }

    /** Starts the dread window for the boss music. */
    public static void dread() { dreadT = 2400; }              // two minutes

    /** Starts the camera glitch roll for at least the given ticks. */
    public static void glitch(int ticks) { glitch = Math.max(glitch, ticks); }

    /** Turns on the seamless-arrival guard (it auto-expires shortly after). */
    public static void armSeamless() { seamless = 120; HerobrineOverlay.INSTANCE.cover(); }

    public static boolean seamlessArmed() { return seamless > 0; }

    private static void seamlessScreen(net.minecraftforge.client.event.ScreenEvent.Opening e) {
        // Only these three screen types are swallowed, and only while armed. Any other screen
        // still opens.
        if (seamless > 0 && (e.getNewScreen() instanceof net.minecraft.client.gui.screens.ReceivingLevelScreen
                || e.getNewScreen() instanceof net.minecraft.client.gui.screens.ProgressScreen
                || e.getNewScreen() instanceof net.minecraft.client.gui.screens.GenericDirtMessageScreen)) {
            e.setCanceled(true);
        }
    }

    private static void cinematicLook(net.minecraft.client.Minecraft mc) {
        // Camera lock shared by every cinematic state of the overlay.
        net.evviria.herobrine.client.HerobrineOverlay o = net.evviria.herobrine.client.HerobrineOverlay.INSTANCE;
        // Does nothing unless the overlay is in one of the cinematic states.
        if (mc.f_91074_ == null || mc.f_91073_ == null
                || !(o.choosing() || o.caught() || o.farewellSpeech() || o.totemHold() || o.claimLook())) return;
        HerobrineEntity b = nearestBoss(mc);
        // Claim look wins over the regular lock and reaches farther: 48 blocks against 20. Squared
        // distances are compared.
        if (b != null && o.claimLook() && b.m_20280_(mc.f_91074_) < 48 * 48) {
            // Claim look: the camera follows the boss's hand.
            net.minecraft.world.phys.Vec3 d = net.evviria.herobrine.client.HerobrineEffects
                    .hand(b, false).m_82546_(mc.f_91074_.m_146892_());
            // 57.2957763671875 converts radians to degrees.
            float yaw = (float) (net.minecraft.util.Mth.m_14136_(d.f_82481_, d.f_82479_) * 57.2957763671875) - 90f;
            float pitch = (float) -(net.minecraft.util.Mth.m_14136_(d.f_82480_, d.m_165924_()) * 57.2957763671875);
            // Moves a tenth of the remaining angle each tick, so the view eases in rather than
            // snapping.
            mc.f_91074_.m_146922_(mc.f_91074_.m_146908_() + net.minecraft.util.Mth.m_14177_(yaw - mc.f_91074_.m_146908_()) * 0.10f);
            mc.f_91074_.m_146926_(mc.f_91074_.m_146909_() + (pitch - mc.f_91074_.m_146909_()) * 0.10f);
            return;
        }
        if (b == null || b.m_20280_(mc.f_91074_) > 20 * 20) return;
        // Aims 0.6 below the boss's eyes while choosing and 0.05 above during the totem hold.
        net.minecraft.world.phys.Vec3 d = b.m_146892_()
                .m_82520_(0, o.choosing() ? -0.6 : o.totemHold() ? 0.05 : 0, 0).m_82546_(mc.f_91074_.m_146892_()); // offset from the boss's eye height
        float yaw = (float) (net.minecraft.util.Mth.m_14136_(d.f_82481_, d.f_82479_) * 57.2957763671875) - 90f;
        float pitch = (float) -(net.minecraft.util.Mth.m_14136_(d.f_82480_, d.m_165924_()) * 57.2957763671875);
        // Fraction of the gap closed per tick: 0.25 when caught or in totem hold, 0.04 in the
        // farewell speech, 0.06 otherwise.
        float k = o.caught() || o.totemHold() ? 0.25f : o.farewellSpeech() ? 0.04f : 0.06f;
        // Ease yaw and pitch toward the target; caught and totem hold turn fastest.
        mc.f_91074_.m_146922_(mc.f_91074_.m_146908_() + net.minecraft.util.Mth.m_14177_(yaw - mc.f_91074_.m_146908_()) * k);
        mc.f_91074_.m_146926_(mc.f_91074_.m_146909_() + (pitch - mc.f_91074_.m_146909_()) * k);
    }

    private static void seamlessTick(net.minecraft.client.Minecraft mc) {
        if (seamless <= 0) return;
        seamless--;
        // Once the player's chunk is loaded, cut the guard short to a few ticks.
        if (mc.f_91073_ != null && mc.f_91074_ != null
                && mc.f_91073_.m_46805_(mc.f_91074_.m_20183_()) && seamless < 112) seamless = Math.min(seamless, 6);
        // Uncover fires only on the tick that reaches zero, so it happens once per arming.
        if (seamless == 0) net.evviria.herobrine.client.HerobrineOverlay.INSTANCE.uncover();
    }

    private static void tick(TickEvent.ClientTickEvent e) {
        // END phase only, so every counter and decay below advances exactly once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        ticks++;
        // The previous values are saved before decaying so the render hooks can blend between
        // ticks.
        shakePrev = shake;
        // The minus 0.01 makes the decay reach zero instead of shrinking forever. For example, 3.0
        // goes to 2.63, then 2.30.
        shake = Math.max(0, shake * 0.88f - 0.01f);
        punchPrev = punch;
        // Punch decays faster. For example, 1.5 goes to 1.07, then 0.76.
        punch = Math.max(0, punch * 0.72f - 0.01f);
        if (glitch > 0) glitch--;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        seamlessTick(mc);
        cinematicLook(mc);

        // Fog pulls in harder with each phase of the nearest boss.
        fogPullPrev = fogPull;
        HerobrineEntity abyssBoss = nearestBoss(mc);
        float want = abyssBoss == null ? 0f
                : abyssBoss.visualPhase() == 3 ? 1f : abyssBoss.visualPhase() == 2 ? 0.55f : 0.35f;
        // Closes 3% of the gap per tick. From 0 toward phase 3's 1.0, the first tick reaches 0.03.
        fogPull += (want - fogPull) * 0.03f;

        // Clearing the flag here lets vanilla music play again when music is off or there is no
        // player.
        if (mc.f_91074_ == null || !net.evviria.herobrine.HerobrineConfig.MUSIC.get()) {
            fightMusicWanted = false; return;
        }
        int abyss = net.evviria.herobrine.client.HerobrineOverlay.INSTANCE.abyssStage();
        // Abyss scoring requires the arena and a player coordinate strictly between 240 and 560.
        boolean reallyAbyss = abyss > 0 && mc.f_91074_ != null
                && net.evviria.herobrine.entity.HerobrineArena.isArena(mc.f_91073_)
                && Math.abs(mc.f_91074_.m_20189_() - 400.0) < 160;
        boolean shatter = net.evviria.herobrine.client.HerobrineOverlay.INSTANCE.shatterPath()
                || (abyssBoss != null && abyssBoss.mode() == HerobrineEntity.FAREWELL && abyssBoss.ending() == HerobrineEntity.END_SHATTER);
        // First match wins: abyss, shatter, farewell, a lingering farewell, then the fight tracks
        // by phase. A null result means silence.
        net.minecraft.sounds.SoundEvent wantTrack = reallyAbyss
                ? (abyss >= 2 ? net.evviria.herobrine.registry.HerobrineSounds.MUSIC_CHASE.get()
                               : net.evviria.herobrine.registry.HerobrineSounds.MUSIC_UNBOUND.get())
                : shatter ? net.evviria.herobrine.registry.HerobrineSounds.MUSIC_UNBOUND.get()
                // The finale scores the farewell; the track keeps playing after the boss is gone
                // while the overlay is still active.
                : abyssBoss != null && abyssBoss.mode() == HerobrineEntity.FAREWELL
                ? net.evviria.herobrine.registry.HerobrineSounds.MUSIC_FAREWELL.get()
                : (abyssBoss == null && music != null && music.track == net.evviria.herobrine.registry.HerobrineSounds.MUSIC_FAREWELL.get() && net.evviria.herobrine.client.HerobrineOverlay.INSTANCE.active())
                ? music.track
                : abyssBoss == null || abyssBoss.mode() != HerobrineEntity.HUNT || abyssBoss.visualAction() == HerobrinePose.SPAWN ? null
                : abyssBoss.visualPhase() == 3
                ? ((abyssBoss.m_21223_() / Math.max(1, abyssBoss.m_21233_())) < 0.15F || dreadT > 0
                        ? net.evviria.herobrine.registry.HerobrineSounds.MUSIC_UNBOUND.get()
                        : abyssBoss.flag(HerobrineEntity.FLAG_UNBOUND)
                                ? net.evviria.herobrine.registry.HerobrineSounds.MUSIC_UNBOUND.get()
                                : net.evviria.herobrine.registry.HerobrineSounds.MUSIC_THRONE.get())
                : abyssBoss.visualPhase() == 2
                        ? net.evviria.herobrine.registry.HerobrineSounds.MUSIC_PHASE2.get()
                        : net.evviria.herobrine.registry.HerobrineSounds.MUSIC_PHASE1.get();
        if (dreadT > 0) dreadT--;
        HerobrineOverlay ov = HerobrineOverlay.INSTANCE;
        // Stays true during quiet intervals with no track, so vanilla music is held off for the
        // whole fight.
        fightMusicWanted = wantTrack != null || (abyssBoss != null && abyssBoss.mode() != HerobrineEntity.STALK)
                || ov.ritual() || ov.claimLook()
                || reallyAbyss;
        // A track older than two seconds that the sound manager no longer plays is stopped and cleared,
        // so the next one can start.
        if (music != null && !music.m_7801_() && ticks - music.born > 40
                && !mc.m_91106_().m_120403_(music)) { mc.m_91106_().m_120399_(music); music = null; }
        // Crossfade: fade out a stopped or unwanted track, then start the wanted one.
        if (music != null && (music.m_7801_() || music.track != wantTrack)) { music.fadeOut(); if (music.m_7801_()) music = null; }
        if (music == null && wantTrack != null) { music = new BossMusic(wantTrack); mc.m_91106_().m_120367_(music); }
        // While our track plays or the fight wants music, stop vanilla music every tick.
        if ((music != null && !music.m_7801_()) || fightMusicWanted) mc.m_91397_().m_120186_();
    }

    /** Nearest active Herobrine within 64 blocks of the local player, or null. */
    static HerobrineEntity nearestBoss(net.minecraft.client.Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91074_ == null) return null;
        // Starting at 64 squared admits only bosses closer than 64 blocks. Ties keep the first one
        // found.
        HerobrineEntity best = null; double d = 64 * 64;
        for (net.minecraft.world.entity.Entity en : mc.f_91073_.m_104735_())
            if (en instanceof HerobrineEntity h && h.mode() != HerobrineEntity.STALK
                    && !h.flag(HerobrineEntity.FLAG_CLONE))
                { double q = en.m_20280_(mc.f_91074_); if (q < d) { d = q; best = h; } }
        return best;
    }

    /** Drops any other music-channel sound while our track plays or the fight wants music. */
    private static void muteVanillaMusic(net.minecraftforge.client.event.sound.PlaySoundEvent e) {
        if (e.getSound() != null && e.getSound().m_8070_() == SoundSource.MUSIC
                && !(e.getSound() instanceof BossMusic)) {
            // && binds tighter than ||: mute while our track is live, or whenever the fight wants
            // music.
            if (music != null && !music.m_7801_() || fightMusicWanted) e.setSound(null);
        }
    }

    private static void camera(ViewportEvent.ComputeCameraAngles e) {
        float p = (float) e.getPartialTick();
        float q = shakePrev + (shake - shakePrev) * p;
        float t = ticks + p;
        // Glitch: a jittering roll, two ticks in every six.
        if (glitch > 0 && (ticks / 2) % 3 == 0)
            e.setRoll(e.getRoll() + net.minecraft.util.Mth.m_14031_(t * 13f) * 1.6f);
        HerobrineOverlay o = HerobrineOverlay.INSTANCE;
        float fr = o.fallRoll(p), fp = o.fallPitch(p);
        // Fall angles are applied even when there is no shake.
        if (fr != 0 || fp != 0) {
            e.setRoll(e.getRoll() + fr);
            e.setPitch(net.minecraft.util.Mth.m_14036_(e.getPitch() + fp, -90f, 90f));
        }
        // Below 0.01 the shake is skipped as invisible.
        if (q < 0.01f) return;
        // Shake: pitch, yaw and roll wobble scaled by the interpolated strength.
        e.setPitch(e.getPitch() + net.minecraft.util.Mth.m_14031_(t * 5.1f) * q * 1.2f);
        e.setYaw(e.getYaw() + net.minecraft.util.Mth.m_14031_(t * 3.7f + 1f) * q * 0.5f);
        e.setRoll(e.getRoll() + net.minecraft.util.Mth.m_14089_(t * 4.3f) * q * 0.8f);
    }

    private static void fog(ViewportEvent.RenderFog e) {
        float k = net.minecraft.util.Mth.m_14179_((float) e.getPartialTick(), fogPullPrev, fogPull);
        // Below 0.01 the vanilla fog is left untouched.
        if (k < 0.01f) return;
        // The pull factors are scaled by 0.7 and 0.45, toward -8 and 40.
        e.setNearPlaneDistance(net.minecraft.util.Mth.m_14179_(k * 0.7f, e.getNearPlaneDistance(), -8f));
        e.setFarPlaneDistance(net.minecraft.util.Mth.m_14179_(k * 0.45f, e.getFarPlaneDistance(), 40f));
        // Forge applies the changed plane distances only when the fog event is canceled.
        e.setCanceled(true);
    }

    /** The loop itself. Volume ramps in on start and out on fade; it stops once faded out. */
    static final class BossMusic extends AbstractTickableSoundInstance {
        final net.minecraft.sounds.SoundEvent track;
        private boolean fading;
        private float vol;
        /**
         * Taken from the client tick counter at construction. It feeds the 40-tick grace check in
         * tick.
         */
        final int born = net.evviria.herobrine.client.HerobrineClient.ticks;
        int age;
        BossMusic(net.minecraft.sounds.SoundEvent track) {
            super(track, SoundSource.MUSIC, SoundInstance.m_235150_());
            this.track = track;
            this.f_119578_ = true;   // loop
            this.f_119579_ = 0;
            this.f_119573_ = 0.01f;
            this.f_119582_ = true;   // relative to the listener
            this.f_119580_ = net.minecraft.client.resources.sounds.SoundInstance.Attenuation.NONE;
        }

        void fadeOut() { fading = true; }

        @Override public void m_7788_() {
            age++;
            // Ramps in by 0.02 per tick, about 50 ticks to full, and fades out by 0.025, 40 ticks
            // from full.
            vol = fading ? vol - 0.025f : Math.min(1f, vol + 0.02f);
            // The level is 85% of the ramp, never below 0.001.
            f_119573_ = Math.max(0.001f, vol * 0.85f);
            // Stops once the fade has reached zero.
            if (fading && vol <= 0) m_119609_();
            // Ducked while the overlay is silent outside the abyss.
            if (net.evviria.herobrine.client.HerobrineOverlay.INSTANCE.silent()
                    && net.evviria.herobrine.client.HerobrineOverlay.INSTANCE.abyssStage() == 0)
                f_119573_ = Math.max(0.001f, vol * 0.85f * 0.4f);
            // Ducked under the totem cinema.
            else if (net.evviria.herobrine.client.HerobrineOverlay.INSTANCE.totemActive())
                f_119573_ = Math.max(0.001f, vol * 0.85f * (1f - 0.45f * net.evviria.herobrine.client.HerobrineOverlay.INSTANCE.totemCinema(0)));
        }
        @Override public boolean m_7784_() { return true; }
    }
}
