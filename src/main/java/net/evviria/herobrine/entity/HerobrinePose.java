/*
 * Builds a character pose as a 36-slot float array and hands the first 30 slots to the caller.
 * sample starts every state from an idle pose, using an idle phase chosen per state. States
 * without a clip then run fidget, walk and finish. States with a clip instead lay their keyed
 * tracks over that base, restore the base legs when airborne, add breathing when held past the
 * end, and finish with the leg IK blend and tremor. The static block fills the shared CLIPS table
 * once at class load. impacts, impactWeight, reveal, eyeReveal, burst and nominalLift give
 * per-state timing values from the same time constants.
 */
package net.evviria.herobrine.entity;

import java.util.Arrays;

/**
 * Pose identifiers, timing and channel constants, impact tables and easing helpers,
 * plus a small clip holder type.
 * Procedural poses: keyframed clips layered over idle, fidget and walk
 * motion, with a two-bone leg IK pass.
 */
public final class HerobrinePose {
    /**
     * Holds only static members and cannot be instantiated from outside.
     */
    private HerobrinePose() {}

    public static final float U = 0.5859375f;

    // channel indices
    public static final int X = 0, Y = 1, Z = 2, RX = 3, RY = 4, RZ = 5;
    /**
     * sample copies only these 30 slots into out; the six extra slots after them stay inside this
     * class.
     */
    public static final int N = 30;

    // ── easing-kind codes for Clip segments ─────
    static final float LIN = 0, SM = 1, OUT = 2, IN = 3, BACK = 4, STEP = 5, SNAP = 6;

    private static final float B = Float.NaN;

    /**
     * Holds a length and one key array per channel; each builder method returns the same Clip so
     * calls chain as in the clip table.
     */
    static final class Clip {
        /**
         * Read by length, clipLength and the hold clamp in sample, in the same time units as the
         * T_ constants.
         */
        final float len;
        /**
         * One track slot per channel index, so a channel passed to k must be below NX; a slot left
         * null holds no keys for that channel.
         * One key array per pose channel; a null channel leaves the base pose untouched.
         */
        float[][] tracks = new float[NX][];
        /**
         * ik forces full IK weight when no IKW track is set. airLegs, on by default, lets the
         * airborne phase restore the base legs. absY makes the Y track absolute instead of an
         * offset. hold clamps time at len, makes length report Float.MAX_VALUE and adds breathing
         * past the end.
         */
        boolean ik, airLegs = true, absY, hold;

        Clip(float len) { this.len = len; }

        /**
         * Stores the array itself as flat (time, value, ease) triples and replaces any earlier
         * array for that channel. track expects ascending times and at least one triple, because
         * it reads the first key without a length check.
         */
        Clip k(int ch, float... tve) { tracks[ch] = tve; return this; }

        Clip ik() { ik = true; return this; }

        /**
         * Clears airLegs so sample keeps the clip's own legs and IK even in the airborne phase.
         */
        Clip ground() { airLegs = false; return this; }

        Clip absY() { absY = true; return this; }

        Clip hold() { hold = true; return this; }
    }

    // ── small math helpers ───────────────────────

    public static float sin(float x) { return (float) Math.sin(x); }

    public static float cos(float x) { return (float) Math.cos(x); }

    public static float clamp(float x, float lo, float hi) { return Math.max(lo, Math.min(hi, x)); }

    /**
     * t = 0 gives a and t = 1 gives b; t outside 0..1 extrapolates, which is what lets the back
     * easing overshoot.
     */
    public static float mix(float a, float b, float t) { return a + (b - a) * t; }

    /**
     * Smoothstep after clamping. For example t = 0.25 gives 0.0625 × 2.5 = 0.15625. The many
     * smooth((t - start) / span) calls below read as a ramp from 0 at start to 1 at start + span.
     */
    public static float smooth(float t) { t = clamp(t, 0, 1); return t * t * (3 - 2 * t); }

    /**
     * Cubic ease-in-out, symmetric about 0.5: t = 0.25 gives 0.0625 and t = 0.75 gives 1 - 0.125 /
     * 2 = 0.9375.
     */
    public static float ease(float t) {
        t = clamp(t, 0, 1);
        return t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(-2 * t + 2, 3) / 2;
    }

    /** Apply an easing-kind code to a clip fraction. */
    static float ease(float t, float kind) {
        t = clamp(t, 0, 1);
        // BACK starts at 0 and ends at 1 but rises above 1 in between, about 1.088 at t = 0.5.
        // STEP gives 0 for the whole segment and 1 only once t reaches its end. SNAP is a quintic
        // ease-out, sharper than OUT's cubic.
        switch ((int) kind) {
            case 1: return ease(t);
            case 2: { float u = 1 - t; return 1 - u * u * u; }
            case 3: return t * t * t;
            case 4: { final float c1 = 1.70158f, c3 = c1 + 1, u = t - 1; return 1 + c3 * u * u * u + c1 * u * u; }
            case 5: return t < 1 ? 0 : 1;
            case 6: { float u = 1 - t; return 1 - u * u * u * u * u; }
            default: return t;
        }
    }

    /** Times at which each pose's hits land. */
    public static float[] impacts(byte s) {
        switch (s) {
            case SPAWN: return new float[]{T_SPAWN_CLAW, T_SPAWN_IGNITE};
            case NOVA: return new float[]{T_NOVA};
            case ATTACK: return new float[]{T_COMBO_1, T_COMBO_2, T_COMBO_3};
            case LAND: return new float[]{T_LAND};
            case SLAM: return new float[]{T_SLAM};
            case ENRAGE: return new float[]{T_ENRAGE};
            case GRASP: return new float[]{T_GRASP_HIT};
            case ROAR: return new float[]{T_ROAR};
            case CAVE: return new float[]{T_CAVE};
            case SPIN: return new float[]{T_SPIN};
            case COUNTER: return new float[]{T_COUNTER_1, T_COUNTER_2};
            case MINE: return new float[]{T_MINE};
            case PUSH: return new float[]{T_PUSH};
            case THROW: return new float[]{T_THROW};
            case ERUPT: return new float[]{T_ERUPT};
            case GRAVITY: return new float[]{T_GRAVITY_DOWN};
            case HURL: return new float[]{T_HURL};
            case CATCH: return new float[]{T_CATCH, T_CATCH_PUNCH};
            case UNBIND: return new float[]{T_UNBIND};
            case SWEEP: return new float[]{T_SWEEP};
            case TOTEM: return new float[]{T_TOTEM_GRAB, T_TOTEM_CRUSH};
            case TOTEM_PULL: return new float[]{T_PULL_ARRIVE, T_PULL_CRUSH};
            case CLAIM: return new float[]{T_CLAIM_POINT, T_CLAIM_TEAR};
            case SUBJUGATE: return new float[]{T_SUB_GRIP, T_SUB_YANK, T_SUB_COMMAND};
            default: return new float[0];
        }
    }

