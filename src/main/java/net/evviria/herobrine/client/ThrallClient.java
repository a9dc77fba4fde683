/*
 * Tracks thrall state on the client and drives its visuals. Packets create, update or drop a State
 * per key. The client tick advances a shared clock and each state's age, spawns particles, and
 * prunes entries whose entity is gone. The render hooks read the clock and state to shake or lean
 * the body and to feed the eye glow. pre pushes the pose stack and records the key in PUSHED, and
 * post must follow it to pop. All of this lives in static collections, and reset empties STATES.
 */
package net.evviria.herobrine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.evviria.herobrine.network.ThrallPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;

public final class ThrallClient {
    private ThrallClient() {}

    /**
     * Per-thrall animation data. grip and command start at -99, and ticks starts at 0, so ticks
     * minus either is at least 99. That keeps the 10-, 12- and 14-tick windows in pre and glow off
     * until a real GRIP or COMMAND packet arrives.
     */
    static final class State {
        byte state;     // 1 lifting, 2 held
        int age;        // ticks in state
        int grip;       // client tick when the grip last tightened
        int command;    // client tick of the last command
        int death;      // unused client-side
        int owner = -1;
        float seed;
        State() { grip = -99; command = -99; death = -1; }
    }

    /**
     * Keyed by the value packets carry as entityId. An entry lives until a NONE or DEATH packet,
     * reset, or pruning in tick removes it.
     */
    private static final Map<Integer, State> STATES = new HashMap<>();
    private static final RenderType GLOW = RenderType.m_110502_();
    /**
     * Shared animation clock. It advances only at the end of unpaused client ticks, so every timed
     * effect freezes while paused.
     */
    private static int ticks;

    public static boolean isThrall(net.minecraft.world.entity.Entity e) {
        var s = STATES.get(e.m_19879_());
        // True only for the CAPTURE and BOUND states, not merely for having an entry.
        return s != null && (s.state == ThrallPacket.CAPTURE || s.state == ThrallPacket.BOUND);
    }

    public static void reset() { STATES.clear(); }

    // ---- packets ----

    public static void packet(ThrallPacket p) {
        var mc = Minecraft.m_91087_();
        // Packets that arrive with no level loaded are dropped and create no state.
        if (mc.f_91073_ == null) return;
        // NONE is handled before computeIfAbsent, so it never creates an entry just to remove it.
        if (p.state() == ThrallPacket.NONE) {
            STATES.remove(p.entityId());
            return;
        }
        State s = STATES.computeIfAbsent(p.entityId(), k -> {
            State n = new State();
            // Multiplying by the golden ratio spreads neighbouring keys' phases apart: key 5 gives
            // 3.0901695 % 1 = 0.0902. Java's % keeps the sign, so a negative key gives a negative
            // seed.
            n.seed = (k * 0.6180339f) % 1f;
            return n;
        });
        // May be null when the entity isn't loaded; the state still updates, and only the particle
        // bursts need the entity.
        Entity e = mc.f_91073_.m_6815_(p.entityId());
        switch (p.state()) {
            case ThrallPacket.CAPTURE -> {
                s.state = ThrallPacket.CAPTURE;
                // Restarting age restarts the lift ramps in pre and glow.
                s.age = 0;
                s.owner = p.ownerId();
            }
            case ThrallPacket.BOUND -> {
                // Only a change from CAPTURE counts as fresh. A repeated BOUND keeps the old grip
                // time and plays no burst.
                boolean fresh = s.state == ThrallPacket.CAPTURE;
                s.state = ThrallPacket.BOUND;
                s.grip = fresh ? ticks : s.grip;
                if (fresh && e != null) burst(e, 18, 0.25f);
            }
            case ThrallPacket.DEATH -> {
                if (e != null) burst(e, 30, 0.35f);
                // The burst runs first because it reads the entity's position; then the entry is
                // dropped.
                STATES.remove(p.entityId());
            }
            case ThrallPacket.GRIP -> s.grip = ticks;
            case ThrallPacket.COMMAND -> s.command = ticks;
            default -> {
            }
        }
    }

    private static Vec3 eyePos(Entity e) {
        return new Vec3(e.m_20185_(), e.m_20188_(), e.m_20189_());
    }

