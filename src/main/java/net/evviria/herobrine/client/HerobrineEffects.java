/*
 * Drives the client-side visuals for the boss, its anchors and its orbs, and does no game logic.
 * Each client tick, tick() ages and moves the shared mote list, drops expired entries from the
 * effect list, and calls owner() for every boss in range. owner() compares the boss's action clock
 * with the value it saved on the previous tick, so each scripted moment fires exactly once and
 * queues motes, effects, world particles and camera shake. telegraph() adds effects from server
 * packets and also places the maw. render() draws motes, effects, the maw, anchors and orbs as
 * coloured boxes in one buffer batch, then draws ghost afterimages through the model in a second
 * batch. All state is static, and reset() clears it whenever the level changes or goes away.
 */
package net.evviria.herobrine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.client.model.HerobrineModel;
import net.evviria.herobrine.entity.HerobrineAnchor;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrineOrb;
import net.evviria.herobrine.entity.HerobrinePose;
import net.evviria.herobrine.network.TelegraphPacket;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side effects drawn as untextured geometry: motes, ground telegraphs,
 * slashes, bolts, ghost afterimages and the maw.
 */
public final class HerobrineEffects {
    private HerobrineEffects() {}

    /**
     * The fixed seed makes every run produce the same random sequence, and all effects draw from
     * this one generator. The results still depend on the order in which effects ask for numbers.
     */
    private static final Random RANDOM = new Random(827391L);
    /**
     * Each palette holds exactly four colours, because callers pick from it with an index mod 4,
     * as in pal[i%4] or RED[ticks%4].
     */
    static final int[] WHITE = {0xD6EDF5, 0x91B5CA, 0xAECBDF, 0xF4FBFF};
    static final int[] RED = {0xFF3B3B, 0xB01616, 0xFF8A6A, 0x5A0606};
    static final int[] GOLD = {0xFFE08A, 0xFFC23B, 0xFFF4CC, 0xD9902A};
    static final int[] LAVA = {0xFF7A1A, 0xFFB040, 0xFFE08A, 0xC02A08};
    static final int[] VIOLET = {0xB8A0FF, 0x8A6CFF, 0xE2D8FF, 0x5A3CC0};
    /**
     * Motes live here from emit() until tick() removes them once their age reaches life*20 ticks.
     * render() reads this list every frame.
     */
    private static final List<Mote> MOTES = new ArrayList<>();
    /**
     * Queued drawn effects. tick() expires an entry once ticks - born reaches life*20. Type 3
     * entries are ghosts and are drawn in a separate pass.
     */
    private static final List<Effect> FX = new ArrayList<>();
    /**
     * Per-boss bookkeeping, keyed by entity UUID. tick() drops an entry once its boss has gone
     * unseen for more than 160 ticks.
     */
    private static final Map<UUID, Owner> OWNERS = new HashMap<>();

    /**
     * All box and quad geometry shares this one batch. render() flushes it before it opens the
     * ghost batch.
     */
    private static final RenderType GEOMETRY = RenderType.m_110502_();

    /**
     * Upper bound on live motes. A 260-entry bound on effects is enforced separately in add().
     */
    private static final int CAPACITY = 1400;
    /**
     * Counts unpaused client ticks since the last reset(). It serves both as the clock for effect
     * birth times and as the divisor for periodic emission such as ticks%3==0.
     */
    private static int ticks;
    /**
     * Holds the current client level only so its identity can be compared. When it differs from
     * the live level, tick() resets all effect state.
     */
    private static Object world;

    private static final class Mote {
        /**
         * Position and velocity are in world units. p is the position after the latest tick and
         * previous is the position before it, so render() can interpolate between the two with the
         * partial tick.
         */
        Vec3 p; Vec3 previous; Vec3 v; final float size; final float life; final float gravity;
        /**
         * floor is the height the mote may not sink below. age counts ticks, life is in seconds
         * (20 ticks each), and spin turns the cube about the vertical axis as it ages.
         */
        final double floor; final int color; int age; final boolean spin;

        Mote(Vec3 p, Vec3 v, float size, float life, int color, float gravity, double floor, boolean spin) {
            // previous starts equal to p, so the first rendered frame shows no interpolation jump.
            previous = p; this.p = p; this.v = v; this.size = size; this.life = life;
            this.color = color; this.gravity = gravity; this.floor = floor; this.spin = spin;
        }
    }

    private static final class Owner {
        /**
         * serial starts at Integer.MIN_VALUE and phase at -1 so the first owner() call always sees
         * a change. The -1 phase is what stops a phase burst on first sight. previousTime is the
         * action clock from the last tick, afterglow is the tick until which trailing motes keep
         * spawning, and the two budgets store fractional emission between ticks.
         */
        int serial=Integer.MIN_VALUE, lastSeen, afterglow; float previousTime; float moteBudget, ghostBudget; byte phase=-1;
    }

    /**
     * type picks how render() draws the entry: 0 ring, 1 slash, 2 bolt, 3 ghost, 10 to 22
     * telegraphs and impact warnings. life is in seconds, and born is the ticks value at creation.
     * pose, lift and lines are used only by the ghost and bolt types.
     */
    private record Effect(int type, Vec3 p, float life, int born, float size, float yaw, boolean left, boolean air, float[] pose, float lift, List<Vec3> lines, int color) {}

    /**
     * Ghost afterimages are drawn through the boss model with this texture layer instead of the
     * box batch.
     */
    private static final RenderType GHOST = RenderType.m_234338_(HerobrineMod.id("textures/entity/herobrine_white.png"));
    private static HerobrineModel ghostModel;

    /**
     * Uniform float in [lo, hi). For example, rand(.3f,1.7f) spans 1.4 from .3, so a draw of .5
     * yields 1.0.
     */
    private static float rand(float lo, float hi) { return lo + RANDOM.nextFloat() * (hi - lo); }

    /**
     * Until a model is set, render() skips ghost entries, though they still age out of FX.
     */
    public static void setGhostModel(HerobrineModel model) { ghostModel = model; }

    /**
     * mawSeen goes back to -999, so the maw test ticks - mawSeen < 40 is false until a new maw
     * packet arrives.
     */
    public static void reset() {
        MOTES.clear(); FX.clear(); OWNERS.clear(); ticks = 0; world = null; mawSeen = -999;
    }

    private static void emit(Vec3 p, Vec3 v, float size, float life, int color,
                             float gravity, double floor) {
        // Defaults to spinning motes. Callers that want axis-aligned motes use the overload with
        // spin false.
        emit(p, v, size, life, color, gravity, floor, true);
    }

    private static void emit(Vec3 p, Vec3 v, float size, float life, int color,
                             float gravity, double floor, boolean spin) {
        // New motes are silently dropped once CAPACITY is reached rather than evicting old ones.
        // Size and gravity are scaled by HerobrinePose.U (.5859375), used throughout for model scale,
        // e.g. a size of .05 becomes about .029.
        if (MOTES.size() < CAPACITY) MOTES.add(new Mote(p, v, size*HerobrinePose.U, life, color, gravity*HerobrinePose.U, floor, spin));
    }

    /** Sprays motes outward and upward from a point. */
    private static void burst(Vec3 c, int count, float power, boolean ground,
                              double floor, int[] pal) {
        for (int i=0;i<count;i++) {
            // The horizontal speed r combines a random factor, the power and the scale U. The
            // angle a then splits r into sine and cosine parts, so motes fan out evenly around the
            // centre.
            float a=rand(0,(float)(Math.PI*2)), r=rand(.3f,1.7f)*power*HerobrinePose.U;
            // Ground bursts rise less (at most 1.1 instead of 1.6 before scaling) and fall harder
            // (gravity -2.3 against -0.7), so their motes settle quickly onto the floor.
            emit(c, new Vec3(Math.sin(a)*r,rand(.1f,ground?1.1f:1.6f)*power*HerobrinePose.U,Math.cos(a)*r),
                rand(.025f,.075f),rand(.5f,1.55f),pal[i%4],ground?-2.3f:-.7f,floor);
        }
    }

    /** Rising motes scattered through a column. */
    private static void motes(Vec3 c, int count, float height, double floor, int[] pal) {
        for (int i=0;i<count;i++) {
            // Each mote starts at a random point in a box 1.7 wide around c, from the centre's
            // height up to height above it, all scaled by U. It drifts mostly upward under a light
            // -0.07 gravity.
            emit(c.m_82520_(rand(-.85f,.85f)*HerobrinePose.U,rand(0,height)*HerobrinePose.U,rand(-.85f,.85f)*HerobrinePose.U),
                new Vec3(rand(-.12f,.12f)*HerobrinePose.U,rand(.12f,.65f)*HerobrinePose.U,rand(-.12f,.12f)*HerobrinePose.U),
                rand(.018f,.052f),rand(.6f,2.6f),pal[i%4],-.07f,floor);
        }
    }