    /** Strength of the i-th impact of a pose. */
    public static float impactWeight(byte s, int i) {
        // The index is not range-checked, and poses not listed here, including those with no
        // impacts, get 0.045. For SPAWN, index 1 is T_SPAWN_IGNITE at 0.14 and the claw at index 0
        // is 0.05; for SUBJUGATE the yank at index 1 is 0.1.
        switch (s) {
            case SPAWN: return i == 1 ? 0.14f : 0.05f;
            case ATTACK: return i == 2 ? 0.09f : 0.05f;
            case LAND:
            case ENRAGE: return 0.08f;
            case SLAM:
            case GRAVITY:
            case CATCH:
            case UNBIND:
            case TOTEM: return 0.11f;
            case GRASP:
            case SPIN:
            case COUNTER:
            case SWEEP: return 0.07f;
            case MINE: return 0.03f;
            case TOTEM_PULL: return 0.08f;
            case CLAIM: return i == 1 ? 0.12f : 0.04f;
            case SUBJUGATE: return i == 1 ? 0.1f : i == 2 ? 0.06f : 0.04f;
            default: return 0.045f;
        }
    }

    // ── pose tags ────────
    public static final byte NONE = -1, SPAWN = 0, IDLE = 1, RISE = 2, FLY = 3;
    public static final byte NOVA = 4, VANISH = 5, ATTACK = 6, DASH = 7;
    public static final byte LAND = 8, WAVE = 9, TURN = 10, SLAM = 11, ORB = 12;
    public static final byte DIVE = 13;
    public static final byte STAGGER = 14, ENRAGE = 15, GRASP = 16, KNEEL = 17;
    public static final byte ROAR = 18, SHATTER = 19, CAVE = 20, SPARE = 21;
    public static final byte SPIN = 22, GUARD = 23, COUNTER = 24;
    public static final byte MINE = 25, PLACE = 26, LAUGH = 27, PUSH = 28, CLICK = 29, THROW = 30;
    public static final byte ERUPT = 31, GRAVITY = 32, SPLIT = 33, HURL = 34;
    public static final byte THRONE = 35, CATCH = 36, SEATED = 37, CLAP = 38;
    public static final byte UNBIND = 39, SEAT_CAST = 40, SWEEP = 41;
    public static final byte SIDESTEP_L = 42, SIDESTEP_R = 43;
    public static final byte TOTEM = 44, TOTEM_PULL = 45, CLAIM = 46, SUBJUGATE = 47;
    public static final byte COUNT = 48;

    /**
     * IDLE and FLY never get a clip, so their slots stay null, and both sample and length treat
     * them as endless loops.
     */
    private static final Clip[] CLIPS = new Clip[COUNT];
    /** Alias of {@link #ATTACK}. */
    public static final byte COMBO = ATTACK;

    /**
     * idle, fidget, walk, sample, finish and mirror index these slots by number; for example p[6]
     * is BX, p[9] is HX and p[20] is LLX.
     */
    public static final int BX = 6,  BY = 7,  BZ = 8;   // body trans
    public static final int HX = 9,  HY = 10, HZ = 11;  // head rot
    public static final int LAX = 12, LAY = 13, LAZ = 14;
    public static final int LEX = 15;
    public static final int RAX = 16, RAY = 17, RAZ = 18;
    public static final int REX = 19;
    public static final int LLX = 20, LLY = 21, LLZ = 22;
    public static final int LKX = 23, LFX = 24;
    public static final int RLX = 25, RLY = 26, RLZ = 27;
    public static final int RKX = 28, RFX = 29;
    // Extra channels past the N base channels; NX is the total channel count.
    public static final int FY = 1;
    /**
     * Slots 30 and 31 are the left and right foot target Z that finish passes to legIK, and 32 and
     * 33 are the matching foot lifts.
     */
    static final int FLZ = 30, FRZ = 31;
    static final int FHL = 32, FHR = 33;
    /**
     * Leg IK blend weight, clamped to 0..1 in finish; walk and the airborne paths set it to 0.
     */
    static final int IKW = 34;
    /**
     * Tremor strength: finish adds fast sine shakes to the arms, head, body Y and X only while it
     * is above 0.001.
     */
    static final int SHK = 35;
    /**
     * Size of every working pose array, though the loops below write the literal 36.
     */
    static final int NX = 36;

    public static final float SPAWN_LEN = 5.2f;
    public static final float VANISH_LEN = 2.8f;
    public static final float ATTACK_LEN = 2.7f;
    public static final float STRIKE_LEN = 2.7f;

