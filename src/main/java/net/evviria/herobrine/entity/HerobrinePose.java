package net.evviria.herobrine.entity;

/**
 * Pose identifiers, timing and channel constants, impact tables and easing helpers,
 * plus a small clip holder type.
 */
public final class HerobrinePose {
    private HerobrinePose() {}

    public static final float U = 0.5859375f;

    // channel indices
    public static final int X = 0, Y = 1, Z = 2, RX = 3, RY = 4, RZ = 5;
    public static final int N = 30;

    // ── easing-kind codes for Clip segments ─────
    static final float LIN = 0, SM = 1, OUT = 2, IN = 3, BACK = 4, STEP = 5, SNAP = 6;

    private static final float B = Float.NaN;

    static final class Clip {
        final float len;
        /**
         * One track slot per channel index, so a channel passed to k must be below NX; a slot left
         * null holds no keys for that channel.
         */
        float[][] tracks = new float[NX][];
        /**
         * airLegs starts true and only ground() clears it; the other flags start false.
         */
        boolean ik, airLegs = true, absY, hold;

        Clip(float len) { this.len = len; }

        /**
         * Stores the varargs array itself, so an array the caller passes in stays shared with this
         * clip. Returns this so calls can be chained.
         */
        Clip k(int ch, float... tve) { tracks[ch] = tve; return this; }

        Clip ik() { ik = true; return this; }

        Clip ground() { airLegs = false; return this; }

        Clip absY() { absY = true; return this; }

        Clip hold() { hold = true; return this; }
    }

    // ── small math helpers ───────────────────────

    public static float sin(float x) { return (float) Math.sin(x); }

    public static float cos(float x) { return (float) Math.cos(x); }

    /**
     * When lo > hi the result is lo. A NaN x passes through as NaN.
     */
    public static float clamp(float x, float lo, float hi) { return Math.max(lo, Math.min(hi, x)); }

    public static float mix(float a, float b, float t) { return a + (b - a) * t; }

    public static float smooth(float t) { t = clamp(t, 0, 1); return t * t * (3 - 2 * t); }

    public static float ease(float t) {
        t = clamp(t, 0, 1);
        // Cubic in-out whose halves meet at t = 0.5: 4·0.125 and 1 − 1/2 both give 0.5.
        return t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(-2 * t + 2, 3) / 2;
    }

    /** Apply an easing-kind code to a clip fraction. */
    static float ease(float t, float kind) {
        t = clamp(t, 0, 1);
        // Kind codes are floats, so they are truncated to int here: 1.9 acts as SM. LIN, 0 and any
        // unlisted code fall through to linear.
        switch ((int) kind) {
            case 1: return ease(t);
            case 2: { float u = 1 - t; return 1 - u * u * u; }
            case 3: return t * t * t;
            // Back-out overshoots past 1 before settling. At t = 0.8, u = -0.2 gives 1 - 0.0216 +
            // 0.0681 ≈ 1.047. The ends still map 0 to 0 and 1 to 1.
            case 4: { final float c1 = 1.70158f, c3 = c1 + 1, u = t - 1; return 1 + c3 * u * u * u + c1 * u * u; }
            // Holds 0 for the whole segment and jumps to 1 only once t has been clamped to 1.
            case 5: return t < 1 ? 0 : 1;
            // Quintic ease-out, which reaches its target faster than the cubic OUT case.
            case 6: { float u = 1 - t; return 1 - u * u * u * u * u; }
            default: return t;
        }
    }

    /** Times at which each pose's hits land. */
    public static float[] impacts(byte s) {
        // Builds a new array on every call, and an empty one for poses without hits, never null.
        // Times are listed in ascending order.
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
        // i indexes the array from impacts(s), so the two switches must list hits in the same
        // order. For SPAWN, i == 1 is the ignite hit at 3.5. Poses not listed here, such as NOVA,
        // get 0.045.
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
    /**
     * One past the highest tag, sizing per-pose tables. NONE is -1 and cannot index them.
     */
    public static final byte COUNT = 48;

    /**
     * Indexed by pose tag, from SPAWN through SUBJUGATE.
     */
    private static final Clip[] CLIPS = new Clip[COUNT];
    /** Alias of {@link #ATTACK}. */
    public static final byte COMBO = ATTACK;

    /**
     * Body channels continue after RZ = 5 and end at RFX = 29, so the base count N = 30 must track
     * the last index here.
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
    static final int FLZ = 30, FRZ = 31;
    static final int FHL = 32, FHR = 33;
    static final int IKW = 34;
    static final int SHK = 35;
    /**
     * FLZ through SHK occupy 30–35, so NX = 36 sizes every Clip track array.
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
    public static final float VANISH_BOOM_REAL = 1.87f;
    public static final float RAGE_LEN = 3.40f;
}