    /**
     * Spawns n particles at eye height with random velocity scaled by sp. The vertical factor (r -
     * 0.3) spans -0.3..0.7, so the cloud drifts upward.
     */
    private static void burst(Entity e, int n, float sp) {
        var l = Minecraft.m_91087_().f_91073_;
        if (l == null) return;
        Random r = new Random();
        Vec3 c = eyePos(e);
        for (int i = 0; i < n; i++)
            l.m_7106_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_,
                    (r.nextFloat() - 0.5f) * sp, (r.nextFloat() - 0.3f) * sp, (r.nextFloat() - 0.5f) * sp);
    }

    // ---- client tick (particles + anim clock) ----

    public static void tick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so ticks advances once per client tick.
        if (e.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.m_91104_()) return;
        ticks++;
        for (var it = STATES.entrySet().iterator(); it.hasNext(); ) {
            var en = it.next();
            State s = en.getValue();
            s.age++;
            Entity ent = mc.f_91073_.m_6815_(en.getKey());
            if (ent == null) {
                // age is reset only by CAPTURE, so a held thrall already past 200 ticks is dropped
                // on the first tick its entity can't be found.
                if (s.age > 200) it.remove(); // despawn/unload safety
                continue;
            }
            // Removing through the iterator keeps the loop valid while pruning.
            if (!ent.m_6084_()) { it.remove(); continue; }

            // Sparse while held, dense while lifting.
            Random r = new Random();
            Vec3 eye = eyePos(ent);
            // While lifting, a particle is spawned on every 2nd tick of age; while held, on every
            // 7th.
            int every = s.state == ThrallPacket.CAPTURE ? 2 : 7;
            if (s.age % every == 0)
                mc.f_91073_.m_7106_(ParticleTypes.f_123810_,
                        eye.f_82479_ + (r.nextFloat() - 0.5f) * ent.m_20205_() * 0.5,
                        eye.f_82480_,
                        eye.f_82481_ + (r.nextFloat() - 0.5f) * ent.m_20205_() * 0.5,
                        (r.nextFloat() - 0.5f) * 0.01, 0.02 + r.nextFloat() * 0.02, (r.nextFloat() - 0.5f) * 0.01);

            // Every 3rd tick while lifting, if owner resolves to a living entity, a particle
            // starts at the body's mid-height. Its velocity is 0.06 times the offset to a point
            // 1.6 above the owner, so a 5-block gap gives 0.3.
            if (s.state == ThrallPacket.CAPTURE && s.age % 3 == 0 && mc.f_91073_.m_6815_(s.owner) instanceof LivingEntity h) {
                Vec3 c = ent.m_20182_().m_82520_(0, ent.m_20206_() * 0.5, 0);
                Vec3 to = h.m_20182_().m_82520_(0, 1.6, 0).m_82546_(c).m_82490_(0.06);
                mc.f_91073_.m_7106_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_,
                        to.f_82479_, to.f_82480_, to.f_82481_);
            }
            // Held: a trail while it moves.
            if (s.state == ThrallPacket.BOUND && ent.m_20184_().m_165925_() > 0.02 && s.age % 2 == 0)
                mc.f_91073_.m_7106_(ParticleTypes.f_123790_, ent.m_20185_(),
                        ent.m_20186_() + ent.m_20206_() * 0.4, ent.m_20189_(), 0, 0, 0);
        }
    }

    // ---- render transform ----

    private static float noise(float t, float seed) {
        // Sum of three sines weighted 0.5, 0.3 and 0.2, so the result stays within -1..1. seed
        // shifts each phase so that thralls don't move in step.
        return (float) (Math.sin(t * 1.7 + seed * 40) * 0.5
                + Math.sin(t * 3.1 + seed * 13) * 0.3
                + Math.sin(t * 7.3 + seed * 7) * 0.2);
    }

    /**
     * Keys whose pose stack pre pushed and post has not yet popped. post pops only for these,
     * which keeps push and pop balanced for the entities pre skips.
     */
    private static final Set<Integer> PUSHED = new HashSet<>();

    // Whole-body shake/tilt on the pose stack; the matching pop happens in post.
    public static void pre(RenderLivingEvent.Pre<?, ?> e) {
        LivingEntity ent = e.getEntity();
        State s = STATES.get(ent.m_19879_());
        if (s == null || (s.state != 1 && s.state != 2)) return;
        float pt = e.getPartialTick();
        float t = ticks + pt;
        float h = ent.m_20206_();
        float age = s.age + pt;
        PoseStack ps = e.getPoseStack();
        ps.m_85836_();
        PUSHED.add(ent.m_19879_());

        // Body yaw interpolated by the partial tick between the previous and current values.
        float yaw = Mth.m_14189_(pt, ent.f_20884_, ent.f_20883_);

        if (s.state == ThrallPacket.CAPTURE) {
            // k ramps the lift motion from 0 to 1 over 18 ticks. At age 9, k = 0.5 and the shake
            // amplitude peaks at 0.045*0.5*1.6 = 0.036.
            float k = Math.min(1f, age / 18f);
            float shake = 0.045f * k * (1 + 0.6f * (float) Math.sin(t * 0.4));
            ps.m_252880_(noise(t * 6, s.seed) * shake, noise(t * 6, s.seed + 0.3f) * shake * 0.6f,
                    noise(t * 6, s.seed + 0.6f) * shake);
            // Moving to half height before the two tilts and back after makes them pivot about the
            // body's middle rather than its feet.
            ps.m_85837_(0, h * 0.5, 0); ps.m_252781_(Axis.f_252403_.m_252977_(14f * k * noise(t * 0.35f, s.seed + 0.1f) + 4f * k * noise(t * 5f, s.seed)));
            ps.m_252781_(Axis.f_252529_.m_252977_(10f * k * noise(t * 0.3f, s.seed + 0.7f))); ps.m_85837_(0, -h * 0.5, 0);
            // Returns with the stack still pushed; post pops it.
            return;
        }

        // Held: lean scaled by speed, with occasional jerks on an irregular
        // per-thrall schedule.
        float speed = (float) Math.min(1.0, Math.sqrt(ent.m_20184_().m_165925_()) * 6.0);
        float breath = (float) Math.sin(t * 0.32f + s.seed * 6f);
        float jerk = 0f;
        // Time is cut into 9-tick windows, offset per seed. Each window seeds a Random from phase
        // and the key, so every frame of a window agrees, and about one window in five jerks. jerk
        // follows a half sine over (t % 9)/2.5, peaking at 1.25 ticks and back to 0 by 2.5.
        int phase = (int) (t / 9f + s.seed * 50);
        if (new Random(phase * 31L + ent.m_19879_()).nextInt(5) == 0)
            jerk = (float) Math.sin(Math.min(1f, (t % 9f) / 2.5f) * Math.PI);
        // cmd rises and falls as a half sine over the 12 ticks after a COMMAND. grip fades
        // linearly over the 10 ticks after a grip: 5 ticks later, grip = 0.5.
        float cmd = ticks - s.command < 12 ? (float) Math.sin(Math.min(1f, (ticks - s.command + pt) / 12f) * Math.PI) : 0f;
        float grip = ticks - s.grip < 10 ? 1f - (ticks - s.grip + pt) / 10f : 0f;

        // Bob in step with the walk animation.
        float walk = ent.f_267362_.m_267590_(pt);
        // Bob height is |sin(walk*0.6662)|*0.06*speed*h, so it is zero when standing still. At
        // full speed on a body 1.8 tall it peaks at 0.108.
        ps.m_85837_(0, Math.abs(Math.sin(walk * 0.6662f)) * 0.06f * speed * h, 0);

        // This turn and the closing one bracket the lean and wobble, so those tilts apply in a
        // frame turned by yaw. The closing turn also adds a 7*jerk twist, whose sign, like the
        // wobble's, depends on whether seed exceeds 0.5.
        ps.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        // Lean combines speed, command and grip; with all three at 1 the angle is 7+9+3 = 19.
        ps.m_252781_(Axis.f_252529_.m_252977_(7f * speed + 9f * cmd + 3f * grip)); // lean forward
        // Wobble eases as speed rises.
        ps.m_252781_(Axis.f_252403_.m_252977_(5f * jerk * (s.seed > 0.5f ? 1 : -1)
                + 2.5f * noise(t * 2f, s.seed) * (1f - speed * 0.5f)));
        ps.m_252781_(Axis.f_252436_.m_252977_(yaw + 7f * jerk * (s.seed > 0.5f ? -1 : 1)));
        // Squash that roughly preserves volume: grip 1 with breath 0 gives sq = 0.06, so height
        // scales by 1.06 and width by 0.97.
        float sq = 0.028f * breath + 0.06f * grip;
        ps.m_85841_(1f - sq * 0.5f, 1f + sq, 1f - sq * 0.5f);
        // Extra sideways tremble while a grip is still fading.
        if (grip > 0) ps.m_252880_(noise(t * 9, s.seed) * 0.03f * grip, 0, noise(t * 9, s.seed + 0.5f) * 0.03f * grip);
    }

    public static void post(RenderLivingEvent.Post<?, ?> e) {
        // Pops only if pre pushed for this entity, and removes the mark so the pop happens once.
        if (PUSHED.remove(e.getEntity().m_19879_()))
            e.getPoseStack().m_85849_();
    }

    /** Eye glow: flickering ramp while lifting; flare after a grip. */
    static float glow(State s, float pt) {
        // Lifting: the glow stays 0 for the first 6 ticks, reaches full strength at age 36, and
        // flickers between 0.55 and 1 times that strength.
        float age = s.age + pt;
        if (s.state == ThrallPacket.CAPTURE) {
            float k = Mth.m_14036_((age - 6) / 30f, 0, 1);
            return k * (0.55f + 0.45f * (float) Math.abs(Math.sin(age * 1.9f + s.seed * 9)));
        }
        // Held: steady glow, flaring after a grip.
        float g = ticks - s.grip < 14 ? 1f - (ticks - s.grip + pt) / 14f : 0f;
        // Held: a base of 0.8..1.0 plus a grip flare of up to 0.9 that fades over 14 ticks. Right
        // after a grip the total can reach 1.9, and the eye layer turns the part above 1 into
        // extra halo.
        return 0.9f + 0.1f * (float) Math.sin(age * 0.25f) + g * 0.9f;
    }

    static State state(net.minecraft.world.entity.Entity e) { return STATES.get(e.m_19879_()); }
    static int ticks() { return ticks; }
}