    /** Impact and cue times for each pose. */
    public static final float T_SPAWN_IGNITE = 3.5f;
    public static final float T_SPAWN_CLAW = 2.2f;
    public static final float T_SPAWN_LEAP = 2.95f;
    public static final float T_SPAWN_APEX = 3.2f;
    public static final float T_SPAWN_LOOK = 4.5f;
    public static final float T_COMBO_1 = 0.50f, T_COMBO_2 = 1.05f, T_COMBO_3 = 1.85f;
    public static final float T_NOVA = 1.35f;
    public static final float T_CAVE = 1.20f;
    public static final float T_ORB = 0.75f;
    public static final float T_DASH = 0.70f;
    public static final float T_SLAM_JUMP = 0.45f;
    public static final float T_SLAM = 1.00f;
    public static final float T_DIVE_GO = 0.55f, T_DIVE = 0.95f;
    public static final float T_GRASP_PULL = 0.55f, T_GRASP_END = 1.30f;
    public static final float T_GRASP_HIT = 1.50f;
    public static final float T_RISE = 1.55f;
    public static final float T_LAND = 1.00f;
    public static final float T_ENRAGE = 2.00f;
    public static final float T_ROAR = 0.65f;
    public static final float T_SHATTER = 2.00f;
    public static final float T_SPIN = 0.38f;
    public static final float T_COUNTER_1 = 0.22f, T_COUNTER_2 = 0.55f;
    public static final float T_MINE = 0.30f, T_PLACE = 0.28f, T_PUSH = 0.70f, T_CLICK = 0.85f;
    public static final float T_UNBIND = 3.05f;
    public static final float T_SEAT_CAST = 0.60f;
    public static final float T_THROW = 0.62f;
    public static final float T_ERUPT = 1.00f;
    public static final float T_GRAVITY_UP = 0.90f, T_GRAVITY_DOWN = 1.60f;
    public static final float T_SPLIT = 1.10f;
    public static final float T_HURL_LIFT = 0.30f, T_HURL = 0.85f;
    public static final float T_CATCH = 0.12f, T_CATCH_PUNCH = 2.95f;
    public static final float T_SWEEP = 0.56f;
    public static final float T_SIDESTEP = 0.14f;
    public static final float T_TOTEM_GRAB = 0.30f, T_TOTEM_CRUSH = 2.00f;
    public static final float T_PULL_GO = 0.35f, T_PULL_ARRIVE = 0.90f, T_PULL_CRUSH = 1.20f;
    public static final float T_CLAIM_LOOK = 0.90f, T_CLAIM_POINT = 2.30f;
    public static final float T_CLAIM_BECKON = 3.00f, T_CLAIM_TEAR = 4.25f;
    public static final float CLAIM_LEN = 5.20f;
    public static final float T_SUB_GRIP = 0.65f, T_SUB_YANK = 1.78f, T_SUB_COMMAND = 2.45f;
    public static final float SUB_LEN = 3.30f;

    public static final float VANISH_REAL = 2.80f;
    /**
     * Matches the 1.87 at which eyeReveal starts hiding the eyes for VANISH.
     */
    public static final float VANISH_BOOM_REAL = 1.87f;
    /**
     * Used as the ENRAGE clip length in the table below.
     */
    public static final float RAGE_LEN = 3.40f;

    // ==== Clip storage / sampling =====================================

    /** Clip length for the state machine; loops and holding clips report Float.MAX_VALUE. */
    public static float length(byte state) {
        // Null or out-of-range states also report Float.MAX_VALUE, so callers never see them end.
        // For KNEEL, whose len is 1.0, this gives Float.MAX_VALUE while clipLength gives 1.0.
        if (state < 0 || state >= CLIPS.length || CLIPS[state] == null) return Float.MAX_VALUE;
        Clip c = CLIPS[state];
        return c.hold ? Float.MAX_VALUE : c.len;
    }

    /**
     * Gives the stored length regardless of hold, and 0 rather than Float.MAX_VALUE for states
     * without a clip.
     */
    public static float clipLength(byte state) {
        return state < 0 || state >= CLIPS.length || CLIPS[state] == null
                ? 0f : CLIPS[state].len;
    }

    // Keys are (time, value, ease kind) triples; a NaN value stands for the base.
    private static float track(float[] k, float t, float base) {
        // The first value holds before the first key and the last value holds after the last key.
        // In between, the first key at or after t ends the segment, and its ease code shapes it,
        // so the first key's code is never read. For RISE's keys (1.45, 0, LIN) and (2.75, 0.82,
        // SM), t = 2.1 gives fraction 0.5, eased to 0.5, so 0.41.
        int n = k.length / 3;
        if (t <= k[0]) return Float.isNaN(k[1]) ? base : k[1];
        for (int i = 1; i < n; i++) {
            float t1 = k[i * 3];
            if (t <= t1) {
                float t0 = k[i * 3 - 3];
                float a = k[i * 3 - 2], b = k[i * 3 + 1];
                if (Float.isNaN(a)) a = base;
                if (Float.isNaN(b)) b = base;
                // The 1e-4 floor prevents a divide by zero when two keys share a time.
                float f = ease((t - t0) / Math.max(1e-4f, t1 - t0), k[i * 3 + 2]);
                return mix(a, b, f);
            }
        }
        float v = k[n * 3 - 2];
        return Float.isNaN(v) ? base : v;
    }

    // ==== Idle / fidget / walk ========================================

    static float hash(float x) {
        // A repeatable value in 0..1 drawn from a sine, so the same slot number gives the same
        // choice on every frame. Subtracting the floor keeps the fraction non-negative even when
        // the product is negative.
        float s = sin(x * 127.1f + 311.7f) * 43758.5453f;
        return s - (float) Math.floor(s);
    }

