package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    private int scaledFor = 1;
    // ========== modes ==========
    public static final byte STALK = 0, HUNT = 1, FAREWELL = 2;
    // ========== ending kinds ==========
    public static final byte END_NONE = 0,END_GG=1,END_SPARE=2,END_SHATTER=3;
    // ========== flags ==========
    public static final int FLAG_SHIELD = 1, FLAG_EXPOSED = 2, FLAG_FRIEND = 4,
            FLAG_CORRUPT = 8, FLAG_STORM = 16, FLAG_CHOICE = 32, FLAG_CLONE = 64, FLAG_UNBOUND = -128;

    private static final EntityDataAccessor<Byte> MODE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PHASE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PREVIOUS_PHASE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Long> PHASE_START =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Byte> VISUAL_ACTION =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Long> ACTION_START =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> ACTION_SERIAL =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Byte> FLAGS =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135028_);

    // ===== client pose memory =====
    public final float[] pz = new float[30];
    public final float[] poseFrom = new float[30];
    public final float[] spring = new float[30];
    public final float[] springV = new float[30];
    public float lastAge = -1f;
    public float poseTransitionAge;
    public float walkVisual,lookYaw,lookPitch,walkClock;
    public int lastPoseSerial = -1;
    public byte lastPoseState = -9;
    public int hitSerial, lastHitSerial, fxHitSerial;
    public float hitYaw;
    public float hitAge = -999f;
    public float stopDebt, stopLeft, lastClipT;

    public record ClientPose(byte state,float t,boolean groundOnly){}

    private final ServerBossEvent boss = new ServerBossEvent(
            Component.m_237115_("boss.herobrine_recrafted.phase1"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);
    private final Map<Byte, Integer> cooldowns = new HashMap<>();
    private int gap = 40, stalkLife = 1200, stareTicks, fw = -1, rangedMsgCd;
    private int summoning, exposedTicks, torchCd = 40, ambientCd = 200;
    private int stalkGlitches, staggerCd, comboChain, idleAnger;
    private int ascents;
    private int actionHitMask;
    private boolean castResolved;
    private boolean anchorsSpawned;
    private boolean pendingEnrage,pendingStagger, loaded, introSent;
    private byte ending = END_NONE;
    private double flightBaseY;
    @Nullable private Vec3 dashDestination;
    @Nullable private Vec3 slamDestination;
    @Nullable private Vec3 diveDirection;
    private final List<Vec3> marks = new ArrayList<>();
    private final List<UUID> anchors = new ArrayList<>();
    private final Set<UUID> fighters = new HashSet<>();
    private final Set<UUID> hurtPlayers = new HashSet<>();
    @Nullable private UUID targetId;
    @Nullable private UUID chooserId;

    private int stuckTicks, cloneLife, arenaIdle, guardCount;
    /**
     * These start far in the past so that no earlier melee hit counts on the first checks.
     */
    private final long[] meleeTimes = {-999L, -999L, -999L};
    @Nullable private Vec3 stuckFrom;
    @Nullable private BlockPos mineTarget;
    private boolean placeBridge, arenaPending;
    private boolean enthroned;
    private int throneWave, waveCd, throneCastCd, pawnCd, hurlCd, delayedBolts, geyserIn;
    private final List<UUID> pawns = new ArrayList<>();
    private int thrallsGripped;
    private final List<UUID> hurled = new ArrayList<>();
    private final List<Vec3> geyserLater = new ArrayList<>();
    @Nullable private UUID catchVictim;
    @Nullable private UUID cloneOwner;
    private final List<UUID> clones = new ArrayList<>();
    @Nullable private UUID callerId;
    @Nullable private BlockPos callCore;
    private int claimT = -1;
    private boolean thresholdFight, thresholdArrive;

    public void calledBy(ServerPlayer p, BlockPos core) {
        callerId = p.m_20148_();
        callCore = core.m_7949_();
        callDim = p.m_9236_().m_46472_();
    }

    private final List<UUID> stones = new ArrayList<>();
    private boolean stonesLifted, housesBurnt;
    private int introDelay, crumbleLeft;
    @Nullable private ResourceKey<Level> callDim;private final Map<UUID,Integer> perched=new HashMap<>();
    /**
     * The living threshold applies only when a threshold fight is active and the config option is
     * on.
     */
    private boolean living(){ return thresholdFight&&HerobrineConfig.LIVING_THRESHOLD.get(); }
    public boolean inThreshold(){ return thresholdFight; }

    // ========== init ==========

    public HerobrineEntity(EntityType<? extends HerobrineEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;this.m_274367_(1.0F);
        this.boss.m_7006_(true); this.boss.m_7003_(false); this.boss.m_8321_(false);
        // Only the server starts the opening action, since the action fields are synced from
        // there.
        if(!level.f_46443_)playAction((byte)0);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 420)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 8)
                .m_22268_(Attributes.f_22277_, 64)
                .m_22268_(Attributes.f_22284_, 10)
                .m_22268_(Attributes.f_22285_,4)
                .m_22268_(Attributes.f_22278_, 1);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(MODE, HUNT);
        this.f_19804_.m_135372_(PHASE, (byte)1);
        this.f_19804_.m_135372_(PREVIOUS_PHASE, (byte)1);
        this.f_19804_.m_135372_(PHASE_START, 0L);
        this.f_19804_.m_135372_(VISUAL_ACTION, (byte)-1);
        this.f_19804_.m_135372_(ACTION_START, 0L);
        this.f_19804_.m_135372_(ACTION_SERIAL, 0);
        this.f_19804_.m_135372_(FLAGS, (byte)0);
        this.f_19804_.m_135372_(TARGET_ID, -1);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    // ========== synced accessors ==========

    public byte mode() { return this.f_19804_.m_135370_(MODE); }
    public byte visualAction() { return this.f_19804_.m_135370_(VISUAL_ACTION); }
    public byte visualPhase() { return this.f_19804_.m_135370_(PHASE); }
    public byte previousPhase() { return this.f_19804_.m_135370_(PREVIOUS_PHASE); }
    public int visualSerial() { return this.f_19804_.m_135370_(ACTION_SERIAL); }
    /**
     * World ticks since the phase began, plus the partial tick, in seconds. For example, 30 ticks
     * plus 0.5 gives 30.5 / 20 = 1.525 s.
     */
    public float phaseAge(float pt){return (m_9236_().m_46467_()-this.f_19804_.m_135370_(PHASE_START)+pt)/20f;}


    public boolean flag(int f) { return (this.f_19804_.m_135370_(FLAGS) & f) != 0; }

    /**
     * FLAGS is a single synced byte, so every flag must fit in bits 0 to 7. FLAG_UNBOUND is -128
     * because bit 7 of a signed byte is negative, and the byte cast keeps only the low eight bits.
     */
    private void setFlag(int f, boolean on) {
        int v = this.f_19804_.m_135370_(FLAGS);
        this.f_19804_.m_135381_(FLAGS, (byte)(on ? v | f : v & ~f));
    }

    @Nullable public Entity syncedTarget() {
        int id = this.f_19804_.m_135370_(TARGET_ID);
        return id < 0 ? null : m_9236_().m_6815_(id);
    }

    public boolean isStalker() { return mode() == STALK; }

    public boolean inFarewell() { return mode() == FAREWELL; }

    public byte ending() { return ending; }

    /** seconds since the current action started */
    public float actionTime(float pt){return Math.max(0,m_9236_().m_46467_()-this.f_19804_.m_135370_(ACTION_START)+pt)/20f;}

    /**
     * Computes the animation pose on the client from the synced action and its start time.
     */
    public ClientPose clientPose(float age){
        byte a=visualAction(); float t=actionTime(Mth.m_14187_(age));
        // With no action, or once an action has run its full length, the idle pose is shown: 3 in
        // phase 2, otherwise 1. Actions 5 and 19 are exempt and keep their own pose past their
        // length.
        if(a==-1||(t>=HerobrinePose.length(a)&&a!=5&&a!=19))return new ClientPose((byte)(visualPhase()==2?3:1),0,false);
        // groundOnly is false only in phase 2.
        return new ClientPose(a,t,visualPhase()!=2);
    }

    /** body lift of the current action */
    public float renderLift(float pt){
        return HerobrinePose.nominalLift(visualAction(),actionTime(pt),visualPhase());
    }

    private void playAction(byte action) {
        this.f_19804_.m_135381_(VISUAL_ACTION, action);
        this.f_19804_.m_135381_(ACTION_START, m_9236_().m_46467_());
        // The serial always increases, so the client can tell a replay of the same action from the
        // one already running. The per-action hit mask and cast state start fresh.
        this.f_19804_.m_135381_(ACTION_SERIAL, this.f_19804_.m_135370_(ACTION_SERIAL)+1);
        actionHitMask=0; castResolved=false;
    }

    private void setPhase(byte phase) {
        // Setting the same phase again must not overwrite PREVIOUS_PHASE or restart PHASE_START.
        if(visualPhase()==phase)return;
        this.f_19804_.m_135381_(PREVIOUS_PHASE,visualPhase());
        this.f_19804_.m_135381_(PHASE_START,m_9236_().m_46467_());
        this.f_19804_.m_135381_(PHASE, phase); updateBar();
    }

    /** health band: 1 above two thirds, 2 above one third, 3 below */
    private int band() {
        // At 420 max health, band 1 holds above 277.2, band 2 above 138.6, and band 3 at or below
        // that.
        float p = m_21223_() / m_21233_();
        return p > 0.66f ? 1 : p > 0.33f ? 2 : 3;
    }

    private void updateBar() {
        int b = visualPhase();
        // Phase 0 has no title of its own and borrows the phase 1 title.
        boss.m_6456_(Component.m_237115_("boss.herobrine_recrafted.phase" + (b == 0 ? 1 : b))
                .m_130940_(b == 3 ? ChatFormatting.DARK_RED : ChatFormatting.WHITE));
        boss.m_7003_(b == 3);
        boss.m_6451_(b == 3 ? BossEvent.BossBarColor.RED : b == 2 ? BossEvent.BossBarColor.BLUE : BossEvent.BossBarColor.WHITE);
    }

    // ========== mode switches ==========

    public void setMode(byte newMode) {
        this.f_19804_.m_135381_(MODE, newMode);
        // The boss bar is only visible while hunting.
        boss.m_8321_(newMode == HUNT);
        if (newMode == STALK) {
            this.m_21530_();
            // Only the server resets the phase to 0 and clears the visual action, because synced
            // data is written from the server.
            if(!m_9236_().f_46443_){setPhase((byte)0); playAction((byte)-1);}
        }
        else if (newMode == HUNT && !m_9236_().f_46443_ && visualPhase() == 0)
            setPhase((byte)1);
    }

    /** world-memory flags; corruption and storms raise max health in boss mode */
    public void applyWorldMemory(boolean friend, boolean corrupt, boolean storm) {
        setFlag(FLAG_FRIEND, friend); setFlag(FLAG_CORRUPT, corrupt); setFlag(FLAG_STORM, storm);
        if (mode() == HUNT && (corrupt || storm)) {
            // The factors multiply. With both set, 1.25 * 1.15 = 1.4375, so 420 becomes 603.75.
            // Health is then refilled to the new maximum.
            double mult = (corrupt ? 1.25 : 1.0) * (storm ? 1.15 : 1.0);
            Objects.requireNonNull(m_21051_(Attributes.f_22276_)).m_22100_(m_21172_(Attributes.f_22276_) * mult);
            m_21153_(m_21233_());
        }
    }

    @Nullable @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff,
                                  MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        data = super.m_6518_(level, diff, reason, data, tag);
        // A stalker sighting requires both an EVENT spawn and the dg_sighting tag. Every other
        // spawn hunts.
        boolean sighting = reason == MobSpawnType.EVENT && this.getPersistentData().m_128471_("dg_sighting");
        setMode(sighting ? STALK : HUNT);
        if (mode() == HUNT) {
            double hp = HerobrineConfig.BOSS_HEALTH.get();
            // health scales with the players near the spawn point
            int players = level.m_6443_(Player.class, m_20191_().m_82400_(48), HerobrineEntity::valid).size();scaledFor=Math.max(1,players);
            // Each extra player adds one PER_PLAYER_HEALTH share. For example, 3 players at 0.5
            // gives hp * 2.
            hp *= 1 + Math.max(0, players - 1) * HerobrineConfig.PER_PLAYER_HEALTH.get();
            Objects.requireNonNull(m_21051_(Attributes.f_22276_)).m_22100_(hp);m_21153_(m_21233_());
        }
        m_21530_();
        return data;
    }

    // ========== AI tick ==========

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel level=(ServerLevel)this.m_9236_();
        // A clone that has its loaded state set is removed at once instead of resuming.
        if(flag(FLAG_CLONE)&&loaded){m_146870_();return;}
        // Runs once, on the first tick of a fresh hunting spawn. It starts a 104-tick summon and
        // replays action 0 if something else has already been set.
        if(this.f_19797_==1&&mode()==HUNT&&!loaded&&!flag(FLAG_CLONE)){
            summoning=Math.round(104.0F);
            if(visualAction()!=0)playAction((byte)0);
            level.m_5594_(null,this.m_20183_(),HerobrineSounds.SUMMON.get(),SoundSource.HOSTILE,2.5F,1.0F);
        }
        // Inside the arena, the tick ends early whenever arenaStranger reports true.
        if(HerobrineArena.isArena(level)&&!flag(FLAG_CLONE)&&arenaStranger(level))return;
        byte action=visualAction();
        // The stalker's action 5 holds horizontal motion at zero while letting vertical motion
        // continue. The entity is removed once 2.8 s have passed.
        if(action==5&&mode()==STALK){this.m_21573_().m_26573_();m_20334_(0,this.m_20184_().f_82480_,0);if(actionTime(0)>=2.8f)m_146870_();return;}
        // -1 tells clients there is no target, and syncedTarget then returns null.
        ServerPlayer target=mode()==STALK?null:target(level);this.f_19804_.m_135381_(TARGET_ID,target==null?-1:target.m_19879_());
        // Finished actions are resolved every tick except in farewell mode, where an action may
        // run past its length.
        if(action!=-1&&actionTime(0)>=HerobrinePose.length(action)&&mode()!=FAREWELL){finishAction(level,action,target);}
        tickFlight(target);
        // The exposed countdown runs before the summon and claim early returns, so it keeps
        // ticking during both.
        if(exposedTicks>0&&--exposedTicks==0) setFlag(FLAG_EXPOSED, false);
        // While summoning or claiming, the mode-specific tick is skipped entirely.
        if(summoning>0){tickSummon(level);return;}
        if(claimT>=0){tickClaim(level);return;}
        switch (mode()) {
            case STALK -> tickStalk(level);
            case FAREWELL -> tickFarewell(level);
            default -> tickHunt(level, target);
        }
    }

}