    /** Block particles of the block under the point, thrown outward. */
    private static void debris(Vec3 c, float radius, int count) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a client level there is nothing to sample, so the call does nothing.
        if (mc.f_91073_ == null) return;
        BlockState s = mc.f_91073_.m_8055_(
            BlockPos.m_274446_(c).m_7495_());
        // This exits when the sampled state fails its m_60795_ test, so that no particles are
        // thrown for it.
        if (s.m_60795_()) return;
        for (int i = 0; i < count; i++) {
            double a = RANDOM.nextDouble() * Math.PI * 2;
            // r is uniform in [0, radius), which crowds particles toward the centre of the disc.
            // The same angle sets both the spawn offset and the outward velocity of .2 per axis
            // component.
            double r = RANDOM.nextDouble() * radius;
            mc.f_91073_.m_7106_(new BlockParticleOption(
                    ParticleTypes.f_123794_, s),
                c.f_82479_ + Math.cos(a) * r, c.f_82480_ + .1, c.f_82481_ + Math.sin(a) * r,
                Math.cos(a) * .2, .25 + RANDOM.nextDouble() * .3, Math.sin(a) * .2);
        }
        // count/4 uses integer division, so any count below 4 adds no puffs. For example,
        // debris(...,3) from the CLAIM build-up adds none.
        for (int i = 0; i < count / 4; i++) { // a few slower puffs
            double a = RANDOM.nextDouble() * Math.PI * 2, r = RANDOM.nextDouble() * radius;
            mc.f_91073_.m_7106_(ParticleTypes.f_123759_,
                c.f_82479_ + Math.cos(a) * r, c.f_82480_ + .2, c.f_82481_ + Math.sin(a) * r,
                Math.cos(a) * .05, .02, Math.sin(a) * .05);
        }
    }

    private static void add(Effect e) {
        // Effects beyond 260 are dropped, not queued, so a flood of telegraphs cannot grow the
        // list without bound.
        if (FX.size() < 260) FX.add(e);
    }

    private static void crack(Vec3 c, float a, float len) {
        // Walks a jagged line from c, starting in direction a. Each .22 step turns by up to ±.35
        // radians.
        double x=c.f_82479_,z=c.f_82481_,dir=a;
        // A crack of length 1.58 takes eight steps, at d = 0, .22, ... up to 1.54.
        for (float d=0;d<len;d+=.22f){
            dir+=rand(-.35f,.35f); x+=Math.sin(dir)*.22; z+=Math.cos(dir)*.22;
            // Life runs from 2.4 seconds at the start of the crack down toward 1.2 at the end, so
            // the crack fades from its tip back to its origin. Segments in the first half use the
            // brighter red.
            float life=1.2f+(len-d)/len*1.2f;
            // The mote floor is the crack's own base height, and spin is off, so the fracture
            // stays flat and in place.
            emit(new Vec3(x,c.f_82480_+.02,z),new Vec3(0,.01,0),.035f,life,
                d<len*.5f?0xFF3030:0xB01616,0f,c.f_82480_,false);
            // About one step in nine after the first .6 of length spawns a side branch. The branch
            // leaves at ±.9 radians and runs six steps of .2, and its motes live 80 percent as
            // long as the main crack's.
            if(RANDOM.nextInt(9)==0&&d>.6f){ // a branching fracture
                double bx=x,bz=z,bd=dir+(RANDOM.nextBoolean()?.9:-.9);
                for(int k=0;k<6;k++){bd+=rand(-.3f,.3f);bx+=Math.sin(bd)*.2;bz+=Math.cos(bd)*.2;
                    emit(new Vec3(bx,c.f_82480_+.02,bz),Vec3.f_82478_,.028f,life*.8f,0x8A0C0C,0f,c.f_82480_,false);}
            }
        }
    }

    /** Queues a drawn effect of the given type. */
    private static void fx(int type, Vec3 p, float life, float size, float yaw, int color) {
        // born is stamped with the current ticks, which render() and tick() both measure age
        // against. Fields specific to slash, bolt and ghost are left empty.
        add(new Effect(type, p, life, ticks, size, yaw, false, false, null, 0, null, color));
    }

    /** A ring of energy on the floor. */
    private static void wave(Vec3 floor, float life, float size, int color) {
        // Type 0 grows from .45 to 3.85 times size, scaled by U, over its life.
        fx(0, floor, life, size, 0, color);
    }

    /** A slash arc through the air. */
    private static void slash(Vec3 hand, float yaw, boolean left, boolean air, int color) {
        // A fixed .3-second life at size 1. yaw, left and air set the arc's tilt in render().
        add(new Effect(1, hand, .3f, ticks, 1, yaw, left, air, null, 0, null, color));
    }

    /** Lightning: a jagged line drawn with thin boxes. */
    private static void bolt(Vec3 c, int color) {
        List<Vec3> pts=new ArrayList<>();
        // The bolt starts slightly above c and climbs by 12 random steps.
        double x=c.f_82479_,z=c.f_82481_,y=c.f_82480_+.0703125;
        for(int i=0;i<12;i++){
            // Each iteration adds a vertical segment (two points at the same x and z), then jumps
            // sideways to a new x and z at the same height. render() draws a box between every
            // consecutive pair, so the bolt alternates between rising and side steps.
            pts.add(new Vec3(x,y,z)); y+=rand(.12f,.32f)*HerobrinePose.U; pts.add(new Vec3(x,y,z));
            x=c.f_82479_+rand(-.17f,.17f)*HerobrinePose.U; z=c.f_82481_+rand(-.13f,.13f)*HerobrinePose.U;
            pts.add(new Vec3(x,y,z));
        }
        // The points are absolute world positions. render() turns them into offsets from c because
        // it has already translated the stack to e.p.
        add(new Effect(2, c, .21f, ticks, 1, 0, false, false, null, 0, pts, color));
    }

    private static void ghost(HerobrineEntity e, int color) {
        // A negative lastAge is treated as not ready, and no afterimage is recorded.
        if (e.lastAge < 0) return;
        // The pose is cloned so later animation of the live entity does not move the afterimage.
        // Head look yaw and pitch are folded into pose slots 10 and 9, the same slots and signs
        // eyes() uses.
        float[] pose=e.currentPose.clone(); pose[10]-=e.lookYaw; pose[9]+=e.lookPitch;
        // The ghost lasts .45 seconds and stores the body yaw and render lift at creation, so it
        // stays frozen where the boss was.
        add(new Effect(3, e.m_20182_(), .45f, ticks, 1, e.f_20883_, false, false, pose, e.renderLift(0), null, color));
    }

    /** Shows a server-sent warning for an upcoming attack. */
    public static void telegraph(TelegraphPacket p) {
        // The extra .02 raises flat floor geometry just above the surface the server reported.
        Vec3 at = new Vec3(p.x(), p.y() + .02, p.z());
        // Packet durations are in ticks. A value of 30 gives a 1.5-second effect, and zero or a
        // negative value is raised to 1 tick (.05 seconds).
        float life = Math.max(1, p.ticks()) / 20f;
        switch (p.type()) {
            case TelegraphPacket.RING -> fx(10, at, life, p.radius(), 0, 0xFFFFFF);
            case TelegraphPacket.LIGHTNING -> fx(11, at, life, p.radius(), 0, 0x9FE8FF);
            case TelegraphPacket.SLAM -> fx(17, at, life, p.radius(), 0, 0xFF5A3A);
            case TelegraphPacket.LINE -> fx(12, at, life, p.radius(), p.yaw(), 0xFF5A3A);
            case TelegraphPacket.CAVE -> fx(13, at, life, p.radius(), 0, 0);
            case TelegraphPacket.SHOCK -> {
                fx(15, at, .7f, p.radius(), 0, 0xE8F6FF);
                // Shock debris scales with radius, so radius 2.5 throws 25 block particles and 6
                // slower puffs.
                debris(at, p.radius(), (int)(p.radius()*10));
            }
            case TelegraphPacket.SCORCH -> {
                // The random yaw in radians rotates the scattered scorch tiles so that repeated
                // scorches do not look identical.
                fx(14, at, life, p.radius(), RANDOM.nextFloat()*6.28f, 0x111111);
                burst(at, 30, 1.3f, true, at.f_82480_, WHITE);
            }
            case TelegraphPacket.RUNE -> fx(16, at, life, p.radius(), 0, 0xD6F1FF);
            case TelegraphPacket.LAVA -> { fx(19, at, life, p.radius(), 0, 0xFFB040); burst(at, 40, 1.6f, true, at.f_82480_, LAVA); }
            case TelegraphPacket.PUSH -> fx(20, at, life, p.radius(), p.yaw(), 0xB8A0FF);
            case TelegraphPacket.GRAVITY -> fx(21, at, life, p.radius(), 0, 0xB8A0FF);
            // The clone ripple ignores the packet duration. It lasts a fixed .6 seconds and covers
            // twice the radius.
            case TelegraphPacket.CLONE -> { fx(15, at, .6f, p.radius()*2, 0, 0xFF3030);
                         burst(at.m_82520_(0,1,0), 50, 1.2f, false, at.f_82480_, RED); }
            case TelegraphPacket.GEYSER -> fx(18, at, life, p.radius(), 0, 0xFF7A1A);
            case TelegraphPacket.MAW -> { // places the maw and keeps it drawn for a while
                // The maw uses its own static fields rather than an Effect. A repeated packet
                // moves it and restarts its 40-tick display window.
                mawX = (float) p.x(); mawY = (float) p.y(); mawZ = (float) p.z();
                mawSeen = ticks; }
            case TelegraphPacket.SUBJUGATE -> { fx(21, at, life, p.radius(), 0, 0xE8F6FF);
                         wave(at, life, p.radius()*.25f, 0xDBF6FF); }
            // Unknown packet types are ignored.
            default -> {}
        }
    }

    public static Vec3 hand(HerobrineEntity e, boolean left) {
        // Recomputes the arm chain from the pose array. Body yaw in degrees is converted to
        // radians and scaled by U, then the transform goes through root offset and rotation (slots
        // 0 to 5), the torso raised 1.2 with slots 6 to 8, and the shoulder at ±.6 sideways and
        // 1.15 up.
        float[] p=e.currentPose;
        Matrix4f m=new Matrix4f().rotateY(-e.f_20883_*(float)(Math.PI/180)).scale(HerobrinePose.U);
        m.translate(p[0],p[1]-e.renderLift(0),p[2]).rotateXYZ(p[3],p[4],p[5]);
        m.translate(0,1.2f,0).rotateXYZ(p[6],p[7],p[8]);
        // The left arm reads pose slots 12 to 15 and the right arm slots 16 to 19. The last slot
        // of each is a single elbow bend about X.
        m.translate(left?.6f:-.6f,1.15f,0).rotateXYZ(p[left?12:16],p[left?13:17],p[left?14:18]);
        m.translate(0,-.55f,0).rotateX(p[left?15:19]);
        // The point .6 below the elbow stands in for the hand. The transformed offset is added to
        // the entity position to give a world point.
        Vector3f out=m.transformPosition(new Vector3f(0,-.6f,0));
        return e.m_20182_().m_82520_(out.x,out.y,out.z);
    }

    /** Eye position, using the same head transform as the model. */
    public static Vec3 eyes(HerobrineEntity e) {
        float[] p=e.currentPose;
        Matrix4f m=new Matrix4f().rotateY(-e.f_20883_*(float)(Math.PI/180)).scale(HerobrinePose.U);
        m.translate(p[0],p[1]-e.renderLift(0),p[2]).rotateXYZ(p[3],p[4],p[5]);
        // Same root and torso chain as hand(), then another 1.2 up to the head. Slots 9 to 11
        // rotate the head, with lookYaw subtracted from slot 10.
        m.translate(0,1.2f,0).rotateXYZ(p[6],p[7],p[8]).translate(0,1.2f,0).rotateXYZ(p[9],p[10]-e.lookYaw,p[11]);
        // The eye point sits .45 above and .42 forward of the head pivot in model units, before
        // the U scale is applied.
        Vector3f out=m.transformPosition(new Vector3f(0,.45f,.42f));
        return e.m_20182_().m_82520_(out.x,out.y,out.z);
    }

    private static boolean crossed(float previous, float time, float at) {
        // True only on the tick when the clock moves past at. With previous 1.30 and time 1.36, at
        // = 1.35 fires once. The next tick, with previous 1.36, does not. If the clock moves
        // backward, nothing fires.
        return previous < at && time >= at;
    }

    private static double floor(Entity e) {
        // Starts from the block at the entity's position plus .05, so an entity standing exactly
        // on a surface samples the block it stands in rather than the one below.
        BlockPos p = BlockPos.m_274561_(e.m_20185_(), e.m_20186_()+.05, e.m_20189_());
        // Scans at most nine blocks downward for the first non-empty collision shape.
        for (int i=0;i<9;i++) {
            VoxelShape s=e.m_9236_().m_8055_(p).m_60812_(e.m_9236_(),p);
            // The floor is the block's y plus its shape's top, plus .03. A slab at y 64 with top
            // .5 gives 64.53.
            if(!s.m_83281_()) return p.m_123342_()+s.m_83297_(Direction.Axis.Y)+.03;
            p=p.m_7495_();
        }
        // If nothing solid lies within nine blocks, the floor is assumed to be one unit below the
        // entity.
        return e.m_20186_()-1;
    }

    private static void shake(Entity e, float amount) {
        Minecraft mc=Minecraft.m_91087_();
        if(mc.f_91074_==null) return;
        // Falloff shrinks linearly with m_20280_ and reaches zero at 256. A value of 64 gives .75,
        // so an amount of .4 becomes a shake of .3.
        float falloff=HerobrinePose.clamp(1-(float)e.m_20280_(mc.f_91074_)/256,0,1);
        if(falloff <= 0) return;
        HerobrineClient.shake(amount*falloff);
        // Only amounts of at least .45 also punch the camera, capped at 1.5 before falloff. A 2.6
        // blast with falloff .5 punches at .75.
        if(amount>=.45f) HerobrineClient.punch(Math.min(1.5f,amount)*falloff);
    }

    private static void owner(HerobrineEntity e) {
        // The entry is created on first sight. lastSeen is refreshed every call, which keeps it
        // out of tick()'s purge.
        Owner o=OWNERS.computeIfAbsent(e.m_20148_(),id->new Owner());
        o.lastSeen=ticks;
        byte action=e.visualAction();
        float time=e.actionTime(0), prev=o.previousTime;
        // A new visual serial means a new action instance, so both budgets are cleared and the
        // remembered time is rewritten.
        if(o.serial!=e.visualSerial()) {
            o.serial=e.visualSerial();
            // If the action was already past .15 when first seen, only events within the last .06
            // can fire, which avoids replaying its whole history. Otherwise prev becomes -.01, so
            // an event at time 0 still crosses.
            prev=time>.15f?time-.06f:-.01f; o.ghostBudget=0; o.moteBudget=0;
        }
        Vec3 pos=e.m_20182_();
        double floor=floor(e); Vec3 feet=new Vec3(pos.f_82479_,floor,pos.f_82481_);
        int phase=e.visualPhase();
        // Phase 2 is treated as airborne, and phase 3 switches motes to the red palette and ring
        // tint.
        boolean air=phase==2; int[] pal=phase==3?RED:WHITE;
        int tint=phase==3?0xFF4A4A:0xDBF6FF;
        if(o.phase!=phase){
            // A phase change bursts only when a known phase (0 or more) moves into phase 2 or
            // higher. The first sighting, with o.phase -1, stays quiet.
            if(o.phase>=0&&phase>=2) { burst(feet.m_82520_(0,.703125,0),120,1.8f,true,floor,pal); wave(feet,1.4f,2.2f,tint);}
            o.phase=(byte)phase;
        }
        switch(action){
        case HerobrinePose.SPAWN:
            // The budget adds .05 per tick and spends .04 per call. That gives about five motes()
            // calls every four ticks, each adding three motes.
            if(time<2.95f){ o.moteBudget+=.05f; while(o.moteBudget>.04f){o.moteBudget-=.04f;motes(feet,3,2.6f,floor,WHITE);}}
            // Cracks fire at .2, .58, .96, 1.34 and 1.72 in steps of .38, then every .22 (1.94,
            // 2.16 and so on) until 2.95, each longer the later it fires.
            for(float at=.2f;at<2.95f;at+=at<1.6f?.38f:.22f) if(crossed(prev,time,at)) crack(feet,rand(0,6.2831855f),1.4f+at*.9f);
            if(crossed(prev,time,.35f)) wave(feet,1.2f,.6f,0xB6E5FA);
            if(crossed(prev,time,1.6f)) bolt(feet,0xD6F1FF);
            if(crossed(prev,time,2.2f)){
                Vec3 h=hand(e,false); debris(feet,1.1f,26); burst(h,30,.9f,false,floor,WHITE); shake(e,.3f);}
            if(crossed(prev,time,2.95f)){ wave(feet,.8f,1.8f,0xB6E5FA); debris(feet,1.6f,40);
                burst(feet.m_82520_(0,.05859375,0),60,1.1f,true,floor,WHITE); shake(e,.35f);}
            // Between 2.95 and 3.5 the ghost budget drives falling white motes scattered around
            // the body, with a downward start velocity.
            if(time>2.95f&&time<3.5f){ o.ghostBudget+=.05f; while(o.ghostBudget>.03f){o.ghostBudget-=.03f;
                emit(e.m_20182_().m_82520_(rand(-.3f,.3f)*HerobrinePose.U,rand(0,1.2f)*HerobrinePose.U,rand(-.3f,.3f)*HerobrinePose.U),
                    new Vec3(0,-.234375,0),rand(.03f,.06f),rand(.4f,.9f),WHITE[RANDOM.nextInt(4)],-.2f,floor);}}
            if(crossed(prev,time,3.2f)) {burst(eyes(e),50,.9f,false,floor,WHITE);bolt(feet,0xFFFFFF);}
            if(crossed(prev,time,3.5f)){ burst(feet.m_82520_(0,.087890625,0),140,1.6f,true,floor,WHITE);
                burst(hand(e,false),40,1.0f,false,floor,WHITE);
                wave(feet,1.5f,3.4f,0xFFFFFF); wave(feet,1.0f,2.0f,0xB6E5FA); wave(feet,.6f,1.1f,0xFFFFFF);
                debris(feet,3.2f,110);
                for(int i=0;i<7;i++) crack(feet,i*(float)Math.PI*2/7+rand(-.3f,.3f),3.5f+rand(0,2.5f));
                // The climax sets a 140-tick afterglow that the ambient block near the end of this
                // method uses to keep spawning rising motes.
                o.afterglow=ticks+140; shake(e,1.0f);}
            if(crossed(prev,time,3.75f)) wave(feet,1.1f,4.6f,0xB6E5FA);
            if(crossed(prev,time,4.5f)) { burst(eyes(e),34,.7f,false,floor,WHITE); shake(e,.3f);}
            break;
        case HerobrinePose.RISE:
            if(crossed(prev,time,1.55f)){ burst(feet,80,1.3f,true,floor,WHITE); wave(feet,1.15f,1.6f,0x9FD8FF);
                // Twin bolts sit either side of the feet at ±.205078125 on the first axis, which
                // is not rotated by yaw.
                bolt(feet.m_82520_(.205078125,0,0),0xD6F1FF);bolt(feet.m_82520_(-.205078125,0,0),0xD6F1FF);shake(e,.5f);}
            if(time>.6f&&time<2.2f){o.moteBudget+=.05f;while(o.moteBudget>.05f){o.moteBudget-=.05f;motes(feet,4,2,floor,WHITE);}}
            break;
        case HerobrinePose.NOVA: case HerobrinePose.CAVE: {
            // The mote budget is spent in .03 steps, and each step emits one mote from each hand
            // in the dark palette colour pal[3].
            if(time>.25f&&time<1.25f){o.moteBudget+=.05f;while(o.moteBudget>.03f){o.moteBudget-=.03f;
                for(boolean l:new boolean[]{false,true}) emit(hand(e,l),new Vec3(0,.0703125,0),rand(.025f,.05f),.55f,pal[3],0,floor);}}
            // Bolts from the right hand fire every fourth tick between .4 and 1.3.
            if(time>.4f&&time<1.3f&&ticks%4==0) bolt(hand(e,false),0xD6F1FF);
            // NOVA and CAVE share this script but hit at different times, 1.35 and 1.2.
            float hit=action==HerobrinePose.NOVA?1.35f:1.2f;
            if(crossed(prev,time,hit)){ burst(feet.m_82520_(0,.12890625,0),90,1.65f,true,floor,pal); wave(feet,1.13f,1.1f,tint); shake(e,.3f);}
            break; }
        case HerobrinePose.VANISH:
            if(time>.35f&&time<2.55f){o.moteBudget+=.05f;while(o.moteBudget>.04f){o.moteBudget-=.04f;
                // The gold palette marks the spare ending.
                motes(feet,3,3.5f,floor,e.ending()==HerobrineEntity.END_SPARE?GOLD:WHITE);}}
            break;
        case HerobrinePose.ATTACK: {
            // Three swings: right at .5, left at 1.05, and both hands at 1.85. Index 1 marks the
            // left hand and index 2 the double swing.
            float[] hits={.5f,1.05f,1.85f};
            for(int i=0;i<hits.length;i++) if(crossed(prev,time,hits[i])){
                boolean left=i==1,both=i==2; Vec3 tip=hand(e,left);
                // The double swing shakes harder (.35 against .12) and adds a second slash from
                // the left hand plus a floor ring.
                slash(tip,e.f_20883_,left,air,tint); burst(tip,22,.65f,false,floor,pal); shake(e,both?.35f:.12f);
                if(both){slash(hand(e,true),e.f_20883_,true,air,tint); wave(feet,.6f,.9f,tint);}}
            // sparks at the striking hand around each hit
            for(float h:hits) if(time>h-.14f&&time<h+.04f){
                emit(hand(e,h==1.05f),new Vec3(rand(-.1f,.1f)*HerobrinePose.U,rand(-.04f,.1f)*HerobrinePose.U,rand(-.1f,.1f)*HerobrinePose.U),
                    .04f,.35f,0xF4FBFF,-.4f,floor); if(h==1.85f){emit(hand(e,true),Vec3.f_82478_,.04f,.35f,0xF4FBFF,-.4f,floor);}}
            break;
        }
        case HerobrinePose.DASH:
            // Ghost spending uses if rather than while, so at most one afterimage appears per tick
            // however large the budget grows.
            if(time>.2f&&time<.7f){o.ghostBudget+=.05f;if(o.ghostBudget>.1f){o.ghostBudget-=.1f;ghost(e,0x6FE0FF);}}
            if(crossed(prev,time,.7f)){ burst(pos.m_82520_(0,.76171875,0),40,1.0f,false,floor,WHITE); wave(feet,.5f,.8f,0x6FE0FF); shake(e,.2f);}
            break;
        case HerobrinePose.LAND:
            if(crossed(prev,time,1.0f)){ burst(feet,80,1.2f,true,floor,pal); wave(feet,.9f,1.4f,tint); shake(e,.6f);}
            break;
        case HerobrinePose.SLAM:
            if(time>.45f&&time<1.0f){o.ghostBudget+=.05f;if(o.ghostBudget>.08f){o.ghostBudget-=.08f;ghost(e,tint);}}
            if(crossed(prev,time,.45f)){burst(feet,25,.8f,true,floor,pal);wave(feet,.4f,.5f,tint);}
            if(crossed(prev,time,1.0f)){
                burst(feet.m_82520_(0,.05859375,0),110,1.9f,true,floor,pal);
                wave(feet,.9f,2.4f,tint); wave(feet,.7f,1.4f,0xFFFFFF); shake(e,1.0f);}
            break;
        case HerobrinePose.ORB:
            if(time>.2f&&time<.75f){o.moteBudget+=.05f;while(o.moteBudget>.025f){o.moteBudget-=.025f;
                // motes pulled in to the point between the hands
                Vec3 h=hand(e,false).m_82549_(hand(e,true)).m_82490_(.5);
                double a=rand(0,6.28f),r=.5;
                Vec3 from=h.m_82520_(Math.cos(a)*r,rand(-.3f,.3f),Math.sin(a)*r);
                // The velocity is the offset between the gathering point and the mote's start,
                // doubled, and the mote lives .3 seconds.
                emit(from,h.m_82546_(from).m_82490_(2.0),.035f,.3f,0x8A6CFF,0,floor,false);}}
            if(crossed(prev,time,.75f)){ burst(hand(e,false),30,.9f,false,floor,WHITE); wave(feet,.5f,.7f,0x8A6CFF);}
            break;
        case HerobrinePose.DIVE:
            if(time>.55f&&time<1.25f){o.ghostBudget+=.05f;if(o.ghostBudget>.05f){o.ghostBudget-=.05f;ghost(e,tint);}}
            break;
        case HerobrinePose.STAGGER:
            // One gold mote every fourth tick at an angle of ticks*.5 radians on a .45 circle
            // above the eyes, so consecutive motes are two radians apart.
            if(ticks%4==0){double a=ticks*.5;
                emit(eyes(e).m_82520_(Math.cos(a)*.45,.55,Math.sin(a)*.45),Vec3.f_82478_,.045f,.4f,GOLD[ticks%4],0,floor,false);}
            if(crossed(prev,time,.32f)){burst(feet,60,1.1f,true,floor,WHITE);wave(feet,.8f,1.4f,0xFFE08A);shake(e,.6f);}
            break;
        case HerobrinePose.ENRAGE:
            // The budget is spent in .02 steps, so a .05 tick gives two or three motes() calls.
            // Separately, a red ghost appears every fifth tick.
            if(time>.3f&&time<2.0f){o.moteBudget+=.05f;while(o.moteBudget>.02f){o.moteBudget-=.02f;
                motes(feet,2,3.2f,floor,RED);}
                if(ticks%5==0)ghost(e,0xFF2020);}
            if(crossed(prev,time,2.0f)){burst(feet.m_82520_(0,.5859375,0),160,2.3f,true,floor,RED);wave(feet,1.5f,3.2f,0xFF3030);wave(feet,1.1f,2.0f,0xFFFFFF);shake(e,1.5f);}
            break;
        case HerobrinePose.GRASP: {
            // The target can be absent, and then the threads are skipped, but the 1.5 slash still
            // fires.
            Entity t=e.syncedTarget();
            // threads of light between the hand and the target
            if(t!=null&&time>.55f&&time<1.3f){
                Vec3 a=hand(e,false),b=t.m_20182_().m_82520_(0,t.m_20206_()*.5,0);
                // Each thread mote starts at a random fraction of the way between the hand and the
                // target's mid-height and uses a fixed-length velocity.
                for(int i=0;i<3;i++) emit(a.m_165921_(b,RANDOM.nextDouble()),a.m_82546_(b).m_82541_().m_82490_(.46875),.035f,.25f,pal[i],0,floor,false);}
            if(crossed(prev,time,1.5f)){Vec3 tip=hand(e,true);
                slash(tip,e.f_20883_,true,true,tint); burst(tip,40,1.0f,false,floor,pal); shake(e,.5f);}
            break; }
        case HerobrinePose.ROAR:
            if(crossed(prev,time,.65f)){wave(feet,1.0f,2.6f,tint);wave(feet,.8f,1.6f,tint);shake(e,.8f);}
            if(time>.65f&&time<1.9f&&ticks%2==0) // motes thrown forward from the eyes
                emit(eyes(e),Vec3.m_82498_(0,e.f_20883_).m_82490_(.703125).m_82520_(0,.1171875,0),.05f,.5f,pal[0],0,floor,false);
            break;
        case HerobrinePose.SHATTER:
            if(time>.8f&&time<2.0f){o.moteBudget+=.05f;while(o.moteBudget>.02f){o.moteBudget-=.02f;motes(feet,2,3.4f,floor,RED);}}
            if(crossed(prev,time,2.0f)){burst(feet.m_82520_(0,.703125,0),260,2.6f,true,floor,WHITE);
                burst(feet.m_82520_(0,.703125,0),120,2.0f,true,floor,RED);wave(feet,1.6f,3.6f,0xFFFFFF);wave(feet,1.2f,2.2f,0xFF3030);shake(e,2.0f);}
            break;
        // Gold motes every third tick once past .5 seconds, for as long as the action lasts.
        case HerobrinePose.SPARE: if(time>.5f&&ticks%3==0) motes(feet,2,3,floor,GOLD); break;
        case HerobrinePose.SPIN:
            if(time<.43f){o.ghostBudget+=.05f;if(o.ghostBudget>.06f){o.ghostBudget-=.06f;ghost(e,tint);}}
            if(crossed(prev,time,.38f)){
                Vec3 tip=hand(e,false); slash(tip,e.f_20883_+90,false,air,tint); burst(tip,26,.8f,false,floor,pal);
                wave(feet,.5f,.9f,tint); shake(e,.3f);}
            break;
        case HerobrinePose.GUARD:
            if(crossed(prev,time,.2f)) burst(eyes(e).m_82520_(0,-.35,0),18,.5f,false,floor,WHITE);
            // One mote every third tick circles at .5 radius, with a height wobble at 1.3 times
            // the angle rate, so successive motes trace a tilted loop.
            if(ticks%3==0){double a=ticks*.4;
                // motes circling below the eyes
                emit(eyes(e).m_82520_(Math.cos(a)*.5,-.4+Math.sin(a*1.3)*.2,Math.sin(a)*.5),Vec3.f_82478_,.03f,.35f,0xDFE8EE,0,floor,false);}
            break;
        case HerobrinePose.COUNTER:
            if(crossed(prev,time,.22f)){burst(eyes(e).m_82520_(0,-.4,0),30,1.0f,false,floor,WHITE);wave(feet,.4f,.8f,0xFFFFFF);shake(e,.25f);}
            if(crossed(prev,time,.55f)){Vec3 tip=hand(e,false);slash(tip,e.f_20883_,false,air,tint);burst(tip,34,1.0f,false,floor,pal);shake(e,.45f);}
            break;
        case HerobrinePose.MINE:
            if(crossed(prev,time,.3f))burst(hand(e,false),14,.6f,false,floor,WHITE);
            break;
        case HerobrinePose.PLACE: if(crossed(prev,time,.28f)){burst(feet,16,.6f,true,floor,WHITE);wave(feet,.35f,.45f,tint);}break;
        case HerobrinePose.LAUGH: if(time<1.6f&&ticks%4==0)
            emit(eyes(e).m_82520_(0,.2,0),new Vec3(rand(-.2f,.2f)*HerobrinePose.U,.29296875,rand(-.2f,.2f)*HerobrinePose.U),.03f,.7f,pal[ticks%4],0,floor,false);break;
        case HerobrinePose.PUSH:
            if(time>.15f&&time<.7f){o.moteBudget+=.05f;while(o.moteBudget>.02f){o.moteBudget-=.02f;
                // Each pull mote starts on a .8 circle around the right hand and moves with the
                // offset between the hand and its start scaled by 2.5.
                Vec3 h=hand(e,false);double a=rand(0,6.28f);Vec3 from=h.m_82520_(Math.cos(a)*.8,rand(-.5f,.5f),Math.sin(a)*.8);
                emit(from,h.m_82546_(from).m_82490_(2.5),.035f,.3f,VIOLET[ticks%4],0,floor,false);}}
            if(crossed(prev,time,.7f)){burst(hand(e,false),60,2.2f,false,floor,VIOLET);wave(feet,.9f,3.0f,0xB8A0FF);wave(feet,.6f,1.8f,0xFFFFFF);shake(e,.8f);}
            break;
        case HerobrinePose.CLICK:
            if(time>.5f&&time<.85f&&ticks%2==0)emit(hand(e,false),Vec3.f_82478_,.03f,.3f,0xFFFFFF,0,floor,false);
            if(crossed(prev,time,.85f)){burst(hand(e,false),40,1.2f,false,floor,RED);burst(hand(e,false),20,.8f,false,floor,WHITE);wave(feet,1.2f,3.6f,0xFF3030);shake(e,1.0f);}
            break;
        case HerobrinePose.THROW: if(time>.2f&&time<.62f){o.moteBudget+=.05f;while(o.moteBudget>.03f){o.moteBudget-=.03f;
                emit(hand(e,false),new Vec3(rand(-.15f,.15f)*HerobrinePose.U,.205078125,rand(-.15f,.15f)*HerobrinePose.U),rand(.03f,.06f),.45f,LAVA[ticks%4],.3f,floor);}}
            if(crossed(prev,time,.62f)){burst(hand(e,false),36,1.1f,false,floor,LAVA);shake(e,.25f);}break;
        case HerobrinePose.ERUPT: if(time>.2f&&time<1.0f){o.moteBudget+=.05f;while(o.moteBudget>.03f){o.moteBudget-=.03f;motes(feet,2,.6f,floor,LAVA);}}
            if(crossed(prev,time,1.0f)){burst(feet,70,1.6f,true,floor,LAVA);wave(feet,1.0f,2.0f,0xFF7A1A);shake(e,.7f);}break;
        case HerobrinePose.GRAVITY: if(time>.3f&&time<1.6f){o.moteBudget+=.05f;while(o.moteBudget>.025f){o.moteBudget-=.025f;
                // Motes spawn on the floor ring between 1 and 9 units out and rise straight up.
                // With floor clamping, they rise from the floor height.
                double a=rand(0,6.28f),r=rand(1,9);emit(feet.m_82520_(Math.cos(a)*r,0,Math.sin(a)*r),new Vec3(0,rand(1.5f,3.5f)*HerobrinePose.U,0),rand(.03f,.07f),1.1f,VIOLET[ticks%4],0,floor,false);}}
            if(crossed(prev,time,.9f)){wave(feet,1.0f,3.2f,0xB8A0FF);shake(e,.5f);}
            if(crossed(prev,time,1.6f)){burst(feet,120,2.0f,true,floor,VIOLET);wave(feet,1.2f,3.8f,0xFFFFFF);shake(e,1.3f);}break;
        // Red column motes come in .02 steps of the budget, plus a red ghost every third tick.
        case HerobrinePose.SPLIT: if(time>.4f&&time<1.1f){o.moteBudget+=.05f;while(o.moteBudget>.02f){o.moteBudget-=.02f;motes(feet,2,3.2f,floor,RED);}if(ticks%3==0)ghost(e,0xFF2020);}
            if(crossed(prev,time,1.1f)){burst(feet.m_82520_(0,.703125,0),140,2.0f,true,floor,RED);wave(feet,1.0f,2.4f,0xFF3030);shake(e,1.0f);}break;
        case HerobrinePose.HURL: if(time>.2f&&time<.85f){o.moteBudget+=.05f;while(o.moteBudget>.03f){o.moteBudget-=.03f;
                for(boolean l:new boolean[]{false,true}) emit(hand(e,l),new Vec3(rand(-.1f,.1f)*HerobrinePose.U,.146484375,rand(-.1f,.1f)*HerobrinePose.U),.03f,.35f,VIOLET[ticks%4],0,floor,false);}}
            if(crossed(prev,time,.3f)){wave(feet,.6f,1.2f,0xB8A0FF);burst(feet,30,.9f,true,floor,VIOLET);shake(e,.3f);}
            if(crossed(prev,time,.85f)){burst(hand(e,true),40,1.5f,false,floor,VIOLET);wave(feet,.5f,1.6f,0xFFFFFF);shake(e,.5f);}
            break;
        // Slow idle emission while seated: one mote every fourth tick and an eye ember every
        // seventh.
        case HerobrinePose.THRONE: if(ticks%4==0)motes(feet.m_82520_(0,.3515625,0),1,2.4f,floor,RED);
            if(ticks%7==0)emit(eyes(e),new Vec3(rand(-.05f,.05f)*HerobrinePose.U,.1171875,rand(-.05f,.05f)*HerobrinePose.U),.03f,.8f,0xFF4040,0,floor,false);break;
        case HerobrinePose.CATCH: if(crossed(prev,time,.12f)){Vec3 h=hand(e,true);burst(h,60,1.2f,false,floor,WHITE);wave(feet,.5f,1.0f,0xFFFFFF);shake(e,1.0f);}
            if(time>.12f&&time<2.95f&&ticks%3==0)emit(hand(e,true),new Vec3(rand(-.2f,.2f)*HerobrinePose.U,rand(0,.2f)*HerobrinePose.U,rand(-.2f,.2f)*HerobrinePose.U),.025f,.3f,0xFFF4CC,0,floor,false);
            // Rapid red motes at the right hand build up for the final blow at 2.95.
            if(time>2.4f&&time<2.95f){o.moteBudget+=.05f;while(o.moteBudget>.02f){o.moteBudget-=.02f;emit(hand(e,false),Vec3.f_82478_,.045f,.25f,RED[ticks%4],0,floor,false);}}
            if(crossed(prev,time,2.95f)){burst(hand(e,false),120,2.8f,false,floor,RED);burst(hand(e,false),60,2.0f,false,floor,WHITE);wave(feet,1.0f,3.0f,0xFF3030);shake(e,2.5f);}
            break;
        case HerobrinePose.SEATED: case HerobrinePose.CLAP:
            if(ticks%5==0)motes(feet.m_82520_(0,.3515625,0),1,2.4f,floor,RED);
            if(ticks%9==0)emit(eyes(e),new Vec3(rand(-.05f,.05f)*HerobrinePose.U,.10546875,rand(-.05f,.05f)*HerobrinePose.U),.025f,.7f,0xFF4040,0,floor,false);
            // Only CLAP adds the sparks at the midpoint between the hands. SEATED shares the idle
            // emission above.
            if(action==HerobrinePose.CLAP&&ticks%4==0){Vec3 m=hand(e,true).m_82549_(hand(e,false)).m_82490_(.5);emit(m,new Vec3(rand(-.2f,.2f)*HerobrinePose.U,rand(0,.25f)*HerobrinePose.U,rand(-.2f,.2f)*HerobrinePose.U),.03f,.35f,0xFFF4CC,0,floor,false);}
            break;
        case HerobrinePose.UNBIND:
            // The time<.3f guard limits the opening blast to the start of the action even if the
            // clock jumps.
            if(time<.3f&&crossed(prev,time,.1f)){burst(feet,90,1.8f,true,floor,RED);wave(feet,1.0f,2.5f,0xFF3030);shake(e,1.4f);}
            if(time>.5f&&time<3.05f&&ticks%3==0){emit(eyes(e),new Vec3(rand(-.04f,.04f)*HerobrinePose.U,.05859375,rand(-.04f,.04f)*HerobrinePose.U),.03f,.6f,0xFF4040,0,floor,false);motes(feet,1,2,floor,RED);}
            // This budget grows by .06 per tick instead of .05, so the final charge emits slightly
            // more often than other scripts.
            if(time>2.3f&&time<3.05f){o.moteBudget+=.06f;while(o.moteBudget>.02f){o.moteBudget-=.02f;for(boolean l:new boolean[]{false,true})emit(hand(e,l),new Vec3(rand(-.1f,.1f)*HerobrinePose.U,.17578125,rand(-.1f,.1f)*HerobrinePose.U),.045f,.35f,RED[ticks%4],0,floor,false);}}
            if(crossed(prev,time,3.05f)){burst(feet.m_82520_(0,.703125,0),200,3.2f,true,floor,RED);burst(feet.m_82520_(0,.8203125,0),90,2.4f,false,floor,WHITE);wave(feet,1.4f,5.0f,0xFF3030);wave(feet,1.0f,3.2f,0xFFFFFF);shake(e,3.0f);}
            break;
        case HerobrinePose.SEAT_CAST:
            if(time<.6f){o.moteBudget+=.05f;while(o.moteBudget>.02f){o.moteBudget-=.02f;emit(hand(e,false),new Vec3(0,.0703125,0),.04f,.3f,VIOLET[ticks%4],0,floor,false);}}
            if(crossed(prev,time,.6f)){burst(hand(e,false),45,1.4f,false,floor,VIOLET);burst(hand(e,false),15,1,false,floor,WHITE);shake(e,.25f);}break;
        case HerobrinePose.SWEEP:
            if(time>.38f&&time<.9f){o.ghostBudget+=.05f;if(o.ghostBudget>.06f){o.ghostBudget-=.06f;ghost(e,tint);}
                // ticks%1 is always 0, so the sweep sparks emit on every tick of the window.
                if(ticks%1==0){ // sparks trailing a sweep around the feet
                    // The angle starts behind the body (yaw plus 180 degrees) and goes around 2π
                    // as time advances .5, so the spark point circles the feet at radius 1.5.
                    float a=(e.f_20883_+180)*(float)(Math.PI/180)-(time-.38f)/.5f*6.28f;
                    Vec3 tip=feet.m_82520_(-Math.sin(a)*1.5,.1,Math.cos(a)*1.5);
                    for(int i=0;i<3;i++) emit(tip,new Vec3(rand(-.3f,.3f)*HerobrinePose.U,rand(.1f,.5f)*HerobrinePose.U,rand(-.3f,.3f)*HerobrinePose.U),
                        rand(.03f,.06f),.5f,i==0?0xFFFFFF:pal[1],-1.8f,floor);}}
            if(crossed(prev,time,.56f)){wave(feet,.55f,1.6f,0xFFFFFF);wave(feet,.7f,2.2f,tint);debris(feet,3.2f,26);shake(e,.45f);}
            break;
        case HerobrinePose.SIDESTEP_L: case HerobrinePose.SIDESTEP_R:
            if(time<.4f){o.ghostBudget+=.05f;if(o.ghostBudget>.05f){o.ghostBudget-=.05f;ghost(e,0x6FE0FF);}}
            if(crossed(prev,time,.06f)){burst(feet,14,.6f,true,floor,WHITE);debris(feet,.8f,8);}
            if(crossed(prev,time,.38f)){burst(feet,18,.7f,true,floor,WHITE);wave(feet,.3f,.5f,0xDBF6FF);}
            break;
        case HerobrinePose.TOTEM: {
            // A local palette that hides the class GOLD inside this case only.
            final int[] GOLD={0xFFD84A,0xFFE98C,0xFFF4CC,0xC89A2A};
            if(crossed(prev,time,.3f)){burst(hand(e,false),50,1.1f,false,floor,GOLD);shake(e,.8f);}
            if(time>.3f&&time<2.0f&&ticks%2==0)emit(hand(e,false),new Vec3(rand(-.15f,.15f)*HerobrinePose.U,rand(0,.15f)*HerobrinePose.U,rand(-.15f,.15f)*HerobrinePose.U),.03f,.28f,GOLD[ticks%4],0,floor,false);
            if(crossed(prev,time,2.0f)){burst(hand(e,false),90,2.0f,false,floor,GOLD);burst(hand(e,false),40,1.4f,false,floor,WHITE);wave(feet,.5f,1.4f,0xFFC23B);shake(e,1.4f);}
            // Grey-brown falling motes after the totem breaks. These keep the default spin.
            if(time>2.0f&&time<2.6f&&ticks%2==0)emit(hand(e,false),new Vec3(0,-.234375,0),.025f,.5f,0x8A7A60,0,floor,true);
            break; }
        case HerobrinePose.TOTEM_PULL: {
            final int[] GOLD={0xFFD84A,0xFFE98C,0xFFF4CC,0xC89A2A};
            if(time>.35f&&time<.9f&&ticks%2==0)emit(hand(e,true),new Vec3(rand(-.1f,.1f)*HerobrinePose.U,rand(-.1f,.1f)*HerobrinePose.U,rand(-.1f,.1f)*HerobrinePose.U),.03f,.25f,0xFFF4CC,0,floor,false);
            if(crossed(prev,time,.9f)){burst(hand(e,true),30,.9f,false,floor,GOLD);shake(e,.5f);}
            if(crossed(prev,time,1.2f)){burst(hand(e,true),60,1.6f,false,floor,GOLD);wave(feet,.4f,1.0f,0xFFC23B);shake(e,1.0f);}
            break; }
        case HerobrinePose.CLAIM:
            if(time<1.2f){o.moteBudget+=.05f;while(o.moteBudget>.05f){o.moteBudget-=.05f;motes(feet,2,2.4f,floor,WHITE);}}
            if(crossed(prev,time,2.3f)){burst(hand(e,false),24,.7f,false,floor,WHITE);burst(eyes(e),16,.5f,false,floor,WHITE);}
            if(time>2.3f&&time<3.7f&&ticks%2==0)emit(hand(e,false),Vec3.f_82478_,.03f,.35f,0xFFFFFF,0,floor,false);
            if(time>3.6f&&time<4.25f){ // motes drawn in to the hand
                Vec3 hd=hand(e,false);
                for(int i=0;i<3;i++){float a=rand(0,6.2831855f),r=rand(1.2f,2.6f)*HerobrinePose.U;
                    Vec3 from=hd.m_82520_(Math.sin(a)*r,rand(-.8f,.8f)*HerobrinePose.U,Math.cos(a)*r);
                    emit(from,hd.m_82546_(from).m_82490_(1.6),rand(.025f,.05f),.55f,RED[i%4],0,floor,false);}}
            if(time>3.7f&&time<4.25f){ // build-up before the blast
                // k runs from 0 to 1 across the build-up, so debris radius grows from 2.5 to 4.5
                // and shake from .1 to .45.
                float k=(time-3.7f)/(4.25f-3.7f);
                // Ground motes start 2 to 5 units out and aim at a point .9375 above the feet,
                // converging under the hand before the blast.
                if(ticks%2==0){float a=rand(0,6.2831855f),r=rand(2,5);Vec3 g=feet.m_82520_(Math.sin(a)*r,.05,Math.cos(a)*r);emit(g,feet.m_82520_(0,.9375,0).m_82546_(g).m_82490_(1.1),rand(.03f,.06f),.7f,RED[ticks%4],0,floor,false);}
                if(ticks%3==0)debris(feet,2.5f+k*2,3);
                if(ticks%4==0)shake(e,.1f+k*.35f);}
            if(crossed(prev,time,4.25f)){Vec3 hd=hand(e,false);
                burst(hd,140,2.1f,false,floor,RED);burst(hd,60,1.3f,false,floor,WHITE);
                burst(feet.m_82520_(0,.1,0),90,1.6f,true,floor,RED);
                wave(feet,1.4f,5.5f,0xFF2020);wave(feet,1.0f,3.0f,0xFFFFFF);wave(feet,.6f,1.4f,0xFF8080);
                bolt(hd,0xFF4040);bolt(feet,0xFFFFFF);
                debris(feet,4,40);shake(e,2.6f);
                // Nine cracks spaced evenly around the full turn, each jittered by ±.2 radians and
                // 3 to 6.5 long.
                for(int i=0;i<9;i++)crack(feet,i*6.283f/9+rand(-.2f,.2f),rand(3,6.5f));}
            if(time>4.25f&&time<5.15f&&ticks%2==0)motes(feet,3,.6f,floor,RED);
            break;
        case HerobrinePose.SUBJUGATE:
            if(time<.65f){o.moteBudget+=.05f;while(o.moteBudget>.03f){o.moteBudget-=.03f;
                // Motes scatter around the right hand in a cube three times wider than usual.
                // Their velocity is a small multiple of the offset between the hand and the entity
                // position.
                Vec3 h=hand(e,false);emit(h.m_82520_(rand(-.4f,.4f)*HerobrinePose.U*3,rand(-.4f,.4f)*HerobrinePose.U*3,rand(-.4f,.4f)*HerobrinePose.U*3),h.m_82546_(e.m_20182_()).m_82490_(-.05),rand(.02f,.045f),rand(.3f,.6f),WHITE[RANDOM.nextInt(4)],0,floor);}}
            if(crossed(prev,time,.65f)){burst(hand(e,false),30,.7f,false,floor,WHITE);burst(hand(e,true),16,.5f,false,floor,WHITE);
                wave(feet,.9f,3.5f,0xDBF6FF);shake(e,.25f);}
            // The ghost budget is spent with while here, so it drives bursts of hand motes, not
            // afterimages.
            if(time>.65f&&time<1.78f){o.ghostBudget+=.05f;while(o.ghostBudget>.06f){o.ghostBudget-=.06f;
                Vec3 h=hand(e,RANDOM.nextBoolean());
                emit(h,new Vec3(rand(-.2f,.2f),rand(-.1f,.2f),rand(-.2f,.2f)).m_82490_(.5859375),rand(.02f,.04f),rand(.2f,.45f),WHITE[RANDOM.nextInt(4)],0,floor);}}
            if(crossed(prev,time,1.78f)){ // motes collapse inward from a sphere
                // The collapse centre sits 1.3 above the entity position, not above the computed
                // floor.
                Vec3 c=e.m_20182_().m_82520_(0,1.3,0);
                for(int i=0;i<70;i++){float a=rand(0,6.283f),pitch=rand(-1.2f,1.2f),r=rand(1.4f,2.6f);
                    // Spherical coordinates: a is the yaw, and pitch is limited to ±1.2 radians,
                    // which keeps the poles empty. Radius is 1.4 to 2.6, and velocity is 2.6 times
                    // the offset toward the centre.
                    Vec3 from=c.m_82520_(Math.cos(a)*Math.cos(pitch)*r,Math.sin(pitch)*r,Math.sin(a)*Math.cos(pitch)*r);
                    emit(from,c.m_82546_(from).m_82490_(2.6),rand(.03f,.06f),rand(.3f,.4f),WHITE[i%4],0,floor);}
                burst(eyes(e),30,.6f,false,floor,WHITE);
                ghost(e,0xFFFFFF);
                shake(e,.55f);}
            if(crossed(prev,time,2.45f)){burst(hand(e,false),40,1.3f,false,floor,WHITE);slash(hand(e,false),e.f_20883_,false,false,0xFFFFFF);wave(feet,.7f,2.4f,0xFFFFFF);shake(e,.3f);}
            break;
        }
        // React once to each new hit taken.
        if(e.fxHitSerial != e.hitSerial) {
            e.fxHitSerial = e.hitSerial;
            // No hit reaction is drawn during kneel or shatter.
            if(action != HerobrinePose.KNEEL && action != HerobrinePose.SHATTER) {
                Vec3 chest = pos.m_82520_(0, air ? 1.9 : 1.25, 0);
                boolean shield = e.flag(HerobrineEntity.FLAG_SHIELD), exposed = e.flag(HerobrineEntity.FLAG_EXPOSED);
                // The shield colours win over exposed, and exposed wins over the phase palette.
                int[] hp = shield ? new int[]{0xBFEFFF, 0x91D5FF, 0xFFFFFF, 0x6FB8E0}
                                  : exposed ? GOLD : pal;
                Minecraft mc = Minecraft.m_91087_();
                // away is the horizontal direction from the boss toward the local player. With no
                // player, or when the player stands right above the boss, it is zero and sparks
                // spray only from the random part.
                Vec3 away = mc.f_91074_ == null ? Vec3.f_82478_
                        : mc.f_91074_.m_20182_().m_82546_(pos).m_82542_(1, 0, 1);
                away = away.m_82556_() < 1e-4 ? Vec3.f_82478_ : away.m_82541_();
                for (int i = 0; i < (exposed ? 26 : 16); i++) {
                    Vec3 v = away.m_82490_(rand(.6f, 1.6f) * HerobrinePose.U)
                        .m_82520_(rand(-.9f, .9f) * HerobrinePose.U, rand(.2f, 1.2f) * HerobrinePose.U, rand(-.9f, .9f) * HerobrinePose.U);
                    emit(chest.m_82520_(rand(-.2f, .2f), rand(-.3f, .3f), rand(-.2f, .2f)), v,
                        rand(.025f, .055f), rand(.25f, .55f), hp[i % 4], -1.6f, floor);
                }
                // The ripple is moved from chest height down to the floor plus .02. A shielded hit
                // draws a smaller ripple (.7 against 1.1).
                fx(15, chest.m_82492_(0, chest.f_82480_ - floor, 0).m_82520_(0, .02, 0), .35f,
                    shield ? .7f : 1.1f, 0, shield ? 0xBFEFFF : exposed ? 0xFFE08A : 0xFFFFFF);
                shake(e, exposed ? .22f : .1f);
            }
        }
        // Impact times come from the pose tables for this action. Each weighted impact gets a
        // warning .3 time units early.
        float[] hits=HerobrinePose.impacts(action);
        // Impacts weighted under .05 get no warning.
        for(int i=0;i<hits.length;i++) if(HerobrinePose.impactWeight(action,i)>=.05f&&crossed(prev,time,hits[i]-.3f)){
            // A spinning cross at the eyes. Weights of .09 or more use size 1.5 instead of 1.
            fx(22,eyes(e),.32f,HerobrinePose.impactWeight(action,i)>=.09f?1.5f:1,0,phase==3?0xFF5050:0xFFFFFF);
            // warning sound shortly before each weighted impact
            Minecraft m=Minecraft.m_91087_();
            // The warning sound plays only when m_20280_ between the player and the boss is under
            // 576. Phase 3 lowers the pitch to .7.
            if(m.f_91073_!=null&&m.f_91074_!=null&&m.f_91074_.m_20280_(e)<576)
                m.f_91073_.m_7785_(e.m_20185_(),e.m_20188_(),e.m_20189_(),
                    HerobrineSounds.TELL.get(),
                    SoundSource.HOSTILE,.7f,phase==3?.7f:1,false);
        }
        // The afterglow from the spawn climax adds one rising mote every third tick until it
        // expires.
        if(o.afterglow>ticks&&ticks%3==0) motes(feet,1,2,floor,WHITE);
        // While airborne, except during VANISH, every other tick trails a mote below the feet.
        if(air&&action!=HerobrinePose.VANISH&&ticks%2==0) motes(feet,1,1.4f,floor,WHITE);
        if(phase==3&&ticks%3==0) motes(feet,1,2.8f,floor,RED);
        if(e.flag(HerobrineEntity.FLAG_EXPOSED)&&ticks%3==0){Vec3 war=eyes(e).m_82520_(rand(-.4f,.4f),.3,rand(-.4f,.4f));
            emit(war,new Vec3(0,.17578125,0),.03f,.6f,GOLD[ticks%4],0,floor,false);}
        if(e.flag(HerobrineEntity.FLAG_SHIELD)&&ticks%2==0){double a=ticks*.21;
            emit(pos.m_82520_(Math.cos(a)*.7,1+Math.sin(a*1.7)*.6,Math.sin(a)*.7),Vec3.f_82478_,.035f,.5f,0xBFEFFF,0,floor,false);}
        // An eye trail appears whenever the velocity measure exceeds .02, or during ATTACK, DASH
        // or DIVE, even while standing still.
        if(e.m_20184_().m_82556_()>.02||action==HerobrinePose.ATTACK||action==HerobrinePose.DASH||action==HerobrinePose.DIVE)
            emit(eyes(e),Vec3.f_82478_,.028f,.25f,phase==3?0xFF6060:0xFFFFFF,0,floor,false);
        // Footsteps fire only on the ground, only with no action, and only above a small speed.
        // Phase 3 walks twice as often (every 6 ticks against 12).
        if(!air&&e.m_20184_().m_165925_()>.002&&action==HerobrinePose.NONE&&ticks%(phase==3?6:12)==0) // footstep motes while walking
            for(int i=0;i<3;i++)emit(feet,new Vec3(rand(-.2f,.2f)*HerobrinePose.U,.05859375,rand(-.2f,.2f)*HerobrinePose.U),.028f,.45f,pal[1],-.8f,floor);
        // Saving the clock last means every crossed() test in this call compared the same prev
        // with the same time.
        o.previousTime=time;
    }

    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level or no player, the effects are wiped once (only while world is set) and the
        // tick stops.
        if (mc.f_91073_ == null || mc.f_91074_ == null) { if (world != null) reset(); return; }
        // Returning before ticks++ freezes both mote physics and effect ages. render() still
        // interpolates from the same frozen state.
        if (mc.m_91104_()) return; // freeze the drawn effects on pause
        // A different level object means a new world or dimension. reset() clears motes, effects,
        // owners and the maw before the new level is stored.
        if (world != mc.f_91073_) { reset(); world = mc.f_91073_; }
        ticks++;
        MOTES.removeIf(m -> {
            m.age++;
            // Expiry is checked before moving, so a mote with life .5 moves for nine ticks and is
            // removed on its tenth.
            if (m.age >= m.life * 20) return true;
            m.previous = m.p;
            // Gravity is per second and is applied at .05 per tick, and velocity moves the mote at
            // .05 per tick. A gravity of -2.3 changes the velocity by -.115 each tick.
            m.v = m.v.m_82520_(0,m.gravity*.05,0); m.p = m.p.m_82549_(m.v.m_82490_(.05));
            // Drag multiplies velocity by .94 cubed, about .83, each tick, so a mote coasting
            // freely loses about 84 percent of its speed within 10 ticks.
            m.v = m.v.m_82490_(Math.pow(.94,3));
            // On sinking below its floor, a mote is put back at the floor. It keeps 75 percent of
            // its horizontal speed and bounces up at 20 percent of its falling speed, so a fall at
            // -1 becomes a rise of .2.
            if (m.p.f_82480_ < m.floor) { m.p = new Vec3(m.p.f_82479_,m.floor,m.p.f_82481_);
                m.v = new Vec3(m.v.f_82479_*.75,Math.abs(m.v.f_82480_)*.2,m.v.f_82481_*.75);}
            return false;
        });
        // Effects expire after life*20 ticks. A .45-second ghost lasts 9 ticks.
        FX.removeIf(e -> ticks - e.born >= e.life * 20);
        for(Entity entity:mc.f_91073_.m_104735_()){
            // Entities whose m_20280_ with the player exceeds 96*96 are skipped entirely, so
            // distant bosses neither emit nor refresh their lastSeen.
            if(entity.m_20280_(mc.f_91074_)>96*96) continue;
            if(entity instanceof HerobrineEntity h) owner(h);
            else if(entity instanceof HerobrineAnchor a&&ticks%2==0){
                // motes along the line from the anchor to its owner
                Entity o=a.ownerEntity();
                if(o!=null){Vec3 from=a.m_20182_().m_82520_(0,.45,0),to=o.m_20182_().m_82520_(0,o.m_20206_()*.55,0);
                    // A floor of -1000 stops these motes from being clamped. They have zero
                    // velocity and no spin, so they stay on the line until they expire.
                    for(int i=0;i<3;i++) emit(from.m_165921_(to,RANDOM.nextDouble()),Vec3.f_82478_,.03f,.3f,WHITE[i],0,-1000,false);}
            }
            else if(entity instanceof HerobrineOrb orb)
                emit(orb.m_20182_().m_82520_(0,.3,0),new Vec3(rand(-.1f,.1f)*HerobrinePose.U,rand(-.1f,.1f)*HerobrinePose.U,rand(-.1f,.1f)*HerobrinePose.U),
                    .05f,.4f,orb.returned()?0xFFF4CC:0x8A6CFF,0,-1000);
        }
        HerobrineOverlay.INSTANCE.trackBoss(HerobrineClient.nearestBoss(mc));
        // Owners unseen for more than 160 ticks are forgotten, so a returning boss starts fresh
        // with a new serial and phase.
        OWNERS.values().removeIf(owner->ticks-owner.lastSeen>160);
    }

    /** Axis-aligned box centred on ({@code x}, {@code y}, {@code z}). */
    private static void cube(PoseStack stack, VertexConsumer vc, float x, float y, float z,
                             float w, float h, float d, int rgb, float alpha) {
        // The current pose matrix is read once. Each corner is transformed by it as it is written.
        var matrix = stack.m_85850_().m_252922_();
        // a and b bound the box along x, c and e along y, and f and g along z, each half the size
        // either side of the centre.
        float a = x - w / 2, b = x + w / 2, c = y - h / 2, e = y + h / 2, f = z - d / 2, g = z + d / 2;
        float[][] pts = {{a,c,f},{b,c,f},{b,e,f},{a,e,f},{a,c,g},{b,c,g},{b,e,g},{a,e,g}};
        // Six faces of four corner indices each. Every face is written as a quad, for 24 vertices
        // per box.
        int[][] faces = {{0,3,2,1},{4,5,6,7},{0,4,7,3},{1,2,6,5},{3,7,6,2},{0,1,5,4}};
        // Unpacks 0xRRGGBB into 0 to 1 channels. 0xFF8A6A becomes 1.0, about .54 and about .42.
        float r=((rgb>>16)&0xff)/255f,gr=((rgb>>8)&0xff)/255f,bl=(rgb&0xff)/255f;
        for(int[]face:faces)for(int idx:face){float[]v=pts[idx];
            vc.m_252986_(matrix,v[0],v[1],v[2]).m_85950_(r,gr,bl,alpha).m_5752_();
        }
    }

    /** Flat quad on the local floor plane, drawn from both sides. */
    private static void flat(PoseStack stack, VertexConsumer vc, float x0, float z0,
                             float x1, float z1, int rgb, float alpha) {
        var m = stack.m_85850_().m_252922_();
        float r=((rgb>>16)&0xff)/255f,g=((rgb>>8)&0xff)/255f,b=(rgb&0xff)/255f;
        // The first four vertices go around the rectangle one way.
        vc.m_252986_(m,x0,0,z0).m_85950_(r,g,b,alpha).m_5752_();
        vc.m_252986_(m,x0,0,z1).m_85950_(r,g,b,alpha).m_5752_();
        vc.m_252986_(m,x1,0,z1).m_85950_(r,g,b,alpha).m_5752_();
        vc.m_252986_(m,x1,0,z0).m_85950_(r,g,b,alpha).m_5752_();
        // The same four corners follow in reverse order, so a second quad faces the opposite way.
        vc.m_252986_(m,x1,0,z0).m_85950_(r,g,b,alpha).m_5752_();
        vc.m_252986_(m,x1,0,z1).m_85950_(r,g,b,alpha).m_5752_();
        vc.m_252986_(m,x0,0,z1).m_85950_(r,g,b,alpha).m_5752_();
        vc.m_252986_(m,x0,0,z0).m_85950_(r,g,b,alpha).m_5752_();
    }

    /** A ring of small floor tiles snapped to a half-tile grid. */
    private static void pixelRing(PoseStack stack, VertexConsumer vc, float r, float tile, int rgb, float alpha) {
        // The tile count follows the circumference at 1.25 tile widths per tile, with at least 12.
        // For r = 3 and tile .25 that is 2π·3 / .3125, or 60 tiles.
        int n=Math.max(12,(int)(r*2*Math.PI/(tile*1.25f)));
        for(int i=0;i<n;i++){
            double a=i*Math.PI*2/n; float x=(float)(Math.cos(a)*r),z=(float)(Math.sin(a)*r);
            // Snapping to half a tile gives the ring a stepped outline. With tile .25, x = 1.07
            // becomes 1.07/.25*2 = 8.56, rounded to 9, times .125, which is 1.125.
            x=Math.round(x/tile*2)*tile/2; // snap to the half-tile grid
            z=Math.round(z/tile*2)*tile/2;
            flat(stack,vc,x-tile/2,z-tile/2,x+tile/2,z+tile/2,rgb,alpha);
        }
    }

    /**
     * Four strips make a square frame of half-size s and width w. The top and bottom strips span
     * the full width, and the side strips fill only the gap between them, so no strip overlaps
     * another.
     */
    private static void square(PoseStack stack, VertexConsumer vc, float s, float w, int c, float a) {
        flat(stack,vc,-s,-s,s,-s+w,c,a); flat(stack,vc,-s,s-w,s,s,c,a);
        flat(stack,vc,-s,-s+w,-s+w,s-w,c,a); flat(stack,vc,s-w,-s+w,s,s-w,c,a);
    }

    /**
     * mawSeen is the tick of the last maw packet. mawPrevX is the eased x from the previous frame,
     * and 0 means not yet set.
     */
    private static int mawSeen=-999; private static float mawX,mawY,mawZ,mawPrevX;

    private static void renderMaw(PoseStack stack, VertexConsumer vc, float now) {
        // Each call eases x a quarter of the way toward the packet x. Easing runs per rendered
        // frame, not per tick.
        float x = Mth.m_14179_(.25f, mawPrevX == 0 ? mawX : mawPrevX, mawX);
        mawPrevX = x;
        // chew swings between 0 and 1 and drives both the jaw gap and the glow.
        float chew = Mth.m_14031_(now * .35f) * .5f + .5f;
        stack.m_85836_();
        stack.m_252880_(x, mawY, mawZ);
        // the throat: a receding, wobbling wall, then the jaws
        for (int i = 0; i < 9; i++) {
            for (int k = -6; k <= 6; k++) {
                float wob = Mth.m_14031_(now * .12f + i * .7f + k * .9f) * .6f;
                // Nine wall layers recede by 1.4 each in negative x. Thirteen columns span z at
                // 1.25 spacing and get shorter toward the edges, and every third layer uses the
                // dark tint instead of black.
                cube(stack, vc, -3.2f - i * 1.4f + wob, 4 + k * .1f, k * 1.25f, 1.6f, 13f - Math.abs(k) * .6f,
                    1.4f, i % 3 == 0 ? 0x0A0010 : 0, .92f);
            }
        }
        // The jaw gap runs from 2.2 to 4.8 around the centre height of 4.
        float open = 2.2f + chew * 2.6f; // the jaws open and close
        for (int s : new int[]{-1, 1}) {
            float jy = 4 + s * open;
            cube(stack, vc, -.6f, jy, 0, 2.4f, 1.2f, 14f, 0x080008, .95f); // gum
            for (int k = -6; k <= 6; k++) {
                // Tooth length follows k*37 & 3, so the teeth repeat a fixed irregular pattern of
                // 1.1 to 1.85 rather than changing every frame.
                float len = 1.1f + (k * 37 & 3) * .25f;
                // Each tooth hangs from its gum toward the mouth's centre (sign -s). A small
                // bright tip caps its end.
                cube(stack, vc, .4f, jy - s * (.6f + len / 2), k * 1.05f, .45f, len, .45f, 0xB01616, .95f);
                cube(stack, vc, .45f, jy - s * (.6f + len - .12f), k * 1.05f, .3f, .25f, .3f, 0xFF8A6A, 1);
            }
        }
        // glowing plane behind the jaws
        cube(stack, vc, -1.5f, 4, 0, .2f, open * 1.6f, 11, 0x5A0606, .55f + .3f * chew);
        for (int k = 0; k < 22; k++) { // blinking eyes scattered over the wall
            // The eye spots come from fixed modular arithmetic on k, which spreads 22 spots in a
            // fixed layout. Every odd k is moved 7.8 lower.
            float ey = 7.5f + k * 53 % 7 * 1.1f - k % 2 * 7.8f;
            float ez = (k * 29 % 13 - 6) * 1.2f;
            // An eye closes to 10 percent height when its slow cosine term exceeds .94, so each
            // eye blinks at its own offset time.
            float blink = Mth.m_14187_(now * .013f + k * .37f) > .94f ? .1f : 1;
            cube(stack, vc, .2f - k % 3 * .8f, ey, ez, .25f, .35f * blink, .7f, 0xFFFFFF, 1);
            cube(stack, vc, .15f - k % 3 * .8f, ey, ez, .3f, .7f * blink, 1.2f, 0xFF2020, .35f); // glow
        }
        // tendrils reaching out of the mouth
        for (int k = 0; k < 8; k++) {
            // Each of the eight tendrils reaches 2 to 7 units out on a sine cycle, and its six
            // segments shrink from .5 by .06 each.
            float reach = 2 + (Mth.m_14031_(now * .2f + k) * .5f + .5f) * 5;
            float z = (k - 3.5f) * 1.3f;
            for (int j = 0; j < 6; j++)
                cube(stack, vc, .8f + j * reach / 6, .3f + Mth.m_14031_(now * .3f + j + k) * .4f,
                    z + Mth.m_14089_(now * .25f + j * .8f + k) * .4f,
                    .5f - j * .06f, .5f - j * .06f, .5f - j * .06f, j > 3 ? 0x5A0606 : 0x050005, .9f);
        }
        // Pops the single push made at the start of this method, so the caller's stack is back as
        // it was.
        stack.m_85849_();
    }

    public static void render(RenderLevelStageEvent event) {
        // Drawing happens only at the after-particles stage, and not before tick() has recorded a
        // level.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || world == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        PoseStack stack = event.getPoseStack();
        float pt = event.getPartialTick();
        Vec3 camera = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers =
            mc.m_91269_().m_110104_();
        // Anchors and orbs are gathered first so the early exit below can tell whether anything
        // needs drawing.
        List<Entity> extra = new ArrayList<>();
        for (Entity en : mc.f_91073_.m_104735_())
            if (en instanceof HerobrineAnchor || en instanceof HerobrineOrb)
                extra.add(en);
        // The maw stays drawn for 40 ticks after its last packet.
        boolean maw = ticks - mawSeen < 40;
        if (MOTES.isEmpty() && FX.isEmpty() && extra.isEmpty() && !maw) return;
        stack.m_85836_();
        // Moving the stack by the negative camera position lets every later translation use world
        // coordinates.
        stack.m_85837_(-camera.f_82479_,-camera.f_82480_,-camera.f_82481_);
        VertexConsumer vc = buffers.m_6299_(GEOMETRY);
        for (Mote m : MOTES) {
            // tick() has already counted the current tick into age before moving, so age - 1 + pt
            // lines up with interpolation from previous to p.
            float age = (m.age - 1 + pt) / 20;
            float fade = HerobrinePose.clamp(1 - age / m.life, 0, 1);
            // Motes shrink to 35 percent of their size and fade toward an alpha of .1 as they age.
            // At half life the size is .675 of the original and the alpha is .5.
            float size = m.size * (.35f + .65f * fade);
            Vec3 p = m.previous.m_165921_(m.p, pt);
            stack.m_85836_(); stack.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (m.spin) stack.m_252781_(Axis.f_252436_.m_252961_(age * .7f));
            cube(stack, vc, 0, 0, 0, size, size, size, m.color, fade * .8f + .1f);
            stack.m_85849_();
        }

        // Drawn effects: they appear, hold for a moment, dissolve.
        float now = ticks + pt;
        for(Effect e:FX){
            // Ghosts need the boss model's textured layer, so they are skipped here and drawn
            // after this batch is flushed.
            if(e.type==3) continue; // drawn separately: the model is needed
            float u=HerobrinePose.clamp((now-e.born)/(e.life*20),0,1);
            // At u = .5 the alpha is .85 × .5^1.7, about .26.
            float alpha=.85f*(float)Math.pow(1-u,1.7); // fades out gradually
            stack.m_85836_(); stack.m_85837_(e.p.f_82479_,e.p.f_82480_,e.p.f_82481_);
            switch(e.type){
            case 0:{ // expanding square ring
                // Four boxes, each 2s long, sit s out and are turned a quarter turn apart, which
                // forms a square outline of half-size s.
                float s=(.45f+u*3.4f)*e.size*HerobrinePose.U;
                for(int i=0;i<4;i++){stack.m_85836_();stack.m_252781_(Axis.f_252436_.m_252961_(i*(float)Math.PI/2));
                    cube(stack,vc,0,0,s,2*s,.02f*s+.01f,.05f*s,e.color,alpha);stack.m_85849_();}
                break; }
            case 1:{ // slash arc
                stack.m_252781_(Axis.f_252436_.m_252977_(-e.yaw));
                stack.m_252781_(Axis.f_252529_.m_252961_(e.air?.4f:.1f));
                stack.m_252781_(Axis.f_252436_.m_252961_(e.left?.6f:-.6f));
                stack.m_252781_(Axis.f_252403_.m_252961_(e.left?-.55f:.55f));
                // The head of the arc reaches the full sweep once u hits about .31. The tail
                // starts following at u = .25, so the arc grows and then erases itself from its
                // start.
                float s=(1f+u*.35f)*HerobrinePose.U, head=HerobrinePose.smooth(Math.min(1,u*3.2f)), tail=HerobrinePose.smooth((u-.25f)/.75f);
                int n=22;
                for(int i=0;i<n;i++){float q=i/(n-1f); if(q>head||q<tail*.9f)continue; // the arc grows, then its tail follows
                    // The 22 segments span -1.35 to 1.35 radians. w is the squared fraction along
                    // the visible part, so segments thicken and brighten toward the leading end.
                    float a=HerobrinePose.mix(-1.35f,1.35f,q), along=HerobrinePose.clamp((q-tail)/Math.max(.05f,head-tail),0,1),w=along*along;
                    stack.m_85836_();stack.m_85837_(Math.sin(a)*.78*s,(Math.cos(a)*.78-.5)*s,0);
                    stack.m_252781_(Axis.f_252403_.m_252961_(-a));
                    cube(stack,vc,0,0,0,.1f*s,(.025f+.07f*w)*s,.04f*s,0xFFFFFF,alpha*(.25f+.75f*w)); // white core
                    cube(stack,vc,0,-.05f*s,0,.12f*s,(.05f+.12f*w)*s,.02f*s,e.color,alpha*.35f*(.3f+.7f*w)); // outer haze
                    stack.m_85849_();
                }
                break;}
            case 2:{ // lightning: a thin box along each segment
                List<Vec3> pts=e.lines;
                for(int i=1;i<pts.size();i++){
                    // mid is taken relative to e.p because the stack already sits at e.p. Points
                    // stored in world coordinates therefore land in the right place.
                    Vec3 a=pts.get(i-1),b=pts.get(i),d=b.m_82546_(a),mid=a.m_82549_(b).m_82490_(.5).m_82546_(e.p);
                    float len=(float)d.m_82553_();
                    if(len<1e-4f)continue;
                    stack.m_85836_();stack.m_85837_(mid.f_82479_,mid.f_82480_,mid.f_82481_);
                    // The rotation turns local +Y onto the segment direction, so a box of height
                    // len spans the segment.
                    stack.m_252781_(new Quaternionf().rotationTo(0,1,0,(float)d.f_82479_/len,(float)d.f_82480_/len,(float)d.f_82481_/len));
                    cube(stack,vc,0,0,0,.01171875f,len,.01171875f,e.color,alpha);
                    stack.m_85849_();
                }break;}
            case 10: case 17:{ // filling ring warning; type 17 adds a centre square
                // Over the final 20 percent of its life, the outer ring flashes on a fast sine.
                float r=e.size, fill=HerobrinePose.smooth(u),flash=u>.8f?Mth.m_14031_(now*2.4f)*.5f+.5f:0;
                pixelRing(stack,vc,r,.25f,e.color,.55f+.4f*flash);
                pixelRing(stack,vc,r-.3f,.14f,e.color,.22f);
                // Inner rings start at .3 and are spaced .45 apart out to r times fill, so the
                // disc fills from the centre outward.
                for(float rr=.3f;rr<r*fill;rr+=.45f)pixelRing(stack,vc,rr,.18f,e.color,.08f+.12f*fill);
                if(e.type==17) square(stack,vc,.35f,.1f,e.color,.7f);
                break;}
            case 11:{ // nested squares with a growing fill and a beam
                float r=e.size*(1f), h=HerobrinePose.smooth(u), pulse=Mth.m_14031_(now*(1.2f+u*2))*.5f+.5f;
                square(stack,vc,r,.12f,e.color,.5f); square(stack,vc,r*.55f,.1f,e.color,.5f);
                flat(stack,vc,-r*h,-r*h,r*h,r*h,e.color,.1f+.2f*pulse);
                // The beam box is centred at height 4 and 8 tall, so it rises from the floor to 8.
                cube(stack,vc,0,4,0,.08f,8,.08f,e.color,.2f*h);
                break;}
            case 12:{ // a lane warning in the facing direction
                stack.m_252781_(Axis.f_252436_.m_252961_(e.yaw));
                // The lane runs from 0 to len along local z after rotating by the packet yaw, with
                // fixed rails .75 from the centre.
                float len=e.size, fill=HerobrinePose.smooth(u), w=.75f;
                flat(stack,vc,-w,0,-w+.12f,len,e.color,.5f); flat(stack,vc,w-.12f,0,w,len,e.color,.5f);
                // Arrow marks are spaced .7 apart and appear only as far as fill has reached.
                for(float z=.4f;z<len*fill;z+=.7f){ // arrow-like marks along the lane
                    flat(stack,vc,-.2f,z,.2f,z+.25f,e.color,.3f);
                    flat(stack,vc,-.45f,z-.2f,-.2f,z+.05f,e.color,.22f); flat(stack,vc,.2f,z-.2f,.45f,z+.05f,e.color,.22f);
                }break;}
            case 13:{ // growing rings inside a fixed edge
                float r=e.size*(.4f+.6f*HerobrinePose.smooth(u));
                // Dark inner rings spread to r, which grows from 40 to 100 percent of size, inside
                // a fixed bright edge ring.
                for(float rr=.2f;rr<r;rr+=.25f) pixelRing(stack,vc,rr,.2f,0x3A2A20,.22f);
                pixelRing(stack,vc,e.size,.22f,0xFF6A3A,.45f);break;}
            case 14:{ // scattered floor tiles, brighter at the core
                // The tiles hold their alpha until u = .7, then fade out over the final 30
                // percent.
                float a=.55f*(1-HerobrinePose.smooth((u-.7f)/.3f)); stack.m_252781_(Axis.f_252436_.m_252961_(e.yaw));
                for(int ix=-3;ix<=3;ix++)for(int iz=-3;iz<=3;iz++){
                    float d=(float)Math.sqrt(ix*ix+iz*iz)/3.2f; if(d>1)continue;
                    // A sine-based hash of the tile coordinates gives each tile a fixed value in
                    // [0, 1). Tiles whose value falls below .7 times their distance are skipped,
                    // so the outer tiles thin out.
                    float h=(float)(Math.abs(Math.sin(ix*12.9898+iz*78.233)*43758.5453)%1.0); if(h<d*.7f)continue;
                    // Tiles are size/3.5 wide. Those within .35 of the normalised radius form the
                    // brighter pulsing core.
                    float s=e.size/3.5f; boolean core=d<.35f;
                    flat(stack,vc,ix*s-s/2,iz*s-s/2,ix*s+s/2,iz*s+s/2,core?0xFFD2A0:0x6A2A10,a*(1.1f-d)*(core?0.7f+.3f*Mth.m_14031_(now*.7f):.6f));
                }break;}
            case 15:{ // ripple
                // The ripple starts at radius .3 and eases out to .3 plus size, with a fainter
                // ring at 80 percent of that radius.
                float r=.3f+e.size*HerobrinePose.smooth(u);
                pixelRing(stack,vc,r,.32f,e.color,alpha); pixelRing(stack,vc,r*.8f,.2f,e.color,alpha*.5f);break;}
            case 16:{ // rotating nested squares
                stack.m_252781_(Axis.f_252436_.m_252961_(now*.02f));
                // The squares reach full size by u = .25 and fade over the last 15 percent.
                float fill=HerobrinePose.smooth(u*4), fade=1-HerobrinePose.smooth((u-.85f)/.15f);
                for(int k=0;k<3;k++){ square(stack,vc,e.size*(1-k*.3f)*fill,.15f,e.color,.5f*fade);
                    stack.m_252781_(Axis.f_252436_.m_252961_((float)Math.PI/4));}break;}
            case 18:{ // ring with six spokes
                float r=e.size, fill=HerobrinePose.smooth(u), flash=u>.75f?Mth.m_14031_(now*2.6f)*.5f+.5f:0;
                pixelRing(stack,vc,r,.22f,e.color,.5f+.4f*flash);
                // Six spokes 1.047 radians apart, offset by the size. Alternate spokes are pale
                // gold.
                for(int k=0;k<6;k++){stack.m_85836_();stack.m_252781_(Axis.f_252436_.m_252961_(k*1.047f+e.size));
                    float len=r*fill; for(float z=.15f;z<len;z+=.2f) flat(stack,vc,-.06f,z,.06f,z+.16f,k%2==0?0xFFE08A:e.color,.35f+.4f*fill);
                    stack.m_85849_();}
                flat(stack,vc,-r*.35f*fill,-r*.35f*fill,r*.35f*fill,r*.35f*fill,0xFFB040,.3f+.4f*flash);break;}
            case 19:{ // a shrinking column of stacked, rotating flame blocks
                // The column shrinks from 5.5 tall to nothing over its life. Its seven layers
                // narrow by one ninth each, going up.
                float h=(1-u)*5.5f, w=e.size*(.55f+.25f*(1-u));
                for(int k=0;k<7;k++){float y=k*h/7,ww=w*(1-k/9f); stack.m_85836_();stack.m_252781_(Axis.f_252436_.m_252961_(now*.2f+k));
                    cube(stack,vc,0,y+h/14,0,ww,h/7+.02f,ww,k<2?0xFFE08A:k<5?0xFF7A1A:0xC02A08,alpha);stack.m_85849_();}break;}
            case 20:{ // inward-moving rings with a shrinking inner edge
                float r=e.size*HerobrinePose.smooth(u), flash=u>.8f?Mth.m_14031_(now*2.4f)*.5f+.5f:0;
                // Rings sit at size, size - 1.5 and so on. Each is pulled inward by now*.25 mod
                // 1.5, so every ring moves inward and the pattern repeats every six ticks.
                for(float rr=e.size;rr>.5f;rr-=1.5f){float q=rr-(now*.25f%1.5f);if(q>.4f)pixelRing(stack,vc,q,.18f,e.color,.12f+.25f*HerobrinePose.smooth(u));}
                // The white inner ring closes in from the edge as r grows, but never below .3.
                pixelRing(stack,vc,e.size,.25f,e.color,.45f+.4f*flash); pixelRing(stack,vc,Math.max(.3f,e.size-r),.2f,0xFFFFFF,.3f);break;}
            case 21:{ // ring with rising pillars around its edge
                float fill=HerobrinePose.smooth(u), flash=u>.8f?Mth.m_14031_(now*2.4f)*.5f+.5f:0;
                pixelRing(stack,vc,e.size,.3f,e.color,.5f+.4f*flash);
                pixelRing(stack,vc,e.size*fill,.2f,e.color,.2f);
                for(int k=0;k<16;k++){double a=k*Math.PI/8+now*.01f; float x=(float)Math.cos(a)*e.size,z=(float)Math.sin(a)*e.size;
                    // Each of the 16 pillars is centred at fill*2.5 with height fill*5, so its
                    // base stays on the floor as it rises.
                    cube(stack,vc,x,fill*2.5f,z,.12f,fill*5,.12f,e.color,.12f+.2f*fill);}break;}
            case 22:{ // impact warning: a spinning cross facing the camera
                // The yaw comes from atan2 of the horizontal offset from the effect to the camera,
                // which turns the cross toward the viewer.
                Vec3 cam=camera; stack.m_252781_(Axis.f_252436_.m_252961_((float)Math.atan2(cam.f_82479_-e.p.f_82479_,cam.f_82481_-e.p.f_82481_)));
                // k = sin(πu) rises from zero to a peak at mid-life and falls back, driving both
                // the arm length and the alpha.
                float k=Mth.m_14031_((float)Math.PI*u), l=(.15f+.55f*k)*e.size, th=.045f*e.size;
                stack.m_252781_(Axis.f_252403_.m_252961_(now*.12f));
                cube(stack,vc,0,0,0,l,th,th,e.color,.95f*k); cube(stack,vc,0,0,0,th,l,th,e.color,.95f*k);
                cube(stack,vc,0,0,0,l*.5f,l*.5f,th*.5f,e.color,.25f*k);
                break;}
            }
            stack.m_85849_();
        }

        // The maw, while recently signalled.
        if (maw) renderMaw(stack, vc, ticks + pt);

        for(Entity en:extra){
            // Position is interpolated between the previous and current entity coordinates using
            // the partial tick.
            Vec3 p=new Vec3(Mth.m_14139_(pt,en.f_19854_,en.m_20185_()),Mth.m_14139_(pt,en.f_19855_,en.m_20186_()),Mth.m_14139_(pt,en.f_19856_,en.m_20189_()));
            if(en instanceof HerobrineAnchor a){
                // dmg runs from 0 to 1 over four hits. flash, clamped to zero or more, brightens
                // the anchor and shakes it.
                float dmg=a.hits()/4f, flash=Math.max(0,a.hitFlash);
                float bob=Mth.m_14031_(now*.09f+en.m_19879_())*.08f;
                // ground marker below the anchor
                double gy=p.f_82480_-1.4+.02;
                stack.m_85836_();stack.m_85837_(p.f_82479_,gy,p.f_82481_);
                stack.m_252781_(Axis.f_252436_.m_252961_(-now*.03f));
                square(stack,vc,.9f,.08f,0xBFEFFF,.35f+.3f*flash);
                stack.m_252781_(Axis.f_252436_.m_252961_((float)Math.PI/4));
                square(stack,vc,.64f,.06f,0xFFFFFF,.25f+.3f*flash);
                cube(stack,vc,0,1.4f,0,.1f,2.8f,.1f,0xBFEFFF,.12f+.2f*flash);
                stack.m_85849_();
                stack.m_85836_();stack.m_85837_(p.f_82479_,p.f_82480_+.45+bob,p.f_82481_);
                // The offset while flashing comes from the shared generator on each rendered
                // frame, so the jitter has no fixed pattern.
                if(flash>0) stack.m_252880_((RANDOM.nextFloat()-.5f)*.08f*flash,0,(RANDOM.nextFloat()-.5f)*.08f*flash);
                // crystal body: layers turn dark as hits land
                stack.m_85836_(); stack.m_252781_(Axis.f_252436_.m_252961_(now*.06f));
                for(int k=-4;k<=4;k++){float w=.46f*(1-Math.abs(k)/5f),y=k*.13f;
                    // A layer darkens once (k*7+11)%5 falls below dmg*5. After one hit (1.25),
                    // layer 0 with remainder 1 darkens while layer 1 with remainder 3 waits until
                    // three hits (3.75).
                    boolean crack=dmg>0&&(k*7+11)%5<dmg*5;
                    cube(stack,vc,0,y,0,w,.12f,w,crack?0x2A4A5E:0xBFEFFF,(crack?.7f:.32f)+.45f*flash);}
                // At four hits the core is .2 × .65, which is .13.
                float core=.2f*(1-dmg*.35f); // the core shrinks with damage
                cube(stack,vc,0,0,0,core,core*1.8f,core,0xFFFFFF,.9f);
                stack.m_85849_();
                // four orbiting points, one goes dark per hit
                stack.m_252781_(Axis.f_252529_.m_252961_(.35f));
                stack.m_252781_(Axis.f_252403_.m_252961_(.2f));
                for(int k=0;k<4;k++){stack.m_85836_();stack.m_252781_(Axis.f_252436_.m_252961_(k*(float)Math.PI/2+now*.1f));
                    // Orbiting points with k below 4 - hits stay lit. Two hits leave points 0 and
                    // 1 lit.
                    boolean alive=k<4-a.hits(); cube(stack,vc,.62f,0,0,.1f,.1f,.1f,alive?0xFFFFFF:0x335566,.9f);
                    if(alive)cube(stack,vc,.62f,0,0,.18f,.18f,.18f,0xBFEFFF,.18f);stack.m_85849_();}
                stack.m_85849_();
                // Anchors skip the orb drawing below.
                continue;
            }
            if(!(en instanceof HerobrineOrb o)) continue;
            int c=o.returned()?0xFFE08A:0x8A6CFF, c2=o.returned()?0xFFF4CC:0xB8A0FF;
            Vec3 v=en.m_20184_();
            // trail of shrinking cubes behind the orb
            for(int i=1;i<=6;i++){
                float k=1f-i/7f; stack.m_85836_();
                // Trail cubes step back along the velocity at .7 per step. Their size and alpha
                // scale by 1 - i/7, from 6/7 down to 1/7.
                stack.m_85837_(p.f_82479_-v.f_82479_*i*.7, p.f_82480_+.3-v.f_82480_*i*.7, p.f_82481_-v.f_82481_*i*.7);
                stack.m_252781_(Axis.f_252436_.m_252961_(now*.3f+i));
                cube(stack,vc,0,0,0,.3f*k,.3f*k,.3f*k,i%2==0?c:c2,.45f*k); stack.m_85849_();
            }
            // spinning shells around a bright core
            stack.m_85836_(); stack.m_85837_(p.f_82479_,p.f_82480_+.3,p.f_82481_);
            float pulse=.5f+.5f*Mth.m_14031_(now*.8f);
            stack.m_85836_(); stack.m_252781_(Axis.f_252436_.m_252961_(now*.3f));
            stack.m_252781_(Axis.f_252529_.m_252961_(now*.21f));
            cube(stack,vc,0,0,0,.46f,.46f,.46f,c,.35f); stack.m_85849_();
            stack.m_85836_(); stack.m_252781_(Axis.f_252436_.m_252961_(-now*.45f));
            stack.m_252781_(Axis.f_252403_.m_252961_(now*.33f));
            // The outer shell pulses between .62 and .68 in size and between .10 and .16 in alpha.
            cube(stack,vc,0,0,0,.62f+.06f*pulse,.62f+.06f*pulse,.62f+.06f*pulse,c2,.10f+.06f*pulse); stack.m_85849_();
            cube(stack,vc,0,0,0,.24f,.24f,.24f,0xFFFFFF,.95f);
            stack.m_85849_();
        }

        // The box batch is flushed before the ghost layer opens, so the two layers are written
        // separately.
        buffers.m_109912_(GEOMETRY);
        if (ghostModel != null) { // ghosts reuse the model with a translucent texture
            VertexConsumer ghosts = buffers.m_6299_(GHOST);
            for (Effect e : FX) {
                if (e.type != 3) continue;
                float u = HerobrinePose.clamp((now - e.born) / (e.life * 20), 0, 1);
                stack.m_85836_();
                stack.m_85837_(e.p.f_82479_, e.p.f_82480_, e.p.f_82481_);
                stack.m_252781_(Axis.f_252436_.m_252977_(180 - e.yaw));
                // The negative scale on two axes flips the model, and the -1.501 offset lowers it
                // before drawing.
                stack.m_85841_(-.9375f, -.9375f, .9375f);
                stack.m_85837_(0, -1.501, 0);
                // Ghost alpha starts at .16 and falls with the same (1-u)^1.7 curve as the drawn
                // effects. The packed colour is split into 0 to 1 channels for the tint.
                ghostModel.renderGhost(stack, ghosts, e.pose, e.lift, .16f * (float) Math.pow(1 - u, 1.7),
                    ((e.color >> 16) & 255) / 255f, ((e.color >> 8) & 255) / 255f, (e.color & 255) / 255f);
                stack.m_85849_();
            }
            buffers.m_109912_(GHOST);
        }
        // Pops the camera-offset push made before the motes were drawn.
        stack.m_85849_();
    }
}
