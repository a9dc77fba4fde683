package net.evviria.herobrine.entity.hollow;

import java.util.Arrays;

/**
 * Procedural pose function for the hollow mobs. A single pure pass writes a
 * kind-specific pose, then layers a shared idle and a rare "glitch" twitch on top.
 *
 * <p>The bone buffer holds 6 floats per bone (rotation x/y/z, then offset x/y/z).
 * Every write ACCUMULATES; both output buffers are cleared at the start of each call.
 * Root buffer: [0] pitch, [1] y offset, [2] scale, [3] glitch twitch.</p>
 *
 * <p>Bone slots: 0 head, 1 body, 2 r-arm, 3 l-arm, 4 r-leg, 5 l-leg,
 * 6 r-fore, 7 l-fore, 8 r-shin, 9 l-shin, 10 jaw, 11-14 extras (per kind).</p>
 */
public final class HollowPose {

    private HollowPose() {}

    // ---- kinds ----
    /** Shambler — hunched, lurching shuffle. */
    public static final byte SHAMBLER = 0;
    /** Archer — crouched stance, aims a bow. */
    public static final byte ARCHER   = 1;
    /** Crawler — moves on all fours. */
    public static final byte CRAWLER  = 2;
    /** Watcher — can be frozen in place. */
    public static final byte WATCHER  = 3;
    /** Hush — swells up before it bursts. */
    public static final byte HUSH     = 4;
    public static final byte KINDS    = 5;

    // ---- bone slot indices ----
    public static final int HEAD   = 0;
    public static final int BODY   = 1;
    public static final int R_ARM  = 2;
    public static final int L_ARM  = 3;
    public static final int R_LEG  = 4;
    public static final int L_LEG  = 5;
    public static final int R_FORE = 6;   // lower arm
    public static final int L_FORE = 7;
    public static final int R_SHIN = 8;   // lower leg
    public static final int L_SHIN = 9;
    public static final int JAW    = 10;
    public static final int EX0    = 11;  // per-kind extra bones
    public static final int EX1    = 12;
    public static final int EX2    = 13;
    public static final int EX3    = 14;
    public static final int BONES  = 15;

    /** Size of the bone buffer (6 floats per bone). */
    public static final int NP = BONES * 6;

    // ---- root buffer indices ----
    public static final int R_PITCH  = 0;
    public static final int R_Y      = 1;
    public static final int R_SCALE  = 2;
    public static final int R_TWITCH = 3;
    public static final int NR       = 4;

    static final float PI = 3.1415927f;

    // ---- natural idle: layered, per-agent de-synced ----

    /** Erratic twitch: product of two sines, cubed → mostly still,
     *  sharp in rare beats. */
    static float jit(float t, float h) {
        // Each sine factor lies in -1..1, and so does their product. Cubing keeps the sign and
        // shrinks small values, for example 0.5 becomes 0.125.
        float a = sin(t * 1.7f + h) * sin(t * 3.1f + h * 2.3f);
        return a * a * a;
    }

    /** Rare "glitch" spike: 0 almost always, ramping up to 1 in short,
     *  intermittent episodes. */
    static float glitch(float t, float h) {
        float s = sin(t * 0.37f + h) * sin(t * 0.91f + h * 1.7f);
        // This is nonzero only when the sine product exceeds 0.82: s = 0.91 gives 0.5 and s = 1
        // gives 1.
        return s > 0.82f ? (s - 0.82f) / 0.18f : 0f;
    }

    /** Sharp periodic pulse: the positive half of a sine raised to the 8th power. */
    static float clack(float t, float h) {
        float cs = Math.max(0.0f, sin(t + h));
        // Three squarings give the 8th power, so a sine of 0.9 yields about 0.43.
        cs *= cs; cs *= cs; return cs * cs;
    }

    // ---- pose ----