    /** Resting pose for the given phase. */
    public static void idle(float t, int phase, float[] p) {
        // Overwrites the whole array; p needs at least 36 slots because phase 3 writes slot 35.
        // Phases 0, 2 and 3 have their own cases, and every other phase, including 1, takes the
        // default.
        Arrays.fill(p, 0f);
        float b = sin(t * 1.7f), s6 = sin(t * 0.6f);
        p[34] = 1; // full IK
        // Foot target Z for the IK in finish; phase 3 and the default case set them wider apart.
        p[30] = 0.02f; p[31] = -0.02f;
        switch (phase) {
            case 0: {
                p[1] = 0.004f * b;
                p[6] = -0.01f + 0.006f * b;
                p[9] = 0.02f; p[10] = sin(t * 0.23f) * 0.05f; p[11] = 0.05f * sin(t * 0.17f);
                p[14] = 0.03f; p[18] = -0.03f;
                p[12] = 0.01f; p[16] = 0.01f;
                p[19] = -0.02f; p[15] = -0.02f;
                p[22] = 0.015f; p[27] = -0.015f;
                break;
            }
            case 2: { // airborne: no leg IK
                p[34] = 0;
                float g = sin(t * 1.6f);
                p[1] = 0.82f + 0.06f * g;
                p[0] = 0.03f * sin(t * 0.7f); p[2] = 0.015f * sin(t * 0.9f);
                p[6] = -0.06f + 0.035f * sin(t * 1.6f - 0.6f);
                p[7] = 0.06f * sin(t * 0.5f); p[8] = 0.025f * sin(t * 0.8f);
                p[9] = 0.14f + 0.03f * sin(t * 1.6f - 0.9f); p[10] = 0.07f * sin(t * 0.6f);
                p[14] = 0.66f + 0.06f * sin(t * 1.6f - 0.9f);
                p[18] = -0.64f - 0.06f * sin(t * 1.6f - 1.1f);
                p[12] = 0.16f + 0.06f * sin(t * 1.6f - 1.2f);
                p[16] = 0.2f + 0.06f * sin(t * 1.6f - 1.4f);
                p[13] = -0.35f; p[17] = 0.35f;
                p[15] = -0.34f - 0.08f * sin(t * 1.6f - 1.7f);
                p[19] = -0.38f - 0.08f * sin(t * 1.6f - 1.9f);
                p[20] = -0.14f + 0.05f * sin(t * 1.6f - 1.0f); p[25] = -0.85f + 0.06f * sin(t * 1.6f - 1.3f);
                p[23] = 0.42f + 0.06f * sin(t * 1.6f - 1.5f);
                p[28] = 1.45f + 0.07f * sin(t * 1.6f - 1.8f);
                p[24] = 0.55f + 0.05f * sin(t * 1.6f - 2.0f);
                p[29] = 0.45f + 0.05f * sin(t * 1.6f - 2.2f);
                p[22] = 0.07f; p[27] = -0.05f;
                break;
            }
            case 3: {
                p[1] = -0.11f + 0.012f * sin(t * 2.6f);
                p[0] = 0.02f * s6; p[5] = -0.015f * s6;
                p[6] = 0.24f + 0.02f * sin(t * 2.6f); p[7] = 0.06f * sin(t * 0.7f);
                p[9] = -0.2f;
                p[14] = 0.30f + 0.03f * sin(t * 2.6f + 0.4f); p[18] = -0.30f - 0.03f * sin(t * 2.6f + 0.6f);
                p[12] = -0.30f; p[16] = -0.36f; p[15] = -0.78f; p[19] = -0.85f;
                p[13] = 0.15f; p[17] = -0.15f;
                p[30] = 0.20f; p[31] = -0.18f;
                p[22] = 0.09f; p[27] = -0.09f;
                // occasional twitch, picked per time slot by the hash
                float g = (float) Math.floor(t * 2.5f);
                float h = hash(g);
                // Slots are 0.4 long (t × 2.5), and a slot twitches only when its hash exceeds
                // 0.72. ww rises and falls in the first third of the slot, peaking at f = 1/6, and
                // stays 0 for the rest.
                if (h > 0.72f) {
                    float f = t * 2.5f - g;
                    float ww = sin(3.1415927f * clamp(f * 3f, 0f, 1f));
                    // Separate hash seeds give each twitch its own roll and yaw, within ±0.45 and
                    // ±0.3, plus tremor up to 0.25.
                    p[11] += (hash(g + 3f) - 0.5f) * 0.9f * ww;
                    p[10] += (hash(g + 7f) - 0.5f) * 0.6f * ww;
                    p[35] = 0.25f * ww;
                }
                break;
            }
            default: {
                p[1] = -0.06f + 0.008f * b;
                p[0] = 0.018f * s6; p[5] = -0.012f * s6;
                p[6] = 0.1f + 0.014f * b; p[7] = 0.05f * sin(t * 0.44f) + 0.12f; p[9] = -0.07f;
                p[10] = -0.1f;
                p[12] = -0.22f + 0.02f * sin(t * 1.7f + 0.4f); p[16] = -0.30f + 0.02f * sin(t * 1.7f + 0.6f);
                p[14] = 0.12f; p[18] = -0.12f; p[15] = -0.62f - 0.03f * b; p[19] = -0.78f - 0.03f * b;
                p[13] = 0.12f; p[17] = -0.18f;
                p[30] = 0.17f; p[31] = -0.14f;
                p[22] = 0.06f; p[27] = -0.06f;
                break;
            }
        }
    }

    /** Occasional small motions on top of the idle pose, one kind per hashed cycle. */
    static void fidget(float t, int phase, float[] p) {
        // The airborne phase gets no fidget. Time splits into cycles of 9, 5.5 or 7 depending on
        // phase, and u is the time into the current cycle. Hashing cyc picks a kind from 0 to 3
        // and a side of ±1, both fixed for the whole cycle.
        if (phase == 2) return;
        float period = phase == 0 ? 9f : (phase == 3 ? 5.5f : 7f);
        float cyc = (float) Math.floor(t / period);
        float u = t - cyc * period;
        int kind = (int) (hash(cyc * 1.37f + phase) * 4f);
        float side = hash(cyc * 3.1f + 9f) > 0.5f ? 1f : -1f;

        if (phase == 0) {
            if (kind < 2) {
                // Ramps up over 1.6, holds, then falls from 4.2 to 5.6, inside the 9-long cycle.
                // At u = 3, w is 1 and the roll offset is 0.34 × side. Kinds 2 and 3 add nothing
                // in this phase.
                float w = smooth(u / 1.6f) * (1f - smooth((u - 4.2f) / 1.4f));
                p[11] += 0.34f * side * w;
                p[9]  += 0.06f * w;
                p[10] += 0.10f * side * w;
            }
        } else if (phase == 3) {
            if (kind == 0) {
                // A 0.35-long sine pulse on BY and head yaw, plus tremor. Kind 1 below turns
                // within 0.12 and eases back between 0.9 and 1.4; kinds 2 and 3 do nothing.
                float w = sin(3.1415927f * clamp(u / 0.35f, 0f, 1f));
                p[7] += 0.28f * side * w; p[10] -= 0.5f * side * w;
                p[35] += 0.5f * w;
            } else if (kind == 1) {
                float w = smooth(u / 0.12f) * (1f - smooth((u - 0.9f) / 0.5f));
                p[11] += 0.55f * side * w; p[9] += 0.12f * w;
            }
        } else {
            // Every phase other than 0, 2 and 3 lands here.
            switch (kind) {
                case 0: {
                    // w turns the head one way until 0.55 and crossfades by 0.67 into w2, which
                    // turns it the other way until 1.15 and fades out by 1.6.
                    float w = smooth(u / 0.35f) * (1f - smooth((u - 0.55f) / 0.12f));
                    float w2 = smooth((u - 0.55f) / 0.12f) * (1f - smooth((u - 1.15f) / 0.45f));
                    p[11] += 0.30f * side * w - 0.26f * side * w2;
                    p[9] += 0.04f * (w + w2);
                    if (u > 0.55f && u < 0.7f) p[35] += 0.25f; // single twitch at the turn
                    break;
                }
                case 1: {
                    // w is a single hump over 1.3. The LAX and RAX terms go through one full sine
                    // period over the same span, positive in the first half and negative in the
                    // second.
                    float w = sin(3.1415927f * clamp(u / 1.3f, 0f, 1f));
                    p[14] += 0.10f * w; p[18] -= 0.10f * w;
                    p[12] += 0.18f * sin(6.2831855f * clamp(u / 1.3f, 0f, 1f));
                    p[16] += 0.18f * sin(6.2831855f * clamp(u / 1.3f, 0f, 1f));
                    p[6] -= 0.06f * w; p[1] += 0.015f * w;
                    break;
                }
                case 2: {
                    float w = smooth(u / 0.45f) * (1f - smooth((u - 1.45f) / 0.4f));
                    // Uses mix rather than add, so at w = 1 the arms reach these fixed values
                    // whatever the idle pose held. w ramps in over 0.45 and back out between 1.45
                    // and 1.85.
                    p[12] = mix(p[12], -1.05f, w); p[16] = mix(p[16], -1.05f, w);
                    p[14] = mix(p[14], -0.42f, w); p[18] = mix(p[18], 0.42f, w);
                    p[15] = mix(p[15], -1.25f, w); p[19] = mix(p[19], -1.25f, w);
                    p[9] = mix(p[9], 0.12f, w);
                    // Between 0.7 and 1.2 the two arm yaw channels oscillate in opposite
                    // directions on top of the held pose.
                    if (u > 0.7f && u < 1.2f) {
                        float ww = sin((u - 0.7f) * 25f);
                        p[13] += 0.12f * ww * w; p[17] -= 0.12f * ww * w;
                    }
                    break;
                }
                default: break;
            }
        }
    }

    // ==== Procedural 2-bone leg IK ====================================

    /**
     * Solve hip/knee/foot rotations so the ankle reaches footZ at
     * height 0.2 + lift, with the hip placed from the body position and pitch.
     */
    static void legIK(float[] p, int hip, int knee, int foot, float footZ, float lift) {
        // Planar solve in the Y-Z plane with thigh 0.6 and shin 0.4, so full reach is 1.0. With
        // the body at the origin and no pitch, the hip is at height 1.2, so a foot target at Z 0
        // and height 0.2 is 1.0 away and the clamp below pulls it in to 0.995.
        float rx = p[3];
        // hip joint position in entity frame
        float hz = p[2] + 1.2f * sin(rx), hy = p[1] + 1.2f * cos(rx);
        float footY = 0.2f + lift;
        float dz = footZ - hz, dy = hy - footY;
        // Keeps the target at least 0.05 below the hip, never level with it or above it.
        dy = Math.max(0.05f, dy);
        float l1 = 0.6f, l2 = 0.4f;
        float d2 = dz * dz + dy * dy, d = (float) Math.sqrt(d2);
        if (d > 0.995f) { // clamp reach just short of full extension
            dz *= 0.995f / d; dy *= 0.995f / d;
            // 0.995 squared, matching the rescaled dz and dy.
            d2 = 0.990025f;
        }
        // Law of cosines for the knee bend. With d = 0.8, (0.64 - 0.36 - 0.16) / 0.48 = 0.25, so
        // c2 ≈ 1.318. The clamp keeps acos defined at the edges.
        float c2 = (float) Math.acos(clamp((d2 - l1 * l1 - l2 * l2) / (2 * l1 * l2), -1, 1));
        // Thigh angle: the direction to the target minus the angle the bent shin adds at the hip.
        float a1 = (float) (Math.atan2(-dz, dy) - Math.atan2(l2 * sin(c2), l1 + l2 * cos(c2)));
        // Subtracting body pitch makes the hip angle relative to the body. The foot angle cancels
        // the rest of the chain, so body pitch + hip + knee + foot sums to zero.
        p[hip] = a1 - rx;
        p[knee] = c2;
        p[foot] = -(a1 + c2);
    }

    /** One leg's phase-driven step: sets hip/knee/foot for stride phase. */
    private static void step(float[] p, int hip, int knee, int foot,
                             float cyc, float stride, float lift0) {
        // Wraps cyc into 0..1, negative input included. The first 60% of each cycle is stance and
        // the last 40% is swing.
        float s = (cyc % 1f + 1f) % 1f;
        float lift, z, roll;
        if (s < 0.6f) { // stance
            float f = s / 0.6f;
            // While planted, the foot slides from +stride to -stride. Roll tilts it one way over
            // the first 15% and the other way over the last 25%.
            z = mix(stride, -stride, f);
            roll = f < 0.15f ? -0.35f * (1f - f / 0.15f)
                    : (f > 0.75f ? 0.55f * smooth((f - 0.75f) / 0.25f) : 0f);
            lift = 0f;
        } else {        // swing: lift, arc forward, set down
            float f = (s - 0.6f) / 0.4f;
            z = mix(-stride, stride, smooth(f));
            // Lift peaks near f = 0.43 and returns to 0 at f ≈ 0.87, so the foot lands before the
            // swing ends; at f = 0.5 it is about 0.97 × lift0.
            lift = lift0 * sin(3.1415927f * Math.min(1f, f * 1.15f));
            roll = 0.5f * (1f - smooth(f * 1.6f)) - 0.3f * smooth((f - 0.7f) / 0.3f);
        }
        // The target Z is measured from body Z, and roll is added after IK on top of its
        // level-foot angle.
        legIK(p, hip, knee, foot, z + p[2], lift);
        p[foot] += roll;
    }