    /**
     * Full entity pose with {@code rise} = 1 (fully emerged). See
     * {@link #pose(byte, float, float, float, float, float, float,
     * float, float, float, float, float, float[], float[])}.
     */
    public static void pose(byte kind, float limbSwing, float limbAmount, float age,
                            float attack, float swell, float frozen,
                            float headYaw, float headPitch, float aim, float hash,
                            float[] boneOut, float[] rootOut) {
        // Passing rise 1 skips the emergence block entirely.
        pose(kind, limbSwing, limbAmount, age, attack, swell, frozen,
             headYaw, headPitch, aim, hash, 1f, boneOut, rootOut);
    }

    /**
     * Full entity pose. {@code hash} is the per-agent seed that de-syncs the idles
     * (non-finite or negative values fall back to 0). {@code rise} is the spawn
     * emergence progress: below 1 the body is sunk and the arms reach upward;
     * at 1 the normal pose is produced unchanged.
     */
    public static void pose(byte kind, float limbSwing, float limbAmount, float age,
                            float attack, float swell, float frozen,
                            float headYaw, float headPitch, float aim, float hash, float rise,
                            float[] boneOut, float[] rootOut) {
        // Every helper adds to what is already there, so both buffers must be zeroed here or the
        // previous frame's pose would pile up. boneOut needs at least NP (90) floats and rootOut
        // at least NR (4); shorter arrays throw ArrayIndexOutOfBoundsException.
        Arrays.fill(boneOut, 0f);
        Arrays.fill(rootOut, 0f);
        // Index 2 is R_SCALE. The fill left it at 0, so the neutral scale of 1 is restored before
        // any kind adjusts it.
        rootOut[2] = 1f;
        // malformed phase inputs degrade to phase 0
        if (!Float.isFinite(hash) || hash < 0f) hash = 0f;
        if (!Float.isFinite(age)) age = 0f;
        // Clamping keeps stride and stillness = 1 - stride within 0..1.
        limbAmount = Math.min(1f, Math.max(0f, limbAmount));
        // One full step cycle spans a limbSwing change of 2·PI / 0.6662, about 9.43.
        float ph = limbSwing * 0.6662f;
        float s = sin(ph), c = cos(ph);
        float stride = limbAmount;                 // 0 idle .. 1 walking

        float g = glitch(age, hash);               // rare glitch episode
        float jw = jit(age * 0.5f, hash);          // erratic twitch
        float breath = sin(age * 0.08f + hash);
        // This sets the side of the glitch lean, fixed per agent: hash 3.4 leaves remainder 1.4
        // and gives +1, hash 0.5 gives -1. Java's float remainder keeps the dividend's sign, which
        // is why a negative hash is reset to 0 above; otherwise this test could only pick -1.
        float glt = g * ((hash % 2.0f > 1f) ? 1f : -1f);
        rootOut[3] = g;

        // An unknown kind leaves the kind pose empty; the shared idle below still applies to it.
        switch (kind) {
            // ================= SHAMBLER =================
            case SHAMBLER: {
                float lift = Math.abs(s);          // step bob
                rootOut[0] = 2f + 4f * stride;     // hunched forward tilt
                rootOut[1] = lift * 0.7f * stride;
                rot(boneOut, HEAD, headPitch * 0.7f, headYaw * 0.8f + glt * 0.35f, glt * 0.25f);
                rot(boneOut, BODY, 0.06f * lift * stride + breath * 0.02f, s * 0.08f * stride, s * 0.10f * stride);
                // legs: the shin bends only in the backward half of the swing
                rot(boneOut, R_LEG, c * 0.75f * stride, 0, 0);
                // This is positive only while c is negative.
                rot(boneOut, R_SHIN, Math.max(0f, -c) * 0.7f * stride, 0, 0);
                // the left leg lags back a little more (dragging foot)
                float plant = Math.max(0f, s);
                rot(boneOut, L_LEG, -c * 0.50f * stride - plant * 0.15f * stride, 0, 0);
                rot(boneOut, L_SHIN, Math.max(0f, c) * 0.45f * stride, 0, 0);
                // arms: lagging sway + erratic twitch
                float drag = sin(ph - 1.1f);
                rot(boneOut, R_ARM, drag * 0.30f * stride + breath * 0.04f, 0, -lift * 0.06f * stride);
                rot(boneOut, R_FORE, Math.max(0f, drag) * 0.20f * stride, 0, 0);
                rot(boneOut, L_ARM, -s * 0.30f * stride + jw * 0.18f, 0, jw * 0.10f);
                // a hand twitching independent of the swing
                rot(boneOut, L_FORE, jw * 0.3f + clack(age * 0.23f, hash) * 0.5f, 0, 0);
                rot(boneOut, JAW, 0.08f * sin(age * 0.07f + hash) + lift * 0.12f * stride + g * 0.35f,
                        0, 0.12f * sin(age * 0.11f + hash) - s * 0.10f * stride);
                // footfall dip: peaks twice per stride cycle, vanishes without movement
                float dip = (float) Math.pow(Math.max(0f, cos(ph * 2f)), 4f);
                rot(boneOut, HEAD, dip * 0.16f * stride, 0, -s * 0.10f * stride);
                rot(boneOut, BODY, dip * 0.05f * stride, 0, 0);
                rootOut[1] += dip * 0.5f * stride;
                if (attack > 0f) {                 // overhead slam: wind-up, then strike
                    // Attack is read as progress from 0 to 1. u ramps up to 1 by 0.45 and back
                    // down to 0 by 1. d is 0 at 0.45, peaks at 0.725 and returns to 0 at 1, so the
                    // pose is continuous at both ends and at the switch point.
                    float u = attack < 0.45f ? ease(attack / 0.45f) : 1f - ease((attack - 0.45f) / 0.55f);
                    float d = attack < 0.45f ? 0f : sin((attack - 0.45f) / 0.55f * PI);
                    rot(boneOut, R_ARM, -2.5f * u + 0.9f * d, 0, 0.25f * u);
                    rot(boneOut, R_FORE, -0.55f * u + 0.2f * d, 0, 0);
                    rot(boneOut, L_ARM, -0.9f * u - 0.4f * d, 0, -0.3f * u);
                    rot(boneOut, BODY, -0.35f * u + 0.2f * d, -0.25f * u, 0);
                    rot(boneOut, JAW, 0.45f * u + 0.2f * d, 0, 0);
                    rot(boneOut, HEAD, -0.3f * u, 0, 0);
                    rootOut[0] += -6f * u + 7f * d;
                    rootOut[1] += 1.2f * d;
                }
                break;
            }
            // ================= ARCHER =================
            case ARCHER: {
                float sway = sin(age * 0.05f + hash);            // idle sway
                float sway2 = sin(age * 0.031f + hash * 1.7f);
                float k = 1f - aim;
                rootOut[0] = sway2 * 2f * k;
                rootOut[1] = -1.2f + sin(age * 0.07f + hash) * 0.5f * k + Math.abs(s) * 0.5f * stride;
                // crouch and walk cycle
                rot(boneOut, BODY, 0, sway * 0.08f * k, sway * 0.06f * k);
                rot(boneOut, R_LEG, c * 0.55f * stride + sway * 0.05f, 0, 0);
                rot(boneOut, L_LEG, -c * 0.55f * stride - sway * 0.05f, 0, 0);
                rot(boneOut, R_SHIN, Math.max(0f, s) * 0.5f * stride, 0, 0);
                rot(boneOut, L_SHIN, Math.max(0f, -s) * 0.5f * stride, 0, 0);
                // arms swing slightly behind the legs
                float wheel = sin(ph - 0.9f);
                rot(boneOut, R_ARM, -wheel * 0.25f * stride + sway * 0.06f, 0, 0);
                rot(boneOut, L_ARM, wheel * 0.25f * stride - sway * 0.06f, 0, 0);
                rot(boneOut, R_FORE, sin(age * 0.06f + hash) * 0.08f, 0, 0);
                rot(boneOut, L_FORE, sin(age * 0.06f + hash + 1f) * 0.08f, 0, 0);
                // head follows the look direction, less while aiming
                rot(boneOut, HEAD, headPitch * 0.5f * k, headYaw * 0.5f * k + glt * 0.3f, sway * 0.10f * k);
                // idle weight shifts
                rot(boneOut, R_SHIN, (0.18f + sin(age * 0.05f + hash - 0.8f) * 0.08f) * k, 0, 0);
                rot(boneOut, L_SHIN, (0.12f + sin(age * 0.05f + hash - 1.4f) * 0.08f) * k, 0, 0);
                rot(boneOut, R_LEG, -sway2 * 0.06f * k, 0, sway * 0.04f * k);
                rot(boneOut, L_LEG, sway2 * 0.06f * k, 0, sway * 0.04f * k);
                // EX0/EX1: raised more while moving, with a slow wobble
                rot(boneOut, EX0, 0.10f + stride * 0.45f + sin(age * 0.13f + hash) * 0.07f, 0, sin(age * 0.09f) * 0.05f);
                rot(boneOut, EX1, 0.10f + stride * 0.40f + sin(age * 0.13f + hash + 1.3f) * 0.07f, 0, -sin(age * 0.09f + 1f) * 0.05f);
                if (aim > 0f) {                    // bow raised and drawn
                    float ag = ease(aim);
                    // Full draw is reached at attack 0.8.
                    float draw = ease(Math.min(1f, attack * 1.25f)); // 0 slack → 1 fully drawn
                    float hold = sin(age * 3.3f) * (0.008f + 0.020f * draw) * ag;   // hold tremor
                    // release kick at the start of the attack envelope, fading out
                    float kick = attack < 0.12f ? (1f - attack / 0.12f) : 0f;
                    // kick is 1 at attack 0, 0.5 at 0.06, and 0 from 0.12 on.
                    rot(boneOut, HEAD, ag * (headPitch - 0.24f), ag * headYaw, -0.28f * ag);
                    rot(boneOut, L_FORE, 0.24f * ag, 0f, 0f);
                    rot(boneOut, BODY, -0.10f * ag, (0.30f + 0.12f * draw) * ag, 0);
                    // bow arm raised to horizontal, then pitched to the aim
                    rot(boneOut, L_ARM, ag * (-(float) Math.PI / 2f + headPitch + 0.14f) + hold - kick * 0.18f * ag, ag * (0.35f + headYaw), 0.17f * ag);
                    // drawing arm
                    rot(boneOut, R_ARM,
                        ag * (-(float) Math.PI / 2f + headPitch + 0.1f * draw) - hold, ag * (-0.25f - 0.50f * draw + headYaw), 0f);
                    rot(boneOut, R_FORE, -(0.15f + 0.95f * draw) * ag + kick * 0.3f * ag, 0f, -0.6f * draw * ag);
                    // This is the same draw bend as R_FORE with the sign flipped, but without the
                    // kick term.
                    rot(boneOut, EX3, (0.15f + 0.95f * draw) * ag, 0f, 0.6f * draw * ag);
                    rot(boneOut, EX2, (float) Math.PI / 2f * ag, 0f, -(float) Math.PI / 2f * ag);
                    rootOut[1] += -0.5f * ag;
                    rootOut[0] += kick * -3.0f * ag;   // lean back at the release
                }
                break;
            }
            // ================= CRAWLER =================
            case CRAWLER: {
                float sc = ph * 1.4f;              // faster cadence over the 4 limbs
                // Index i lines up with tr and cf, so R_ARM pairs with L_LEG (phase 0) and L_ARM
                // with R_LEG (phase PI). Reordering any one of the three arrays breaks the
                // diagonal gait.
                float[] cyc = {0f, PI, PI, 0f};    // diagonal pairs move together
                int[] tr = {R_ARM, L_ARM, R_LEG, L_LEG};      // upper limbs
                int[] cf = {R_FORE, L_FORE, R_SHIN, L_SHIN};  // lower limbs
                for (int i = 0; i < 4; i++) {
                    // mirror by side: even indices get -1, odd +1
                    float sgn = (i % 2 == 0) ? -1f : +1f;
                    float ph2 = sc + cyc[i];
                    float flight = sin(ph2) * 0.38f * stride;
                    // The flicker term fades out as stride reaches 1. The i * 1.7 offset keeps the
                    // limbs from flickering together.
                    float lift = Math.max(0f, cos(ph2)) * 0.45f * stride + clack(age * 0.09f + i * 1.7f, hash) * 0.25f * (1f - stride);                // idle flicker when standing
                    // The y swing is reversed for the legs, so front and back limbs sweep in
                    // opposite directions.
                    rot(boneOut, tr[i], 0f, flight * (i < 2 ? 1f : -1f), -sgn * lift);
                    rot(boneOut, cf[i], 0f, 0f, sgn * lift * 0.6f);   // lower limb folds with the lift
                }
                rootOut[1] = Math.abs(sin(sc)) * 0.6f * stride + breath * 0.2f;
                rootOut[0] = sin(sc * 2f) * 1.5f * stride;
                rot(boneOut, BODY, 0, sin(sc) * 0.05f * stride, sin(sc) * 0.06f * stride);
                float snaps = clack(age * 0.17f, hash) * ((hash % 2.0f > 1f) ? 1f : -1f);  // periodic head jerk
                rot(boneOut, EX2, headPitch * 0.3f, headYaw * 0.6f + snaps * 0.3f, 0);
                // head partly counter-rotates against the look direction, twitchy
                rot(boneOut, HEAD, -headPitch * 0.6f + jw * 0.12f, -headYaw * 0.35f, snaps * 0.35f + glt * 0.30f);
                // jaw snapping at the air
                rot(boneOut, JAW, 0.10f + clack(age * 0.30f, hash + 2f) * 0.55f + 0.05f * sin(age * 0.2f), 0, 0);
                rot(boneOut, EX0, sin(age * 1.3f + hash) * 0.30f + jw * 0.35f, 0, sin(age * 0.7f) * 0.20f);
                rot(boneOut, EX1, sin(age * 1.3f + hash + 2f) * 0.30f - jw * 0.35f, 0, -sin(age * 0.7f + 1f) * 0.20f);
                if (attack > 0f) {                 // rear back, then lunge
                    float u = sin(attack * PI);
                    float down = attack < 0.5f ? ease(attack * 2f) : 1f - ease((attack - 0.5f) * 2f);
                    // The lunge term only counts after the midpoint, so the first half is a pure
                    // rear back of up to -22.
                    rootOut[0] += -22f * down + 8f * u * (attack > 0.5f ? 1f : 0f);
                    rot(boneOut, R_ARM, 0, -0.3f * down, 0.7f * down);
                    rot(boneOut, L_ARM, 0, 0.3f * down, -0.7f * down);
                    rot(boneOut, R_FORE, 0, 0, -0.5f * down);
                    rot(boneOut, L_FORE, 0, 0, 0.5f * down);
                    rot(boneOut, JAW, 0.7f * u, 0, 0);
                    rot(boneOut, EX0, -0.8f * u, 0, 0);
                    rot(boneOut, EX1, -0.8f * u, 0, 0);
                }
                break;
            }
            // ================= WATCHER =================
            case WATCHER: {
                rootOut[2] = 0.88f;                // smaller frame
                float free = 1f - frozen;          // frozen stops the movement
                rootOut[0] = 13f * free * stride;  // forward lean while moving
                rot(boneOut, R_LEG, c * 1.0f * stride * free, 0, 0);
                rot(boneOut, L_LEG, -c * 1.0f * stride * free, 0, 0);
                rot(boneOut, R_SHIN, Math.max(0f, -c) * 0.9f * stride * free, 0, 0);
                rot(boneOut, L_SHIN, Math.max(0f, c) * 0.9f * stride * free, 0, 0);
                // arms trail backwards while moving, with a slow flutter
                float sweep = 0.45f * free * stride;
                rot(boneOut, R_ARM, sweep + s * 0.15f * stride * free + breath * 0.02f, 0, -0.05f);
                rot(boneOut, L_ARM, sweep - s * 0.15f * stride * free - breath * 0.02f, 0, 0.05f);
                rot(boneOut, R_FORE, sweep * 0.25f + sin(age * 0.13f + hash) * 0.05f, 0, 0);
                rot(boneOut, L_FORE, sweep * 0.25f + sin(age * 0.13f + hash + 2f) * 0.05f, 0, 0);
                rot(boneOut, BODY, 0, 0, s * 0.04f * stride * free);
                rot(boneOut, EX0, sin(ph - 0.8f) * 0.12f * stride * free, 0, cos(ph - 0.8f) * 0.18f * stride * free);
                rot(boneOut, HEAD, Math.abs(s) * 0.10f * stride * free, 0, -cos(ph - 1.3f) * 0.12f * stride * free);
                // head tilts while frozen, plus the glitch twitch
                float con = frozen * (0.18f + 0.12f * clack(age * 0.11f, hash)) + glt * 0.4f;
                rot(boneOut, EX0, headPitch * 0.4f, headYaw * 0.5f, con);
                rot(boneOut, HEAD, headPitch * 0.5f, headYaw * 0.5f + glt * 0.5f * frozen, con * 0.5f);
                // jaw opens while frozen or attacking
                float gape = Math.max(frozen * (0.4f + 0.2f * sin(age * 0.05f)), attack);
                // The jaw moves by offset, not rotation; at gape 1 it drops 0.35.
                off(boneOut, JAW, 0f, 0f, -0.35f * gape);
                // This overrides the shared glitch value: a frozen watcher reports a twitch of at
                // least 0.12.
                rootOut[3] = Math.max(g, frozen * 0.12f);
                if (attack > 0f) {                 // both arms raised, leaning in
                    float u = sin(attack * PI);
                    rot(boneOut, R_ARM, -2.2f * u, 0, -0.3f * u);
                    rot(boneOut, L_ARM, -2.0f * u, 0, 0.3f * u);
                    rot(boneOut, R_FORE, -0.5f * u, 0, 0);
                    rot(boneOut, L_FORE, -0.5f * u, 0, 0);
                    rootOut[0] += 16f * u;
                }
                break;
            }
            // ================= HUSH =================
            case HUSH: {
                float sw = swell;
                float flap = 0.12f + sw;           // shake grows with the swell
                float flutter = (sin(age * 2.9f) * 0.05f + sin(age * 4.7f) * 0.035f) * flap;
                // EX0/EX1 opening: idle flicker, opening wide with the swell
                float mand = 0.04f + 0.04f * Math.max(0f, sin(age * 0.09f + hash)) + clack(age * 0.07f, hash) * 0.12f * (1f - sw) + sw * 1.35f;
                rootOut[0] = 4f - 12f * sw;        // leans back as it swells
                // At swell 1 the scale is 1.2 and the pitch is 4 - 12 = -8.
                rootOut[2] = 1f + sw * 0.2f;       // grows with the swell
                rootOut[1] = Math.abs(s) * 0.5f * stride;
                rot(boneOut, BODY, flutter * 0.5f, 0, s * 0.1f * stride + flutter);
                rot(boneOut, R_LEG, c * 0.7f * stride, 0, -0.12f * stride * Math.max(0f, s));
                rot(boneOut, L_LEG, -c * 0.7f * stride, 0, 0.12f * stride * Math.max(0f, -s));
                rot(boneOut, R_SHIN, Math.max(0f, -c) * 0.5f * stride, 0, 0);
                rot(boneOut, L_SHIN, Math.max(0f, c) * 0.5f * stride, 0, 0);
                rot(boneOut, HEAD, 0, 0, -s * 0.12f * stride);
                rot(boneOut, EX0, 0, mand, 0);
                rot(boneOut, EX1, 0, -mand, 0);
                // arms fold in with the swell
                rot(boneOut, R_ARM, 0.9f * sw + flutter, -0.5f * sw, 0.7f * sw);
                rot(boneOut, L_ARM, 0.9f * sw - flutter, 0.5f * sw, -0.7f * sw);
                rot(boneOut, R_FORE, 0.6f * sw, 0, 0);
                rot(boneOut, L_FORE, 0.6f * sw, 0, 0);
                // head follows the look pitch, then tips back to -0.9 as the swell grows
                rot(boneOut, HEAD, mix(headPitch * 0.5f, -0.9f, sw) + flutter * 2f, headYaw * 0.6f * (1f - sw) + glt * 0.3f, flutter);
                if (attack > 0f) {
                    float u = sin(attack * PI);
                    rot(boneOut, EX0, 0, 0.5f * u, 0);
                    rot(boneOut, EX1, 0, -0.5f * u, 0);
                    rot(boneOut, BODY, 0.25f * u, 0, 0);
                    rootOut[0] += 10f * u;
                }
                break;
            }
            default:
                break;
        }

        // ---- shared living idle, applied on top of the kind pose. Faded by
        // '1 - stride' where it should only show when standing, and by 'alive'
        // for a frozen watcher. De-synced per agent by 'hash'. ----
        float stillness = 1f - stride;
        float bp = sin(age * 0.10f + hash);                    // breath
        float lb = sin(age * 0.037f + hash * 2.1f);            // weight shift
        float gaze = sin(age * 0.021f + hash) * 0.45f + sin(age * 0.053f + hash * 1.3f) * 0.15f; // slow look-around drift
        // Multiplying the idle terms by this removes them from a fully frozen watcher (frozen =
        // 1).
        float alive = (kind == WATCHER) ? (1f - frozen) : 1f;  // frozen watcher stays still
        rot(boneOut, BODY, bp * 0.03f * alive, 0f, lb * 0.035f * stillness * alive);
        rot(boneOut, R_ARM, -bp * 0.03f * alive, 0f, -bp * 0.02f * alive);
        rot(boneOut, L_ARM, -bp * 0.03f * alive, 0f, bp * 0.02f * alive);
        rootOut[1] += bp * 0.18f * alive;
        // an aiming archer keeps its head on the target
        if (kind != ARCHER || aim < 0.10f)
            rot(boneOut, HEAD, bp * 0.02f * alive, gaze * stillness * alive * (kind == CRAWLER ? 0.5f : 1f), 0f);
        // weight shift while standing still
        rot(boneOut, R_LEG, 0f, 0f, lb * 0.03f * stillness * alive);
        rot(boneOut, L_LEG, 0f, 0f, lb * 0.03f * stillness * alive);
        rot(boneOut, R_SHIN, Math.max(0f, lb) * 0.12f * stillness * alive, 0f, 0f);
        rot(boneOut, L_SHIN, Math.max(0f, -lb) * 0.12f * stillness * alive, 0f, 0f);
        if (kind == SHAMBLER) rot(boneOut, JAW, Math.max(0f, bp) * 0.10f, 0f, 0f);  // mouth breathes
        if (kind == HUSH) {
            rot(boneOut, EX0, 0f, Math.max(0f, bp) * 0.06f, 0f);
            rot(boneOut, EX1, 0f, -Math.max(0f, bp) * 0.06f, 0f);
        }
        // rare twitch: during a strong glitch one limb (arm or leg, picked by seed
        // and time) snaps out
        if (g > 0.75f && aim < 0.5f && swell < 0.5f) {
            // This picks a limb slot from 2 to 5 (R_ARM, L_ARM, R_LEG, L_LEG) that changes every 9
            // units of age. For example, hash 0 and age 20 give (int)2.22 = 2, so b = 4, the right
            // leg. floorMod keeps the slot in range even if the sum is negative. The twitch is
            // skipped while the bow is half raised or the body half swollen, so those poses keep
            // their shape.
            int b = 2 + Math.floorMod((int)(hash * 7f + age / 9f), 4);
            // Even slots are right-side limbs and bend +z, odd ones -z. At g = 1 the snap is 0.6
            // on x and 0.3 on z.
            rot(boneOut, b, (g - 0.75f) * 2.4f, 0f, (g - 0.75f) * (b % 2 == 0 ? 1.2f : -1.2f));
        }
        // spawn emergence: sunk below the ground, tilted back, arms reaching up,
        // easing into the normal pose as rise reaches 1
        if (rise < 1f) {
            // rk runs from 1 at rise 0 down to 0 at rise 1 and fades every emergence term.
            float r0 = ease(rise), rk = 1f - r0;
            float jit = (float)Math.sin(age * 0.9f) * 0.25f * rk; // clawing tremble, fades with the rise
            // At rise 0 the body sits 30 units lower. ease clamps, so a negative rise acts like 0.
            rootOut[1] += rk * 30f;                           // sunk below the ground
            // Pitch is replaced by a blend rather than added to. At rise 0 it is -12, at
            // ease(rise) 0.5 it is halfway to the normal pitch, and at 1 it is the normal pitch.
            rootOut[0] = mix(-12f, rootOut[0], r0);

            if (kind == CRAWLER) {                            // arms spread sideways
                rot(boneOut, R_ARM, 0f, 0f,  0.9f * rk + jit);
                rot(boneOut, L_ARM, 0f, 0f, -0.9f * rk - jit);
            } else {                                          // arms reach upward
                rot(boneOut, R_ARM, (-2.6f + jit) * rk, 0f, -0.25f * rk);
                rot(boneOut, L_ARM, (-2.4f - jit) * rk, 0f,  0.25f * rk);
                // R_ARM + 4 and L_ARM + 4 are R_FORE and L_FORE; this relies on the slot numbering
                // above.
                rot(boneOut, R_ARM + 4, -0.4f * rk, 0f, 0f);
                rot(boneOut, L_ARM + 4, -0.4f * rk, 0f, 0f);
            }
            rot(boneOut, HEAD, 0.6f * rk, 0f, 0f);
            if (kind == SHAMBLER || kind == CRAWLER) rot(boneOut, JAW, 0.5f * rk, 0f, 0f); // mouth open
        }
    }

    // ---- helpers ----
    static void rot(float[] b, int n, float x, float y, float z) {
        // Slots 0..2 of a bone hold rotation and are only ever added to; off uses slots 3..5. n
        // must be below BONES.
        int i = n * 6; b[i] += x; b[i + 1] += y; b[i + 2] += z;
    }

    static void off(float[] b, int n, float x, float y, float z) {
        int i = n * 6; b[i + 3] += x; b[i + 4] += y; b[i + 5] += z;
    }
    static float mix(float a, float b, float t) {
        // t is not clamped, so values outside 0..1 extrapolate past a or b.
        return a + (b - a) * t;
    }
    static float ease(float x) {
        // The input is clamped to 0..1 and then smoothstepped: ease(0.25) = 0.15625 and ease(0.5)
        // = 0.5.
        x = x < 0f ? 0f : Math.min(1f, x);
        return x * x * (3f - 2f * x);
    }
    static float sin(float x) {
        return (float) Math.sin(x);
    }
    static float cos(float x) {
        return (float) Math.cos(x);
    }
}