    /**
     * Procedural locomotion blended over the incoming pose;
     * amount is clamped to 0..1 as the blend weight.
     */
    public static void walk(float t, int phase, float amount, float[] p) {
        // Snapshot of the incoming pose; the final loop blends every channel from it toward the
        // walk pose.
        float[] idle = p.clone();
        if (phase == 2) {
            // Airborne: a 1.6-long sway cycle with IK weight 0.
            float w = t / 1.6f * 6.2831855f;
            p[0] = 0.1f * sin(w);
            p[1] = 0.8f + 0.04f * sin(w * 2f);
            p[3] = 0.22f;
            p[6] = 0.22f;
            p[9] = -0.38f;
            p[12] = 0.55f + 0.06f * sin(w); p[16] = 0.6f - 0.06f * sin(w);
            p[14] = 0.22f; p[18] = -0.22f;
            p[15] = -0.12f; p[19] = -0.14f;
            p[20] = 0.35f + 0.08f * sin(w); p[25] = 0.48f - 0.08f * sin(w);
            p[23] = 0.25f; p[28] = 0.45f;
            p[24] = 0.35f; p[29] = 0.40f;
            p[34] = 0;
        } else {
            boolean run = phase == 3;
            // Phase 3 runs on a 0.82 cycle; other grounded phases walk on 1.45.
            float period = run ? 0.82f : 1.45f;
            float w = t / period * 6.2831855f;
            float s = sin(w), c2 = cos(w * 2f);
            float bob = run ? 0.06f : 0.022f;
            // Both bob shapes repeat twice per stride: the run uses |sin| rescaled to -1..1, the
            // walk uses -cos(2w).
            p[1] = (run ? -0.16f : -0.07f) + bob * (run ? Math.abs(sin(w)) * 2f - 1f : -c2);
            p[0] = (run ? 0.012f : 0.025f) * s;
            p[2] = 0f;
            p[3] = run ? 0.30f + 0.04f * c2 : 0.07f;
            p[5] = (run ? 0.02f : 0.035f) * s;
            p[6] = run ? 0.30f + 0.05f * c2 : 0.10f + 0.02f * c2;
            p[7] = (run ? 0.26f : 0.16f) * s; p[8] = (run ? 0.02f : 0.03f) * -s;
            p[9] = run ? -0.46f - 0.04f * c2 : -0.12f - 0.02f * c2; p[10] = -(run ? 0.20f : 0.13f) * s;
            // Head roll follows body roll BZ, opposite in sign and scaled by 0.4.
            p[11] = -0.40f * p[8];
            // Setting the weight to 0 makes finish keep the stepped legs. Because the blend below
            // also mixes slot 34, the final weight is the idle weight × (1 - amount), e.g. 0.75
            // for amount 0.25 over a full-IK idle.
            p[34] = 0;
            float stride = run ? 0.48f : 0.32f;
            float lift = run ? 0.30f : 0.13f;
            step(p, 20, 23, 24, t / period, stride, lift);
            step(p, 25, 28, 29, t / period + 0.5f, stride, lift);  // half a cycle apart
            // arms swing opposite each other
            float swing = run ? 0.95f : 0.42f;
            p[12] = -s * swing - (run ? 0.45f : 0.14f);
            p[16] = s * swing - (run ? 0.45f : 0.14f);
            p[14] = run ? 0.14f : 0.07f; p[18] = run ? -0.14f : -0.07f;
            p[13] = run ? 0.20f : 0.05f; p[17] = run ? -0.20f : -0.05f;
            p[15] = (run ? -1.35f : -0.40f) - Math.max(0f, s) * (run ? 0.35f : 0.22f);
            p[19] = (run ? -1.35f : -0.45f) - Math.max(0f, -s) * (run ? 0.35f : 0.22f);
            p[22] = 0.03f; p[27] = -0.03f;
            if (!run) {
                // Half-cycle slots: when a slot's hash exceeds 0.8, it adds one yaw bump across
                // that slot while walking.
                float g = (float) Math.floor(t / period * 2f);
                if (hash(g) > 0.8f)
                    p[10] += 0.18f * sin(3.1415927f * (t / period * 2f % 1f));
            }
        }
        // Slots walk does not write keep their value, since mixing a value with itself leaves it
        // unchanged.
        float rate = clamp(amount, 0f, 1f);
        for (int i = 0; i < 36; i++) p[i] = mix(idle[i], p[i], rate);
    }

    /** Pose for a state at time t, gait phase, and walk amount. Writes 30 slots. */
    public static void sample(byte state, float t, int phase, float worldTime,
                              float walkTime, float walkAmount, float[] out) {
        // Scratch pose of NX slots; only the first 30 reach out.
        float[] p = new float[36];
        // Loops cover NONE, IDLE, FLY and any state without a clip.
        boolean loop = state == -1 || state == 1 || state == 3
                || state < 0 || state >= CLIPS.length || CLIPS[state] == null;

        // SPAWN, LAND, KNEEL, SHATTER and SPARE avoid the airborne idle. SPARE and CLAIM always
        // use phase 0, ENRAGE, SPLIT and UNBIND use phase 3, and LAUGH through TOTEM_PULL in the
        // list use phase 1. Later assignments override earlier ones.
        int idlePhase = phase;
        if (state == 0 || state == 8 || state == 17 || state == 19 || state == 21)
            idlePhase = phase == 2 ? 1 : phase;
        if (state == 21) idlePhase = 0;
        if (state == 15 || state == 33 || state == 39)
            idlePhase = 3;
        if (state == 46) idlePhase = 0;
        if (state == 27 || state == 28 || state == 29 || state == 34 || state == 35 || state == 36
                || state == 37 || state == 38 || state == 40 || state == 44 || state == 45)
            idlePhase = 1;

        // The base runs on worldTime, not clip time, so idle motion carries on across state
        // changes.
        idle(worldTime, idlePhase, p);

        // blend toward the airborne idle as the clip goes on
        if (state == 2) {
            float[] air = new float[36]; idle(worldTime, 2, air);
            // Weight is 0 until t = 1.45 and 1 at 2.75, the same window as RISE's height keys.
            // p[1] is zeroed because that FY track, added as an offset, supplies the whole height.
            float w = smooth((t - 1.45f) / 1.3f);
            for (int i = 0; i < p.length; i++) p[i] = mix(p[i], air[i], w);
            p[1] = 0f;
        }
        // LAND's height track is an offset from this base, so t = 0.5 gives 0.41 - 0.06 = 0.35.
        if (state == 8) p[1] = -0.06f;

        // Order matters: fidget, then walk only above a 0.02 amount, then finish on world time.
        // The legs count as airborne only when the phase is 2 and the IK weight after walk is
        // below 0.5.
        if (loop) {
            fidget(worldTime, idlePhase, p);
            if (walkAmount > 0.02f) walk(walkTime, phase, walkAmount, p);
            finish(p, worldTime, phase == 2 && p[34] < 0.5f);
            System.arraycopy(p, 0, out, 0, 30);
            return;
        }
        Clip c = CLIPS[state];
        // Held clips freeze at len and TURN wraps its time so it repeats. Other clips run on, with
        // track holding each channel's last key.
        float ct = c.hold ? Math.min(t, c.len) : (state == 10 ? t % c.len : t);
        // position tracks are offsets from the base pose (x/z always, y unless
        // the clip uses absY); other channels are absolute, and channels the
        // clip doesn't set keep the base
        float[] base = p.clone();
        for (int ch = 0; ch < 36; ch++) {
            float[] k = c.tracks[ch];
            if (k == null) continue;
            if (ch == 0 || ch == 2 || (ch == 1 && !c.absY))
                p[ch] = base[ch] + track(k, ct, 0f);
            else
                p[ch] = track(k, ct, base[ch]);
        }
        // Without an IKW track, the ik flag forces full IK; otherwise the base weight stays.
        if (c.tracks[34] == null) p[34] = c.ik ? 1f : base[34];
        // airborne: legs keep the base pose and skip IK
        boolean air = phase == 2 && c.airLegs
                && state != 2 && state != 8;
        if (air) {
            // Restores all ten leg channels, yaw and roll included, from the base, and zeroes the
            // IK weight.
            for (int ch : new int[]{20, 21, 22, 23, 24, 25, 26, 27, 28, 29}) p[ch] = base[ch];
            p[34] = 0f;
        }
        if (c.hold && t > c.len) { // held past the end: breathe
            // h is the time past the end; slow sines on body Y, BX and head pitch keep the held
            // pose moving.
            float h = t - c.len;
            p[1] += 0.012f * sin(h * 2.2f);
            p[6] += 0.025f * sin(h * 2.2f - 0.5f);
            p[9] += 0.02f * sin(h * 1.1f);
            if (state == 17) {
                // KNEEL repeats a 5.5-long head dip: w rises from 1.2 to 2.3, holds, and falls
                // from 4.0 to 5.2. At q = 3, w is 1 and head pitch drops by 0.62.
                float q = h % 5.5f;
                float w = smooth((q - 1.2f) / 1.1f) * (1f - smooth((q - 4.0f) / 1.2f));
                p[9] -= 0.62f * w;
                p[6] -= 0.10f * w;
                p[11] += 0.08f * w * sin(h * 0.7f);
                p[35] += 0.04f * w;
            }
        }
        // Clip states pass clip time t, so their tremor phase restarts with each clip.
        finish(p, t, air);
        System.arraycopy(p, 0, out, 0, 30);
    }

    /** IK overlay + micro-tremor, applied on top of any pose source. */
    private static void finish(float[] p, float t, boolean air) {
        // IK is solved on a copy so both legs see the same body. Only hip, knee and foot pitch are
        // blended, by the clamped weight; leg yaw and roll stay as they were.
        float w = clamp(p[34], 0, 1);
        if (w > 0.001f && !air) {
            float[] ik = p.clone();
            legIK(ik, 20, 23, 24, p[30], p[32]);
            legIK(ik, 25, 28, 29, p[31], p[33]);
            for (int ch : new int[]{20, 23, 24, 25, 28, 29})
                p[ch] = mix(p[ch], ik[ch], w);
        }
        float s = p[35];
        // Each channel has its own frequency and offset so the shakes do not move in step. A zero
        // or negative strength adds nothing.
        if (s > 0.001f) {
            p[12] += s * 0.08f * sin(t * 53f); p[16] += s * 0.08f * sin(t * 61f + 1f);
            p[14] += s * 0.06f * sin(t * 47f + 2f); p[18] += s * 0.06f * sin(t * 57f + 3f);
            p[11] += s * 0.07f * sin(t * 43f + 4f); p[7] += s * 0.04f * sin(t * 39f + 5f);
            p[0] += s * 0.02f * sin(t * 71f);
        }
    }

    // ================= Procedural derivations =====================

    /** Reveal factor (0 = hidden, 1 = shown) for the part at the given order. */
    public static float reveal(byte state, float t, int order) {
        // SPAWN reveals parts in order, each 0.32 after the one before and fading in over 0.6.
        // Order 2 starts at 0.79 and is fully shown at 1.39.
        if (state == 0)
            return smooth((t - (0.15f + order * 0.32f)) / 0.6f);
        // VANISH hides parts in the same order, 0.26 apart and 0.7 each.
        if (state == 5)
            return 1f - smooth((t - (0.26f + order * 0.26f)) / 0.7f);
        // SHATTER reverses the order: order 5 starts hiding at 2.0 and order 0 at 2.25, each over
        // 0.55.
        if (state == 19)
            return 1f - smooth((t - (2.0f + (5 - order) * 0.05f)) / 0.55f);
        return 1f;
    }

    /** Eye reveal factor (0 = hidden, 1 = shown). */
    public static float eyeReveal(byte state, float t) {
        // Eyes appear between 3.06 and 3.26 in SPAWN, and hide from 1.87 to 2.52 in VANISH and
        // from 2.5 to 3.1, the clip length, in SHATTER.
        if (state == 0) return smooth((t - 3.06f) / 0.2f);
        if (state == 5) return 1f - smooth((t - 1.87f) / 0.65f);
        if (state == 19) return 1f - smooth((t - 2.5f) / 0.6f);
        return 1f;
    }

    /** Burst factor (0..1), only for state 19. */
    public static float burst(byte state, float t) {
        // Ramps from 0 at 2.0 to 1 at 2.9, starting together with SHATTER's part hiding.
        return state == 19 ? smooth((t - 2.0f) / 0.9f) : 0f;
    }

    /** Body lift: the clip's height track for states 2 and 8, otherwise a fixed airborne value. */
    public static float nominalLift(byte state, float t, int phase) {
        // Reads the raw FY track of RISE or LAND, floored at 0, without the -0.06 base that sample
        // adds for LAND. The fixed 0.82 matches the centre of the airborne idle height.
        if (state == 2 || state == 8) {
            Clip c = CLIPS[state];
            return Math.max(0, track(c.tracks[1], t, 0));
        }
        return phase == 2 ? 0.82f : 0f;
    }

    // ================= Clip construction helpers ====================

    private static Clip def(byte id, float len) {
        // Replaces any clip already in the slot and returns the new one for chaining.
        return CLIPS[id] = new Clip(len);
    }

    private static void mirror(byte from, byte to) {
        // Copies len and every flag, then each keyed channel as a fresh array, so keys added to
        // the source later do not carry over.
        Clip src = CLIPS[from];
        Clip dst = def(to, src.len); dst.ik = src.ik;
        dst.airLegs = src.airLegs; dst.absY = src.absY; dst.hold = src.hold;
        // swap paired right/left channels and negate the sided ones
        int[][] swap = {{12, 16}, {13, 17}, {14, 18}, {15, 19},
                {20, 25}, {21, 26}, {22, 27}, {23, 28}, {24, 29},
                {30, 31}, {32, 33}};
        // Only the value in each triple is negated; times and ease codes stay. Each swapped pair
        // is negated on both sides or on neither, so the sign rule holds in both directions.
        boolean[] neg = new boolean[36];
        for (int c : new int[]{0, 4, 5, 7, 8, 10, 11, 13, 14, 17, 18, 21, 22, 26, 27, 30, 31})
            neg[c] = true;
        int[] map = new int[36];
        for (int i = 0; i < 36; i++) map[i] = i;
        // Channels outside the pairs map to themselves.
        for (int[] q : swap) { map[q[0]] = q[1]; map[q[1]] = q[0]; }
        for (int ch = 0; ch < 36; ch++) {
            float[] k = src.tracks[ch];
            if (k == null) continue;
            float[] m = k.clone();
            if (neg[ch]) for (int i = 1; i < m.length; i += 3) m[i] = -m[i];
            dst.tracks[map[ch]] = m;
        }
    }

    // ================= Clip table ====================================
    // Lengths: a *_LEN constant where there is one; else the slot a scripted sequence gives the
    // clip before it plays the next; else the last hit or cue plus rec, the 0.85 s that
    // ATTACK_LEN and SUB_LEN keep after theirs, or the end of a later effect window if longer.
    // Held clips are ended by the code that plays them.
    static {
        final float rec = 0.85f;
        // Only RISE and LAND get key tracks. The other clips have none, so sample gives them their
        // idle-phase base plus only the IK, airborne-leg and hold handling.
        def(SPAWN, SPAWN_LEN);
        // RISE: eye glow ends 2.2 + 0.8; the height follows sample's air-idle blend up to 0.82.
        def(RISE, 3.0f).k(FY, 1.45f, 0, LIN, 2.75f, 0.82f, SM);
        def(NOVA, T_NOVA + rec);
        def(VANISH, VANISH_LEN);
        def(ATTACK, ATTACK_LEN);
        def(DASH, T_DASH + rec);
        // The height offset starts at 0.82, falls linearly to 0 at T_LAND, and stays 0 for the
        // remaining 0.85.
        def(LAND, T_LAND + rec).k(FY, 0, 0.82f, LIN, T_LAND, 0, LIN);
        def(WAVE, 2.5f);            // farewell: wave at c 62, vanish at c 112
        def(TURN, 1.0f);            // no timing in the code
        def(SLAM, T_SLAM + rec);
        def(ORB, 1.75f);            // eye glow ends 1.35 + 0.4
        def(DIVE, T_DIVE + rec);
        def(STAGGER, 5.0f);         // the longest exposure, stagger(level, 100)
        def(ENRAGE, RAGE_LEN);
        def(GRASP, T_GRASP_HIT + rec);
        // Held: length reports Float.MAX_VALUE, and sample freezes the clip at 1.0 and then
        // breathes.
        def(KNEEL, 1.0f).hold();
        def(ROAR, 1.9f);            // motes thrown until 1.9
        def(SHATTER, 3.1f);         // eyes gone at 2.5 + 0.6
        def(CAVE, T_CAVE + rec);
        def(SPARE, 3.15f);          // wave at c 62, at most 63 ticks after this
        def(SPIN, T_SPIN + rec);
        def(GUARD, 1.0f).hold();
        def(COUNTER, T_COUNTER_2 + rec);
        def(MINE, T_MINE + rec);
        def(PLACE, T_PLACE + rec);
        def(LAUGH, 1.6f);           // motes until 1.6
        def(PUSH, T_PUSH + rec);
        def(CLICK, 1.2f + rec);     // snapToThrone at 1.2
        def(THROW, T_THROW + rec);
        // 1.0 + 1.32 + 0.85 = 3.17.
        def(ERUPT, T_ERUPT + 11 * 0.12f + rec); // twelfth geyser
        def(GRAVITY, T_GRAVITY_DOWN + rec);
        def(SPLIT, T_SPLIT + rec);
        def(HURL, T_HURL + rec);
        def(THRONE, 1.0f).hold();
        def(CATCH, T_CATCH_PUNCH + rec);
        def(SEATED, 1.0f).hold();
        def(CLAP, 1.0f);            // no timing in the code
        def(UNBIND, T_UNBIND + rec);
        def(SEAT_CAST, T_SEAT_CAST + rec);
        def(SWEEP, T_SWEEP + rec);
        def(SIDESTEP_L, 0.38f + rec); // landing cue at 0.38
        // Must come after SIDESTEP_L's def and any keys it gets, because mirror copies them at
        // this point.
        mirror(SIDESTEP_L, SIDESTEP_R);
        def(TOTEM, 3.7f);           // TOTEM_DELAY to totemPullStart(), 74 ticks
        def(TOTEM_PULL, 1.9f);      // PULL_LEN, 38 ticks
        def(CLAIM, CLAIM_LEN);
        def(SUBJUGATE, SUB_LEN);
    }
}
