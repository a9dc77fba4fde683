/*
 * A boss monster run on the server. Each AI tick first finishes any timed action that has run past
 * its length, then hands control to the summon sequence, the claim sequence, or the branch for the
 * current mode. One synced action byte and its start time drive everything timed: playAction
 * starts a move, performAction and performNew fire its effects at set seconds, and finishAction
 * resets it and sets the pause before chooseAttack rolls again. Health bands move the fight
 * through ground, flight and enraged phases, and can carry it into arena stages. A fatal blow
 * starts the farewell instead, and its ending calls leave, which shares the spoils and removes
 * him.
 */
package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.event.ShrineRitual;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.network.TelegraphPacket;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.Stash;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The server runs all behaviour. The client reads only the synced keys and keeps its own animation
 * memory in the public arrays and floats. Most private fields are tick counters that the tick
 * methods count down. The UUID lists are looked up in the level again each time they are used,
 * because the entities they name can unload or die between ticks.
 */
public class HerobrineEntity extends Monster {

    /** The group size the boss is currently scaled for; grows if players arrive. */
    private int scaledFor = 1;
    // ========== modes ==========
    public static final byte STALK = 0, HUNT = 1, FAREWELL = 2;
    // ========== ending kinds ==========
    public static final byte END_NONE = 0,END_GG=1,END_SPARE=2,END_SHATTER=3;
    // ========== flags ==========
    /**
     * Each is a single bit in the FLAGS byte; FLAG_CLONE's 64 is bit 6.
     */
    public static final int FLAG_SHIELD = 1, FLAG_EXPOSED = 2, FLAG_FRIEND = 4,
            FLAG_CORRUPT = 8, FLAG_STORM = 16, FLAG_CHOICE = 32, FLAG_CLONE = 64, FLAG_UNBOUND = -128;

    /**
     * Synced mode byte, one of STALK, HUNT or FAREWELL. setMode writes it and also changes
     * boss-bar visibility and the phase. Writing this key directly, as initClone does, skips those
     * side effects.
     */
    private static final EntityDataAccessor<Byte> MODE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    /**
     * Synced fight phase from 0 to 3: 0 while stalking, 1 on foot, 2 flying (flightActive tests
     * it), 3 after enrage. setPhase copies the old value into PREVIOUS_PHASE and stamps
     * PHASE_START, so eyeStrength can blend between the two.
     */
    private static final EntityDataAccessor<Byte> PHASE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PREVIOUS_PHASE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    /**
     * Game time of the last phase change. phaseAge subtracts it from the current game time and
     * divides by 20, so eyeStrength's 1.1-second blend spans 22 ticks.
     */
    private static final EntityDataAccessor<Long> PHASE_START =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_244073_);
    /**
     * The action now playing. It doubles as the server's state machine: busy, performAction,
     * finishAction and the flight code all read it back and compare actionTime against the
     * action's length.
     */
    private static final EntityDataAccessor<Byte> VISUAL_ACTION =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    /**
     * Game time stamped by playAction. actionTime turns it into seconds, so every threshold in
     * performAction is in seconds; for example 1.35 is 27 ticks after the start.
     */
    private static final EntityDataAccessor<Long> ACTION_START =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Raised by one on every playAction, even when the same action is started again, so a reader
     * can tell a restart from a continuing action. The action byte alone cannot show that.
     */
    private static final EntityDataAccessor<Integer> ACTION_SERIAL =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135028_);
    /**
     * One byte holding the FLAG_ bits. flag tests a bit, and setFlag sets or clears one and writes
     * the whole byte back, so two flags never need separate keys.
     */
    private static final EntityDataAccessor<Byte> FLAGS =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    /**
     * Network id of the current target, or -1 for none. The AI tick writes it on every tick, and
     * syncedTarget turns it back into an entity on either side.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced copy of the ending field. setEnding writes both together, so the server logic can
     * branch on the plain field while the client sees the key.
     */
    private static final EntityDataAccessor<Byte> ENDING =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);

    // ===== client pose memory =====
    public final float[] currentPose = new float[30];
    /**
     * These arrays and the fields below, down to lastClipT, have the same 30-slot or per-frame
     * role as currentPose. The server never touches them except in the hurt-direction hook, which
     * sets hitSerial, hitYaw and hitAge. None of them is saved.
     */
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
    /**
     * Set to the entity's tick count when a hurt direction arrives. Before the first hit it sits
     * far in the past, so any age measured from it is large.
     */
    public float hitAge = -999f;
    public float stopDebt, stopLeft, lastClipT;

    /**
     * The result of clientPose. It holds the state to animate, the seconds into it, and
     * groundOnly, which is true whenever the synced phase is not 2, the flying phase.
     */
    public record ClientPose(byte state,float t,boolean groundOnly){}

    // ---------------- Server-only state ----------------
    private final ServerBossEvent boss = new ServerBossEvent(
            Component.m_237115_("boss.herobrine_recrafted.phase1"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);
    /**
     * Remaining ticks for each action byte. The one-argument cd returns 0 for a missing key, so an
     * action never used is ready at once. tickHunt, tickThrone and tickClone lower every entry by
     * one per tick, never below 0.
     */
    private final Map<Byte, Integer> cooldowns = new HashMap<>();
    /**
     * In ticks at 20 per second: 40 ticks is 2 seconds, and stalkLife's 1200 is 60 seconds.
     * fw is the farewell clock, counted up each tick once the farewell starts.
     */
    private int gap = 40, stalkLife = 1200, stareTicks, fw = -1, rangedMsgCd;
    /**
     * summoning counts the 104-tick spawn sequence down. exposedTicks counts the exposed window
     * down and clears FLAG_EXPOSED when it reaches 0. torchCd and ambientCd pace the ambience
     * method.
     */
    private int summoning, exposedTicks, torchCd = 40, ambientCd = 200;
    /**
     * stalkGlitches caps corrupt-world hops while stalking at two. staggerCd is set to 400 by
     * stagger and blocks another stagger from orbs or fireballs until it reaches 0. idleAnger
     * counts idle hunt ticks, and a TURN plays every 160.
     */
    private int stalkGlitches, staggerCd, comboChain, idleAnger;
    /**
     * How many times he has risen into phase 2. Only the first rise sends the PHASE2 client
     * effect.
     */
    private int ascents;
    /**
     * Bits recording which one-shot steps of the current action have run. playAction clears it, so
     * each bit fires once per action. ATTACK uses bits 0–2 for its hits and bits 3–5 for its swing
     * sounds; ERUPT uses one bit per mark, which is why marks are capped at 12.
     */
    private int actionHitMask;
    /**
     * Set when an action's single main effect fires, such as NOVA's bolts or ORB's volley.
     * playAction clears it with the hit mask.
     */
    private boolean castResolved;
    /**
     * True once anchors or throne seals exist for the current stage. Clearing it lets RISE spawn a
     * fresh set on the next ascent, or lets tickThrone spawn a fresh set of seals.
     */
    private boolean anchorsSpawned;
    /**
     * pendingEnrage and pendingStagger are set before startLand, so that the LAND branch of
     * finishAction knows what follows the landing; enrage wins if both are set. loaded marks an
     * entity restored from NBT. introSent stops the intro effect from being sent twice.
     */
    private boolean pendingEnrage,pendingStagger, loaded, introSent;
    // 0 = not chosen yet, 1/2/3 = the chosen ending
    // 2 mercy, 3 removed, anything else a farewell
    private byte ending = END_NONE;
    /**
     * The height the flight controller hovers around. ascend stores the current Y, startLand
     * stores the ground below, executeDash stores the landing height, and cruising eases it toward
     * 0.4 above the target.
     */
    private double flightBaseY;
    /**
     * Chosen when DASH starts and used by executeDash 0.7 seconds later, which then clears it. It
     * stays null when no safe spot was found, and the dash then only shows particles.
     */
    @Nullable private Vec3 dashDestination;
    /**
     * Fixed at 0.45 seconds into SLAM. It drives the pull toward the landing spot until 1.0 second
     * and is cleared at impact. While it is null, together with bit 0, it guards the one-time
     * setup.
     */
    @Nullable private Vec3 slamDestination;
    /**
     * Direction locked while a DIVE aims, during its first 0.55 seconds. The dash phase of the
     * dive then moves along it.
     */
    @Nullable private Vec3 diveDirection;
    /**
     * Positions marked in startAttack and read back when the attack lands; a null first entry
     * selects the close pulse instead of bolts.
     * Action 31 reads these in list order, and each index selects its bit in actionHitMask.
     */
    private final List<Vec3> marks = new ArrayList<>();
    /**
     * UUIDs of live anchors or throne seals. They are pruned against the level, and FLAG_SHIELD
     * mirrors whether any remain, so breaking them all lowers the shield.
     */
    private final List<UUID> anchors = new ArrayList<>();
    /**
     * Players who took part in the fight. It grows on damage, on being within 40 blocks every 20
     * ticks, on anchor breaks and on returned projectiles, and it decides who gets spoils and
     * flawless awards in leave.
     */
    private final Set<UUID> fighters = new HashSet<>();
    // took damage during the fight
    private final Set<UUID> hurtPlayers = new HashSet<>();
    /**
     * The target kept between ticks. target() forgets it when the player is gone, invalid or more
     * than 64 blocks away, and several damage paths fill it when it is empty.
     */
    @Nullable private UUID targetId;
    /**
     * The player credited with the ending. startFarewell sets it to whoever dealt the final blow,
     * and chooseEnding overwrites it with whoever made the choice.
     */
    @Nullable private UUID chooserId;

    // stuckTicks: no-progress detector: drives bridge-building and mining
    private int stuckTicks, cloneLife, arenaIdle, guardCount;
    /**
     * Game-time of recent strikes.
     * These start far in the past so that no earlier melee hit counts on the first checks.
     */
    private final long[] meleeTimes = {-999L, -999L, -999L};
    @Nullable private Vec3 stuckFrom;
    /**
     * The block that MINE breaks or PLACE fills. reactive sets it, and finishAction clears it when
     * either action ends.
     */
    @Nullable private BlockPos mineTarget;
    // placeBridge: mine ahead was unsafe — fill the gap below instead
    private boolean placeBridge, arenaPending;
    /**
     * enthroned makes the throne stage own the hunt tick. pawnsPending tells the next ROAR
     * resolution to summon pawns instead of sending a shockwave.
     */
    private boolean enthroned, pawnsPending;
    /**
     * throneWave numbers the throne waves. waveCd and throneCastCd count down to the next wave and
     * the next spell. pawnCd blocks ROAR pawn summons. hurlCd is the fuse between a throne hurl
     * and its release. delayedBolts and geyserIn count down to detonating marks and geyserLater.
     */
    private int throneWave, waveCd, throneCastCd, pawnCd, hurlCd, delayedBolts, geyserIn;
    private final List<UUID> pawns = new ArrayList<>();
    /**
     * How many creatures Subjugation.grip reported. Above zero it plays the held sound, gives a
     * stronger shake at the yank and sends the SUBJUGATE client effect.
     */
    private int thrallsGripped;
    /** Boulders held telekinetically, keyed by their entity uuid. */
    private final List<UUID> hurled = new ArrayList<>();
    /**
     * Geyser spots marked by a throne cast. They erupt together when geyserIn reaches 0, and are
     * then cleared.
     */
    private final List<Vec3> geyserLater = new ArrayList<>();
    /** The player being caught in the catch ending, if any. */
    @Nullable private UUID catchVictim;
    // split lifecycle
    @Nullable private UUID cloneOwner;
    /**
     * UUIDs of live clones made by this boss, pruned on every hunt tick. When poofClone empties
     * the list, cloneBroken exposes him for 70 ticks.
     */
    private final List<UUID> clones = new ArrayList<>();
    /**
     * The summoning player and the shrine core position, both set by calledBy. canClaim needs
     * callerId, and payShrine repays that player at the end.
     */
    @Nullable private UUID callerId;
    @Nullable private BlockPos callCore;
    /**
     * Tick counter of the running claim sequence; -1 while none is running.
     * Negative means no claim is running; saving keeps only whether it is at least zero.
     */
    private int claimT = -1;
    /**
     * thresholdFight marks a fight held in the threshold layout of the arena level.
     * thresholdArrive asks the next hunt tick there to run the arrival scene once, and that scene
     * clears it.
     */
    private boolean thresholdFight, thresholdArrive;

    /**
     * Records who summoned him, at which core and in which dimension. canClaim, claimed, payShrine
     * and the threshold effects at the home core all read these three fields.
     */
    public void calledBy(ServerPlayer p, BlockPos core) {
        callerId = p.m_20148_();
        callCore = core.m_7949_();
        callDim = p.m_9236_().m_46472_();
    }

    /**
     * Boulders lifted in the living threshold. dropStone spends them one at a time, and
     * snapToThrone and abandonArena discard whatever is left.
     */
    private final List<UUID> stones = new ArrayList<>();
    /**
     * Once-only markers, so stones are lifted and houses burnt a single time per fight. Both are
     * saved, so a reload does not repeat them.
     */
    private boolean stonesLifted, housesBurnt;
    /**
     * Ticks until the delayed INTRO effect after arriving at the threshold. arriveThreshold sets
     * it to 112, so the intro plays after the arrival scene.
     */
    private int introDelay, crumbleLeft;
    /**
     * perched maps a player to a count, in steps of 10 ticks, of how long they have stood well
     * above the threshold floor. tickLivingThreshold warns them at 40 and throws them back at 60.
     */
    @Nullable private ResourceKey<Level> callDim;private final Map<UUID,Integer> perched=new HashMap<>();

    /**
     * Players who looked straight at him while he was stalking. When he vanishes, each one still
     * nearby earns a fragment, and the set is then cleared.
     */
    private final Set<UUID> seenBy = new HashSet<>();
    /**
     * Threat for each player. Every 10 ticks it decays by 4%, and entries under 0.05 are dropped.
     * For example, 10 threat left alone falls to about 6.65 after 100 ticks, since 0.96 to the
     * tenth power is about 0.665.
     */
    private final Map<UUID, Float> threat = new HashMap<>();
    /**
     * Ticks before another target switch is allowed. Each switch sets it to 60, and it only counts
     * down on ticks when target() reaches the re-evaluation.
     */
    private int switchCd;
    /**
     * True once the throne is broken. It gives the shortest cooldown pace and gaps, lets ROAR
     * summon pawns, widens the pawn pool and is mirrored into FLAG_UNBOUND.
     */
    private boolean unbound;
    private boolean dreadSent;
    /**
     * Set by snapToThrone before he changes level. The first hunt tick in the arena then seats
     * him, heals him and clears the flag.
     */
    private boolean throneOnArrive;
    /**
     * The arena session this boss belongs to. arenaStranger removes a boss whose session does not
     * match the stored one, and only a matching boss sends heartbeats.
     */
    @Nullable private UUID session;
    /**
     * The farewell timeline in tickFarewell uses these values as literals: silence at 100, the
     * choice at 110, and the default ending at 110 + 320 = 430.
     */
    public static final int T_RAGE_END = 100;
    public static final int T_CHOICE = 110;
    public static final int CHOICE_TICKS = 320;
    /**
     * Seals still to break in the throne stage. spawnSeals resets it to the number spawned,
     * anchorBroken lowers it, and at 0 or below the throne break begins.
     */
    private int sealsLeft;
    /**
     * Consecutive ticks with no living player outside spectator mode in the arena level.
     * arenaStranger removes the boss after 100 such ticks, except during the farewell.
     */
    private int arenaEmpty;
    private float catchYaw;
    /**
     * The point 1.6 blocks in front of him along catchYaw where the catch ending pins the victim's
     * horizontal position until the punch.
     */
    private Vec3 catchHold = Vec3.f_82478_;
    // farewell tick at which the ending was chosen
    private int choiceAt = -1;
    private int tauntCd = 120;
    private int clapCd = 200;
    /**
     * -1 while no throne break runs. tickThroneBreak counts it from 1 to 28, and breakThrone
     * follows at 28.
     */
    private int throneBreakT = -1;
    public static final int THRONE_BREAK_LEN = 28;
    /**
     * Each entry waits out its delay in tickHurled, losing one tick per hunt tick, and then
     * launches its boulder only if the boulder is still alive and held.
     */
    private final List<Object[]> hurlQueue = new ArrayList<>(); // {boulder, aim, speed, delayTicks}

    // ===== Stolen totem: he seizes the player's Totem of Undying, crushes it, pulls and crushes any
    //       extra ones, then shoves the player away. The victim is held in place until the shove. =====
    @Nullable
    private UUID totemVictim;
    private int totemT;        // sequence clock
    private int totemExtra;    // additional totems to steal after the first
    private int totemDone;     // how many extra totems have been taken so far
    /**
     * The full count of totems found when the scene starts, before the TOTEM_MAX cap. The
     * final-sweep message shows it plus one, to include the totem that fired.
     */
    private int totemAll;
    /**
     * The victim's position when the scene starts. tickTotem snaps them back to it whenever they
     * drift more than 0.2 blocks away before the shove lands.
     */
    private Vec3 totemHold = Vec3.f_82478_;
    private float totemYaw;
    /** Teleport him back to the throne seat when the sequence ends. */
    private boolean totemReseat;
    /**
     * Loaded from the saved TotemScene flag. The next hunt tick ends the scene unfinished, because
     * the scene's clock and victim are not saved.
     */
    private boolean totemInterrupted;
    /**
     * The totem timeline in ticks of totemT: the TOTEM action at 8, the grab at 14, the first
     * crush at 48 and the laugh at 58. Pulling extra totems starts at 58 + 24 = 82.
     */
    public static final int TOTEM_DELAY = 8;
    public static final int TOTEM_GRAB = TOTEM_DELAY + Math.round(6.0f);   // beat showing the stolen totem
    public static final int TOTEM_CRUSH = TOTEM_GRAB + Math.round(34.0f);
    public static final int TOTEM_LINE = TOTEM_CRUSH + 10;   // after the crush: his laugh
    /**
     * Each extra totem takes one 38-tick slot: the pull at beat 7, arrival at beat 18, crush at
     * beat 24.
     */
    public static final int PULL_LEN = 38; // ticks per extra totem pulled
    public static final int TOTEM_MAX = 6;

    /**
     * True only in a threshold fight with the living-threshold option on. It gates stone lifting
     * and dropping, edge crumbling during CLICK, and the stagger stone shower.
     */
    private boolean living(){ return thresholdFight&&HerobrineConfig.LIVING_THRESHOLD.get(); }
    public boolean inThreshold(){ return thresholdFight; }

    // ========== init ==========

    public HerobrineEntity(EntityType<? extends HerobrineEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;this.m_274367_(1.0F);
        this.boss.m_7006_(true); this.boss.m_7003_(false); this.boss.m_8321_(false);
        // On the server a new entity starts in SPAWN, which also stamps the action start time.
        // Loading from NBT afterwards overwrites the action with the saved one.
        if(!level.f_46443_)playAction(HerobrinePose.SPAWN);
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
        // Defaults for a new entity before spawn setup or loading: hunting, phase 1, no action, no
        // flags, no target (-1) and no ending.
        this.f_19804_.m_135372_(MODE, HUNT);
        this.f_19804_.m_135372_(PHASE, (byte)1);
        this.f_19804_.m_135372_(PREVIOUS_PHASE, (byte)1);
        this.f_19804_.m_135372_(PHASE_START, 0L);
        this.f_19804_.m_135372_(VISUAL_ACTION, HerobrinePose.NONE);
        this.f_19804_.m_135372_(ACTION_START, 0L);
        this.f_19804_.m_135372_(ACTION_SERIAL, 0);
        this.f_19804_.m_135372_(FLAGS, (byte)0);
        this.f_19804_.m_135372_(TARGET_ID, -1);
        this.f_19804_.m_135372_(ENDING, END_NONE);
    }

    @Override
    protected void m_8099_() {
        // Only a float goal is registered. All walking, facing and attacking is driven by hand
        // from the AI tick.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    // ========== synced accessors ==========

    public byte mode() { return this.f_19804_.m_135370_(MODE); }
    public byte visualAction() { return this.f_19804_.m_135370_(VISUAL_ACTION); }
    public byte visualPhase() { return this.f_19804_.m_135370_(PHASE); }
    public byte previousPhase() { return this.f_19804_.m_135370_(PREVIOUS_PHASE); }
    public int visualSerial() { return this.f_19804_.m_135370_(ACTION_SERIAL); }
    public float phaseAge(float pt){return (m_9236_().m_46467_()-this.f_19804_.m_135370_(PHASE_START)+pt)/20f;}


    /**
     * FLAG_UNBOUND works here as well: the stored byte widens to an int with its sign, so bit 7
     * still matches -128.
     */
    public boolean flag(int f) { return (this.f_19804_.m_135370_(FLAGS) & f) != 0; }

    private void setFlag(int f, boolean on) {
        int v = this.f_19804_.m_135370_(FLAGS);
        // Example: with flags 0b0001, turning FLAG_EXPOSED on gives 0b0011, and turning
        // FLAG_SHIELD off then gives 0b0010. The int result is narrowed back to a byte before it
        // is stored.
        this.f_19804_.m_135381_(FLAGS, (byte)(on ? v | f : v & ~f));
    }

    @Nullable public Entity syncedTarget() {
        int id = this.f_19804_.m_135370_(TARGET_ID);
        // A negative id means no target, and no lookup is made for it.
        return id < 0 ? null : m_9236_().m_6815_(id);
    }

    public boolean isStalker() { return mode() == STALK; }

    public boolean inFarewell() { return mode() == FAREWELL; }

    public byte ending() { return this.f_19804_.m_135370_(ENDING); }

    /**
     * Keeps the server field and the synced key equal. Server logic reads the field, while the
     * client can only see the key.
     */
    private void setEnding(byte e) { ending = e; this.f_19804_.m_135381_(ENDING, e); }

    /** seconds since the current action started */
    public float actionTime(float pt){return Math.max(0,m_9236_().m_46467_()-this.f_19804_.m_135370_(ACTION_START)+pt)/20f;}

    /**
     * Computes the animation pose on the client from the synced action and its start time.
     */
    public ClientPose clientPose(float age){
        // The action time is taken from age through the Mth call rather than the partial tick, so
        // clientPose depends only on the frame's age value.
        byte a=visualAction(); float t=actionTime(Mth.m_14187_(age));
        // After a timed action runs past its length, the pose falls back to an idle state: 3 in
        // phase 2 and 1 otherwise. VANISH and SHATTER are exempt, so their final pose holds until
        // the entity is removed.
        if(a==HerobrinePose.NONE||(t>=HerobrinePose.length(a)&&a!=HerobrinePose.VANISH&&a!=HerobrinePose.SHATTER))return new ClientPose((byte)(visualPhase()==2?3:1),0,false);
        return new ClientPose(a,t,visualPhase()!=2);
    }

    /** body lift of the current action */
    public float renderLift(float pt){
        return HerobrinePose.nominalLift(visualAction(),actionTime(pt),visualPhase());
    }

    private void playAction(byte action) {
        // Starting any action resets its one-shot bookkeeping. A caller that replays the current
        // action, as GUARD does when it ends itself, re-arms every hit of the new action.
        this.f_19804_.m_135381_(VISUAL_ACTION, action);
        this.f_19804_.m_135381_(ACTION_START, m_9236_().m_46467_());
        this.f_19804_.m_135381_(ACTION_SERIAL, this.f_19804_.m_135370_(ACTION_SERIAL)+1);
        actionHitMask=0; castResolved=false;
    }

    private void setPhase(byte phase) {
        // Setting the phase it already has returns early, so PHASE_START is not stamped again and
        // the eye blend does not restart.
        if(visualPhase()==phase)return;
        this.f_19804_.m_135381_(PREVIOUS_PHASE,visualPhase());
        this.f_19804_.m_135381_(PHASE_START,m_9236_().m_46467_());
        // The boss-bar title and colour follow the phase, so they are refreshed on every change.
        this.f_19804_.m_135381_(PHASE, phase); updateBar();
    }

    /** health band: 1 above two thirds, 2 above one third, 3 below */
    private int band() {
        // Fraction of max health. Example with 420 max health: 300 is 0.714 (band 1), 200 is 0.476
        // (band 2), and 130 is 0.31 (band 3).
        float p = m_21223_() / m_21233_();
        return p > 0.66f ? 1 : p > 0.33f ? 2 : 3;
    }

    private void updateBar() {
        int b = visualPhase();
        // Phase 0 shows the phase-1 title, since there is no phase-0 key.
        boss.m_6456_(Component.m_237115_("boss.herobrine_recrafted.phase" + (b == 0 ? 1 : b))
                .m_130940_(b == 3 ? ChatFormatting.DARK_RED : ChatFormatting.WHITE));
        // Only phase 3 turns on this boss-event option, which the constructor starts off. Phase 3
        // also makes the bar red; phase 2 makes it blue.
        boss.m_7003_(b == 3);
        boss.m_6451_(b == 3 ? BossEvent.BossBarColor.RED : b == 2 ? BossEvent.BossBarColor.BLUE : BossEvent.BossBarColor.WHITE);
    }

    // ========== mode switches ==========

    public void setMode(byte newMode) {
        this.f_19804_.m_135381_(MODE, newMode);
        // The boss event is switched on only for HUNT, so stalking and the farewell hide the bar.
        boss.m_8321_(newMode == HUNT);
        if (newMode == STALK) {
            this.m_21530_();
            // Stalking resets the phase to 0 and clears the action, on the server only. The client
            // receives both through the synced keys. Returning to HUNT from phase 0 moves the
            // phase to 1.
            if(!m_9236_().f_46443_){setPhase((byte)0); playAction(HerobrinePose.NONE);}
        }
        else if (newMode == HUNT && !m_9236_().f_46443_ && visualPhase() == 0)
            setPhase((byte)1);
    }

    /** world-memory flags; corruption and storms raise max health in boss mode */
    public void applyWorldMemory(boolean friend, boolean corrupt, boolean storm) {
        // The three flags are always written, and the health boost below applies only while
        // hunting.
        setFlag(FLAG_FRIEND, friend); setFlag(FLAG_CORRUPT, corrupt); setFlag(FLAG_STORM, storm);
        if (mode() == HUNT && (corrupt || storm)) {
            // Example: corrupt and storm together give 1.25 × 1.15 = 1.4375, so 420 max health
            // becomes 603.75. Health is then refilled to the new maximum.
            double mult = (corrupt ? 1.25 : 1.0) * (storm ? 1.15 : 1.0);
            Objects.requireNonNull(m_21051_(Attributes.f_22276_)).m_22100_(m_21172_(Attributes.f_22276_) * mult);
            m_21153_(m_21233_());
        }
    }

    @Nullable @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff,
                                  MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        data = super.m_6518_(level, diff, reason, data, tag);
        // Only an EVENT spawn whose persistent data carries dg_sighting becomes a stalker. Every
        // other spawn reason starts hunting.
        boolean sighting = reason == MobSpawnType.EVENT && this.getPersistentData().m_128471_("dg_sighting");
        setMode(sighting ? STALK : HUNT);
        if (mode() == HUNT) {
            double hp = HerobrineConfig.BOSS_HEALTH.get();
            // health scales with the players near the spawn point
            int players = level.m_6443_(Player.class, m_20191_().m_82400_(48), HerobrineEntity::valid).size();scaledFor=Math.max(1,players);
            // Health scales with the players within 48 blocks of the spawn. Example: 3 players,
            // 420 configured health and a per-player value of 0.5 give 420 × (1 + 2 × 0.5) = 840.
            // The count is stored in scaledFor so that rescaleForGroup only grows from here.
            hp *= 1 + Math.max(0, players - 1) * HerobrineConfig.PER_PLAYER_HEALTH.get();
            // Health is refilled to the new maximum, so a scaled boss starts at full health.
            Objects.requireNonNull(m_21051_(Attributes.f_22276_)).m_22100_(hp);m_21153_(m_21233_());
        }
        m_21530_();
        return data;
    }

    // ========== AI tick ==========

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The AI tick only runs on the server, so the cast is always to a server level.
        ServerLevel level=(ServerLevel)this.m_9236_();
        // A clone restored from disk is discarded at once. Clones exist only within the fight that
        // made them.
        if(flag(FLAG_CLONE)&&loaded){m_146870_();return;}
        // On the first tick of a freshly spawned hunter (not loaded and not a clone), the 104-tick
        // summon sequence starts. A loaded boss has introSent set and never replays it.
        if(this.f_19797_==1&&mode()==HUNT&&!loaded&&!flag(FLAG_CLONE)){
            summoning=Math.round(104.0F);
            if(visualAction()!=HerobrinePose.SPAWN)playAction(HerobrinePose.SPAWN);
            level.m_5594_(null,this.m_20183_(),HerobrineSounds.SUMMON.get(),SoundSource.HOSTILE,2.5F,1.0F);
        }
        // In the arena level, a boss from another session, or one whose arena has been empty for
        // 100 ticks, is removed here and the tick stops.
        if(HerobrineArena.isArena(level)&&!flag(FLAG_CLONE)&&arenaStranger(level))return;
        byte action=visualAction();
        // A vanishing stalker stands still and is discarded 2.8 seconds into VANISH. poof starts
        // that action, and this line ends it.
        if(action==HerobrinePose.VANISH&&mode()==STALK){this.m_21573_().m_26573_();m_20334_(0,this.m_20184_().f_82480_,0);if(actionTime(0)>=2.8f)m_146870_();return;}
        // Stalkers have no target. The id of the chosen target is synced on every tick, so the
        // client can follow it.
        ServerPlayer target=mode()==STALK?null:target(level);this.f_19804_.m_135381_(TARGET_ID,target==null?-1:target.m_19879_());
        // Outside the farewell, an action that has run its full length is finished before anything
        // else runs. This resets the action to NONE (or SEATED) and picks the gap before the next
        // attack.
        if(action!=HerobrinePose.NONE&&actionTime(0)>=HerobrinePose.length(action)&&mode()!=FAREWELL){finishAction(level,action,target);}
        // Flight runs on every tick before the mode branches, so it also steers during the summon
        // and claim sequences.
        tickFlight(target);
        if(exposedTicks>0&&--exposedTicks==0) setFlag(FLAG_EXPOSED, false);
        // The summon and claim sequences own the tick. No mode logic runs until they end.
        if(summoning>0){tickSummon(level);return;}
        if(claimT>=0){tickClaim(level);return;}
        switch (mode()) {
            case STALK -> tickStalk(level);
            case FAREWELL -> tickFarewell(level);
            default -> tickHunt(level, target);
        }
    }

    /** Summoning sequence, driven by the number of ticks elapsed since it started. */
    private void tickSummon(ServerLevel level) {
        // summoning counts down from 104, so e counts up from 1. The tick that starts the sequence
        // also runs this method once, which gives e = 1.
        this.summoning--;
        this.m_21573_().m_26573_();
        int e = Math.round(104.0F) - summoning;
        // Key beats in ticks: CLAW 44, TAKE 59, PEAK 64, SLAM 70, EYES 90. These are 2.2, 2.95,
        // 3.2, 3.5 and 4.5 seconds, and the last three match the SPAWN eye pulses in eyeStrength.
        final int CLAW = Math.round(44.0F);
        final int TAKE = Math.round(59.0F);
        final int PEAK = Math.round(64.0F);
        final int SLAM = Math.round(70.0F);
        final int EYES = Math.round(90.0F);
        Vec3 c = this.m_20182_();
    
        BlockState stone = level.m_8055_(this.m_20183_().m_7495_());
        // If the block below is air, a fixed block is used instead, so the dust particles always
        // have a block to show.
        if (stone.m_60795_()) {
            stone = Blocks.f_50730_.m_49966_();
        }
        BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123794_, stone);
    
        if (e < TAKE) {
            // Before TAKE, the ground effects build up with k = e / 59. Example: at e = 30, k ≈
            // 0.51, so the smoke count is 2 + 2 = 4 and the shake is 0.12 + 0.15 = 0.27.
            float k = (float) e / TAKE;
            if (e % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_,
                        2 + (int) (k * 4.0F), 1.10, 0.05, 1.10, 0.02 + k * 0.03);
            }
            if (e % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_,
                        3, 1.6, 0.02, 1.6, 0.01);
            }
            if (e % 4 == 0) {
                level.m_8767_(dust, c.f_82479_, c.f_82480_ + 0.05, c.f_82481_,
                        4 + (int) (k * 10.0F), 0.9 + k, 0.02, 0.9 + k, 0.08);
            }
            if (e % 10 == 0) {
                for (ServerPlayer p : this.players(level, 24.0)) {
                    HerobrineNetwork.shake(p, 0.12F + k * 0.30F);
                }
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_11993_, SoundSource.HOSTILE, 0.9F + k, 0.4F + k * 0.3F);
            }
            if (e % 8 == 4) {
                double t = this.f_19796_.m_188500_() * Math.PI * 2.0;
                level.m_8767_(ParticleTypes.f_123745_,
                        c.f_82479_ + Math.cos(t) * 1.4, c.f_82480_ + 0.05, c.f_82481_ + Math.sin(t) * 1.4,
                        4, 0.10, 0.02, 0.10, 0.02);
            }
        }
    
        if (e == 2) {
            // The rune telegraph lasts SLAM + 6 = 76 ticks, so it stays until just after the slam.
            telegraph(level, TelegraphPacket.RUNE, c, 2.8F, (SLAM + 6));
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.STONES_RISE.get(), SoundSource.HOSTILE, 1.6F, 0.60F);
        }

        if (e == CLAW) {
            // The hand point is 0.5 blocks out at 70 degrees from his yaw and 0.4 up, where the
            // claw particles burst.
            Vec3 hand = c.m_82549_(Vec3.m_82498_(0.0F, this.m_146908_() + 70.0F).m_82490_(0.5)).m_82520_(0.0, 0.4, 0.0);
            level.m_8767_(dust, hand.f_82479_, hand.f_82480_, hand.f_82481_, 40, 0.30, 0.20, 0.30, 0.25);
            level.m_8767_(ParticleTypes.f_123746_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 12, 0.20, 0.30, 0.20, 0.06);
            level.m_8767_(ParticleTypes.f_123755_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 8, 0.20, 0.20, 0.20, 0.02);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.CLAIM_CRACK.get(), SoundSource.HOSTILE, 2.0F, 0.90F);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.STONE_CRASH.get(), SoundSource.HOSTILE, 1.2F, 1.20F);
            for (ServerPlayer p : this.players(level, 24.0)) {
                HerobrineNetwork.shake(p, 0.55F);
            }
        }

        if (e == TAKE) {
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.8F, 0.70F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 1.6F, 0.50F);
            level.m_8767_(dust, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_, 60, 0.80, 0.10, 0.80, 0.35);
            for (int i = 0; i < 32; i++) {
                double g = i * Math.PI / 16.0;
                level.m_8767_(ParticleTypes.f_123796_,
                        c.f_82479_ + Math.cos(g) * 0.8, c.f_82480_ + 0.15, c.f_82481_ + Math.sin(g) * 0.8,
                        0, Math.cos(g) * 0.55, 0.03, Math.sin(g) * 0.55, 1.0);
            }
            for (ServerPlayer p : this.players(level, 24.0)) {
                HerobrineNetwork.shake(p, 0.60F);
            }
        }

        // Between TAKE and SLAM a column of particles rises up to 3.4 blocks above him.
        if (e > TAKE && e < SLAM) {
            for (int i = 0; i < 4; i++) {
                level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + this.f_19796_.m_188500_() * 3.4, c.f_82481_,
                        1, 0.18, 0.10, 0.18, 0.02);
            }
            level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 1.4, c.f_82481_,
                    3, 0.30, 0.90, 0.30, 0.05);
        }

        if (e == PEAK) {
            Vec3 eye = c.m_82520_(0.0, 3.5, 0.0);
            level.m_8767_(ParticleTypes.f_123747_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 40, 0.10, 0.10, 0.10, 0.35);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 1.6F, 0.60F);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.EYE_AWAKEN.get(), SoundSource.HOSTILE, 2.0F, 1.00F);
            // The PEAK bolt is harmless: bolt with false spawns the strike and scorch without
            // dealing damage.
            bolt(level, ground(level, c), false);
        }

        if (e == SLAM) {
            level.m_8767_(ParticleTypes.f_123812_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_235902_, c.f_82479_, c.f_82480_ + 0.6, c.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(dust, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_, 140, 1.6, 0.10, 1.6, 0.45);
            level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 60, 1.20, 0.30, 1.20, 0.20);
            level.m_8767_(ParticleTypes.f_123756_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 14, 0.80, 0.10, 0.80, 0.0);
            for (int i = 0; i < 64; i++) {
                double t = i * Math.PI / 32.0;
                level.m_8767_(ParticleTypes.f_123755_,
                        c.f_82479_ + Math.cos(t), c.f_82480_ + 0.2, c.f_82481_ + Math.sin(t),
                        0, Math.cos(t) * 0.70, 0.02, Math.sin(t) * 0.70, 1.0);
                level.m_8767_(ParticleTypes.f_123745_,
                        c.f_82479_ + Math.cos(t) * 0.8, c.f_82480_ + 0.1, c.f_82481_ + Math.sin(t) * 0.8,
                        0, Math.cos(t) * 0.45, 0.01, Math.sin(t) * 0.45, 1.0);
            }
            telegraph(level, TelegraphPacket.SHOCK, c, 9.0F, 16);
            telegraph(level, TelegraphPacket.SCORCH, c, 3.4F, 8 * 30);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.SLAM.get(), SoundSource.HOSTILE, 2.6F, 0.60F);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.STONE_CRASH.get(), SoundSource.HOSTILE, 2.4F, 0.70F);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.SHRINE_EMERGE.get(), SoundSource.HOSTILE, 1.8F, 1.30F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F, 0.60F);
            for (ServerPlayer p : this.players(level, 32.0)) {
                double d = p.m_20270_(this);
                // The shake weakens with distance and has a floor of 0.5. Example: 12 blocks gives
                // 2.2 − 1 = 1.2, and from 20.4 blocks on the floor applies.
                HerobrineNetwork.shake(p, Math.max(0.5F, 2.2F - (float) d / 12.0F));
                if (d < 20.0) {
                    HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.IMPACT, this.m_19879_()));
                }
                Vec3 out = p.m_20182_().m_82546_(c).m_82542_(1.0, 0.0, 1.0);
                // Within 7 blocks players are pushed outward. Example: at 3.5 blocks, push = 1.1 ×
                // 0.5 + 0.35 = 0.9, plus 0.45 upward. A player with almost no horizontal offset is
                // not pushed, because that vector has no usable direction.
                if (d < 7.0 && out.m_82556_() > 0.001) {
                    out = out.m_82541_();
                    double push = 1.10 * (1.0 - d / 7.0) + 0.35;
                    p.m_20334_(out.f_82479_ * push, 0.45, out.f_82481_ * push);
                    p.f_19864_ = true;
                    p.f_19789_ = 0.0F;
                }
            }
            // Three harmless bolts 120 degrees apart on a 2.5-block circle, turned to his yaw.
            for (int i = 0; i < 3; i++) {
                double t = this.m_146908_() * 0.017453292F + i * Math.PI * 2.0 / 3.0;
                bolt(level, ground(level, c.m_82520_(Math.cos(t) * 2.5, 0.0, Math.sin(t) * 2.5)), false);
            }
        }

        // Two aftershock rings, at SLAM + 5 and SLAM + 10. The first has radius 5 and 4 bolts, the
        // second radius 7.5 and 5 bolts, each turned by another 60 degrees.
        for (int ring = 1; ring <= 2; ring++) {
            if (e == SLAM + ring * 5) {
                double r = 2.5 + ring * 2.5;
                for (int i = 0; i < 3 + ring; i++) {
                    double t = this.m_146908_() * 0.017453292F + (Math.PI / 3.0) * ring + i * Math.PI * 2.0 / (3 + ring);
                    bolt(level, ground(level, c.m_82520_(Math.cos(t) * r, 0.0, Math.sin(t) * r)), false);
                }
                for (ServerPlayer p : this.players(level, 32.0)) {
                    HerobrineNetwork.shake(p, 0.5F);
                }
            }
        }

        if (e > SLAM && e < EYES) {
            if (e % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_,
                        3, 0.60, 0.10, 0.60, 0.01);
            }
            if (e % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.2, c.f_82481_,
                        2, 1.40, 0.05, 1.40, 0.02);
            }
        }

        if (e == EYES) {
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.ROAR.get(), SoundSource.HOSTILE, 2.2F, 0.95F);
            Vec3 eye = c.m_82520_(0.0, 2.2, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 24, 0.15, 0.10, 0.15, 0.25);
            for (ServerPlayer p : this.players(level, 32.0)) {
                HerobrineNetwork.shake(p, 0.9F);
            }
        }

        // This runs on the single tick summoning reaches 0, because the AI tick stops calling this
        // method after that. A boss summoned by a player, with a free arena, goes into the claim
        // instead of the intro.
        if (this.summoning == 0 && !introSent) {
            if (canClaim(level)) {
                startClaim(level);
                return;
            }
            introSent = true;
            fx(level, HerobrineFxPacket.INTRO);
            updateBar();
        }
    }

    /* ===================== 目标 & 威胁 ===================== */

    public void addThreat(@Nullable Entity who, float amount) {
        // Only valid players and positive amounts count, and repeated amounts add up for each
        // player.
        if (who instanceof ServerPlayer p && HerobrineEntity.valid(p) && !(amount <= 0.0F)) {
            this.threat.merge(p.m_20148_(), amount, Float::sum);
        }
    }

    private float threatOf(@Nullable UUID id) {
        return id == null ? 0.0F : this.threat.getOrDefault(id, 0.0F);
    }

    private void tickThreat(ServerLevel level) {
        // Runs every 10 ticks: decay, drop tiny entries, then add 0.6 threat for each player
        // within 7 blocks. The box query is a cube, so the 49 (7 squared) test trims its corners.
        if (this.f_19797_ % 10 != 0) {
            return;
        }
        this.threat.replaceAll((k, v) -> v * 0.96F);
        this.threat.values().removeIf(v -> v < 0.05F);
        for (ServerPlayer p : this.players(level, 7.0)) {
            if (p.m_20280_(this) < 49.0) {
                this.addThreat(p, 0.6F);
            }
        }
    }

    private boolean targetLocked() {
        return this.totemVictim != null || this.catchVictim != null;
    }

    @Nullable
    private ServerPlayer target(ServerLevel level) {
        ServerPlayer cur = null;
        if (this.targetId != null) {
            Player p = level.m_46003_(this.targetId);
            // The saved target is kept only while valid and within 64 blocks (4096 is 64 squared).
            // Otherwise it is forgotten and a new one may be picked.
            if (p instanceof ServerPlayer sp && HerobrineEntity.valid(sp) && sp.m_20280_(this) < 4096.0) {
                cur = sp;
            } else {
                this.targetId = null;
            }
        }
        // Totem and catch scenes, clones and modes other than hunting keep the current target
        // without re-evaluating.
        if (cur != null && (this.targetLocked() || this.flag(FLAG_CLONE) || this.mode() != HUNT)) {
            return cur;
        }
        // switchCd only counts down on ticks that get this far, so a locked target pauses it.
        if (this.switchCd > 0) {
            this.switchCd--;
        }
        List<ServerPlayer> near = level.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(48.0), HerobrineEntity::valid);
        if (near.isEmpty()) {
            return cur;
        }
        // Score = threat − 0.15 × distance. Example: 20 threat at 10 blocks scores 18.5, and 0
        // threat at 2 blocks scores −0.3. The first player wins.
        ServerPlayer best = near.stream()
                .max(Comparator.comparingDouble(q -> this.threatOf(q.m_20148_()) - Math.sqrt(q.m_20280_(this)) * 0.15))
                .orElse(null);
        // With no current target, the best scorer is taken at once, with no cooldown.
        if (cur == null) {
            this.targetId = best.m_20148_();
            return best;
        }
        // A switch needs the rival's threat to exceed 1.3 × the current target's threat + 4, and
        // no action may be playing. Example: with 10 threat on the current target, the rival needs
        // more than 17.
        if (best != cur && this.switchCd == 0 && !this.busy() && this.threatOf(best.m_20148_()) > this.threatOf(cur.m_20148_()) * 1.3F + 4.0F) {
            this.targetId = best.m_20148_();
            this.switchCd = 60;
            turnTo(level, best);
            return best;
        }
        return cur;
    }

    private void turnTo(ServerLevel level, ServerPlayer p) {
        // The turn and whisper tell the newly chosen player they are now the target.
        this.m_21563_().m_24960_(p, 90.0F, 90.0F);
        Vec3 eye = this.m_146892_();
        level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 6, 0.12, 0.05, 0.12, 0.01);
        level.m_5594_(null, p.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 0.7F, 1.20F);
        p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.aggro")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
    }

    private List<ServerPlayer> group(ServerLevel level, @Nullable ServerPlayer t, double r) {
        // Valid players within r, nearest first. removeIf trims the cube query to a sphere.
        List<ServerPlayer> g = new ArrayList<>(this.players(level, r));
        g.removeIf(q -> q.m_20280_(this) > r * r);
        g.sort(Comparator.comparingDouble(this::m_20280_));
        // t is put first even when it lies outside r, so callers can index the list from 1 to
        // reach the others.
        if (t != null) {
            g.remove(t);
            g.add(0, t);
        }
        return g;
    }

    private List<ServerPlayer> players(ServerLevel level, double r) {
        // The box is his hitbox grown by r in each direction, so it reaches farther than r at the
        // corners. Some callers therefore recheck the distance.
        return level.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(r), HerobrineEntity::valid);
    }

    /**
     * This filter is used by every player query and damage path in the class, so a player who
     * fails it is neither targeted nor hurt.
     */
    static boolean valid(Player p) {
        return p.m_6084_() && !p.m_5833_() && !p.m_7500_();
    }

    private static boolean lookingAt(Player p, Entity e, double cos) {
        Vec3 to = e.m_146892_().m_82546_(p.m_146892_());
        double len = to.m_82553_();
        // The player's direction vector must dot with the unit vector toward his eyes above cos,
        // and a line of sight must exist. 0.985 is about a 10-degree cone, 0.97 about 14 degrees,
        // and 0.5 is 60 degrees.
        return len > 0.1 && p.m_20252_(1.0F).m_82526_(to.m_82490_(1.0 / len)) > cos && p.m_142582_(e);
    }

    /**
     * Stalking: he stands still, watches the nearest player within 64 blocks, and reacts to being
     * stared at or approached by dropping a note, hopping, giving a gift or vanishing.
     */
    private void tickStalk(ServerLevel level) {
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        List<ServerPlayer> watchers = level.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(64.0), HerobrineEntity::valid);
        for (ServerPlayer w : watchers) {
            // Each watcher within 64 blocks who looks at him inside the 10-degree cone earns the
            // sighting advancement once, because seenBy.add returns false for repeats.
            if (w.m_20280_(this) < 4096.0 && HerobrineEntity.lookingAt(w, this, 0.985) && this.seenBy.add(w.m_20148_())) {
                HerobrineMod.award(w, "herobrine_sighting");
            }
        }
        // A watcher inside the cube query but beyond 64 blocks is discarded below.
        Player p = watchers.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        if (p != null && p.m_20280_(this) > 4096.0) {
            p = null;
        }
        if (p != null) {
            this.m_21563_().m_24960_(p, 10.0F, 10.0F);
            // stareTicks rises by one while the player looks and falls by one otherwise, never
            // below 0.
            boolean looking = HerobrineEntity.lookingAt(p, this, 0.985);
            if (looking) {
                this.stareTicks++;
            } else {
                this.stareTicks = Math.max(0, this.stareTicks - 1);
            }
            // The whisper fires only on the exact tick stareTicks reaches 95 while the player
            // sneaks and looks. The key ends in friend, corrupt, or a random 0–3.
            if (looking && p.m_6144_() && this.stareTicks == 95 && p instanceof ServerPlayer sp) {
                sp.m_213846_(Component.m_237115_("chat.herobrine_recrafted.whisper." + (this.flag(FLAG_FRIEND) ? "friend" : this.flag(FLAG_CORRUPT) ? "corrupt" : this.f_19796_.m_188503_(4)))
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                level.m_5594_(null, sp.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
                HerobrineMod.award(sp, "eye_contact");
            }
            // Sneaking players are tolerated longer: 110 stare ticks against 50. Coming within 13
            // blocks (169 = 13²) triggers the reaction regardless, except while the gift action plays.
            int patience = p.m_6144_() ? 110 : 50;
            if (this.visualAction() != HerobrinePose.WAVE && (p.m_20280_(this) < 169.0 || this.stareTicks > patience)) {
                // The note is dropped only once per player.
                if (p instanceof ServerPlayer sp1 && !sp1.getPersistentData().m_128471_("herobrine_recrafted.note")
                        && !Stash.persisted(sp1).m_128471_("herobrine_recrafted.note")) {
                    // The note flag is stored in both the persistent data and the Stash copy, and
                    // either one is enough to stop a second note.
                    Stash.persisted(sp1).m_128379_("herobrine_recrafted.note", true);
                    ItemEntity note = new ItemEntity(level, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), new ItemStack(HerobrineMod.REMOVED_NOTE.get()));
                    note.m_20334_(this.f_19796_.m_188583_() * 0.08, 0.30, this.f_19796_.m_188583_() * 0.08);
                    note.m_266426_(sp1.m_20148_());
                    note.m_32060_();
                    note.m_149678_();
                    level.m_7967_(note);
                }
                // In a corrupt world he hops toward the player instead of reacting, at most twice.
                // Each hop aims 45% of the horizontal distance to the player and looks for a safe
                // spot within 6 blocks. It also resets the stare and applies a 60-tick effect.
                if (this.flag(FLAG_CORRUPT) && this.stalkGlitches < 2 && p instanceof ServerPlayer sp2) {
                    this.stalkGlitches++;
                    this.stareTicks = 0;
                    Vec3 to = sp2.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    Vec3 spot = TeleportHelper.findSafeSpot(level, this, this.m_20185_() + to.f_82479_ * 0.45, this.m_20186_(), this.m_20189_() + to.f_82481_ * 0.45, 6);
                    if (spot != null) {
                        this.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
                        level.m_5594_(null, this.m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 1.3F, 0.80F);
                    }
                    sp2.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));
                    return;
                }
                if (this.flag(FLAG_FRIEND) && p instanceof ServerPlayer) {
                    this.playAction(HerobrinePose.WAVE);
                    // -999 stops the stare count from reaching the patience limit again while the
                    // gift action plays. The action check above stops a second gift.
                    this.stareTicks = -999;
                    ItemEntity g = new ItemEntity(level, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), this.gift());
                    g.m_20334_(this.f_19796_.m_188583_() * 0.08, 0.30, this.f_19796_.m_188583_() * 0.08);
                    if (p instanceof ServerPlayer sp3) {
                        g.m_266426_(sp3.m_20148_());
                    }
                    g.m_32060_();
                    g.m_149678_();
                    level.m_7967_(g);
                    return;
                }
                // Without the corrupt or friend paths, the reaction is to vanish.
                this.poof(level);
                return;
            }
        }
        // After a gift has shown for 2.2 seconds, he vanishes.
        if (this.visualAction() == HerobrinePose.WAVE && this.actionTime(0.0F) > 2.2F) {
            this.poof(level);
            return;
        }
        // stalkLife is 1200 ticks unless loaded otherwise. The early returns above skip this
        // countdown, so ticks spent hopping or gifting do not use it up.
        if (--this.stalkLife <= 0) {
            this.poof(level);
        }
    }

	/** ── combat logic ───────────────────────────────────────────────── */

	/** ── reward: one random trophy stack ────────────────────────────── */
	private ItemStack gift() {
		ItemStack[] g = { new ItemStack(Items.f_42415_), new ItemStack(Items.f_42616_, 3),
			new ItemStack(Items.f_42436_), new ItemStack(Items.f_41940_), new ItemStack(Items.f_42572_, 4) };
		// One of the five stacks is chosen with equal odds.
		return g[this.f_19796_.m_188503_(g.length)];
	}


	private void poof(ServerLevel level) {
		// A second call during VANISH does nothing, so fragments are given out once.
		if (visualAction() == HerobrinePose.VANISH) return;
		// Fragments go only to players in seenBy who are still within 96 blocks. A stalker no one
		// saw drops nothing.
		if (mode() == STALK && !seenBy.isEmpty()) {
			for (java.util.UUID id : seenBy) {
				if (level.m_46003_(id) instanceof ServerPlayer sp && sp.m_20280_(this) < 96 * 96) {
					ItemStack f = new ItemStack(HerobrineMod.FRAGMENT.get());
					ItemEntity ie = new ItemEntity(level, this.m_20185_(), this.m_20186_() + 1.4, this.m_20189_(), f);
					ie.m_20334_(this.f_19796_.m_188583_() * 0.05, 0.15, this.f_19796_.m_188583_() * 0.05);
					ie.m_266426_(sp.m_20148_()); ie.m_32010_(30); ie.m_149678_(); ie.m_146915_(true);
					level.m_7967_(ie);
					sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.sighting.fragment")
						.m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
				}
			}
			level.m_5594_(null, this.m_20183_(), HerobrineSounds.FRAGMENT.get(), SoundSource.HOSTILE, 1.0F, 0.9F);
			level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 30, 0.2, 0.5, 0.2, 0.05);
			seenBy.clear();
		}
		// Starting VANISH hands removal to the AI tick, which discards a stalker 2.8 seconds
		// later.
		playAction(HerobrinePose.VANISH);
		this.m_21573_().m_26573_();
		level.m_5594_(null, this.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 1F, 0.9F);
		level.m_5594_(null, this.m_20183_(), SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 1F, 0.8F);
	}

	/** ── true while a timed action is still playing ─────────────────── */
	private boolean busy() {
		byte a = visualAction();
		// TURN never counts as busy. An action past its length is not busy either, even before
		// finishAction resets it.
		return a != HerobrinePose.NONE && a != HerobrinePose.TURN && actionTime(0) < HerobrinePose.length(a);
	}
	/**
	 * The one-argument form reads a cooldown, with 0 when absent. The two-argument form replaces
	 * it.
	 */
	private int cd(byte a) { return cooldowns.getOrDefault(a, 0); }
	private void cd(byte a, int ticks) { cooldowns.put(a, ticks); }

	/** Raises max health, keeping the current fraction, when more players are within 48 blocks. */
	private void rescaleForGroup(ServerLevel level) {
		// The count uses the cube query without a distance recheck.
		int n = players(level, 48).size();
		if (n <= scaledFor) return;                  // only ever grow — anchoring as people arrive
		// Example: scaled for 1, now 3 players, k = 0.5 gives (1 + 1.0) / (1 + 0) = 2. 420 max
		// health becomes 840, and 50% health stays at 50% (420).
		double k = HerobrineConfig.PER_PLAYER_HEALTH.get();
		double mult = (1.0 + (n - 1) * k) / (1.0 + (scaledFor - 1) * k);   // growth factor for the delta
		float ratio = this.m_21223_() / this.m_21233_();                   // keep present fraction
		Objects.requireNonNull(this.m_21051_(Attributes.f_22276_)).m_22100_(this.m_21172_(Attributes.f_22276_) * mult);
		this.m_21153_(this.m_21233_() * ratio);
		scaledFor = n;
		for (ServerPlayer p : players(level, 48)) p.m_5661_(Component.m_237110_(
			"message.herobrine_recrafted.herobrine.more", n)
			.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
	}

	/** ── main fight tick ────────────────────────────────────────────── */
	private void tickHunt(ServerLevel level, @Nullable ServerPlayer t) {
		// clones run their own tick
		if (this.flag(FLAG_CLONE)) { tickClone(level, t); return; }

		// boss bar follows health
		if (this.f_19797_ % 5 == 0) this.boss.m_142711_(this.m_21223_() / this.m_21233_());
		// Every 40 ticks the health scaling is checked against the current group.
		if (this.f_19797_ % 40 == 0) this.rescaleForGroup(level);
		this.tickThreat(level);

		// register nearby players as fighters
		if (this.f_19797_ % 20 == 0) for (ServerPlayer p : players(level, 40)) fighters.add(p.m_20148_());
		// ── arena upkeep
		if (HerobrineArena.isArena(level)) {
			// Only the boss whose session is current keeps the arena alive with heartbeats.
			if (f_19797_ % 20 == 0 && session != null && session.equals(HerobrineData.get(level).arenaSession()))
				HerobrineData.get(level).arenaHeartbeat(level.m_46467_());
			// fell below the floor: put him back at the fight's centre
			if (thresholdFight ? this.m_20186_() < 82.0
				: this.m_20186_() < 52.0) {
				// Falling under y 82 in the threshold or y 52 in the throne arena puts him back at
				// that stage's centre spot, stopped and with gravity on.
				var b = thresholdFight ? HerobrineThreshold.CENTRE : HerobrineArena.BOSS_SPOT;
				this.m_6021_(b.f_82479_, b.f_82480_, b.f_82481_); this.m_20256_(Vec3.f_82478_);
				this.m_20242_(false);
			}
			// With no target and nobody alive within 80 blocks (6400 is 80 squared), arenaIdle
			// counts up. Past 600 ticks (30 seconds) he abandons the arena. A target resets the
			// count.
			if (t == null && level.m_6907_().stream().noneMatch(p -> p.m_6084_() && !p.m_5833_()
				&& p.m_20280_(this) < 6400.0) && ++arenaIdle > 600) { abandonArena(level); return; }  // nobody near for too long
			if (t != null) arenaIdle = 0;
		}
		// drop clones and pawns that are gone or dead
		clones.removeIf(id -> !(level.m_8791_(id) instanceof HerobrineEntity c) || !c.m_6084_());
		pawns.removeIf(id -> !(level.m_8791_(id) instanceof net.minecraft.world.entity.Mob m) || !m.m_6084_());
		if (pawnCd > 0) pawnCd--;
		// Held boulders and queued launches advance every hunt tick, even while an action owns the
		// tick. When the throne hurl fuse hurlCd reaches 0, the held boulders are released at the
		// target. With no target they stay held. FLAG_UNBOUND is then synced from the unbound
		// field.
		tickHurled(level);
		// release the hurled target when the timer runs out
		if (hurlCd > 0 && --hurlCd == 0 && t != null) hurlRelease(level, t);
		// mirror the unbound state into the synced flags
		this.setFlag(FLAG_UNBOUND, this.unbound);

		// The arrival scene runs alone on its tick.
		if (thresholdArrive && HerobrineArena.isArena(level)) { arriveThreshold(level); return; }
		// delayed intro effect
		if (introDelay > 0 && --introDelay == 0) fx(level, HerobrineFxPacket.INTRO);
		// The living-threshold upkeep replaces the throne-arena ambience while a threshold fight
		// runs.
		if (thresholdFight && HerobrineArena.isArena(level)) tickLivingThreshold(level);
		// arena ambience while he is near the boss spot
		else if (HerobrineArena.isArena(level) && session != null
			&& this.m_20238_(HerobrineArena.BOSS_SPOT) < 3600)
			HerobrineArena.ambience(level, this.f_19797_, enthroned, unbound);
		// arriving at the throne: clones die, he heals to at least 60%, he sits, once.
		if (throneOnArrive && HerobrineArena.isArena(level)) {
			throneOnArrive = false;
			var seat = HerobrineArena.SEAT;
			this.m_6021_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
			killClones(level); this.m_20256_(Vec3.f_82478_);
			sitOnThrone(); waveCd = 90;
			if (this.m_21223_() < this.m_21233_() * 0.60F) this.m_21153_(this.m_21233_() * 0.60F);
			level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 120, 0.6, 1.2, 0.6, 0.2);
			for (ServerPlayer p : players(level, 64)) p.m_5661_(Component.m_237115_(
				"message.herobrine_recrafted.herobrine.throne_heal").m_130940_(ChatFormatting.DARK_RED), false);
			return;
		}
		// an interrupted totem ends unfinished and tells nearby players
		if (totemInterrupted) { totemInterrupted = false; totemVictim = java.util.UUID.randomUUID();
			// The random UUID only lets endTotem past its null check. With no victim there is no
			// packet to one player, no award and no totems taken, so the end packet is sent to
			// everyone within 64 blocks instead.
			endTotem(level, null, false);
			for (ServerPlayer p : players(level, 64)) HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.TOTEM_END, this.m_19879_())); }
		// while a totem runs, it owns the tick
		if (totemVictim != null) { tickTotem(level); return; }
		// one last warning at low health in the final phase
		if (!dreadSent && visualPhase() == 3 && this.m_21223_() < this.m_21233_() * 0.15F) {
			// Sent once, when health drops below 15% in phase 3.
			dreadSent = true; fx(level, HerobrineFxPacket.DREAD);
			level.m_5594_(null, this.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 3.0F, 0.5F);
			for (ServerPlayer p : players(level, 64)) p.m_5661_(Component.m_237115_(
				"message.herobrine_recrafted.herobrine.dread").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), false);
		}

		// seated on the throne: the throne has its own tick
		if (enthroned) { tickThrone(level, t); return; }

		// These counters only tick off the throne, because tickThrone runs its own.
		cooldowns.replaceAll((k, v) -> Math.max(0, v - 1));
		if (gap > 0) gap--;
		if (rangedMsgCd > 0) rangedMsgCd--;
		if (staggerCd > 0) staggerCd--;
		if (t != null) {
			// The target is handed to the mob's own target field on every tick.
			this.m_6710_(t);
			// face the target unless the current pose must not turn
			if (lookAllowed()) this.m_21563_().m_24960_(t, 30, 30);
		}

		// ── drop dead anchors; once all are broken he comes down ────────
		anchors.removeIf(id -> !(level.m_8791_(id) instanceof HerobrineAnchor a) || !a.m_6084_());
		// The shield flag mirrors the live anchors, so the last anchor's death lowers it on the
		// next tick.
		this.setFlag(FLAG_SHIELD, !anchors.isEmpty());
		// If the last anchor breaks while he flies idle in phase 2, he lands with pendingStagger,
		// so the end of LAND staggers him for 100 ticks. The award goes to everyone within 40
		// blocks.
		if (anchorsSpawned && anchors.isEmpty() && visualPhase() == 2 && !busy() && !pendingStagger && staggerCd == 0) {
			pendingStagger = true;
			startLand(level);
			for (ServerPlayer p : players(level, 40)) HerobrineMod.award(p, "anchor_breaker");
			return;
		}

		// mid-action: keep running it
		if (busy()) { performAction(level, t); return; }

		// ── phase changes follow the health band ──
		int band = band();
		if (band == 2 && visualPhase() == 1 && !pendingStagger) { ascend(level); return; }
		// After an enrage, arenaPending gives one chance to snap the fight to the throne with a
		// CLICK, if canSnap allows it.
		if (arenaPending && this.visualPhase() == 3) { arenaPending = false;
			if (canSnap(level)) { playAction(HerobrinePose.CLICK); this.m_21573_().m_26573_(); return; } }
		if (band == 3 && visualPhase() != 3) { if (visualPhase() == 2) { pendingEnrage = true; startLand(level); } else enrage(level); return; }

		// no target: stand still, now and then show discontent
		if (t == null) {
			this.m_21573_().m_26573_();
			// Idle with no target, he plays TURN every 160 ticks, except in phase 2.
			if (++idleAnger % 160 == 0 && visualPhase() != 2) playAction(HerobrinePose.TURN);
			return;
		}
		idleAnger = 0;
		// Torch snuffing and ambient sounds only run while he has a target.
		this.ambience(level);

		// reactions come before the attack roll
		if (reactive(level, t)) return;

		// post-action gap: only close in
		if (this.gap > 0) { this.approach(t); return; }

		// Reactions and the gap are checked above, so a roll happens only when nothing else took
		// the tick.
		this.chooseAttack(level, t);
	}

	/** Poses during which he must not turn toward the target. */
	private boolean lookAllowed() {
		byte a = visualAction();
		return a != HerobrinePose.STAGGER && a != HerobrinePose.KNEEL && a != HerobrinePose.SHATTER
			&& !(a == HerobrinePose.ENRAGE && actionTime(0) < 1.9F);
	}

	/** Walks toward the target until within reach, then stops; pace depends on phase and distance. */
	private void approach(ServerPlayer t) {
		double d = this.m_20270_(t);
		int ph = this.visualPhase();
		if (ph == 2) return;                 // he does not walk in phase 2
		// Re-pathing every fifth tick keeps him from searching for a path on each tick. Example:
		// 12 blocks away in phase 1 gives speed 1.25.
		if (d > 2.4 && this.f_19797_ % 5 == 0) {       // re-path on a cadence, not every tick
			double spd = ph == 3 ? 1.55 : (d > 10 ? 1.25 : 1.0);   // fastest in phase 3, faster when far
			this.m_21573_().m_5624_(t, spd);
		} else if (d <= 2.4) {
			this.m_21573_().m_26573_();         // close enough: stop walking
		}
	}

	/** ── weighted pick over the actions whose range, sight and cooldown allow them ── */
	private void chooseAttack(ServerLevel level, ServerPlayer t) {
		double d = this.m_20270_(t);
		int ph = this.visualPhase();
		boolean los = this.m_142582_(t);
		this.griefing(level);
		// Each entry is an action byte and its weight. Weights are small enough to fit in a byte.
		java.util.List<byte[]> pool = new java.util.ArrayList<>(); // {action, weight}

		// Phase 1 pool. Each entry needs its distance window, sight and cooldown. Example: at 5
		// blocks with sight and all cooldowns clear, the pool holds HURL, PUSH (3 or 7), GRASP,
		// GRAVITY and SLAM, plus LAUGH or SUBJUGATE when their checks pass.
		if (ph == 1) {
			if (d < 3.2 && this.cd(HerobrinePose.ATTACK) == 0) pool.add(new byte[]{HerobrinePose.ATTACK, 9});
			if (d < 3.4 && this.cd(HerobrinePose.SWEEP) == 0) pool.add(new byte[]{HerobrinePose.SWEEP, 5});
			if (d < 18 && los && this.cd(HerobrinePose.HURL) == 0) pool.add(new byte[]{HerobrinePose.HURL, 5});
			// PUSH weighs 7 when two or more players stand within 6 blocks, otherwise 3.
			if (d < 7 && this.cd(HerobrinePose.PUSH) == 0) pool.add(new byte[]{HerobrinePose.PUSH, (byte) (this.players(level, 6).size() >= 2 ? 7 : 3)});
			if (d > 4.0 && d < 14 && los && this.cd(HerobrinePose.GRASP) == 0) pool.add(new byte[]{HerobrinePose.GRASP, 5});
			if (d < 14 && this.cd(HerobrinePose.GRAVITY) == 0) pool.add(new byte[]{HerobrinePose.GRAVITY, 5});
			if (d > 5 && d < 24 && los && this.cd(HerobrinePose.ORB) == 0) pool.add(new byte[]{HerobrinePose.ORB, 5});
			if (d > 7 && d < 30 && los && this.cd(HerobrinePose.THROW) == 0) pool.add(new byte[]{HerobrinePose.THROW, 5});
			if (d > 3.5 && d < 11 && this.cd(HerobrinePose.SLAM) == 0) pool.add(new byte[]{HerobrinePose.SLAM, (byte) (ph == 3 ? 7 : 5)});
			// DASH needs the target not to be facing him within 60 degrees.
			if (d > 6 && d < 40 && this.cd(HerobrinePose.DASH) == 0 && !HerobrineEntity.lookingAt(t, this, 0.5))
				pool.add(new byte[]{HerobrinePose.DASH, 8});
			// LAUGH is added when the target has 8 health or less, or on a 1-in-4 roll once he has
			// hurt them.
			if (this.cd(HerobrinePose.LAUGH) == 0
				&& (t.m_21223_() <= 8.0F || hurtPlayers.contains(t.m_20148_()) && this.f_19796_.m_188503_(4) == 0))
				pool.add(new byte[]{HerobrinePose.LAUGH, 5});
			if (this.cd(HerobrinePose.SUBJUGATE) == 0 && !this.flag(FLAG_CLONE)
				&& Subjugation.canCast(level, this, Subjugation.count(this)))
				pool.add(new byte[]{HerobrinePose.SUBJUGATE, (byte) (Subjugation.count(this) == 0 ? 6 : 3)}); // heavier the first time
		} else if (ph == 3) {
			if (d < 3.2 && this.cd(HerobrinePose.ATTACK) == 0) pool.add(new byte[]{HerobrinePose.ATTACK, 9});
			if (d < 3.6 && this.cd(HerobrinePose.SWEEP) == 0) pool.add(new byte[]{HerobrinePose.SWEEP, 5});
			if (d < 20 && los && this.cd(HerobrinePose.HURL) == 0) pool.add(new byte[]{HerobrinePose.HURL, 5});
			if (this.unbound && this.pawns.size() < 4 && this.pawnCd == 0 && this.cd(HerobrinePose.ROAR) == 0)
				pool.add(new byte[]{HerobrinePose.ROAR, 5});
			if (d > 3.5 && d < 11 && this.cd(HerobrinePose.SLAM) == 0) pool.add(new byte[]{HerobrinePose.SLAM, (byte) (ph == 3 ? 7 : 5)});
			if (d < 26 && los && this.cd(HerobrinePose.NOVA) == 0) pool.add(new byte[]{HerobrinePose.NOVA, 4});
			if (d > 5 && d < 24 && los && this.cd(HerobrinePose.ORB) == 0) pool.add(new byte[]{HerobrinePose.ORB, 5});
			if (d > 6 && d < 40 && this.cd(HerobrinePose.DASH) == 0 && !HerobrineEntity.lookingAt(t, this, 0.5))
				pool.add(new byte[]{HerobrinePose.DASH, 8});
			if (d < 22 && this.cd(HerobrinePose.CAVE) == 0 && ph == 3) pool.add(new byte[]{HerobrinePose.CAVE, 5});
			if (ph == 3 && d > 4 && d < 13 && los && this.cd(HerobrinePose.GRASP) == 0) pool.add(new byte[]{HerobrinePose.GRASP, 5});
			if (ph == 3 && d < 7 && this.cd(HerobrinePose.ROAR) == 0) pool.add(new byte[]{HerobrinePose.ROAR, 5});
			int crowd = this.players(level, 6).size();             // players within 6 blocks
			if (d < 6 && this.cd(HerobrinePose.PUSH) == 0 && (crowd >= 2 || this.f_20916_ > 0 || ph == 3))
				pool.add(new byte[]{HerobrinePose.PUSH, (byte) (crowd >= 2 ? 7 : 3)});
			if (d > 7 && d < 30 && los && this.cd(HerobrinePose.THROW) == 0) pool.add(new byte[]{HerobrinePose.THROW, 5});
			if (ph == 3 && d < 20 && this.cd(HerobrinePose.ERUPT) == 0) pool.add(new byte[]{HerobrinePose.ERUPT, 5});
			if (ph == 3 && d < 16 && this.cd(HerobrinePose.GRAVITY) == 0) pool.add(new byte[]{HerobrinePose.GRAVITY, 5});
			if (ph == 3 && clones.isEmpty() && this.cd(HerobrinePose.SPLIT) == 0 && this.m_21223_() < this.m_21233_() * 0.30F)
				pool.add(new byte[]{HerobrinePose.SPLIT, 5});
			if (ph == 1 && t.m_21223_() <= 6 && d > 5 && this.cd(HerobrinePose.LAUGH) == 0) pool.add(new byte[]{HerobrinePose.LAUGH, 5});
			if (this.cd(HerobrinePose.SUBJUGATE) == 0 && !this.flag(FLAG_CLONE)
				&& Subjugation.canCast(level, this, Subjugation.count(this)))
				pool.add(new byte[]{HerobrinePose.SUBJUGATE, (byte) (Subjugation.count(this) == 0 ? 5 : 2)});
		} else {
			if (clones.isEmpty() && this.cd(HerobrinePose.SPLIT) == 0) pool.add(new byte[]{HerobrinePose.SPLIT, 5});
			if (pawns.size() < 3 && this.pawnCd == 0 && this.cd(HerobrinePose.ROAR) == 0) pool.add(new byte[]{HerobrinePose.ROAR, 5});
			if (d < 18 && los && this.cd(HerobrinePose.HURL) == 0) pool.add(new byte[]{HerobrinePose.HURL, 5});
			if (d < 18 && this.cd(HerobrinePose.DIVE) == 0 && los) pool.add(new byte[]{HerobrinePose.DIVE, 5});
			if (d < 26 && los && this.cd(HerobrinePose.ORB) == 0) pool.add(new byte[]{HerobrinePose.ORB, 5});
			if (d < 26 && los && this.cd(HerobrinePose.NOVA) == 0) pool.add(new byte[]{HerobrinePose.NOVA, 4});
			if (d < 22 && this.cd(HerobrinePose.CAVE) == 0) pool.add(new byte[]{HerobrinePose.CAVE, 5});
			if (d < 3.4 && this.cd(HerobrinePose.ATTACK) == 0) pool.add(new byte[]{HerobrinePose.ATTACK, 9});
			if (d > 10 && this.cd(HerobrinePose.DASH) == 0) pool.add(new byte[]{HerobrinePose.DASH, 8});
			if (d < 20 && this.cd(HerobrinePose.ERUPT) == 0) pool.add(new byte[]{HerobrinePose.ERUPT, 5});
			if (d < 14 && this.cd(HerobrinePose.GRAVITY) == 0) pool.add(new byte[]{HerobrinePose.GRAVITY, 5});
			if (d > 8 && los && this.cd(HerobrinePose.THROW) == 0) pool.add(new byte[]{HerobrinePose.THROW, 5});
			if (this.cd(HerobrinePose.SUBJUGATE) == 0 && !this.flag(FLAG_CLONE)
				&& Subjugation.canCast(level, this, Subjugation.count(this)))
				pool.add(new byte[]{HerobrinePose.SUBJUGATE, (byte) (Subjugation.count(this) == 0 ? 4 : 2)});
		}

		// With nothing allowed, he just closes in.
		if (pool.isEmpty()) { this.approach(t); return; }
		int sum = 0;
		for (byte[] e : pool) sum += e[1];
		// Weighted roll. Example: weights 5, 3 and 5 sum to 13. A roll of 7 subtracts 5 (2 left),
		// then 3 (−1 left), so the second entry is picked.
		int r = this.f_19796_.m_188503_(sum);
		byte pick = pool.get(0)[0];
		for (byte[] e : pool) { r -= e[1]; if (r < 0) { pick = e[0]; break; } }
		// with flag 16 set, action 12 is swapped for action 4 half the time when that is off cooldown
		if (this.flag(FLAG_STORM) && pick == HerobrinePose.ORB && this.f_19796_.m_188499_() && this.cd(HerobrinePose.NOVA) == 0)
			pick = 4;
		// startAttack stops walking, sets the cooldown and sends the telegraphs for the pick.
		this.startAttack(level, pick, t);
	}

    private void startAttack(ServerLevel level, byte action, ServerPlayer target) {
        // Walking stops before every attack, so the moves never slide along a path.
        m_21573_().m_26573_();
        int phase = visualPhase();
        // cooldown multiplier: shorter in later phases and when unbound
        float pace = this.unbound ? 0.42F : (phase == 3 ? 0.60F : (phase == 2 ? 0.80F : 1.0F));
        // Marks are cleared before every attack, so an earlier attack's spots never carry into
        // this one.
        marks.clear();
        this.playAction(action);
        switch (action) {
            case HerobrinePose.NOVA-> {
                // NOVA cooldown: 190 ticks in phase 1, 152 in phase 2, 114 in phase 3 and 79 when
                // unbound. The int cast drops the fraction.
                cd(action, (int) (190.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 1.4F, 1.0F);
                // Within 6 blocks in phase 2 a single ring pulse replaces the bolts. The null
                // first mark tells performAction which form to resolve.
                if (phase == 2 && m_20270_(target) < 6.0F) {
                    // a single close pulse instead of scattered bolts
                    marks.add(null);
                    telegraph(level, TelegraphPacket.RING, ground(level, m_20182_()), 5.5F,
                            Math.round(27.0F));
                    break;
                }
                // Bolt count by phase is 3, 5 or 7, and storm adds 2.
                int bolts = phase == 1 ? 3 : (phase == 2 ? 5 : 7);
                if (flag(FLAG_STORM)) bolts += 2;
                // lead is 12 ticks of the target's horizontal motion. Bolt 0 lands on the target's
                // predicted spot.
                Vec3 lead = target.m_20184_().m_82542_(12.0, 0.0, 12.0);
                for (int i = 0; i < bolts; i++) {
                    // The angle step divides the circle by bolts − 1. With 5 bolts, the outer four
                    // sit at about 90, 180, 270 and 360 degrees, plus up to 0.6 radians of jitter.
                    // Radii alternate between 3.9 and 2.3 blocks.
                    double ang = i * Math.PI * 2 / Math.max(1, bolts - 1) + this.f_19796_.m_188500_() * 0.6;
                    double rr = i == 0 ? 0 : 2.3 + (i % 2) * 1.6;
                    Vec3 at = ground(level, target.m_20182_().m_82549_(lead)
                            .m_82520_(Math.cos(ang) * rr, 0, Math.sin(ang) * rr));
                    marks.add(at);
                    telegraph(level, TelegraphPacket.LIGHTNING, at, 1.6F, Math.round(27.0F));
                }
                // also mark the other group members and where they are heading
                List<ServerPlayer> g = group(level, target, 24.0);
                // Up to three other group members each get two marks: where they stand, and where
                // 12 ticks of their motion would take them.
                for (int k = 1; k < Math.min(g.size(), 4); k++) {
                    ServerPlayer o = g.get(k);
                    for (Vec3 at : new Vec3[]{ground(level, o.m_20182_()),
                            ground(level, o.m_20182_().m_82549_(o.m_20184_().m_82542_(12.0, 0.0, 12.0)))}) {
                        marks.add(at);
                        telegraph(level, TelegraphPacket.LIGHTNING, at, 1.6F, Math.round(27.0F));
                    }
                }
            }
            case HerobrinePose.ATTACK-> {
                cd(action, (int) (70.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.WARN.get(),
                        SoundSource.HOSTILE, 0.5F, 1.4F);
            }
            case HerobrinePose.DASH-> {
                // DASH cooldown 150 ticks, scaled by pace.
                cd(action, (int) (150.0F * pace));
                // land behind the target, otherwise beside it
                double ang = target.m_146908_() * 0.017453292F + Math.PI;
                // The spot is 2.4 blocks behind the way the target faces. If no safe spot is found
                // there, the fallback is 2.5 blocks along +X. If that fails too, dashDestination
                // stays null.
                dashDestination = TeleportHelper.findSafeSpot(level, this, target.m_20185_() - Math.sin(ang) * 2.4,
                        target.m_20186_(), target.m_20189_() + Math.cos(ang) * 2.4, 3);
                if (dashDestination == null) {
                    dashDestination = TeleportHelper.findSafeSpot(level, this, target.m_20185_() + 2.5,
                            target.m_20186_(), target.m_20189_(), 3);
                }
                level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(),
                        SoundSource.HOSTILE, 0.9F, 1.1F);
            }
            case HerobrinePose.SLAM-> cd(action, (int) (160.0F * pace));
            case HerobrinePose.ORB-> {
                cd(action, (int) (140.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 0.8F, 1.5F);
            }
            case HerobrinePose.DIVE-> {
                cd(action, (int) (150.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.WARN.get(),
                        SoundSource.HOSTILE, 1.0F, 0.8F);
            }
            case HerobrinePose.GRASP-> {
                cd(action, 220);
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 1.0F, 0.7F);
            }
            case HerobrinePose.ROAR-> {
                cd(action, 300);
                level.m_5594_(null, m_20183_(), HerobrineSounds.ROAR.get(),
                        SoundSource.HOSTILE, 2.0F, 1.1F);
                // Pawns replace the shockwave in phase 2, on the throne or when unbound.
                if (phase == 2 || this.enthroned || this.unbound) {
                    // Tells performAction case 18 to summon pawns instead of sending a shockwave;
                    // that branch then sets pawnCd to 300.
                    this.pawnsPending = true;
                }
            }
            case HerobrinePose.CAVE-> {
                cd(action, (int) (320.0F * pace));
                // CAVE drops 6 marks, or 9 in phase 3, scattered with a spread of about 2.2 blocks
                // around each chosen player.
                int n = phase == 3 ? 9 : 6;
                List<ServerPlayer> g = group(level, target, 22.0);
                for (int i = 0; i < n; i++) {
                    // Every third mark (i = 2, 5, 8) goes to another group member in turn. Example
                    // with two others: i = 2 picks index 1, i = 5 index 2, i = 8 index 1.
                    ServerPlayer pick = (g.size() > 1 && i % 3 == 2)
                            ? g.get(1 + (i / 3) % (g.size() - 1)) : target;
                    Vec3 at = ground(level, pick.m_20182_().m_82520_(this.f_19796_.m_188583_() * 2.2, 0,
                            this.f_19796_.m_188583_() * 2.2));
                    marks.add(at);
                    // The telegraph lasts 24 + 22 = 46 ticks, beyond the 1.2-second resolve at 24
                    // ticks.
                    telegraph(level, TelegraphPacket.CAVE, at, 1.2F, Math.round(24.0F) + 22);
                }
                level.m_5594_(null, target.m_20183_().m_6630_(4), SoundEvents.f_11993_,
                        SoundSource.HOSTILE, 1.6F, 0.5F);
            }
            case HerobrinePose.SPIN-> {
                cd(action, 70);
                faceNow(target);
                level.m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                        SoundSource.HOSTILE, 1.2F, 0.7F);
            }
            case HerobrinePose.LAUGH-> {
                cd(action, 600);
                laugh(level);
            }
            case HerobrinePose.PUSH-> {
                cd(action, (int) (260.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 1.0F, 1.3F);
                // The PUSH telegraph carries his body yaw.
                telegraph(level, TelegraphPacket.PUSH, ground(level, m_20182_()), 9.0F, Math.round(14.0F), this.f_20883_);
            }
            case HerobrinePose.THROW-> {
                cd(action, (int) (200.0F * pace));
                level.m_5594_(null, m_20183_(), SoundEvents.f_11924_,
                        SoundSource.HOSTILE, 1.2F, 0.55F);
            }
            case HerobrinePose.ERUPT-> {
                cd(action, (int) (300.0F * pace));
                // Eruption count is 4, or 6 in phase 3. The first mark leads the target by 10
                // ticks of motion; the rest scatter 2.6–4.6 blocks away.
                int n = phase == 3 ? 6 : 4;
                Vec3 lead = target.m_20184_().m_82542_(10.0, 0.0, 10.0);
                for (int i = 0; i < n; i++) {
                    double ang = i * Math.PI * 2 / Math.max(1, n - 1) + this.f_19796_.m_188500_();
                    double rr = i == 0 ? 0 : 2.6 + this.f_19796_.m_188500_() * 2.0;
                    Vec3 at = ground(level, target.m_20182_().m_82549_(i == 0 ? lead : Vec3.f_82478_)
                            .m_82520_(Math.cos(ang) * rr, 0, Math.sin(ang) * rr));
                    marks.add(at);
                    // Mark i's telegraph lasts (1 + 0.12 i) seconds, which matches the moment
                    // performNew erupts it. Example: mark 3 lasts 27 ticks.
                    telegraph(level, TelegraphPacket.GEYSER, at, 1.5F, Math.round((1.0F + i * 0.12F) * 20.0F));
                }
                List<ServerPlayer> g = group(level, target, 20.0);
                // Others in the group get a geyser at their feet, up to four of them, and the
                // total stays at 12 marks, one per hit-mask bit used by ERUPT.
                for (int k = 1; k < Math.min(g.size(), 5) && marks.size() < 12; k++) {
                    Vec3 at = ground(level, g.get(k).m_20182_());
                    telegraph(level, TelegraphPacket.GEYSER, at, 1.5F, Math.round((1.0F + marks.size() * 0.12F) * 20.0F));
                    marks.add(at);
                }
                level.m_5594_(null, m_20183_(), SoundEvents.f_12030_,
                        SoundSource.HOSTILE, 2.0F, 0.6F);
            }
            case HerobrinePose.GRAVITY-> {
                cd(action, (int) (420.0F * pace));
                telegraph(level, TelegraphPacket.GRAVITY, ground(level, m_20182_()), 13.0F, Math.round(32.0F));
                level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(),
                        SoundSource.HOSTILE, 1.8F, 0.8F);
            }
            case HerobrinePose.SPLIT-> {
                // SPLIT cooldown is not scaled by pace: 520 ticks in phase 2, 640 otherwise.
                cd(action, phase == 2 ? 520 : 640);
                level.m_5594_(null, m_20183_(), HerobrineSounds.CORRUPT.get(),
                        SoundSource.HOSTILE, 2.0F, 1.0F);
            }
            case HerobrinePose.HURL-> {
                cd(action, (int) (150.0F * pace));
                // The boulders rise now, and the HURL action releases them at 0.85 seconds.
                hurlStart(level, target);
            }
            case HerobrinePose.SWEEP-> {
                cd(action, (int) (150.0F * pace));
                faceNow(target);
                level.m_5594_(null, m_20183_(), HerobrineSounds.WARN.get(),
                        SoundSource.HOSTILE, 0.8F, 1.6F);
                telegraph(level, TelegraphPacket.RING, ground(level, m_20182_()), 3.8F, Math.round(11.2F));
            }
            case HerobrinePose.SIDESTEP_L, HerobrinePose.SIDESTEP_R-> {
                // Both sidesteps share the SIDESTEP_L cooldown key, which is the one reactive
                // checks.
                cd(HerobrinePose.SIDESTEP_L, phase == 3 ? 50 : 90);
                level.m_5594_(null, m_20183_(), HerobrineSounds.BLINK.get(),
                        SoundSource.HOSTILE, 0.6F, 1.7F);
            }
            case HerobrinePose.SUBJUGATE-> {
                // SUBJUGATE cooldown is 560 ticks, or 392 when unbound.
                cd(action, (int) (560.0F * (this.unbound ? 0.7F : 1.0F)));
                faceNow(target);
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 1.2F, 0.55F);
                level.m_5594_(null, m_20183_(), HerobrineSounds.WHISPER.get(),
                        SoundSource.HOSTILE, 1.4F, 0.7F);
                // The telegraph radius is 20 blocks in phase 3 and 16 otherwise.
                telegraph(level, TelegraphPacket.SUBJUGATE, ground(level, m_20182_()), visualPhase() == 3 ? 20 : 16, Math.round(13.0F));
            }
            default -> {
            }
        }
    }

    private void performAction(ServerLevel level, @Nullable ServerPlayer target) {
        // Runs each tick while busy. Each branch checks the elapsed seconds and uses castResolved
        // or a hit-mask bit so each effect fires once.
        byte action = visualAction();
        float t = actionTime(0.0F);
        int phase = visualPhase();
        // Example: an attack attribute of 10 with a multiplier of 1.0 gives 10, or 3.5 when
        // flag(FLAG_CLONE) is set.
        float damage = (float) m_21133_(Attributes.f_22281_)
                * HerobrineConfig.DAMAGE_MULT.get().floatValue() * (flag(FLAG_CLONE) ? 0.35F : 1.0F);
        // performNew handles the moves it knows and returns true for them. Only other actions
        // reach the switch below.
        if (performNew(level, target, action, t, phase, damage)) {
            return;
        }
        switch (action) {
            case HerobrinePose.RISE-> {
                m_21573_().m_26573_();
                // At 1.55 seconds into RISE, a harmless shockwave pushes players away, stones lift
                // in a living threshold, and anchors spawn if none exist yet.
                if (t >= 1.55F && !castResolved) {
                    castResolved = true;
                    shockwave(level, 6.0, 0.0F, 1.4, false);
                    if (this.living() && !this.stonesLifted) {
                        liftStones(level);
                    }
                    if (!anchorsSpawned) {
                        spawnAnchors(level);
                    }
                }
            }
            case HerobrinePose.NOVA-> {
                m_21573_().m_26573_();
                // Warning particles appear on every other tick over each mark until the strike at
                // 1.35 seconds.
                if (t < 1.35F && this.f_19797_ % 2 == 0) {
                    for (Vec3 b : marks) {
                        if (b != null) level.m_8767_(ParticleTypes.f_175830_, b.f_82479_, b.f_82480_ + 0.1, b.f_82481_, 2, 0.4, 0.02, 0.4, 0.02);
                    }
                }
                if (t >= 1.35F && !castResolved) {
                    castResolved = true;
                    // A null first mark, set for a close NOVA in phase 2, means one pulse.
                    // Otherwise each mark gets a damaging bolt.
                    if (!marks.isEmpty() && marks.get(0) == null) {
                        pulse(level, damage);
                    } else {
                        for (Vec3 b : marks) if (b != null) bolt(level, b, true);
                    }
                    marks.clear();
                }
            }
            case HerobrinePose.ATTACK-> {
                // three-hit combo with lunges and a heavy finisher
                m_21573_().m_26573_();
                // Each hit plays its swing sound 0.18 seconds early (bits 3–5) and lands at its
                // time (bits 0–2). Example: the finisher swings at 1.67 seconds and lands at 1.85
                // for 1.45× damage and 1.1 knockback. It also slams a 2.2-block area 1.6 blocks
                // ahead for half damage.
                float[] at = {0.5F, 1.05F, 1.85F};
                for (int i = 0; i < 3; i++) {
                    if (t >= at[i] - 0.18F && (actionHitMask & (8 << i)) == 0) {
                        actionHitMask |= (8 << i);
                        level.m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                                SoundSource.HOSTILE, 1.0F, i == 2 ? 0.8F : 1.0F + i * 0.1F);
                    }
                    if (t >= at[i] && (actionHitMask & (1 << i)) == 0) {
                        actionHitMask |= (1 << i);
                        // Each hit lunges, harder on the finisher, unless the target is closer
                        // than 1.3 blocks.
                        lunge(target, i == 2 ? 0.42 : 0.28);
                        boolean last = i == 2;
                        if (target != null && inFront(target, last ? 3.6 : 3.3)) {
                            level.m_5594_(null, target.m_20183_(), HerobrineSounds.PUNCH.get(),
                                    SoundSource.HOSTILE, 1.2F, last ? 0.75F : 1.0F);
                            strike(target, damage * (last ? 1.45F : 0.8F), last ? 1.1 : 0.5, last ? 0.35 : 0.15);
                        }
                        if (last) slamImpact(level, front(1.6), 2.2F, damage * 0.5F, false);
                    }
                }
            }
            case HerobrinePose.DASH-> {
                m_21573_().m_26573_();
                if (t >= 0.7F && !castResolved) {
                    castResolved = true;
                    executeDash(level, target);
                }
            }
            case HerobrinePose.LAND-> m_21573_().m_26573_();
            case HerobrinePose.SLAM-> {
                if (t < 0.45F) {
                    m_21573_().m_26573_();
                    // track while rising
                    if (target != null) m_21563_().m_24960_(target, 40.0F, 40.0F);
                }
                // At 0.45 seconds the landing spot is fixed toward the target, at most 8 blocks
                // away horizontally. Example: a target 12 blocks away gives a spot 8 blocks along
                // that line.
                if (t >= 0.45F && slamDestination == null && (actionHitMask & 1) == 0) {
                    actionHitMask |= 1;
                    Vec3 to = target == null ? Vec3.f_82478_
                            : target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    if (to.m_82553_() > 8.0) to = to.m_82541_().m_82490_(8.0);
                    slamDestination = ground(level, m_20182_().m_82549_(to));
                    float r = phase == 3 ? 5.0F : 4.2F;
                    telegraph(level, TelegraphPacket.SLAM, slamDestination, r, Math.round(11.0F));
                    level.m_5594_(null, m_20183_(), HerobrineSounds.RISE.get(),
                            SoundSource.HOSTILE, 1.0F, 1.4F);
                }
                if (slamDestination != null && t < 1.0F) {
                    // move toward the marked spot
                    Vec3 pull = slamDestination.m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    // The velocity each tick is 32% of the remaining horizontal offset, so he
                    // closes most of the gap in the 11 ticks before 1.0 second.
                    m_20334_(pull.f_82479_ * 0.32, m_20184_().f_82480_, pull.f_82481_ * 0.32);
                }
                if (t >= 1.0F && (actionHitMask & 2) == 0) {
                    actionHitMask |= 2;
                    m_20334_(0.0, m_20184_().f_82480_, 0.0);
                    // The impact deals 1.3× damage, over radius 5 in phase 3 and 4.2 otherwise. In
                    // phase 3 he is then exposed for 36 ticks.
                    slamImpact(level, m_20182_(), phase == 3 ? 5.0F : 4.2F, damage * 1.3F, true);
                    slamDestination = null;
                    if (phase == 3) this.expose(36);
                }
            }
            case HerobrinePose.ORB-> {
                m_21573_().m_26573_();
                // The volley needs a target at 0.75 seconds. Without one the cast stays unresolved
                // for the rest of the action.
                if (t >= 0.75F && !castResolved && target != null) {
                    castResolved = true;
                    int n = phase == 1 ? 1 : (phase == 2 ? 3 : 5);
                    level.m_5594_(null, m_20183_(), HerobrineSounds.CAST.get(),
                            SoundSource.HOSTILE, 1.4F, 1.0F);
                    Vec3 hand = m_20182_().m_82520_(0.0, m_20206_() * 0.7, 0.0)
                            .m_82549_(Vec3.m_82498_(0.0F, this.f_20883_).m_82490_(0.9));
                    for (int i = 0; i < n; i++) {
                        // ORB fires 1, 3 or 5 orbs by phase, fanned 18 degrees apart around his
                        // body yaw. With 3 orbs the offsets are −18, 0 and +18.
                        float spread = n == 1 ? 0.0F : (i - (n - 1) / 2.0F) * 18.0F;
                        Vec3 dir = Vec3.m_82498_(0.0F, this.f_20883_ + spread)
                                .m_82520_(0.0, 0.05, 0.0).m_82541_();
                        HerobrineOrb orb = new HerobrineOrb(level, this, hand, dir.m_82490_(0.42), target, damage * 0.9F);
                        level.m_7967_(orb);
                    }
                }
            }
            case HerobrinePose.DIVE-> {
                // For the first 0.55 seconds the dive tracks the target's horizontal direction.
                // The LINE telegraph goes out once after 0.2 seconds, its length the distance plus
                // 3, capped at 14.
                if (t < 0.55F && target != null) {
                    Vec3 d = target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    diveDirection = d.m_82556_() < 0.001 ? Vec3.m_82498_(0.0F, this.f_20883_) : d.m_82541_();
                    if ((actionHitMask & 4) == 0 && t > 0.2F) {
                        actionHitMask |= 4;
                        telegraph(level, TelegraphPacket.LINE, m_20182_(), Math.min(14.0F, m_20270_(target) + 3.0F), Math.round(15.0F),
                                (float) Math.atan2(diveDirection.f_82479_, diveDirection.f_82481_));
                    }
                }
                // From 0.55 to 1.2 seconds he moves at 0.95 along the locked direction. The first
                // valid player in reach is struck once (bit 1).
                if (t >= 0.55F && t < 1.2F && diveDirection != null) {
                    m_20334_(diveDirection.f_82479_ * 0.95, m_20184_().f_82480_, diveDirection.f_82481_ * 0.95);
                    if ((actionHitMask & 1) == 0) {
                        actionHitMask |= 1;
                        level.m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                                SoundSource.HOSTILE, 1.6F, 0.6F);
                    }
                    for (LivingEntity e : level.m_6443_(LivingEntity.class, m_20191_().m_82377_(1.4, 0.8, 1.4),
                            e1 -> e1 instanceof Player pl && valid(pl))) {
                        if ((actionHitMask & 2) == 0) {
                            actionHitMask |= 2;
                            strike(e, damage * 1.25F, 1.3, 0.45);
                            level.m_5594_(null, e.m_20183_(), HerobrineSounds.PUNCH.get(),
                                    SoundSource.HOSTILE, 1.3F, 0.7F);
                        }
                    }
                    if (this.f_19797_ % 2 == 0) {
                        level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.5, m_20189_(), 2, 0.2, 0.2,
                                0.2, 0.0);
                    }
                }
            }
            case HerobrinePose.STAGGER-> {
                m_21573_().m_26573_();
                // Horizontal motion is zeroed each tick, so knockback cannot slide him while
                // staggered.
                m_20334_(0.0, m_20184_().f_82480_, 0.0);
                if (this.f_19797_ % 6 == 0) {
                    level.m_8767_(ParticleTypes.f_123797_,
                            m_20185_(), m_20186_() + 2.1, m_20189_(), 3, 0.3, 0.1, 0.3, 0.05);
                }
            }
            case HerobrinePose.ENRAGE-> {
                m_21573_().m_26573_();
                // From 0.3 to 2.0 seconds, a harmless bolt lands every 7 ticks, 5–11 blocks away
                // in a random direction.
                if (t > 0.3F && t < 2.0F && this.f_19797_ % 7 == 0) {
                    double ang = this.f_19796_.m_188500_() * Math.PI * 2;
                    double rr = 5.0 + this.f_19796_.m_188500_() * 6.0;
                    bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * rr, 0.0, Math.sin(ang) * rr)), false);
                }
                // At 2.0 seconds: a damaging shockwave of radius 9, torches snuffed within 14
                // blocks, and a 120-tick effect on players within 48.
                if (t >= 2.0F && !castResolved) {
                    castResolved = true;
                    shockwave(level, 9.0, damage * 0.5F, 1.6, true);
                    snuffTorches(level, 14, 40);
                    for (ServerPlayer p : players(level, 48.0)) {
                        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false));
                    }
                    // ring of eight bolts around him
                    for (int i = 0; i < 8; i++) {
                        double ang = i * Math.PI / 4;
                        bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * 7.0, 0.0, Math.sin(ang) * 7.0)), false);
                    }
                }
            }
            case HerobrinePose.GRASP-> {
                m_21573_().m_26573_();
                // pull the target in before the uppercut
                if (target != null && t >= 0.55F && t < 1.3F && m_142582_(target) && m_20270_(target) < 15.0F
                        && m_20270_(target) > 2.2) {
                    // From 0.55 to 1.3 seconds, a visible target 2.2–15 blocks away is pulled 0.19
                    // per tick toward him, never downward.
                    Vec3 pull = m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(0.19);
                    target.m_5997_(pull.f_82479_, Math.max(0.0, pull.f_82480_) + 0.02, pull.f_82481_);
                    target.f_19864_ = true;
                    if (this.f_19797_ % 4 == 0) {
                        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11746_,
                                SoundSource.HOSTILE, 0.6F, 0.5F);
                    }
                }
                // The uppercut at 1.5 seconds hits only within 3.8 blocks, with little knockback
                // and a strong upward lift.
                if (t >= 1.5F && (actionHitMask & 1) == 0) {
                    actionHitMask |= 1;
                    level.m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                            SoundSource.HOSTILE, 1.3F, 0.7F);
                    if (target != null && m_20270_(target) < 3.8) {
                        strike(target, damage * 1.35F, 0.3, 1.05);
                        level.m_5594_(null, target.m_20183_(), HerobrineSounds.PUNCH.get(),
                                SoundSource.HOSTILE, 1.4F, 0.6F);
                    }
                }
            }
            case HerobrinePose.ROAR-> {
                m_21573_().m_26573_();
                // At 0.65 seconds, ROAR either spends the pending pawn summon (pawnCd 300, 4 pawns
                // on the throne and 3 otherwise) or sends a damaging shockwave of radius 7.
                if (t >= 0.65F && !castResolved) {
                    castResolved = true;
                    // Set only by startAttack case 18, so pawns come at most once per such cast.
                    if (this.pawnsPending) {
                        this.pawnsPending = false;
                        this.pawnCd = 300;
                        summonPawns(level, target, this.enthroned ? 4 : 3);
                    } else {
                        shockwave(level, 7.0, damage * 0.4F, 1.2, true);
                    }
                }
            }
            case HerobrinePose.CAVE-> {
                m_21573_().m_26573_();
                // The cave-in resolves at 1.2 seconds, against the marks placed at start.
                if (t >= 1.2F && !castResolved) {
                    castResolved = true;
                    caveIn(level, damage);
                }
            }
            default -> m_21573_().m_26573_();
        }
    }

    /** Shared tail of every action: picks the next gap and runs the per-action follow-up. */
    private void finishAction(ServerLevel level, byte action, @Nullable ServerPlayer t) {
        // Called when an action has run its length. It picks the pause before the next attack and
        // runs that action's follow-up.
        int p = visualPhase();
        // THRONE and SEATED loop with no follow-up. CLAP and SEAT_CAST go back to SEATED instead
        // of NONE.
        if (action == HerobrinePose.THRONE || action == HerobrinePose.SEATED) return;
        if (action == HerobrinePose.CLAP || action == HerobrinePose.SEAT_CAST) { playAction(HerobrinePose.SEATED); return; }
        playAction(HerobrinePose.NONE);
        // Pause before the next attack: unbound 3–8 ticks, phase 3 8–17, phase 2 18–31, phase 1
        // 26–41.
        gap = unbound ? 3 + f_19796_.m_188503_(6)
                : p == 3 ? 8 + f_19796_.m_188503_(10)
                : p == 2 ? 18 + f_19796_.m_188503_(14) : 26 + f_19796_.m_188503_(16);
        switch (action) {
            // At the end of RISE gravity stays off, so flight takes over.
            case HerobrinePose.RISE-> m_20242_(true);
            // If a phase-3 combo ends with the target over 4 blocks away and DASH almost ready
            // (under 40 ticks), DASH and the gap are cleared, chaining straight into a dash.
            case HerobrinePose.ATTACK-> { if (p == 3 && t != null && m_20270_(t) > 4.0F && cd(HerobrinePose.DASH) < 40) { cooldowns.put(HerobrinePose.DASH, 0); gap = 0; } }
            // Landing puts him back in phase 1 with gravity, then runs whichever of enrage or
            // stagger was queued. Enrage wins.
            case HerobrinePose.LAND-> { setPhase((byte) 1); m_20242_(false); if (pendingEnrage) { pendingEnrage = false; enrage(level); } else if (pendingStagger) { pendingStagger = false; stagger(level, 100); } }
            case HerobrinePose.TURN-> { gap = 0; }
            case HerobrinePose.STAGGER-> {
                setFlag(FLAG_EXPOSED, false);
                exposedTicks = 0;
                gap = 6;
                // If a stagger ends with health in band 2 while he is grounded in phase 1,
                // anchorsSpawned is cleared and he rises again, so a fresh anchor set spawns.
                // Otherwise a player within 3.6 blocks triggers an immediate PUSH.
                if (band() == 2 && visualPhase() == 1) { anchorsSpawned = false; ascend(level); }
                else if (t != null && players(level, 3.6).stream().anyMatch(pl -> pl.m_20270_(this) < 3.6)) { cooldowns.put(HerobrinePose.PUSH, 0); startAttack(level, HerobrinePose.PUSH, t); }
            }
            // The end of ENRAGE opens the single throne-snap chance.
            case HerobrinePose.ENRAGE-> { gap = 4; arenaPending = true; }
            case HerobrinePose.SPIN, HerobrinePose.COUNTER-> gap = 4;
            // After mining or placing, stuckTicks is set to 18. The stuck check fires again after
            // 12 more stuck ticks with patience 30, or on the next check with patience 14.
            case HerobrinePose.MINE, HerobrinePose.PLACE-> { gap = 0; stuckTicks = 18; mineTarget = null; }
            case HerobrinePose.SWEEP-> { gap = p == 3 ? 2 : 10; }
            case HerobrinePose.SIDESTEP_L, HerobrinePose.SIDESTEP_R-> { gap = p == 3 ? 0 : 3; if (p == 3 && cd(HerobrinePose.ORB) > 20) cooldowns.put(HerobrinePose.ORB, 20); }
            default -> {}
        }
    }

    private void ascend(ServerLevel level) {
        // The current height becomes the hover base, so the rise starts from here.
        flightBaseY = m_20186_();
        m_21573_().m_26573_();
        m_20256_(Vec3.f_82478_);
        setPhase((byte) 2);
        playAction(HerobrinePose.RISE);
        m_20242_(true);
        level.m_5594_(null, m_20183_(), HerobrineSounds.RISE.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
        level.m_5594_(null, m_20183_(), HerobrineSounds.ROAR.get(), SoundSource.HOSTILE, 2.0f, 1.15f);
        // Only the first ascent sends the phase-2 client effect; later ascents after a stagger
        // replay the rise without it.
        if (ascents++ == 0) fx(level, HerobrineFxPacket.PHASE2); // only on the first ascent
    }

    private void startLand(ServerLevel level) {
        // The hover base is moved to the ground, so tickFlight brings him down during LAND.
        flightBaseY = ground(level, m_20182_()).f_82480_;
        playAction(HerobrinePose.LAND);
        level.m_5594_(null, m_20183_(), HerobrineSounds.WARN.get(), SoundSource.HOSTILE, 1.2f, 0.7f);
        telegraph(level, TelegraphPacket.SLAM, ground(level, m_20182_()), 3.2f, 20);
    }

    private void enrage(ServerLevel level) {
        // Anchors shatter and the shield drops before the phase turns to 3. The attribute set to
        // 0.34 here is set again on load whenever the phase is 3.
        for (UUID id : anchors) {
            if (level.m_8791_(id) instanceof HerobrineAnchor anchor) anchor.shatter(false);
        }
        anchors.clear();
        setFlag(FLAG_SHIELD, false);
        setPhase((byte) 3);
        playAction(HerobrinePose.ENRAGE);
        m_20242_(false);
        level.m_5594_(null, m_20183_(), HerobrineSounds.ROAR_DEEP.get(), SoundSource.HOSTILE, 3.0f, 1.0f);
        level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 2.0f, 0.7f);
        fx(level, HerobrineFxPacket.PHASE3);
        Objects.requireNonNull(m_21051_(Attributes.f_22279_)).m_22100_(0.34);
    }

    private void stagger(ServerLevel level, int ticks) {
        // In a living threshold, up to three stones drop around him. The x and z offsets of 5–9
        // are rolled separately, and the hang times are 16, 24 and 32 ticks, so they land one
        // after another.
        if (living() && !stones.isEmpty()) {
            // scatter up to three stones around him, landing one after another
            for (int i = 0; i < 3 && !stones.isEmpty(); i++) {
                double ang = f_19796_.m_188500_() * Math.PI * 2.0;
                dropStone(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * (5 + f_19796_.m_188503_(5)), 0.0, Math.sin(ang) * (5 + f_19796_.m_188503_(5)))), 16 + i * 8);
            }
        }
        playAction(HerobrinePose.STAGGER);
        // Exposed for the given ticks, and no new stagger for 400 ticks.
        setFlag(FLAG_EXPOSED, true);
        exposedTicks = ticks;
        staggerCd = 400;
        level.m_5594_(null, m_20183_(), HerobrineSounds.STAGGER.get(), SoundSource.HOSTILE, 1.6f, 1.0f);
        level.m_5594_(null, m_20183_(), HerobrineSounds.SLAM.get(), SoundSource.HOSTILE, 1.2f, 1.3f);
        for (ServerPlayer p : players(level, 40.0)) {
            HerobrineMod.award(p, "herobrine_stagger");
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.staggered").m_130940_(ChatFormatting.GOLD), true);
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(m_20183_().m_7495_())), m_20185_(), m_20186_() + 0.1, m_20189_(), 40, 1.0, 0.1, 1.0, 0.2);
    }

    private void expose(int ticks) {
        setFlag(FLAG_EXPOSED, true);
        // A longer exposure is never cut short by a shorter one.
        exposedTicks = Math.max(exposedTicks, ticks);
    }

    /**
     * A deflected orb hurts him through hurtInternal, so shield, guard and ranged-only rules do
     * not apply. He then staggers for 70 ticks if grounded, off cooldown and not enraging. On the
     * throne the hit only triggers the guard reaction.
     */
    public void orbReturned(ServerLevel level, @Nullable Entity thrower, float damage) {
        if (mode() != HUNT) return;
        if (enthroned) { throneHit(level, thrower); return; }
        hurtInternal(m_269291_().m_269104_(thrower == null ? this : thrower, thrower), damage);
        if (thrower instanceof ServerPlayer sp) { HerobrineMod.award(sp, "return_to_sender"); fighters.add(sp.m_20148_()); addThreat(sp, damage); }
        if (!m_6084_() || mode() != HUNT) return;
        if (visualPhase() != 2 && staggerCd == 0 && visualAction() != HerobrinePose.ENRAGE) stagger(level, 70);
        else if (visualPhase() == 2) level.m_5594_(null, m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    public void anchorBroken(ServerLevel level, HerobrineAnchor anchor) {
        anchors.remove(anchor.m_20148_());
        // Players within 6 blocks of the broken anchor get 12 threat and become fighters.
        for (ServerPlayer p : level.m_6443_(ServerPlayer.class, anchor.m_20191_().m_82400_(6.0), HerobrineEntity::valid)) { addThreat(p, 12.0f); fighters.add(p.m_20148_()); }

        // Away from the throne, and outside a throne totem scene, a break only drops a stone in a
        // living threshold and reports how many anchors remain.
        if (!enthroned && !totemReseat) {
            if (living()) dropStone(level, ground(level, anchor.m_20182_()), 18);
            level.m_5594_(null, m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 1.6f, 0.7f);
            for (ServerPlayer p : players(level, 48.0)) p.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.anchor", anchors.size()).m_130940_(ChatFormatting.AQUA), true);
            return;
        }
        // During a throne totem scene, enthroned is false while totemReseat is true. The seal
        // count still drops, but nothing else happens.
        sealsLeft = anchors.size();
        if (!enthroned) {
            level.m_5594_(null, anchor.m_20183_(), HerobrineSounds.ANCHOR_BREAK.get(), SoundSource.HOSTILE, 2.0f, 0.7f);
            return;
        }
        level.m_5594_(null, m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 2.0f, 0.6f);
        level.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 1.0, m_20189_(), 2, 0.5, 0.5, 0.5, 0.0);
        bolt(level, anchor.m_20182_().m_82492_(0.0, 1.6, 0.0), false);
        for (ServerPlayer p : players(level, 64.0)) { HerobrineNetwork.shake(p, 0.9f); p.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.seal", sealsLeft).m_130940_(ChatFormatting.AQUA), true); }
        // Breaking the last seal starts the throne break instead of a counterattack.
        if (sealsLeft <= 0) { startThroneBreak(level); return; }

        playAction(HerobrinePose.SEAT_CAST);
        waveCd = Math.min(waveCd, 20);
        throneCastCd = Math.min(throneCastCd, 25);
        ServerPlayer breaker = level.m_6443_(ServerPlayer.class, anchor.m_20191_().m_82400_(8.0), HerobrineEntity::valid).stream().min(Comparator.comparingDouble(anchor::m_20280_)).orElse(null);
        if (breaker != null) {
            // ring of marks around the breaker, one more for every seal already broken, plus one under them
            marks.clear();
            // The ring grows with each seal broken: 3 + (4 − sealsLeft). With 3 seals left it has
            // 4 marks, with 1 left 6, plus one mark under the breaker.
            int ring = 3 + (4 - sealsLeft);
            for (int i = 0; i < ring; i++) {
                double ang = i * Math.PI * 2.0 / ring;
                Vec3 at = ground(level, breaker.m_20182_().m_82520_(Math.cos(ang) * 2.2, 0.0, Math.sin(ang) * 2.2));
                marks.add(at);
                telegraph(level, TelegraphPacket.LIGHTNING, at, 1.4f, 22);
            }
            marks.add(ground(level, breaker.m_20182_()));
            telegraph(level, TelegraphPacket.LIGHTNING, marks.get(marks.size() - 1), 1.6f, 22);
            // The bolts land 22 ticks later, when tickThrone's delayedBolts countdown reaches 0,
            // matching the 22-tick telegraphs.
            delayedBolts = 22;
            breaker.m_213846_(Component.m_237113_("<Herobrine> ").m_7220_(Component.m_237115_("chat.herobrine_recrafted.seal_anger." + f_19796_.m_188503_(3))).m_130940_(ChatFormatting.WHITE));
        }
    }

    private void spawnAnchors(ServerLevel level) {
        anchorsSpawned = true;
        int n = HerobrineConfig.ANCHORS.get();
        for (int i = 0; i < n; i++) {
            // n anchors on a 9-block circle, the first at 45 degrees. Example: 4 anchors sit at
            // 45, 135, 225 and 315 degrees.
            double ang = (Math.PI * 2.0 * i) / n + Math.PI / 4.0;
            Vec3 at = ground(level, m_20182_().m_82520_(Math.cos(ang) * 9.0, 0.0, Math.sin(ang) * 9.0));
            HerobrineAnchor anchor = new HerobrineAnchor(level, at.m_82520_(0.0, 1.4, 0.0), m_20148_());
            level.m_7967_(anchor);
            anchors.add(anchor.m_20148_());
            bolt(level, at, false);
        }
        setFlag(FLAG_SHIELD, true);
        for (ServerPlayer p : players(level, 48.0)) p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.shielded").m_130940_(ChatFormatting.AQUA), true);
    }

    private void faceNow(@Nullable Entity t) {
        if (t == null) return;
        // radians to degrees
        float yaw = (float)(Mth.m_14136_(t.m_20189_() - m_20189_(), t.m_20185_() - m_20185_()) * 57.2957763671875) - 90.0f;
        // Every yaw field is set at once, so the turn shows instantly instead of easing in.
        m_146922_(yaw); f_20883_ = yaw; f_20884_ = yaw; f_20885_ = yaw; f_20886_ = yaw;
    }

    /**
     * Reactions before an attack roll: sidesteps, a spin at someone behind him, and stuck handling
     * by building, mining or dashing. Returns true when it started an action.
     */
    private boolean reactive(ServerLevel level, ServerPlayer t) {
        if (visualPhase() == 2) return false;
        Vec3 to = t.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
        double d = to.m_82553_();

        // Sidestep a drawn bow/trident or an incoming player projectile.
        if (cd(HerobrinePose.SIDESTEP_L) == 0 && !enthroned) {
            // Aiming means using a bow or trident for more than 8 ticks while looking at him
            // within about 14 degrees.
            boolean aiming = t.m_6117_() && t.m_21252_() > 8 && lookingAt(t, this, 0.97)
                && (t.m_21211_().m_41720_() instanceof BowItem || t.m_21211_().m_41720_() instanceof TridentItem);
            // Incoming means a player-owned projectile within 7 blocks, not a large fireball,
            // whose velocity points within about 26 degrees (dot above 0.9) of a point one block
            // above his feet.
            boolean incoming = level.m_6443_(Projectile.class, m_20191_().m_82400_(7.0), e -> e.m_19749_() instanceof Player && !(e instanceof LargeFireball)).stream().anyMatch(e -> {
                Vec3 v = e.m_20184_();
                return v.m_82556_() > 0.2 && v.m_82541_().m_82526_(m_20182_().m_82520_(0.0, 1.0, 0.0).m_82546_(e.m_20182_()).m_82541_()) > 0.9;
            });
            int chance = visualPhase() == 3 ? 3 : 2;
            // An incoming shot is dodged with a 2-in-4 chance, or 3-in-4 in phase 3. Aiming alone
            // must first pass a 1-in-14 roll.
            if ((incoming || aiming && f_19796_.m_188503_(14) == 0) && f_19796_.m_188503_(4) < chance) {
                Vec3 left = Vec3.m_82498_(0.0f, f_20883_ + 90.0f);
                // goLeft is true when the left check passes and a 2-in-3 roll succeeds, or when
                // the right check fails. The sidestep action then moves him that way.
                boolean goLeft = level.m_45756_(this, m_20191_().m_82383_(left.m_82490_(2.2))) && f_19796_.m_188503_(3) != 0
                    || !level.m_45756_(this, m_20191_().m_82383_(left.m_82490_(-2.2)));
                startAttack(level, goLeft ? HerobrinePose.SIDESTEP_L : HerobrinePose.SIDESTEP_R, t);
                return true;
            }
        }
        // target close behind him
        if (d < 3.4 && d > 0.3 && cd(HerobrinePose.SPIN) == 0 && Vec3.m_82498_(0.0f, f_20883_).m_82526_(to.m_82490_(1.0 / d)) < -0.35) { startAttack(level, HerobrinePose.SPIN, t); return true; }

        // xz is how far he moved this tick. While he should be closing in (over 2.6 blocks away,
        // or the target 1.6 or more above) and moved under 0.012, stuckTicks rises by one;
        // otherwise it falls by two.
        double xz = Math.abs(m_20185_() - f_19854_) + Math.abs(m_20189_() - f_19856_);
        double rise = t.m_20186_() - m_20186_();
        boolean closing = d > 2.6 || rise > 1.6;
        stuckTicks = closing && xz < 0.012 ? stuckTicks + 1 : Math.max(0, stuckTicks - 2);
        // Patience is 14 ticks when the target is above and close, and 30 otherwise.
        int patience = (rise > 1.6 && d < 3.0) ? 14 : 30;
        if (stuckTicks < patience || busy()) return false;
        stuckTicks = 0;

        boolean mayHackTerrain = griefing(level);
        // target above and the space overhead is clear: jump and build up
        if (rise > 1.6 && d < 3.2 && mayHackTerrain && level.m_8055_(m_20183_().m_6630_(2)).m_60812_(level, m_20183_().m_6630_(2)).m_83281_()) {
            mineTarget = m_20183_();
            placeBridge = false;
            m_21573_().m_26573_();
            playAction(HerobrinePose.PLACE);
            m_20334_(0.0, 0.46, 0.0);
            f_19812_ = true;
            return true;
        }
        if (mayHackTerrain) {
            Vec3 dir = to.m_82541_();
            // Checks head level, then foot level, 0.9 blocks ahead toward the target. A passable
            // block is skipped; the first solid one with hardness 0–5 and no block entity is
            // mined. A harder one stops the search.
            for (int up : new int[] { 1, 0 }) {
                BlockPos b = BlockPos.m_274561_(m_20185_() + dir.f_82479_ * 0.9, m_20186_() + up + 0.2, m_20189_() + dir.f_82481_ * 0.9);
                BlockState s = level.m_8055_(b);
                if (s.m_60795_() || s.m_60812_(level, b).m_83281_()) continue; // passable
                float h = s.m_60800_(level, b);
                if (h < 0 || h > 5.0 || s.m_155947_()) break; // unbreakable, too hard, or a block entity
                faceNow(t);
                mineTarget = b.m_7949_();
                m_21573_().m_26573_();
                playAction(HerobrinePose.MINE);
                return true;
            }
            // gap ahead: bridge it
            BlockPos below = BlockPos.m_274561_(m_20185_() + dir.f_82479_ * 1.1, m_20186_() - 0.5, m_20189_() + dir.f_82481_ * 1.1);
            // A bridge block is placed only when two blocks of air lie ahead below his feet and
            // the height difference to the target is under 2.
            if (level.m_8055_(below).m_60795_() && level.m_8055_(below.m_7495_()).m_60795_() && Math.abs(rise) < 2.0) {
                faceNow(t);
                mineTarget = below.m_7949_();
                placeBridge = true;
                m_21573_().m_26573_();
                playAction(HerobrinePose.PLACE);
                return true;
            }
        }
        // As a last resort when stuck, if DASH would be ready within 60 ticks, its cooldown is
        // cleared and he dashes.
        if (cd(HerobrinePose.DASH) < 60) { cooldowns.put(HerobrinePose.DASH, 0); startAttack(level, HerobrinePose.DASH, t); return true; }
        return false;
    }

    /**
     * Returns true when the hit is blocked. While GUARD is up, axe melee breaks it and everything
     * else is blocked, with melee drawing a counter. Otherwise three quick melee strikes raise the
     * guard.
     */
    private boolean guardReact(ServerLevel level, @Nullable Entity attacker, boolean melee) {
        if (flag(FLAG_CLONE)) return false;
        if (visualAction() == HerobrinePose.GUARD) {
            // an axe breaks the guard
            if (melee && attacker instanceof Player pl && pl.m_21205_().m_41720_() instanceof AxeItem) {
                level.m_5594_(null, m_20183_(), SoundEvents.f_12347_, SoundSource.HOSTILE, 1.6f, 0.7f);
                if (pl instanceof ServerPlayer sp) HerobrineMod.award(sp, "herobrine_guard_break");
                stagger(level, 50);
                staggerCd = 120;
                // Returns false, so the axe hit lands, and the damage handler then applies the
                // 1.8× stagger multiplier, because STAGGER was just started. staggerCd 120
                // replaces stagger's usual 400.
                return false;
            }
            level.m_5594_(null, m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.3f, 0.7f);
            level.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 1.5, m_20189_(), 10, 0.3, 0.3, 0.3, 0.2);
            if (melee && attacker != null) {
                faceNow(attacker);
                playAction(HerobrinePose.COUNTER);
                m_21573_().m_26573_();
            }
            return true;
        }
        // Only player melee outside phase 2, with GUARD off cooldown, counts toward the strike
        // window.
        if (!melee || visualPhase() == 2 || cd(HerobrinePose.GUARD) > 0 || !(attacker instanceof Player)) return false;
        long now = level.m_46467_();
        // meleeTimes keeps the last three strike times. A guard needs the oldest to be under 55
        // ticks old. Example: hits at 100, 120 and 140 give 40, so he guards.
        meleeTimes[0] = meleeTimes[1]; meleeTimes[1] = meleeTimes[2]; meleeTimes[2] = now;
        if (now - meleeTimes[0] >= 55L || busy()) return false; // needs three quick strikes
        cd(HerobrinePose.GUARD, visualPhase() == 3 ? 200 : 320);
        // The window is refilled with old times, so three new strikes are needed before the next
        // guard.
        Arrays.fill(meleeTimes, -999L);
        faceNow(attacker);
        playAction(HerobrinePose.GUARD);
        m_21573_().m_26573_();
        level.m_5594_(null, m_20183_(), SoundEvents.f_11679_, SoundSource.HOSTILE, 1.2f, 0.7f);
        if (++guardCount == 1 && attacker instanceof ServerPlayer sp) sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.guard").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        // Returns false, so the strike that raised the guard still deals damage. Only later ones
        // are blocked.
        return false;
    }

    private void laugh(ServerLevel level) {
        level.m_5594_(null, m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.6f, 1.0f);
        Component line = Component.m_237113_("<Herobrine> ").m_7220_(Component.m_237115_("chat.herobrine_recrafted.laugh." + f_19796_.m_188503_(3))).m_130940_(ChatFormatting.WHITE);
        for (ServerPlayer p : players(level, 32.0)) p.m_213846_(line);
    }

    private void fireballReturned(ServerLevel level, ServerPlayer s) {
        // Returning his fireball makes the thrower a fighter and draws his threat.
        this.fighters.add(s.m_20148_());
        this.addThreat(s, 16.0f);
        HerobrineMod.award(s, "herobrine_fireball");

        level.m_5594_(null, this.m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 1.6f, 0.8f);
        if (this.enthroned) {
            this.throneHit(level, s);
            return;
        }

        // 16 damage, cut to 3.2 by FLAG_SHIELD, goes straight to hurtInternal. He then staggers
        // for 60 ticks if grounded, alive, off cooldown and not enraging.
        this.hurtInternal(this.m_269291_().m_269104_(s, s), 16.0f * (this.flag(FLAG_SHIELD) ? 0.2f : 1.0f));
        if (!this.m_6084_() || this.mode() != HUNT || this.visualPhase() == 2 || this.staggerCd != 0 || this.visualAction() == HerobrinePose.ENRAGE) {
            return;
        }
        this.stagger(level, 60);
    }

    private boolean performNew(ServerLevel level, @Nullable ServerPlayer target, byte a, float s, int p, float d) {
        switch (a) {
            case HerobrinePose.SIDESTEP_L: 
            case HerobrinePose.SIDESTEP_R: {
                this.m_21573_().m_26573_();
                // The strafe runs 90 degrees from body yaw: fast (0.62) until 0.26 seconds, slow
                // (0.2) until 0.4, with a 0.28 hop on the first ticks if he is on the ground.
                if (s >= 0.04f && s < 0.4f) {
                    Vec3 strafe = Vec3.m_82498_((float)0.0f, (float)(this.f_20883_ + (a == HerobrinePose.SIDESTEP_L ? 90 : -90)));
                    double spd = s < 0.26f ? 0.62 : 0.2;
                    this.m_20334_(strafe.f_82479_ * spd, s < 0.1f && this.m_20096_() ? 0.28 : this.m_20184_().f_82480_, strafe.f_82481_ * spd);
                }
                if (target != null) {
                    this.m_21563_().m_24960_(target, 60.0f, 60.0f);
                }
                return true;
            }
            case HerobrinePose.SPIN: {
                this.m_21573_().m_26573_();
                // The spin hits every player within 3.8 blocks once, at 0.38 seconds, for 1.1×
                // damage.
                if (s >= 0.38f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.SWING.get(), SoundSource.HOSTILE, 1.4f, 0.6f);
                    for (ServerPlayer t : this.players(level, 3.8)) {
                        if (t.m_20270_(this) >= 3.8) continue;
                        this.strike(t, d * 1.1f, 1.25, 0.35);
                        level.m_5594_(null, t.m_20183_(), HerobrineSounds.PUNCH.get(), SoundSource.HOSTILE, 1.3f, 0.8f);
                    }
                }
                return true;
            }
            case HerobrinePose.GUARD: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                if (target != null) {
                    this.m_21563_().m_24960_(target, 40.0f, 40.0f);
                }
                // GUARD ends itself after 1.8 seconds in phase 3 or 2.6 otherwise, without passing
                // through finishAction, and leaves a 6-tick gap.
                if (s > (p == 3 ? 1.8f : 2.6f)) {
                    this.playAction(HerobrinePose.NONE);
                    this.gap = 6;
                }
                return true;
            }
            case HerobrinePose.COUNTER: {
                this.m_21573_().m_26573_();
                // COUNTER: at 0.22 seconds it shoves players in front within 3.4 blocks, at 0.45
                // it lunges, and at 0.55 it strikes for 1.3×. A target for which m_21254_ holds
                // first gets m_36384_(true) and an extra sound.
                if (s >= 0.22f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    level.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.2f, 1.4f);
                    for (ServerPlayer t : this.players(level, 3.4)) {
                        if (!this.inFront(t, 3.4)) continue;
                        Vec3 out = t.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
                        t.m_5997_(out.f_82479_ * 0.85, 0.2, out.f_82481_ * 0.85);
                        t.f_19864_ = true;
                    }
                }
                if (s >= 0.45000002f && (this.actionHitMask & 4) == 0) {
                    this.actionHitMask |= 4;
                    this.lunge(target, 0.55);
                }
                if (s >= 0.55f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.SWING.get(), SoundSource.HOSTILE, 1.4f, 0.75f);
                    if (target != null && this.inFront(target, 3.8)) {
                        if (target.m_21254_()) {
                            target.m_36384_(true);
                            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12347_, SoundSource.HOSTILE, 1.4f, 0.8f);
                        }
                        this.strike(target, d * 1.3f, 1.3, 0.3);
                        level.m_5594_(null, target.m_20183_(), HerobrineSounds.PUNCH.get(), SoundSource.HOSTILE, 1.4f, 0.65f);
                    }
                }
                return true;
            }
            case HerobrinePose.HURL: {
                this.m_21573_().m_26573_();
                if (target != null) {
                    this.m_21563_().m_24960_(target, 40.0f, 40.0f);
                }
                // The volley leaves at 0.85 seconds. With no target the held boulders are
                // discarded instead.
                if (s >= 0.85f && !this.castResolved) {
                    this.castResolved = true;
                    if (target != null) {
                        this.hurlRelease(level, target);
                    } else {
                        this.dropHurled(level);
                    }
                }
                return true;
            }
            case HerobrinePose.SUBJUGATE: {
                this.m_21573_().m_26573_();
                if (this.visualPhase() != 2) {
                    this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                }
                if (target != null && s < 1.78f) {
                    this.m_21563_().m_24960_(target, 20.0f, 20.0f);
                }
                if (s < 0.65f && this.f_19797_ % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.4, this.m_20189_(), 2, 0.5, 0.5, 0.5, 0.05);
                }
                if (s >= 0.65f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    // Grip count: 3, plus 2 in phase 3, plus 1 when unbound, plus 1 for each extra
                    // player within 40 blocks. Example: phase 3, unbound, three players gives 3 +
                    // 2 + 1 + 2 = 8.
                    int e = 3 + (this.visualPhase() == 3 ? 2 : 0) + (this.unbound ? 1 : 0) + Math.max(0, this.players(level, 40.0).size() - 1);
                    this.thrallsGripped = Subjugation.grip(level, this, target, e);
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.CLAIM_TEAR.get(), SoundSource.HOSTILE, 1.0f, 1.6f);
                    for (ServerPlayer t : this.players(level, 24.0)) {
                        HerobrineNetwork.shake(t, 0.25f);
                    }
                }
                if (s > 0.65f && s < 1.78f && this.f_19797_ % 10 == 0 && this.thrallsGripped > 0) {
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 0.5f, 0.6f + s * 0.2f);
                }
                // At 1.78 seconds the gripped creatures are yanked, and at 2.45 they are commanded
                // at the target.
                if (s >= 1.78f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    Subjugation.yank(level, this);
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.SNAP.get(), SoundSource.HOSTILE, 1.4f, 0.7f);
                    level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.3, this.m_20189_(), 40, 0.3, 0.4, 0.3, 0.25);
                    for (ServerPlayer t : this.players(level, 32.0)) {
                        HerobrineNetwork.shake(t, this.thrallsGripped > 0 ? 0.8f : 0.35f);
                    }
                    if (this.thrallsGripped > 0) {
                        this.fx(level, HerobrineFxPacket.SUBJUGATE);
                    }
                }
                if (s >= 2.45f && (this.actionHitMask & 4) == 0) {
                    this.actionHitMask |= 4;
                    Subjugation.command(level, this, target);
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.CAST.get(), SoundSource.HOSTILE, 1.2f, 0.8f);
                }
                return true;
            }
            case HerobrinePose.LAUGH: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                return true;
            }
            case HerobrinePose.THROW: {
                this.m_21573_().m_26573_();
                if (target != null) {
                    this.m_21563_().m_24960_(target, 50.0f, 50.0f);
                }
                // The fireball aims at the target's eyes plus 6 ticks of their motion. In phase 3,
                // half the time THROW's cooldown is cut to 40, allowing a quick second throw.
                if (s >= 0.62f && !this.castResolved && target != null) {
                    this.castResolved = true;
                    Vec3 hand = this.m_20182_().m_82520_(0.0, (double)this.m_20206_() * 0.85, 0.0).m_82549_(Vec3.m_82498_((float)0.0f, (float)this.f_20883_).m_82490_(1.1));
                    Vec3 to = target.m_146892_().m_82549_(target.m_20184_().m_82490_(6.0)).m_82546_(hand);
                    LargeFireball f = new LargeFireball(level, this, to.f_82479_, to.f_82480_, to.f_82481_, 1);
                    f.m_6034_(hand.f_82479_, hand.f_82480_, hand.f_82481_);
                    level.m_7967_(f);
                    level.m_5594_(null, this.m_20183_(), SoundEvents.f_11923_, SoundSource.HOSTILE, 1.4f, 0.6f);
                    if (p == 3 && this.f_19796_.m_188499_()) {
                        this.cooldowns.put(HerobrinePose.THROW, 40);
                    }
                }
                return true;
            }
            case HerobrinePose.ERUPT: {
                this.m_21573_().m_26573_();
                // Mark i erupts at 1.0 + 0.12 i seconds, once each, tracked by bit i of the hit
                // mask.
                for (int i = 0; i < this.marks.size(); ++i) {
                    if (!(s >= 1.0f + (float)i * 0.12f) || (this.actionHitMask & 1 << i) != 0) continue;
                    this.actionHitMask |= 1 << i;
                    this.geyser(level, this.marks.get(i), d);
                }
                return true;
            }
            case HerobrinePose.GRAVITY: {
                this.m_21573_().m_26573_();
                // At 0.9 seconds, players within 13 blocks are launched 1.05 upward with
                // horizontal speed cut to 30%.
                if (s >= 0.9f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 2.0f, 0.6f);
                    for (ServerPlayer u : this.players(level, 13.0)) {
                        if (u.m_20270_(this) >= 13.0f) continue;
                        u.m_20334_(u.m_20184_().f_82479_ * 0.3, 1.05, u.m_20184_().f_82481_ * 0.3);
                        u.f_19864_ = true;
                        u.f_19789_ = 0.0f;
                    }
                }
                // From 0.9 to 1.6 seconds, airborne players within 18 blocks float: horizontal
                // speed is damped to 85% and 0.045 is added upward each tick.
                if (s > 0.9f && s < 1.6f) {
                    for (ServerPlayer u : this.players(level, 18.0)) {
                        if (u.m_20270_(this) >= 18.0f || u.m_20096_()) continue;
                        u.m_20256_(u.m_20184_().m_82542_(0.85, 0.0, 0.85).m_82520_(0.0, 0.045, 0.0));
                        u.f_19864_ = true;
                    }
                }
                // At 1.6 seconds, airborne players within 18 blocks are slammed down at −2.4 and
                // hit for 35%, then a radius-4 slam hits the ground around him.
                if (s >= 1.6f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.COLLAPSE.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
                    for (ServerPlayer u : this.players(level, 18.0)) {
                        if (u.m_20270_(this) >= 18.0f || u.m_20096_()) continue;
                        u.m_20334_(0.0, -2.4, 0.0);
                        u.f_19864_ = true;
                        this.strike(u, d * 0.35f, 0.0, 0.0);
                    }
                    this.slamImpact(level, this.m_20182_(), 4.0f, d * 0.6f, false);
                }
                return true;
            }
            case HerobrinePose.SPLIT: {
                this.m_21573_().m_26573_();
                if (s >= 1.1f && !this.castResolved) {
                    this.castResolved = true;
                    this.split(level, target);
                }
                return true;
            }
            case HerobrinePose.UNBIND: {
                this.m_21573_().m_26573_();
                // At 3.05 seconds the roar, shockwave and bolt ring fire and his exposure ends.
                // This is the same moment breakThrone's 61-tick exposure would run out.
                if (s < 3.05f && this.f_19797_ % 10 == 0) {
                    level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 6, 0.6, 0.1, 0.6, 0.01);
                }
                if (s >= 2.75f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.CHARGE.get(), SoundSource.HOSTILE, 2.0f, 0.5f);
                }
                if (s >= 3.05f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.ROAR_DEEP.get(), SoundSource.HOSTILE, 3.0f, 0.8f);
                    this.shockwave(level, 9.0, d * 0.5f, 1.8, true);
                    level.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                    for (int i = 0; i < 8; ++i) {
                        double ang = (double)i * Math.PI / 4.0;
                        this.bolt(level, this.ground(level, this.m_20182_().m_82520_(Math.cos(ang) * 7.0, 0.0, Math.sin(ang) * 7.0)), false);
                    }
                    for (ServerPlayer u : this.players(level, 40.0)) {
                        HerobrineNetwork.shake(u, 2.0f);
                    }
                    this.setFlag(FLAG_EXPOSED, false);
                    this.exposedTicks = 0;
                }
                return true;
            }
            case HerobrinePose.MINE: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                // The crack stage rises from 0 to 8 over 0.3 seconds. Example: 0.15 seconds gives
                // stage 4. The stage is reset to −1 before the block breaks.
                if (this.mineTarget != null && (double)s < 0.3) {
                    level.m_6801_(this.m_19879_(), this.mineTarget, (int)(s / 0.3f * 9.0f));
                }
                if ((double)s >= 0.3 && !this.castResolved) {
                    this.castResolved = true;
                    // Griefing is checked again when the block breaks, not only when mining
                    // started.
                    if (this.mineTarget != null && this.griefing(level)) {
                        level.m_6801_(this.m_19879_(), this.mineTarget, -1);
                        level.m_46953_(this.mineTarget, true, this);
                    }
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.PUNCH.get(), SoundSource.HOSTILE, 0.8f, 1.2f);
                }
                return true;
            }
            case HerobrinePose.PLACE: {
                this.m_21573_().m_26573_();
                if (this.placeBridge) {
                    this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                }
                if ((double)s >= 0.28 && !this.castResolved && this.mineTarget != null) {
                    this.castResolved = true;
                    BlockPos pos = this.mineTarget;
                    // A block is placed only where the check on the target spot passes, and either
                    // as a bridge or once he stands more than 0.9 above it, so a pillar block
                    // never lands inside him. The arena uses a different block.
                    if (level.m_8055_(pos).m_247087_() && (this.placeBridge || this.m_20186_() > (double)pos.m_123342_() + 0.9)) {
                        BlockState log = (HerobrineArena.isArena(level) ? Blocks.f_50734_ : Blocks.f_50134_).m_49966_();
                        level.m_7731_(pos, log, 3);
                        level.m_5594_(null, pos, log.m_60827_().m_56777_(), SoundSource.HOSTILE, 1.0f, 0.8f);
                    }
                    if (this.placeBridge && target != null) {
                        // After bridging he is nudged 0.3 toward the target, onto the new block.
                        Vec3 away = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
                        this.m_20334_(away.f_82479_ * 0.3, this.m_20184_().f_82480_, away.f_82481_ * 0.3);
                    }
                }
                return true;
            }
            case HerobrinePose.SWEEP: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                if (s >= 0.4f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.SWEEP.get(), SoundSource.HOSTILE, 1.6f, 1.0f);
                }
                if (s >= 0.56f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    boolean any = false;
                    // The sweep hits only grounded entities within 3.8 blocks and no higher than
                    // 0.6 above his feet, so jumping clears it. Players also get a 30-tick effect.
                    for (LivingEntity t : level.m_6443_(LivingEntity.class, this.m_20191_().m_82377_(3.8, 1.0, 3.8), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity))) {
                        if (t.m_20270_(this) > 3.8 || !t.m_20096_() || t.m_20186_() > this.m_20186_() + 0.6) continue;
                        this.strike(t, d * 0.95f, 0.55, 0.62);
                        any = true;
                        if (!(t instanceof ServerPlayer)) continue;
                        ServerPlayer sp = (ServerPlayer)t;
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 2, false, false));
                    }
                    level.m_5594_(null, this.m_20183_(), any ? HerobrineSounds.PUNCH.get() : SoundEvents.f_12317_, SoundSource.HOSTILE, 1.4f, 0.7f);
                    level.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 6, 1.6, 0.05, 1.6, 0.0);
                    this.telegraph(level, TelegraphPacket.SHOCK, this.ground(level, this.m_20182_()), 3.8f, 12);
                }
                return true;
            }
            case HerobrinePose.PUSH: {
                this.m_21573_().m_26573_();
                if (s >= 0.7f && !this.castResolved) {
                    this.castResolved = true;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
                    this.telegraph(level, TelegraphPacket.SHOCK, this.ground(level, this.m_20182_()), 9.0f, 16);
                    // PUSH knockback falls from 2.3 at the centre to 2.3 × 0.55 ≈ 1.27 at 9
                    // blocks. Players within 4.5 blocks also take 45% damage.
                    List<LivingEntity> hit = level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(9.0), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity) && (!(e instanceof Player) || HerobrineEntity.valid((Player)e)));
                    for (LivingEntity t : hit) {
                        Vec3 out = t.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                        double dist = out.m_82553_();
                        if (dist > 9.0) continue;
                        out = dist < 0.001 ? Vec3.m_82498_((float)0.0f, (float)this.f_20883_) : out.m_82490_(1.0 / dist);
                        double fall = 1.0 - dist / 9.0 * 0.45;
                        if (t instanceof Player && dist < 4.5) {
                            this.strike(t, d * 0.45f, 0.0, 0.0);
                        }
                        t.m_5997_(out.f_82479_ * 2.3 * fall, 0.55 * fall, out.f_82481_ * 2.3 * fall);
                        t.f_19864_ = true;
                    }
                    // Projectiles within 9 blocks are reversed at 80% speed, except large
                    // fireballs.
                    for (Projectile pr : level.m_45976_(Projectile.class, this.m_20191_().m_82400_(9.0))) {
                        if (pr instanceof LargeFireball) continue;
                        pr.m_20256_(pr.m_20184_().m_82490_(-0.8));
                        pr.f_19864_ = true;
                    }
                    for (ServerPlayer u : this.players(level, 24.0)) {
                        HerobrineNetwork.shake(u, 0.9f);
                    }
                }
                return true;
            }
            case HerobrinePose.CLICK: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                if (target != null) {
                    this.m_21563_().m_24960_(target, 40.0f, 40.0f);
                }
                // At 0.85 seconds comes the snap. In a living threshold the edge crumbles faster
                // around it and everyone shakes. At 1.2 seconds the fight moves to the throne.
                if (s >= 0.85f && !this.castResolved) {
                    this.castResolved = true;
                    level.m_5594_(null, this.m_20183_(), HerobrineSounds.SNAP.get(), SoundSource.HOSTILE, 2.5f, 1.0f);
                    this.fx(level, HerobrineFxPacket.SNAP);
                }
                if (this.living() && s > 0.15f && s < 1.2f && this.f_19797_ % 2 == 0) {
                    HerobrineThreshold.crumbleEdge(level, s < 0.85f ? 1 : 3, this.f_19796_);
                }
                if (this.living() && s >= 0.85f && s < 0.95000005f) {
                    for (ServerPlayer u : this.players(level, 64.0)) {
                        HerobrineNetwork.shake(u, 1.2f);
                    }
                }
                if (s >= 1.2f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    this.snapToThrone(level);
                }
                return true;
            }
        }
        return false;
    }

    // ====================== CINEMATIC EFFECTS ======================
    private void geyser(ServerLevel level, Vec3 at, float dmg) {
        // Erupts a geyser at one spot: sound, particles, a lava telegraph, damage and a launch,
        // and sometimes a changed ground block.
        level.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.GEYSER.get(), SoundSource.HOSTILE,
                1.6F, 0.9F + f_19796_.m_188501_() * 0.2F);
        level.m_8767_(ParticleTypes.f_123756_, at.f_82479_, at.f_82480_ + 0.2, at.f_82481_, 14, 0.3, 0.2, 0.3, 0.1);
        level.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_ + 1.5, at.f_82481_, 30, 0.25, 1.4, 0.25, 0.03);
        level.m_8767_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 3.0, at.f_82481_, 10, 0.3, 0.8, 0.3, 0.02);
        telegraph(level, TelegraphPacket.LAVA, at, 1.4F, 26);
        // Entities in a box 1.5 by 4 by 1.5 around the spot take 80% damage. Only when that lands
        // does the 4-tick follow-up apply and the player get recorded as hurt. Everyone in the box
        // is launched 0.95 upward regardless.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                new AABB(at, at).m_82377_(1.5, 4.0, 1.5),
                e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity))) {
            if (e instanceof Player p && !valid(p)) continue;
            if (e.m_6469_(m_269291_().m_269387_(), dmg * 0.8F)) {
                e.m_20254_(4);
                if (e instanceof ServerPlayer sp) hurtPlayers.add(sp.m_20148_());
            }
            e.m_5997_(0.0, 0.95, 0.0);
            e.f_19864_ = true;
        }
        // One geyser in three replaces the ground block under it, when griefing allows and the
        // block is throwable or in the tag.
        if (griefing(level) && f_19796_.m_188503_(3) == 0) {
            BlockPos b = BlockPos.m_274446_(at).m_7495_();
            BlockState s = level.m_8055_(b);
            if (throwable(level, b, s) || s.m_204336_(BlockTags.f_13062_)) {
                level.m_7731_(b, Blocks.f_50450_.m_49966_(), 3);
            }
        }
    }

    // ====================== SPLITTING ======================
    private void split(ServerLevel level, @Nullable ServerPlayer t) {
        // In phase 2 or on the throne, the split instead spreads clones around the players.
        if (visualPhase() == 2 || enthroned) {
            splitAround(level, t);
            return;
        }
        // He tries up to 3n random safe spots 3.5 blocks out, keeping those more than 2 blocks (4
        // is 2 squared) from every kept spot, until n + 1 spots exist including his own.
        int n = flag(FLAG_STORM) ? 3 : 2;
        List<Vec3> spots = new ArrayList<>();
        spots.add(m_20182_());
        for (int i = 0; i < n * 3 && spots.size() <= n; i++) {
            double ang = f_19796_.m_188500_() * Math.PI * 2.0;
            Vec3 s = TeleportHelper.findSafeSpot(level, this,
                    m_20185_() + Math.cos(ang) * 3.5, m_20186_(), m_20189_() + Math.sin(ang) * 3.5, 3);
            if (s != null && spots.stream().allMatch(o -> o.m_82557_(s) > 4.0)) spots.add(s);
        }
        // The shuffle means he may move to a clone's spot, and one of the clones may take his old
        // one.
        Collections.shuffle(spots, new Random(f_19796_.m_188505_()));
        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.0, m_20189_(), 60, 0.4, 0.9, 0.4, 0.08);
        // one random spot is kept for this entity, the rest get clones
        Vec3 me = spots.remove(0);
        if (me.m_82557_(m_20182_()) > 0.5) m_6021_(me.f_82479_, me.f_82480_, me.f_82481_);
        for (Vec3 s : spots) {
            HerobrineEntity c = HerobrineMod.HEROBRINE.get().m_20615_(level);
            if (c == null) continue;
            c.m_7678_(s.f_82479_, s.f_82480_, s.f_82481_, m_146908_(), 0.0F);
            c.initClone(this);
            List<ServerPlayer> g = group(level, t, 40.0);
            // Clone k targets group member k modulo the group size. Example: two clones in a
            // three-player group chase the target and the nearest other player.
            if (!g.isEmpty()) c.targetId = g.get(clones.size() % g.size()).m_20148_();
            level.m_7967_(c);
            clones.add(c.m_20148_());
            level.m_8767_(ParticleTypes.f_123789_, s.f_82479_, s.f_82480_ + 1.0, s.f_82481_, 40, 0.3, 0.9, 0.3, 0.06);
            telegraph(level, TelegraphPacket.CLONE, s, 1.2F, 20);
        }
        telegraph(level, TelegraphPacket.CLONE, m_20182_(), 1.2F, 20);
        // A short gap before his next attack after splitting.
        gap = 10;
        level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 2.0F, 0.8F);
        for (ServerPlayer p : players(level, 32.0)) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.split").m_130940_(ChatFormatting.RED), true);
        }
    }

    /** Sets this entity up as a short-lived clone of the given owner. */
    private void initClone(HerobrineEntity owner) {
        setFlag(FLAG_CLONE, true);
        f_19804_.m_135381_(MODE, HUNT);
        boss.m_8321_(false);
        f_19804_.m_135381_(PHASE, (byte) 3);
        f_19804_.m_135381_(PREVIOUS_PHASE, (byte) 3);
        // The phase start is set 100 ticks back, so the eye blend is already complete.
        f_19804_.m_135381_(PHASE_START, m_9236_().m_46467_() - 100L);
        // The owner's corrupt and storm bits (mask 0x18) are copied, and bit 64 marks the clone.
        // The & binds before the |s.
        f_19804_.m_135381_(FLAGS, (byte) (f_19804_.m_135370_(FLAGS)
                | owner.f_19804_.m_135370_(FLAGS) & 0x18 | 0x40));
        playAction(HerobrinePose.NONE);
        Objects.requireNonNull(m_21051_(Attributes.f_22276_)).m_22100_(1.0);          // clones die in one hit
        m_21153_(1.0F);
        Objects.requireNonNull(m_21051_(Attributes.f_22279_)).m_22100_(0.36);
        cloneOwner = owner.m_20148_();
        targetId = owner.targetId;
        // A clone lives for 420 ticks (21 seconds) and starts with a 14–33 tick gap.
        cloneLife = 420;
        gap = 14 + f_19796_.m_188503_(20);
    }

    private void tickClone(ServerLevel level, @Nullable ServerPlayer t) {
        cooldowns.replaceAll((k, v) -> Math.max(0, v - 1));
        Entity o = cloneOwner == null ? null : level.m_8791_(cloneOwner);
        // The clone vanishes when its time runs out, or when the owner is gone, dead or no longer
        // hunting.
        if (--cloneLife <= 0 || !(o instanceof HerobrineEntity h) || !h.m_6084_() || h.mode() != HUNT) {
            poofClone(level);
            return;
        }
        // While the owner's totem scene runs, the clone stands still and watches.
        if (h.totemScene()) {
            // stand still and watch the owner while its totem scene plays
            m_21573_().m_26573_();
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
            m_21563_().m_24960_(h, 30.0F, 30.0F);
            return;
        }
        if (busy()) {
            performAction(level, t);
            return;
        }
        if (t == null) {
            m_21573_().m_26573_();
            return;
        }
        m_6710_(t);
        m_21563_().m_24960_(t, 30.0F, 30.0F);
        if (gap > 0) {
            gap--;
            approach(t);
            return;
        }
        double d = m_20270_(t);
        // Clones only use ATTACK, DASH and SLAM, in that order of priority. After starting one, 40
        // extra ticks are added to that cooldown.
        byte pick = d < 3.2 && cd(HerobrinePose.ATTACK) == 0 ? HerobrinePose.ATTACK
                : d > 6.0 && d < 30.0 && cd(HerobrinePose.DASH) == 0 ? HerobrinePose.DASH
                : d > 3.5 && d < 11.0 && cd(HerobrinePose.SLAM) == 0 ? HerobrinePose.SLAM : HerobrinePose.NONE;
        if (pick == HerobrinePose.NONE) {
            approach(t);
            return;
        }
        startAttack(level, pick, t);
        cooldowns.put(pick, cd(pick) + 40);
    }

    private void poofClone(ServerLevel level) {
        if (m_213877_()) return;
        level.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 0.3, 0.8, 0.3, 0.05);
        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 0.3, 0.8, 0.3, 0.1);
        level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 1.2F, 1.4F);
        // The owner is told, so it can expose itself when the last clone goes. killClones clears
        // cloneOwner first, so removing all clones at once never exposes him.
        if (cloneOwner != null && level.m_8791_(cloneOwner) instanceof HerobrineEntity h) h.cloneBroken(level, this);
        m_146870_();
    }

    private void cloneBroken(ServerLevel level, HerobrineEntity clone) {
        clones.remove(clone.m_20148_());
        // Losing the last clone while hunting exposes him for 70 ticks.
        if (clones.isEmpty() && mode() == HUNT) {
            expose(70);
            level.m_5594_(null, m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 1.5F, 0.7F);
            for (ServerPlayer p : players(level, 40.0))
                p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.clones_gone").m_130940_(ChatFormatting.GOLD), true);
        }
    }

    private void killClones(ServerLevel level) {
        // The loop runs over a copy, and the list is cleared afterwards.
        for (UUID id : new ArrayList<>(clones)) {
            if (level.m_8791_(id) instanceof HerobrineEntity c) {
                c.cloneOwner = null;
                c.poofClone(level);
            }
        }
        clones.clear();
    }

    // ====================== THE CLAIM ======================
    private boolean canClaim(ServerLevel level) {
        // A claim needs both options on, a caller, no arena level yet, an arena level to exist, a
        // player within 48 blocks, and no other live session after stale ones are dropped.
        if (HerobrineConfig.THRESHOLD.get() && HerobrineConfig.ARENA.get() && !flag(FLAG_CLONE)
                && callerId != null && !HerobrineArena.isArena(level) && HerobrineArena.level(level) != null
                && !players(level, 48.0).isEmpty()) {
            HerobrineData d = HerobrineData.get(level);
            d.dropStaleArena(level.m_46467_());
            return !d.arenaBusy(level.m_46467_());
        }
        return false;
    }

    /** Converts seconds on the claim timeline to ticks. */
    private static int claimTick(float t) { return Math.round(t * 20); }

    private void startClaim(ServerLevel level) {
        // claimT starts at 0 and drives tickClaim's timeline. The damage handler refuses all
        // damage while it is at least zero.
        claimT = 0;
        m_21573_().m_26573_();
        m_20334_(0.0, m_20184_().f_82480_, 0.0);
        playAction(HerobrinePose.CLAIM);
        level.m_5594_(null, m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 1.6F, 0.7F);
    }

    /** The caller if still valid and within 48 blocks, otherwise the nearest player in range. */
    @Nullable private ServerPlayer claimed(ServerLevel level) {
        // The caller is found by UUID across the server, but is only used when in this level,
        // valid and within 48 blocks.
        ServerPlayer p = callerId == null ? null : level.m_7654_().m_6846_().m_11259_(callerId);
        if (p != null && p.m_9236_() == level && valid(p) && p.m_20280_(this) < 48.0 * 48.0) return p;
        return players(level, 48.0).stream().min(Comparator.comparingDouble(o -> o.m_20280_(this))).orElse(null);
    }

    /**
     * The claim timeline in ticks: speech at 46, tells at 60 and 66, building effects from 69, the
     * pull from 76, and the tear at 85 (4.25 seconds).
     */
    private void tickClaim(ServerLevel level) {
        // c is the value before the increment, so the first tick is 0.
        int c = claimT++;
        m_21573_().m_26573_();
        m_20334_(0.0, m_20184_().f_82480_, 0.0);                    // rooted in place
        ServerPlayer v = claimed(level);
        // Losing every candidate before the tear cancels the claim, and the normal intro plays
        // instead.
        if (v == null && c < claimTick(4.25f)) { claimT = -1; introSent = true; playAction(HerobrinePose.NONE); fx(level, HerobrineFxPacket.INTRO); updateBar(); return; }
        // He faces the victim from tick 40 to 84.
        if (v != null && c >= claimTick(2.3f) - 6 && c < claimTick(4.25f)) faceNow(v);
        // CLAIM is replayed if something else took the action, until the tear.
        if (visualAction() != HerobrinePose.CLAIM && c < claimTick(4.25f)) playAction(HerobrinePose.CLAIM);
        List<ServerPlayer> near = players(level, 48.0);

        if (c == claimTick(2.3f)) {
            if (v != null) {
                v.m_213846_(Component.m_237113_("<Herobrine> ")
                        .m_7220_(Component.m_237115_("chat.herobrine_recrafted.claim.you." + f_19796_.m_188503_(3)))
                        .m_130940_(ChatFormatting.WHITE));
                Component other = Component.m_237110_("message.herobrine_recrafted.herobrine.claim_other",
                        new Object[]{v.m_5446_()}).m_130944_(new ChatFormatting[]{ChatFormatting.DARK_RED, ChatFormatting.ITALIC});
                for (ServerPlayer p : near) if (p != v) p.m_5661_(other, true);
                level.m_5594_(null, m_20183_(), HerobrineSounds.H_HEART.get(), SoundSource.HOSTILE, 1.6F, 0.7F);
                HerobrineNetwork.shake(v, 0.4F);
            }
        }
        int beckon = claimTick(3.0f), tear = claimTick(4.25f);
        if (c == beckon || c == beckon + 6)                          // the tell sounds twice
            level.m_5594_(null, m_20183_(), HerobrineSounds.TELL.get(), SoundSource.HOSTILE, 1.2F, c == beckon ? 0.8F : 0.9F);
        if (c > beckon + 8 && c < tear) {
            // k rises from 1/17 at tick 69 to 16/17 at tick 84. Example at tick 76: k ≈ 0.47, so
            // each player gets 3 particles per tick on a ring up to 3.3 blocks wide.
            float k = (float) (c - beckon - 8) / (tear - beckon - 8);
            for (ServerPlayer p : near) {
                for (int i = 0; i < 2 + (int) (k * 4); i++) {
                    double a = f_19796_.m_188500_() * Math.PI * 2.0;
                    double r = 0.6 + f_19796_.m_188500_() * (1.5 + k * 2.5);   // ring widens as k grows
                    level.m_8767_(new DustParticleOptions(new Vector3f(0.9f, 0.05f, 0.05f), 1.1f + k),
                            p.m_20185_() + Math.cos(a) * r,
                            p.m_20186_() + 0.05 + f_19796_.m_188500_() * k * 2.2,
                            p.m_20189_() + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.0);
                }
                if (c % 4 == 0) {
                    HerobrineNetwork.shake(p, 0.12F + k * 0.5F);
                }
            }
            Vec3 fist = m_20182_().m_82520_(0.0, 2.9, 0.0)
                    .m_82549_(Vec3.m_82498_(0.0f, f_20883_).m_82490_(0.25));
            level.m_8767_(ParticleTypes.f_123789_, fist.f_82479_, fist.f_82480_, fist.f_82481_, 4, 0.25, 0.25, 0.25, 0.25);
            if (c == beckon + 9)
                level.m_5594_(null, m_20183_(), HerobrineSounds.CLAIM_CRACK.get(), SoundSource.HOSTILE, 2.2F, 1.0F);
            if (c % 12 == 0)
                level.m_5594_(null, m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.3F + k * 0.4F, 0.5F);
        }
        // From tick 76 to 84, players more than 2.5 blocks away are pulled toward a point one
        // block above his feet, ramping to full strength over 6 ticks. Example: at tick 78 the
        // pull is 0.11 × 3/6 = 0.055 per tick.
        if (c > tear - 10 && c < tear) {                             // pull nearby players toward him
            for (ServerPlayer p : near) {
                Vec3 d = m_20182_().m_82520_(0.0, 1.0, 0.0).m_82546_(p.m_20182_());
                double len = d.m_82553_();
                if (len > 2.5) {
                    Vec3 pull = d.m_82490_((0.11 / len) * Math.min(1.0, (c - tear + 10) / 6.0));
                    p.m_5997_(pull.f_82479_, Math.max(0.0, pull.f_82480_) + 0.02, pull.f_82481_);
                    p.f_19864_ = true;
                    p.f_19789_ = 0.0F;
                }
            }
        }
        // Client effects at ticks 42, 71 and 84 lead up to the tear at 85.
        if (c == claimTick(2.3f) - 4)
            for (ServerPlayer p : near)
                HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.CLAIM_LOOK, m_19879_()));
        if (c == tear - 14)
            for (ServerPlayer p : near) HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.RIFT, m_19879_()));
        if (c == tear - 1)
            for (ServerPlayer p : near) HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.IMPACT, m_19879_()));
        if (c == tear) tearInto(level, near);
    }

    /**
     * Opens a new arena session, builds the threshold, takes everyone within 48 blocks into it,
     * then moves the boss there. With no arena or nobody near, the claim ends as a normal intro.
     */
    private void tearInto(ServerLevel level, List<ServerPlayer> near) {
        ServerLevel arena = HerobrineArena.level(level);
        level.m_5594_(null, m_20183_(), HerobrineSounds.CLAIM_TEAR.get(), SoundSource.HOSTILE, 3.2F, 1.0F);
        level.m_5594_(null, m_20183_(), HerobrineSounds.TEAR.get(), SoundSource.HOSTILE, 2.0F, 0.7F);
        level.m_5594_(null, m_20183_(), HerobrineSounds.VOID_ROAR.get(), SoundSource.HOSTILE, 1.6F, 1.0F);
        for (int i = 0; i < 40; i++) {
            double a = i * Math.PI / 20.0;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(m_20183_().m_7495_())), this.m_20185_() + Math.cos(a) * 1.5, this.m_20186_() + 0.2, this.m_20189_() + Math.sin(a) * 1.5, 0, Math.cos(a), 0.35, Math.sin(a), 0.9);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_() + Math.cos(a) * 0.8, this.m_20186_() + 1.0, this.m_20189_() + Math.sin(a) * 0.8, 0, Math.cos(a) * 0.8, 0.05, Math.sin(a) * 0.8, 1.0);
        }
        telegraph(level, TelegraphPacket.SHOCK, m_20182_(), 10.0F, 18);
        level.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 160, 1.5, 1.5, 1.5, 0.6);
        if (callCore != null) bolt(level, Vec3.m_82539_(callCore), false);
        // Before leaving, clones, pawns and held boulders are cleared, so none are left behind in
        // the old level.
        if (arena != null && !near.isEmpty()) {
            killClones(level);
            killPawns(level);
            dropHurled(level);
            session = HerobrineData.get(level).newArenaSession();
            HerobrineData.get(level).arenaHeartbeat(level.m_46467_());
            HerobrineThreshold.purge(arena);
            HerobrineThreshold.build(arena);
            arena.m_46865_(BlockPos.m_274446_(HerobrineThreshold.CENTRE));
            for (int i = 0; i < near.size(); i++) {
                ServerPlayer p = near.get(i);
                fighters.add(p.m_20148_());
                HerobrineData.get(level).addArenaPlayer(p.m_20148_());
                Vec3 at = HerobrineThreshold.spot(i, near.size());
                // Each player is placed on a spot around the centre, facing it.
                HerobrineArena.takeTo(p, arena, at, yawTo(at, HerobrineThreshold.CENTRE));
                HerobrineThreshold.mark(p);
                HerobrineMod.award(p, "herobrine_threshold");
            }
            claimT = -1;
            thresholdFight = true;
            thresholdArrive = true;
            playAction(HerobrinePose.NONE);
            boss.m_7706_();
            Vec3 c = HerobrineThreshold.CENTRE;
            // The boss moves to the threshold centre last. The next arena hunt tick sees
            // thresholdArrive and runs the arrival scene.
            this.m_264318_(arena, c.f_82479_, c.f_82480_, c.f_82481_, Set.of(), 0.0F, 0.0F);
            return;
        }
        claimT = -1;
        introSent = true;
        playAction(HerobrinePose.NONE);
        fx(level, HerobrineFxPacket.INTRO);
        updateBar();
    }

    public static float yawTo(Vec3 a, Vec3 b) {
        // Yaw in degrees for looking from a toward b, using the same atan2 form as faceNow.
        return (float)(Mth.m_14136_(b.f_82481_ - a.f_82481_, b.f_82479_ - a.f_82479_) * 57.2957763671875) - 90.0F;
    }

    private void arriveThreshold(ServerLevel level) {
        thresholdArrive = false;
        Vec3 c = HerobrineThreshold.CENTRE;
        this.m_6021_(c.f_82479_, c.f_82480_, c.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        ServerPlayer v = claimed(level);
        if (v != null) faceNow(v);
        playAction(HerobrinePose.LAUGH);
        laugh(level);
        bolt(level, m_20182_(), false);
        for (int i = 0; i < 4; i++) {
            double a = i * Math.PI / 2.0 + 0.4;
            bolt(level, ground(level, m_20182_().m_82520_(Math.cos(a) * 4.0, 0.0, Math.sin(a) * 4.0)), false);
        }
        telegraph(level, TelegraphPacket.SHOCK, m_20182_(), 9.0F, 16);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 140, 0.6, 1.4, 0.6, 0.3);
        level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 50, 1.2, 0.05, 1.2, 0.05);
        level.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 60, 0.35, 1.2, 0.35, 0.05);
        for (ServerPlayer p : players(level, 64.0)) {
            HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.THRESHOLD_IN, this.m_19879_()));
            HerobrineNetwork.shake(p, 0.7F);
        }
        introSent = true;
        // INTRO is delayed 112 ticks so the arrival laugh and effects play first. The 60-tick gap
        // keeps him from attacking for 3 seconds.
        introDelay = 112;
        updateBar();
        gap = 60;
    }

    private void tickLivingThreshold(ServerLevel level) {
        if (!HerobrineConfig.LIVING_THRESHOLD.get()) return;
        HerobrineThreshold.ambience(level, this.f_19797_, visualPhase());
        stones.removeIf(id -> {
            Entity found = level.m_8791_(id);
            return !(found instanceof HerobrineBoulder b) || !b.m_6084_();
        });
        // Houses burn once, from phase 2 onward.
        if (visualPhase() >= 2 && !housesBurnt) {
            housesBurnt = true;
            HerobrineThreshold.burnHouses(level);
        }
        if (this.f_19797_ % 10 == 0) {
            // Players standing high above the threshold are warned, then thrown back towards the centre
            for (ServerPlayer p : players(level, 64.0)) {
                // above is measured from y 96. Only players more than 6 above it and on the ground
                // build up the count, at 10 per check every 10 ticks. The warning comes at the 4th
                // check and the throw at the 6th.
                double above = p.m_20186_() - 96.0;
                int n = above > 6.0 && p.m_20096_() ? perched.merge(p.m_20148_(), 10, Integer::sum) : 0;
                if (n == 0) {
                    perched.remove(p.m_20148_());
                    continue;
                }
                if (n == 40) {
                    telegraph(level, TelegraphPacket.GRAVITY, p.m_20182_(), 1.6F, 20);
                    p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.perched").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
                    level.m_5594_(null, p.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.2F, 0.7F);
                }
                if (n >= 60) {
                    perched.remove(p.m_20148_());
                    Vec3 to = HerobrineThreshold.CENTRE.m_82546_(p.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    to = to.m_82556_() < 0.001 ? Vec3.f_82478_ : to.m_82541_();
                    p.m_20334_(to.f_82479_ * 0.6, 0.5, to.f_82481_ * 0.6);
                    p.f_19864_ = true;
                    p.f_19789_ = 0.0F;
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false));
                    level.m_8767_(ParticleTypes.f_123789_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 40, 0.3, 0.6, 0.3, 0.3);
                    HerobrineNetwork.shake(p, 0.6F);
                }
            }
        }
        // Every 20 ticks, effects appear at the caller's core in its home dimension, with a
        // whisper every 120 ticks.
        if (this.f_19797_ % 20 == 0 && callCore != null && callDim != null) {
            ServerLevel home = level.m_7654_().m_129880_(callDim);
            if (home != null && home.m_46749_(callCore)) {
                home.m_8767_(ParticleTypes.f_123777_, callCore.m_123341_() + 0.5, callCore.m_123342_() + 0.2, callCore.m_123343_() + 0.5, 2, 0.3, 0.1, 0.3, 0.01);
                home.m_8767_(ParticleTypes.f_123746_, callCore.m_123341_() + 0.5, callCore.m_123342_() + 0.1, callCore.m_123343_() + 0.5, 2, 0.8, 0.05, 0.8, 0.02);
                if (this.f_19797_ % 120 == 0) home.m_5594_(null, callCore, HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 0.6F, 0.5F);
            }
        }
    }

    private void liftStones(ServerLevel level) {
        stonesLifted = true;
        stones.clear();
        stones.addAll(HerobrineThreshold.liftStones(level, this));
        level.m_5594_(null, BlockPos.m_274446_(HerobrineThreshold.CENTRE), HerobrineSounds.STONES_RISE.get(), SoundSource.HOSTILE, 3.5F, 1.0F);
        level.m_5594_(null, BlockPos.m_274446_(HerobrineThreshold.CENTRE), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 2.0F, 0.5F);
        for (ServerPlayer p : players(level, 64.0)) {
            HerobrineNetwork.shake(p, 1.0F);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.stones").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        }
    }

    private void dropStone(ServerLevel level, Vec3 at, int hang) {
        HerobrineBoulder best = null;
        double bd = Double.MAX_VALUE;
        for (UUID id : stones) {
            // Picks the stone nearest the landing spot among those whose state() is 4. A stone
            // leaves the list only when it crashes.
            if (level.m_8791_(id) instanceof HerobrineBoulder b && b.state() == 4) {
                double d = b.m_20182_().m_82557_(at);
                if (d < bd) {
                    bd = d;
                    best = b;
                }
            }
        }
        if (best == null) return;
        stones.remove(best.m_20148_());
        best.crash(at, hang);
    }

    private void payShrine(ServerLevel level) {
        if (callerId != null) ShrineRitual.repay(level, callerId);
    }

    private boolean canSnap(ServerLevel level) {
        // Inside the arena only a threshold fight may snap. Outside, the arena must exist and be
        // free, and someone must be within 48 blocks.
        if (HerobrineArena.isArena(level) && !thresholdFight) return false;
        if (!HerobrineConfig.ARENA.get() || flag(FLAG_CLONE) || HerobrineArena.level(level) == null || players(level, 48.0).isEmpty()) return false;
        HerobrineData d = HerobrineData.get(level);
        d.dropStaleArena(level.m_46467_());
        if (HerobrineArena.isArena(level)) return thresholdFight;
        return !d.arenaBusy(level.m_46467_());
    }

    private void snapToThrone(ServerLevel level) {
        ServerLevel arena = HerobrineArena.level(level);
        if (arena == null || m_213877_()) return;
        killClones(level);
        killPawns(level);
        dropHurled(level);
        // A threshold session that still matches is kept; otherwise a new one is opened.
        // thresholdFight is then cleared, because the throne is a separate stage.
        if (!thresholdFight || session == null || !session.equals(HerobrineData.get(level).arenaSession())) {
            session = HerobrineData.get(level).newArenaSession();
        }
        thresholdFight = false;
        for (UUID id : stones) {
            if (arena.m_8791_(id) instanceof HerobrineBoulder b) b.m_146870_();
        }
        stones.clear();
        HerobrineData.get(level).arenaHeartbeat(level.m_46467_());
        HerobrineArena.purge(arena);
        HerobrineArena.build(arena);
        arena.m_46865_(BlockPos.m_274446_(HerobrineArena.SEAT));
        List<ServerPlayer> ps = this.players(level, 48.0);
        for (int i = 0; i < ps.size(); i++) {
            ServerPlayer p = ps.get(i);
            fighters.add(p.m_20148_());
            HerobrineData.get(level).addArenaPlayer(p.m_20148_());
            HerobrineArena.take(p, arena, i, ps.size());
            HerobrineMod.award(p, "herobrine_throne");
        }
        Vec3 b = HerobrineArena.SEAT;
        arena.m_5594_(null, BlockPos.m_274446_(b), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 2.0F, 0.9F);
        arena.m_5594_(null, BlockPos.m_274446_(b), HerobrineSounds.TEAR.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        // The boss moves after the players. throneOnArrive seats him on his first arena hunt tick.
        throneOnArrive = true;
        playAction(HerobrinePose.NONE);
        boss.m_7706_();
        this.m_264318_(arena, b.f_82479_, b.f_82480_, b.f_82481_, Set.of(), 0.0F, 0.0F);
    }

    private boolean arenaStranger(ServerLevel level) {
        UUID cur = HerobrineData.get(level).arenaSession();
        // A boss without the current session is removed at once. The session's own boss is removed
        // only after 100 ticks with nobody alive in the level, except during the farewell, and
        // then the session ends and the shrine is repaid.
        boolean stranger = session == null || !session.equals(cur);
        if (!stranger && this.f_19797_ % 20 == 0) HerobrineData.get(level).arenaHeartbeat(level.m_46467_());
        if (!stranger) {
            boolean anyone = level.m_6907_().stream().anyMatch(p -> p.m_6084_() && !p.m_5833_());
            arenaEmpty = anyone ? 0 : arenaEmpty + 1;
            if (arenaEmpty < 100 || mode() == FAREWELL) return false;
        }
        killClones(level);
        killPawns(level);
        dropHurled(level);
        for (UUID id : anchors) {
            if (level.m_8791_(id) instanceof HerobrineAnchor an) an.shatter(false);
        }
        boss.m_7706_();
        if (!stranger) {
            HerobrineData.get(level).endArenaSession(session);
            payShrine(level);
        }
        this.m_146870_();
        return true;
    }

    private void abandonArena(ServerLevel level) {
        for (UUID id : stones) {
            if (level.m_8791_(id) instanceof HerobrineBoulder b) b.m_146870_();
        }
        HerobrineData.get(level).endArenaSession(session);
        payShrine(level);
        // Everyone in the arena level is sent back, not only fighters.
        for (ServerPlayer p : new ArrayList<>(level.m_6907_())) HerobrineArena.sendBack(p);
        boss.m_7706_();
        this.m_146870_();
    }

    private Vec3 front(double dist) {
        return this.m_20182_().m_82549_(Vec3.m_82498_(0.0F, this.f_20883_).m_82490_(dist));
    }

    private boolean inFront(LivingEntity t, double range) {
        Vec3 to = t.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        double d = to.m_82553_();
        if (d > range || Math.abs(t.m_20186_() - this.m_20186_()) > 2.6) return false;
        // The target must be within range and 2.6 blocks vertically. Closer than 0.8 always
        // counts; otherwise the facing dot must exceed 0.25, about 75 degrees to either side.
        return d < 0.8 || Vec3.m_82498_(0.0F, this.f_20883_).m_82526_(to.m_82490_(1.0 / d)) > 0.25;
    }

    private void lunge(@Nullable LivingEntity t, double power) {
        Vec3 dir = t == null ? Vec3.m_82498_(0.0F, this.f_20883_) : t.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // No lunge with no direction or within 1.3 blocks, so he does not push into the target.
        if (dir.m_82556_() < 1e-4) return;
        if (t != null && this.m_20270_(t) < 1.3) return;
        dir = dir.m_82541_().m_82490_(power);
        this.m_20334_(dir.f_82479_, this.m_20184_().f_82480_, dir.f_82481_);
    }

    private void strike(LivingEntity e, float damage, double knock, double up) {
        if (e instanceof Player p && !valid(p)) return;
        // A hit that does not land gives no knockback and no hurt record.
        if (!e.m_6469_(this.m_269291_().m_269333_(this), damage)) return;
        if (e instanceof ServerPlayer sp) {
            hurtPlayers.add(sp.m_20148_());
            HerobrineNetwork.shake(sp, 0.7F);
        }
        Vec3 k = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        k = k.m_82556_() < 1e-4 ? Vec3.m_82498_(0.0F, this.f_20883_) : k.m_82541_();
        e.m_5997_(k.f_82479_ * knock, up, k.f_82481_ * knock);
        e.f_19864_ = true;
    }

    private void slamImpact(ServerLevel level, Vec3 at, float radius, float damage, boolean big) {
        level.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.SLAM.get(), SoundSource.HOSTILE, big ? 2.2F : 1.2F, big ? 0.9F : 1.2F);
        telegraph(level, TelegraphPacket.SHOCK, ground(level, at), radius, 16);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(at, at).m_82377_(radius, 2.5, radius), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity))) {
            double d = e.m_20182_().m_82554_(at);
            if (d > radius) continue;
            // Falloff f = 1 − 0.55 d/r: full at the centre, 45% at the edge. Example: radius 4.2
            // and 2.1 away gives f = 0.725.
            float f = (float) (1.0 - d / radius * 0.55);
            strike(e, damage * f, 0.9 * f, 0.55 * f + 0.2);
        }
        for (ServerPlayer p : players(level, 24.0)) HerobrineNetwork.shake(p, big ? 1.4F : 0.6F);
        BlockPos c = BlockPos.m_274446_(at).m_7495_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(c)), at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, big ? 90 : 30, radius * 0.4, 0.1, radius * 0.4, 0.25);
        // Debris is thrown only for big slams, with griefing on, and never by clones.
        if (!big || !griefing(level) || flag(FLAG_CLONE)) return;
        int thrown = 0;
        // Up to 26 tries to throw up to 9 blocks. Each picks a spot between 1.2 blocks and the
        // radius, sinks through up to 3 air blocks, and needs a throwable block. A block above
        // must be air or replaceable, and is broken if replaceable.
        for (int i = 0; i < 26 && thrown < 9; i++) {
            double a = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double r = 1.2 + this.f_19796_.m_188500_() * (radius - 1.2);
            BlockPos b = BlockPos.m_274561_(at.f_82479_ + Math.cos(a) * r, at.f_82480_ - 1.0, at.f_82481_ + Math.sin(a) * r);
            int s = 0;
            while (s < 3 && level.m_8055_(b).m_60795_()) { b = b.m_7495_(); s++; }
            BlockState state = level.m_8055_(b);
            if (!throwable(level, b, state)) continue;
            if (!level.m_8055_(b.m_7494_()).m_60795_()) {
                if (!level.m_8055_(b.m_7494_()).m_247087_()) continue;
                level.m_46961_(b.m_7494_(), false);
            }
            // The source is replaced with its scorched form and a falling copy launches outward.
            // The substitution matches the one hurlStart uses.
            BlockState fly = state.m_60713_(Blocks.f_50440_) ? Blocks.f_50493_.m_49966_() : state;
            level.m_7731_(b, scorched(state), 3);
            FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, b.m_7494_(), fly);
            Vec3 o = Vec3.m_82512_(b).m_82546_(at).m_82542_(1.0, 0.0, 1.0).m_82541_();
            fb.m_20334_(o.f_82479_ * 0.25, 0.45 + this.f_19796_.m_188500_() * 0.35, o.f_82481_ * 0.25);
            fb.f_31943_ = false;
            fb.f_19864_ = true;
            thrown++;
        }
    }

    private static BlockState scorched(BlockState s) {
        // Maps a throwable block to what is left behind. Three tag or block cases, then a fixed
        // fallback for everything else.
        if (s.m_60713_(Blocks.f_50440_) || s.m_204336_(BlockTags.f_144274_)) {
            return Blocks.f_50546_.m_49966_();
        }
        if (s.m_204336_(BlockTags.f_13061_)) {
            return Blocks.f_50652_.m_49966_();
        }
        if (s.m_204336_(BlockTags.f_13029_)) {
            return Blocks.f_50062_.m_49966_();
        }
        return Blocks.f_49994_.m_49966_();
    }

    private static boolean throwable(ServerLevel level, BlockPos b, BlockState s) {
        // Rejects air, block entities, and hardness below 0 or above 3.5, then allows only the
        // listed tags and blocks.
        if (s.m_60795_() || s.m_155947_() || s.m_60800_(level, b) < 0.0f || s.m_60800_(level, b) > 3.5f) {
            return false;
        }
        return s.m_204336_(BlockTags.f_144274_) || s.m_60713_(Blocks.f_50440_) || s.m_204336_(BlockTags.f_13029_) || s.m_60713_(Blocks.f_49994_) || s.m_204336_(BlockTags.f_13061_) || s.m_60713_(Blocks.f_50652_) || s.m_204336_(BlockTags.f_144279_) || s.m_60713_(Blocks.f_50079_);
    }

    private void shockwave(ServerLevel level, double r, float damage, double push, boolean sound) {
        if (sound) {
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.NOVA.get(), SoundSource.HOSTILE, 2.0f, 0.8f);
        }
        this.telegraph(level, TelegraphPacket.SHOCK, this.ground(level, this.m_20182_()), (float)r, 18);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(r), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity) && (!(e instanceof Player) || HerobrineEntity.valid((Player)e)))) {
            Vec3 k = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            double d = k.m_82553_();
            if (d > r) continue;
            // An entity exactly at his centre is pushed along +X, so it still moves. Falloff f = 1
            // − 0.5 d/r. Example: radius 9 at 4.5 blocks gives 0.75. Only players take damage.
            k = d < 0.001 ? new Vec3(1.0, 0.0, 0.0) : k.m_82490_(1.0 / d);
            double f = 1.0 - d / r * 0.5;
            if (damage > 0.0f && e instanceof Player) {
                this.strike(e, damage, 0.0, 0.0);
            }
            e.m_5997_(k.f_82479_ * push * f, 0.45 * f, k.f_82481_ * push * f);
            e.f_19864_ = true;
        }
        for (ServerPlayer p : this.players(level, 24.0)) {
            HerobrineNetwork.shake(p, 1.1f);
        }
    }

    private void pulse(ServerLevel level, float dmg) {
        level.m_5594_(null, this.m_20183_(), HerobrineSounds.NOVA.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
        // A 5.5-block shockwave at 90% damage, with the NOVA sound played here instead of inside.
        this.shockwave(level, 5.5, dmg * 0.9f, 1.3, false);
    }

    private void caveIn(ServerLevel level, float dmg) {
        boolean grief = this.griefing(level);
        for (Vec3 at : this.marks) {
            // From 7 blocks above each mark it steps down up to 4 while the block is solid. With
            // griefing on and air found, a falling block drops there and no direct damage is
            // dealt.
            BlockPos top = BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 7.0, at.f_82481_);
            int i = 0;
            while (i < 4 && !level.m_8055_(top).m_60795_()) {
                top = top.m_7495_();
                ++i;
            }
            if (grief && level.m_8055_(top).m_60795_()) {
                FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, top, (this.f_19796_.m_188503_(3) == 0 ? Blocks.f_49994_ : Blocks.f_50652_).m_49966_());
                fb.m_149656_(2.0f, 14);
                fb.f_31943_ = false;
                continue;
            }
            // Without a falling block, the mark shows particles and directly hurts players in a
            // 1.2 by 3 by 1.2 box.
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_50652_.m_49966_()), at.f_82479_, at.f_82480_ + 5.0, at.f_82481_, 25, 0.4, 0.6, 0.4, 0.0);
            for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(at, at).m_82377_(1.2, 3.0, 1.2), e -> e instanceof Player && HerobrineEntity.valid((Player)e))) {
                this.strike(e, dmg * 0.9f, 0.0, 0.0);
            }
        }
        this.marks.clear();
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12442_, SoundSource.HOSTILE, 2.0f, 0.5f);
        level.m_5594_(null, this.m_20183_(), HerobrineSounds.SLAM.get(), SoundSource.HOSTILE, 1.0f, 0.6f);
    }

    Vec3 ground(ServerLevel level, Vec3 at) {
        BlockPos b = BlockPos.m_274446_(at);
        int i = 0;
        // Steps down through up to 8 blocks with empty collision, then up through up to 8 solid
        // ones, and returns the top face. Example: from y 65.3 above ground at y 64 it returns 65.
        while (i < 8 && level.m_8055_(b).m_60812_(level, b).m_83281_()) {
            b = b.m_7495_();
            ++i;
        }
        i = 0;
        while (i < 8 && !level.m_8055_(b.m_7494_()).m_60812_(level, b.m_7494_()).m_83281_()) {
            b = b.m_7494_();
            ++i;
        }
        // Only y changes; x and z are kept.
        return new Vec3(at.f_82479_, (double)(b.m_123342_() + 1), at.f_82481_);
    }

    void bolt(ServerLevel level, Vec3 at, boolean hurt) {
        LightningBolt l = (LightningBolt)EntityType.f_20465_.m_20615_(level);
        if (l != null) {
            l.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
            l.m_20874_(true);
            level.m_7967_(l);
        }
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12089_, SoundSource.WEATHER, 2.0f, 0.9f);
        this.telegraph(level, TelegraphPacket.SCORCH, at, 1.3f, 200);
        if (!hurt) {
            return;
        }
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(at, at).m_82377_(1.6, 3.0, 1.6), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity))) {
            // Damage is a fixed 7 times the damage multiplier, not the attack attribute. Only
            // players hit are recorded as hurt.
            if (!e.m_6469_(this.m_269291_().m_269548_(), 7.0f * HerobrineConfig.DAMAGE_MULT.get().floatValue()) || !(e instanceof ServerPlayer)) continue;
            ServerPlayer sp = (ServerPlayer)e;
            this.hurtPlayers.add(sp.m_20148_());
        }
    }

    private void executeDash(ServerLevel level, @Nullable ServerPlayer target) {
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.3, 0.8, 0.3, 0.05);
        if (this.dashDestination == null) {
            return;
        }
        Vec3 spot = this.dashDestination;
        double y = spot.f_82480_;
        // In phase 2 the landing is raised when the raised box is free, and the hover base moves
        // to the landing height.
        if (this.visualPhase() == 2) {
            double lift = 0.48046874999999994;
            if (level.m_45756_(this, this.m_20191_().m_82386_(spot.f_82479_ - this.m_20185_(), spot.f_82480_ + lift - this.m_20186_(), spot.f_82481_ - this.m_20189_()))) {
                y += lift;
            }
            this.flightBaseY = spot.f_82480_;
        }
        this.m_6021_(spot.f_82479_, y, spot.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        if (target != null) {
            this.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
        }
        level.m_5594_(null, this.m_20183_(), HerobrineSounds.BLINK.get(), SoundSource.HOSTILE, 1.3f, 1.0f);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.3, 0.8, 0.3, 0.05);
        // ATTACK's cooldown is cleared and a 2-tick gap set, so a combo can follow the blink.
        this.cooldowns.put(HerobrinePose.ATTACK, 0);
        this.gap = 2;
        this.dashDestination = null;
    }

    private void snuffTorches(ServerLevel level, int r, int max) {
        if (!this.griefing(level)) {
            return;
        }
        // The one-slot array lets the lambda count. Processing stops once max blocks have been
        // broken.
        int[] n = new int[]{0};
        BlockPos.m_121990_(this.m_20183_().m_7918_(-r, -3, -r), this.m_20183_().m_7918_(r, 4, r)).forEach(b -> {
            if (n[0] >= max) {
                return;
            }
            BlockState q = level.m_8055_(b);
            if (q.m_60713_(Blocks.f_50081_) || q.m_60713_(Blocks.f_50082_) || q.m_60713_(Blocks.f_50139_) || q.m_60713_(Blocks.f_50140_) || q.m_60713_(Blocks.f_50681_)) {
                BlockPos p = b.m_7949_();
                ++n[0];
                level.m_8767_(ParticleTypes.f_123762_, (double)p.m_123341_() + 0.5, (double)p.m_123342_() + 0.6, (double)p.m_123343_() + 0.5, 8, 0.1, 0.1, 0.1, 0.01);
                level.m_46961_(p, true);
            }
        });
        if (n[0] > 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0f, 0.6f);
        }
    }

    private void ambience(ServerLevel level) {
        if (--this.torchCd <= 0) {
            // One torch within 6 blocks is snuffed every 60 ticks. Ambient sounds come every
            // 160–359 ticks.
            this.torchCd = 60;
            this.snuffTorches(level, 6, 1);
        }
        if (--this.ambientCd <= 0) {
            this.ambientCd = 160 + this.f_19796_.m_188503_(200);
            level.m_5594_(null, this.m_20183_(), this.f_19796_.m_188499_() ? HerobrineSounds.WHISPER.get() : SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 1.2f, 0.8f + this.f_19796_.m_188501_() * 0.3f);
        }
    }

    private boolean griefing(ServerLevel level) {
        // Needs both the config switch and the Forge mob-griefing event to allow it.
        return HerobrineConfig.GRIEFING.get() && ForgeEventFactory.getMobGriefingEvent(level, this);
    }

    private void telegraph(ServerLevel level, byte type, Vec3 at, float radius, int ticks) {
        this.telegraph(level, type, at, radius, ticks, 0.0f);
    }

    private void telegraph(ServerLevel level, byte type, Vec3 at, float radius, int ticks, float yaw) {
        TelegraphPacket pkt = new TelegraphPacket(type, at.f_82479_, at.f_82480_, at.f_82481_, radius, ticks, yaw);
        // Telegraphs go to every player within 80 blocks of the spot, not of the boss.
        for (ServerPlayer p : level.m_45976_(ServerPlayer.class, new AABB(at, at).m_82400_(80.0))) {
            HerobrineNetwork.toPlayer(p, pkt);
        }
    }

    private void drop(ServerLevel level, ItemStack s) {
        this.drop(level, this.m_20182_(), s);
    }

    private void drop(ServerLevel level, Vec3 at, ItemStack s) {
        ItemEntity ie = new ItemEntity(level, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, s);
        ie.m_20334_(this.f_19796_.m_188583_() * 0.08, 0.3, this.f_19796_.m_188583_() * 0.08);
        ie.m_32060_();
        ie.m_149678_();
        level.m_7967_(ie);
    }

    private boolean flightActive() {
        return this.visualPhase() == 2 || this.visualAction() == HerobrinePose.LAND;
    }

    private void tickFlight(@Nullable ServerPlayer target) {
        if (!this.flightActive()) {
            // A running RISE keeps gravity off, so the climb is not cut short before the phase
            // changes.
            if (this.visualAction() != HerobrinePose.RISE) {
                this.m_20242_(false);
            }
            return;
        }
        this.m_20242_(true);
        this.m_21573_().m_26573_();
        this.f_19789_ = 0.0f;
        byte action = this.visualAction();
        float time = this.actionTime(0.0f);
        boolean cruise = action == HerobrinePose.NONE || action == HerobrinePose.FLY;
        if (cruise && target != null) {
            // While cruising, the hover base eases 6% per tick toward 0.4 above the target.
            this.flightBaseY = Mth.m_14139_(0.06, this.flightBaseY, target.m_20186_() + 0.4);
        }
        double lift = HerobrinePose.nominalLift(action, time, this.visualPhase()) * HerobrinePose.U;
        Vec3 v = this.m_20184_();
        double vx = v.f_82479_ * 0.6;
        double vz = v.f_82481_ * 0.6;
        if (action == HerobrinePose.DIVE) {
            vx = v.f_82479_;
            vz = v.f_82481_;
        }
        if (cruise && target != null) {
            Vec3 to = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            double d = to.m_82553_();
            Vec3 dir = d < 0.001 ? Vec3.f_82478_ : to.m_82490_(1.0 / d);
            Vec3 side = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_);
            double want = 6.5;
            // Horizontally he keeps about 6.5 blocks away. Radial speed is 6% of the error,
            // clamped to −0.18..0.2, plus a slow sideways drift. Example: 10 blocks away gives
            // 0.21, capped at 0.2 inward.
            double radial = Mth.m_14008_((d - want) * 0.06, -0.18, 0.2);
            Vec3 m = dir.m_82490_(radial).m_82549_(side.m_82490_(0.11 * Math.sin((double)this.f_19797_ * 0.025)));
            vx = m.f_82479_;
            vz = m.f_82481_;
        }
        // Vertical speed is 34% of the gap to the base plus lift, clamped to ±0.3.
        double tdy = Mth.m_14008_((this.flightBaseY + lift - this.m_20186_()) * 0.34, -0.3, 0.3);
        this.m_20334_(vx, tdy, vz);
    }

    /**
     * While flying on the server, motion is applied directly and decays 9% per tick, skipping the
     * normal walking physics.
     */
    @Override
    public void m_7023_(Vec3 input) {
        if (!this.m_9236_().f_46443_ && this.flightActive()) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.91));
            this.m_267651_(false);
        } else {
            super.m_7023_(input);
        }
    }

    /**
     * The damage gate, checked in order: stalking vanishes, farewell may pick shatter, scenes
     * block damage, clones pop, fireballs return, then ranged rules, shield, throne, guard and
     * multipliers apply before hurtInternal.
     */
    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return false;
        }
        ServerLevel level = (ServerLevel)this.m_9236_();
        Entity attacker = src.m_7639_();
        if (this.mode() == STALK) {
            if (attacker instanceof Player) {
                this.poof(level);
            }
            return false;
        }
        if (this.mode() == FAREWELL) {
            // During the choice, a direct hit from a player picks the shatter ending. The farewell
            // takes no damage either way.
            if (this.flag(FLAG_CHOICE) && attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                if (src.m_7640_() == sp) {
                    this.chooseEnding(level, END_SHATTER, sp);
                }
            }
            return false;
        }
        // No damage during the summon, a totem scene or the claim.
        if (this.summoning > 0 || this.totemVictim != null || this.claimT >= 0) {
            return false;
        }
        if (attacker instanceof HollowEntity) {
            return false;
        }
        if (this.flag(FLAG_CLONE)) {
            if (attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                HerobrineMod.award(sp, "herobrine_clone");
                this.poofClone(level);
            }
            return false;
        }
        if (src.m_7640_() instanceof LargeFireball) {
            if (attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                this.fireballReturned(level, sp);
                return false;
            }
        }
        // Without the bypass tag, only damage from living attackers counts.
        boolean bypass = src.m_269533_(DamageTypeTags.f_268738_);
        if (!bypass && !(attacker instanceof LivingEntity)) {
            return false;
        }
        // Melee means the attacker dealt the hit directly, neither of the two tags is present, and
        // they are within 5.5 blocks.
        boolean melee = attacker != null && src.m_7640_() == attacker && !src.m_269533_(DamageTypeTags.f_268524_) && !src.m_269533_(DamageTypeTags.f_268415_) && this.m_20270_(attacker) < 5.5;
        // Below 25% health, ranged damage other than his own orbs is refused, with a message at
        // most every 60 ticks.
        if (!bypass && !melee && this.m_21223_() <= this.m_21233_() * 0.25f && !(src.m_7640_() instanceof HerobrineOrb)) {
            level.m_8767_(ParticleTypes.f_123808_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 14, 0.3, 0.5, 0.3, 0.2);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0f, 0.6f);
            if (this.rangedMsgCd <= 0 && attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.melee_only").m_130944_(new ChatFormatting[]{ChatFormatting.GRAY, ChatFormatting.ITALIC}), true);
                this.rangedMsgCd = 60;
            }
            return false;
        }
        // The throne keeps flag 1 set too; a blow there gets the throne's own line below.
        if (this.flag(FLAG_SHIELD) && !this.enthroned) {
            amount *= 0.2f;
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.1, this.m_20189_(), 10, 0.4, 0.6, 0.4, 0.05);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_144245_, SoundSource.HOSTILE, 1.4f, 0.6f);
            if (this.rangedMsgCd <= 0 && attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.shielded").m_130940_(ChatFormatting.AQUA), true);
                this.rangedMsgCd = 80;
            }
        }
        if (this.enthroned) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.4f, 0.5f);
            level.m_8767_(ParticleTypes.f_123808_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 12, 0.4, 0.5, 0.4, 0.2);
            if (this.rangedMsgCd <= 0 && attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.throne_guard").m_130940_(ChatFormatting.RED), true);
                this.rangedMsgCd = 60;
            }
            return false;
        }
        if (this.guardReact(level, attacker, melee)) {
            return false;
        }
        // Example: 10 damage during STAGGER becomes 18, and while exposed it becomes 15. Under the
        // shield and staggered it becomes 10 × 0.2 × 1.8 = 3.6.
        if (this.visualAction() == HerobrinePose.STAGGER) {
            amount *= 1.8f;
        } else if (this.flag(FLAG_EXPOSED)) {
            amount *= 1.5f;
        }
        if (attacker instanceof ServerPlayer) {
            ServerPlayer sp = (ServerPlayer)attacker;
            this.fighters.add(sp.m_20148_());
            // Threat is the full amount for melee and 80% for ranged hits.
            this.addThreat(sp, amount * (melee ? 1.0f : 0.8f));
            if (this.targetId == null) {
                this.targetId = sp.m_20148_();
            }
        }
        return this.hurtInternal(src, amount);
    }

    private boolean hurtInternal(DamageSource src, float amount) {
        // A hit that would leave 1 health or less, or carries the bypass tag, sets health to 1 and
        // starts the farewell instead. Example: 5 health and a 4-point hit leaves 1, so the
        // farewell starts.
        if (src.m_269533_(DamageTypeTags.f_268738_) || this.m_21223_() - amount <= 1.0f) {
            this.m_21153_(1.0f);
            this.startFarewell(src.m_7639_() instanceof ServerPlayer ? (ServerPlayer)src.m_7639_() : null);
            return true;
        }
        boolean r = super.m_6469_(src, amount);
        // In phase 3, one landed hit in five resets DASH and the gap, so he answers at once.
        if (r && this.visualPhase() == 3 && this.f_19796_.m_188503_(5) == 0 && !this.busy()) {
            this.cooldowns.put(HerobrinePose.DASH, 0);
            this.gap = 0;
        }
        return r;
    }

    @Override
    protected void m_6475_(DamageSource src, float amount) {
        super.m_6475_(src, amount);
        // The bar is updated after the real damage is applied.
        this.boss.m_142711_(this.m_21223_() / this.m_21233_());
    }

    public boolean m_5825_() {
        return true;
    }

    public boolean m_142535_(float d, float m, DamageSource s) {
        return false;
    }

    public boolean m_6094_() {
        return this.mode() == HUNT && this.visualPhase() != 2;
    }

    public boolean m_7301_(MobEffectInstance e) {
        return false;
    }

    public boolean m_6785_(double d) {
        // True for stalkers more than 96 blocks away (9216 is 96 squared) and for any clone.
        return this.mode() == STALK && d > 9216.0 || this.flag(FLAG_CLONE);
    }

    public boolean m_6052_() {
        return false;
    }

    public boolean m_6072_() {
        return false;
    }

    @Override
    public boolean m_7327_(Entity e) {
        // Invalid players are never hit, and a landed hit records the player as hurt.
        if (e instanceof Player && !HerobrineEntity.valid((Player)e)) {
            return false;
        }
        boolean r = super.m_7327_(e);
        if (r && e instanceof ServerPlayer) {
            ServerPlayer sp = (ServerPlayer)e;
            this.hurtPlayers.add(sp.m_20148_());
        }
        return r;
    }

    /** Ends the fight: clears helpers and anchors, returns to the arena spot and starts the farewell clock. */
    private void startFarewell(@Nullable ServerPlayer by) {
        // A second call does nothing, so the farewell starts once.
        if (mode() == FAREWELL) {
            return;
        }
        ServerLevel level = (ServerLevel) m_9236_();
        setMode(FAREWELL);
        // fw starts counting from 0, and the ending is reset.
        fw = 0;
        setEnding(END_NONE);
        for (UUID id : anchors) {
            if (level.m_8791_(id) instanceof HerobrineAnchor anchor) {
                anchor.shatter(false);
            }
        }
        anchors.clear();
        setFlag(FLAG_SHIELD, false);
        setFlag(FLAG_EXPOSED, false);
        killClones(level);
        killPawns(level);
        enthroned = false;
        dropHurled(level);
        if (HerobrineArena.isArena(level)) {
            Vec3 spot = thresholdFight ? HerobrineThreshold.CENTRE : HerobrineArena.BOSS_SPOT;
            m_20242_(false);
            // In the arena he is placed back at the stage's centre spot.
            m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
        }
        m_21573_().m_26573_();
        if (by != null) {
            targetId = by.m_20148_();
            chooserId = by.m_20148_();
        }
        boss.m_142711_(0.0F);
        // If flying he lands first; otherwise he roars, and tickFarewell turns either into KNEEL.
        if (visualPhase() == 2) {
            startLand(level);
        } else {
            setPhase((byte) 1);
            playAction(HerobrinePose.ROAR);
        }
        level.m_5594_(null, m_20183_(), HerobrineSounds.ROAR_DEEP.get(), SoundSource.HOSTILE, 3.0F, 0.9F);
        fx(level, HerobrineFxPacket.RAGE);
    }

    /** Sends a client effect stage to every player within 80 blocks. */
    private void fx(ServerLevel level, byte stage) {
        HerobrineFxPacket pkt = new HerobrineFxPacket(stage, m_19879_());
        for (ServerPlayer p : level.m_45976_(ServerPlayer.class, m_20191_().m_82400_(80.0))) {
            HerobrineNetwork.toPlayer(p, pkt);
        }
    }

    private void tickFarewell(ServerLevel level) {
        // t is the value before the increment, starting at 0.
        int t = fw++;
        if (visualPhase() != 2) {
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
        }
        m_21573_().m_26573_();
        // The chooser, or the current target if the chooser is gone or dead.
        ServerPlayer by = chooserId == null ? null : (ServerPlayer) level.m_46003_(chooserId);
        if (by == null || !by.m_6084_()) {
            by = target(level);
        }
        if (by != null && ending != END_SHATTER && visualAction() != HerobrinePose.KNEEL) {
            m_21563_().m_24960_(by, 30.0F, 30.0F);
        }
        byte action = visualAction();
        // LAND turns into KNEEL once finished, and ROAR after 1.6 seconds.
        if (action == HerobrinePose.LAND && actionTime(0.0F) >= HerobrinePose.length(action)) {
            setPhase((byte) 1);
            m_20242_(false);
            playAction(HerobrinePose.KNEEL);
        }
        if (action == HerobrinePose.ROAR && actionTime(0.0F) >= 1.6F) {
            playAction(HerobrinePose.KNEEL);
        }
        // first five seconds: stray bolts, screen shake and ground particles
        if (t > 0 && t < 100) {
            // For the first 100 ticks, a harmless bolt lands every 8 ticks 3–10 blocks away, and
            // shakes every 6 ticks grow from 0.5 toward 1.0. At tick 20 a harmless shockwave
            // pushes players away.
            if (t % 8 == 0) {
                double ang = f_19796_.m_188500_() * 3.141592653589793 * 2.0;
                double r = 3.0 + f_19796_.m_188500_() * 7.0;
                bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * r, 0.0, Math.sin(ang) * r)), false);
            }
            if (t % 6 == 0) {
                for (ServerPlayer p : players(level, 48.0)) {
                    HerobrineNetwork.shake(p, 0.5F + t / 200.0F);
                }
            }
            if (t % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 0.2, m_20189_(), 5, 1.5, 0.1, 1.5, 0.04);
            }
            if (t == 20) {
                shockwave(level, 10.0, 0.0F, 2.0, true);
            }
        }
        if (t == 100) {
            fx(level, HerobrineFxPacket.SILENCE);
        }
        // At 110 he kneels if not already kneeling, and the choice window opens.
        if (t == 110) {
            if (visualAction() != HerobrinePose.KNEEL) {
                setPhase((byte) 1);
                m_20242_(false);
                playAction(HerobrinePose.KNEEL);
            }
            // flag 32: waiting for a player to choose
            setFlag(FLAG_CHOICE, true);
            fx(level, HerobrineFxPacket.CHOICE);
            level.m_5594_(null, m_20183_(), HerobrineSounds.STAGGER.get(), SoundSource.HOSTILE, 1.4F, 0.8F);
        }
        // nobody chose in time: ending 1
        if (flag(FLAG_CHOICE) && t >= 430) {
            // Ending 1 is forced at tick 430, after the 320-tick window.
            chooseEnding(level, END_GG, by);
        }
        if (choiceAt < 0) {
            return;
        }
        // c counts ticks since the choice.
        int c = t - choiceAt;
        switch (ending) {
            case END_GG:
            case END_SPARE:
                {
                    // GG and spare timeline in ticks after the choice: token and flowers at 40
                    // (spare only), wave at 62, a sound at 100, vanish at 112, a dissolve rising 2
                    // blocks over 112–139, and leave at 170.
                    if (c == 62) {
                        playAction(HerobrinePose.WAVE);
                        level.m_5594_(null, m_20183_(), SoundEvents.f_12211_.m_203334_(),
                                SoundSource.HOSTILE, 0.7F, 0.5F);
                    }
                    if (c == 40 && ending == END_SPARE) {
                        drop(level, new ItemStack((ItemLike) HerobrineMod.TOKEN.get()));
                        blossom(level);
                    }
                    boolean spare = ending == END_SPARE;
                    // Particles every 4 ticks from 21 to 80, then every 2 until 111.
                    if (c > 20 && c < 112 && c % (c > 80 ? 2 : 4) == 0) {
                        level.m_8767_(spare ? ParticleTypes.f_123810_ : ParticleTypes.f_123790_, m_20185_(),
                                m_20186_() + 0.3 + f_19796_.m_188500_() * 1.6, m_20189_(), spare ? 2 : 6, 0.35, 0.5,
                                0.35, spare ? 0.015 : 0.02);
                    }
                    if (c == 100) {
                        level.m_5594_(null, m_20183_(), SoundEvents.f_11738_, SoundSource.HOSTILE, 1.2F,
                                spare ? 0.7F : 0.5F);
                    }
                    if (c == 112) {
                        playAction(HerobrinePose.VANISH);
                        level.m_5594_(null, m_20183_(), HerobrineSounds.DISSOLVE.get(),
                                SoundSource.HOSTILE, 1.4F, 1.1F);
                        fx(level, HerobrineFxPacket.VANISH_FLASH);
                    }
                    // dissolve rising from feet to head
                    if (c >= 112 && c < 140) {
                        // Example: at c = 126 the dissolve has climbed 14/28 × 2 = 1 block.
                        double y = m_20186_() + (c - 112) / 28.0 * 2.0;
                        level.m_8767_(spare ? ParticleTypes.f_123810_ : ParticleTypes.f_123783_, m_20185_(), y,
                                m_20189_(), 6, 0.3, 0.08, 0.3, 0.03);
                        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), y, m_20189_(), 3, 0.25, 0.1, 0.25, 0.02);
                    }
                    if (c == 138) {
                        level.m_8767_(spare ? ParticleTypes.f_123810_ : ParticleTypes.f_123746_, m_20185_(),
                                m_20186_() + 1.6, m_20189_(), 30, 0.2, 0.2, 0.2, 0.12);
                    }
                    if (c >= 170) {
                        leave(level, by);
                    }
                    break;
                }
            case END_SHATTER:
                // With a catch victim, the catch timeline replaces the shatter timeline.
                if (catchVictim != null) {
                    tickCatch(level, c);
                    return;
                }
                if (c == 5) {
                    level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE,
                            2.0F, 0.6F);
                }
                if (c > 10 && c < 40 && c % 5 == 0) {
                    for (ServerPlayer p : players(level, 32.0)) {
                        HerobrineNetwork.shake(p, 0.3F + c / 60.0F);
                    }
                }
                // At 40 comes the finish: roar, a harmless shockwave, a crater and six bolts at
                // 60-degree steps, 4 blocks out.
                if (c == Math.round(40.0F)) {
                    level.m_5594_(null, m_20183_(), HerobrineSounds.DEATH_ROAR.get(), SoundSource.HOSTILE,
                            3.0F, 1.0F);
                    level.m_5594_(null, m_20183_(), HerobrineSounds.DISSOLVE.get(), SoundSource.HOSTILE,
                            2.0F, 0.8F);
                    level.m_8767_(ParticleTypes.f_123812_, m_20185_(), m_20186_() + 1.0, m_20189_(), 1, 0.0, 0.0, 0.0,
                            0.0);
                    shockwave(level, 8.0, 0.0F, 1.6, false);
                    crater(level);
                    // ring of six bolts around the crater
                    for (int i = 0; i < 6; i++) {
                        double ang = i * 3.141592653589793 / 3.0;
                        bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * 4.0, 0.0, Math.sin(ang) * 4.0)),
                                false);
                    }
                    level.m_8606_(0, 6000, true, true);
                }
                // The overlay's shatter words and title take about 192 ticks from the finish.
                if (c >= 230) {
                    // leave removes him, so the timeline ends here.
                    leave(level, by);
                }
                break;
            default:
                break;
        }
    }

    /** Sneaking with an empty hand while he waits picks the spare ending. */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The spare choice needs the farewell, the open choice window, sneaking and an empty hand.
        if (mode() == FAREWELL && flag(FLAG_CHOICE) && player.m_6144_() && player.m_21120_(hand).m_41619_()) {
            if (player instanceof ServerPlayer sp) {
                chooseEnding((ServerLevel) m_9236_(), END_SPARE, sp);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    private void chooseEnding(ServerLevel level, byte which, @Nullable ServerPlayer by) {
        // Only the first choice counts.
        if (ending != END_NONE) {
            return;
        }
        setEnding(which);
        // choiceAt anchors the chosen ending's timeline to the current farewell tick.
        choiceAt = fw;
        setFlag(FLAG_CHOICE, false);
        if (by != null) {
            chooserId = by.m_20148_();
        }
        switch (which) {
            case END_SPARE:
                playAction(HerobrinePose.SPARE);
                fx(level, HerobrineFxPacket.FINISH_SPARE);
                level.m_5594_(null, m_20183_(), SoundEvents.f_144243_, SoundSource.HOSTILE, 1.2F, 0.6F);
                break;
            case END_SHATTER:
                // in the arena he catches the attacker instead of falling
                if (HerobrineArena.isArena(level) && by != null && !HerobrineAbyss.inAbyss(by)) {
                    catchVictim = by.m_20148_();
                    targetId = by.m_20148_();
                    faceNow(by);
                    catchYaw = f_20883_;
                    // The hold point is 1.6 blocks ahead along his fixed yaw.
                    catchHold = m_20182_().m_82549_(Vec3.m_82498_(0.0F, catchYaw).m_82490_(1.6));
                    playAction(HerobrinePose.CATCH);
                    fx(level, HerobrineFxPacket.SPARK);
                    HerobrineNetwork.toPlayer(by, new HerobrineFxPacket(HerobrineFxPacket.CATCH, m_19879_()));
                    level.m_5594_(null, m_20183_(), HerobrineSounds.BLADE_CATCH.get(), SoundSource.HOSTILE,
                            2.4F, 1.0F);
                    level.m_5594_(null, m_20183_(), HerobrineSounds.CATCH.get(), SoundSource.HOSTILE, 1.6F,
                            0.8F);
                    clash(level);
                    by.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 6, false, false));
                    break;
                }
                playAction(HerobrinePose.SHATTER);
                fx(level, HerobrineFxPacket.FINISH_SHATTER);
                break;
            default:
                playAction(HerobrinePose.SPARE);
                fx(level, HerobrineFxPacket.FINISH);
                break;
        }
    }

    /** Spare ending: regrows grass and plants flowers around him when griefing is allowed. */
    private void blossom(ServerLevel level) {
        // Particles always appear; blocks change only when griefing is allowed.
        level.m_8767_(ParticleTypes.f_123748_, m_20185_(), m_20186_() + 0.5, m_20189_(), 40, 3.0, 0.3, 3.0, 0.0);
        if (!griefing(level)) {
            return;
        }
        BlockState[] flowers = {Blocks.f_50112_.m_49966_(), Blocks.f_50111_.m_49966_(), Blocks.f_50121_.m_49966_(),
                Blocks.f_50120_.m_49966_()};
        for (int i = 0; i < 40; i++) {
            BlockPos pos = BlockPos.m_274561_(m_20185_() + f_19796_.m_188583_() * 4.0, m_20186_(),
                    m_20189_() + f_19796_.m_188583_() * 4.0);
            // climb out of solid blocks, then settle onto the ground, three steps at most each
            int up = 0;
            // Each of 40 tries climbs at most 3 blocks out of solid ground, then settles at most 3
            // blocks down.
            for (; up < 3 && !level.m_8055_(pos).m_60795_(); pos = pos.m_7494_(), up++) {}
            int down = 0;
            for (; down < 3 && level.m_8055_(pos.m_7495_()).m_60795_(); pos = pos.m_7495_(), down++) {}
            BlockState under = level.m_8055_(pos.m_7495_());
            // Either of two ground blocks under the spot is regrown, and a flower is placed on air
            // above a block in the tag.
            if (under.m_60713_(Blocks.f_50546_) || under.m_60713_(Blocks.f_50493_)) {
                level.m_7731_(pos.m_7495_(), Blocks.f_50440_.m_49966_(), 3);
            }
            if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_144274_)) {
                level.m_7731_(pos, flowers[f_19796_.m_188503_(flowers.length)], 3);
            }
        }
    }

    /** Dark ending: scars a round crater into the ground when griefing is allowed. */
    private void crater(ServerLevel level) {
        if (!griefing(level)) {
            return;
        }
        BlockPos centre = BlockPos.m_274446_(m_20182_()).m_7495_();
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // A circle of radius 4.3. Inside 1.5 blocks one block is used; from 1.5 to 3 a
                // random choice of two; further out a 1-in-3 mix.
                double d = Math.sqrt(dx * dx + dz * dz);
                if (!(d > 4.3)) {
                    BlockPos pos = centre.m_7918_(dx, 0, dz);
                    int s = 0;
                    for (; s < 3 && level.m_8055_(pos).m_60795_(); pos = pos.m_7495_(), s++) {}
                    BlockState st = level.m_8055_(pos);
                    // skip block entities, unbreakable blocks and air
                    if (!st.m_155947_() && !(st.m_60800_(level, pos) < 0.0F) && !st.m_60795_()) {
                        BlockState scar = d < 1.5 ? Blocks.f_50723_.m_49966_()
                                : d < 3.0
                                ? f_19796_.m_188499_() ? Blocks.f_50080_.m_49966_() : Blocks.f_50134_.m_49966_()
                                : f_19796_.m_188503_(3) == 0 ? Blocks.f_50136_.m_49966_() : Blocks.f_50546_.m_49966_();
                        level.m_7731_(pos, scar, 3);
                        BlockPos up = pos.m_7494_();
                        if (!level.m_8055_(up).m_60795_() && level.m_8055_(up).m_247087_()) {
                            level.m_46961_(up, false);
                        }
                        // In the 2–3 ring, one spot in four gets a fixed block on the air above.
                        if (d >= 2.0 && d < 3.0 && f_19796_.m_188503_(4) == 0 && level.m_8055_(up).m_60795_()) {
                            level.m_7731_(up, Blocks.f_50084_.m_49966_(), 3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once. It announces the ending, awards advancements, shares loot and XP, sends arena
     * players home, records the ending and removes the boss.
     */
    private void leave(ServerLevel level, @Nullable ServerPlayer by) {
        if (m_213877_()) {
            return;
        }
        // Shatter uses a death-style message naming the finisher, or ??? if unknown. Other endings
        // announce that he left.
        Component msg = ending == END_SHATTER
                ? Component.m_237110_("death.attack.player",
                new Object[]{Component.m_237113_("Herobrine"), by == null ? Component.m_237113_("???") : by.m_5446_()})
                .m_130940_(ChatFormatting.DARK_RED)
                : Component.m_237110_("chat.herobrine_recrafted.presence.left",
                new Object[]{Component.m_237113_("Herobrine")}).m_130940_(ChatFormatting.YELLOW);
        String adv = ending == END_SHATTER ? "herobrine_removed" : ending == END_SPARE ? "herobrine_mercy" : "herobrine_farewell";
        // everyone nearby plus every fighter still online witnesses the end
        List<ServerPlayer> witnesses = new ArrayList<>(level.m_45976_(ServerPlayer.class, m_20191_().m_82400_(96.0)));
        for (UUID id : fighters) {
            ServerPlayer fighter = level.m_7654_().m_6846_().m_11259_(id);
            if (fighter != null && !witnesses.contains(fighter)) {
                witnesses.add(fighter);
            }
        }
        for (ServerPlayer p : witnesses) {
            p.m_213846_(msg);
            HerobrineMod.award(p, adv);
            HerobrineMod.award(p, "herobrine_farewell_any");
            // Flawless goes to fighters he never hurt.
            if (fighters.contains(p.m_20148_()) && !hurtPlayers.contains(p.m_20148_())) {
                HerobrineMod.award(p, "herobrine_flawless");
            }
            if (flag(FLAG_STORM)) {
                HerobrineMod.award(p, "herobrine_storm");
            }
        }
        List<ServerPlayer> heirs = new ArrayList<>();
        for (ServerPlayer p : witnesses) {
            if (fighters.contains(p.m_20148_())) {
                heirs.add(p);
            }
        }
        // Heirs are the witnesses who fought. If there are none, the chooser, or failing that the
        // first witness.
        if (heirs.isEmpty()) {
            if (by != null) {
                heirs.add(by);
            } else if (!witnesses.isEmpty()) {
                heirs.add(witnesses.get(0));
            }
        }
        int share = Math.max(1, heirs.size());
        Map<UUID, List<ItemStack>> spoils = new HashMap<>();
        for (ServerPlayer p : heirs) {
            List<ItemStack> loot = new ArrayList<>(List.of(new ItemStack(Items.f_42686_)));
            switch (ending) {
                case END_SPARE:
                    {
                        loot.add(new ItemStack((ItemLike) HerobrineMod.DISC_REMOVED.get()));
                        // Sharing lowers some stack sizes. Example: the spare ending gives 3
                        // instead of 4 when more than one heir shares.
                        loot.add(new ItemStack(Items.f_42415_, share > 1 ? 3 : 4));
                        loot.add(new ItemStack(Items.f_42616_, 12));
                        loot.add(new ItemStack(Items.f_42436_, 2));
                        // The chooser already got a token at c = 40, so only the other heirs get
                        // one here.
                        if (p != by) {
                            loot.add(new ItemStack((ItemLike) HerobrineMod.TOKEN.get()));
                        }
                        break;
                    }
                case END_SHATTER:
                    {
                        loot.add(new ItemStack((ItemLike) HerobrineMod.SHARD.get()));
                        loot.add(new ItemStack(Items.f_42710_));
                        loot.add(new ItemStack(Items.f_42415_, share > 1 ? 5 : 8));
                        loot.add(new ItemStack(Items.f_42754_, 4));
                        break;
                    }
                default:
                    {
                        loot.add(new ItemStack(Items.f_42710_));
                        loot.add(new ItemStack((ItemLike) HerobrineMod.DISC_REMOVED.get()));
                        loot.add(new ItemStack(Items.f_42415_, share > 1 ? 3 : 5));
                        break;
                    }
            }
            loot.add(new ItemStack((ItemLike) HerobrineMod.FRAGMENT.get(), 2));
            if (!hurtPlayers.contains(p.m_20148_())) {
                loot.add(new ItemStack(Items.f_42437_));
            }
            if (flag(FLAG_STORM)) {
                loot.add(new ItemStack(Items.f_42713_));
            }
            spoils.put(p.m_20148_(), loot);
        }
        ServerLevel dropLevel = level;
        Vec3 dropAt = m_20182_();
        // In the arena, everyone is sent back and the session ends before loot is handed out.
        if (HerobrineArena.isArena(level)) {
            fx(level, HerobrineFxPacket.ARENA_OUT);
            HerobrineData.get(level).endArenaSession(session);
            ServerPlayer anchor = by != null && by.m_9236_() == level ? by
                    : witnesses.isEmpty() ? null : witnesses.get(0);
            for (ServerPlayer p : new ArrayList<>(level.m_6907_())) {
                HerobrineArena.sendBack(p);
            }
            if (anchor != null) {
                dropLevel = anchor.m_284548_();
                dropAt = anchor.m_20182_();
            }
        }
        // fighters who are offline get their share kept for later
        for (UUID id : fighters) {
            if (level.m_7654_().m_6846_().m_11259_(id) == null) {
                List<ItemStack> loot = new ArrayList<>(List.of(new ItemStack(Items.f_42686_),
                        new ItemStack((ItemLike) HerobrineMod.FRAGMENT.get(), 2)));
                switch (ending) {
                    case END_SPARE:
                        {
                            loot.add(new ItemStack((ItemLike) HerobrineMod.DISC_REMOVED.get()));
                            loot.add(new ItemStack(Items.f_42415_, 3));
                            loot.add(new ItemStack((ItemLike) HerobrineMod.TOKEN.get()));
                            break;
                        }
                    case END_SHATTER:
                        {
                            loot.add(new ItemStack((ItemLike) HerobrineMod.SHARD.get()));
                            loot.add(new ItemStack(Items.f_42710_));
                            loot.add(new ItemStack(Items.f_42415_, 5));
                            break;
                        }
                    default:
                        {
                            loot.add(new ItemStack(Items.f_42710_));
                            loot.add(new ItemStack((ItemLike) HerobrineMod.DISC_REMOVED.get()));
                            loot.add(new ItemStack(Items.f_42415_, 3));
                            break;
                        }
                }
                // Offline XP divides by share + 1. Example: shatter with 2 heirs gives 600/3 + 120
                // = 320, while online heirs get 600/2 + 120 = 420.
                HerobrineData.get(level).keepFor(id, loot, (ending == END_SHATTER ? 600 : 400) / (share + 1) + 120);
            }
        }
        for (ServerPlayer p : heirs) {
            int xp = (ending == END_SHATTER ? 600 : 400) / share + 120;
            boolean now = p.m_6084_() && !p.m_9232_();
            Stash.give(p, spoils.get(p.m_20148_()), xp, "spoils");
            if (now) {
                p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.spoils")
                        .m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.ITALIC}), true);
                p.m_284548_()
                        .m_5594_(null, p.m_20183_(), HerobrineSounds.FRAGMENT.get(), SoundSource.PLAYERS,
                        0.8F, 0.8F);
            }
        }
        // The ending is recorded against the day number, the day time divided by 24000.
        HerobrineData.get(level).ending(level.m_46468_() / 24000L, ending);
        payShrine(level);
        fx(level, HerobrineFxPacket.CLEAR);
        boss.m_7706_();
        m_146870_();
    }

    public float bodyAlpha(float pt) {
        byte action = visualAction();
        float age = actionTime(pt);
        float avg = 0;
        // Averages reveal over twelve part indices. Repeated indices count more than once.
        for (int b : new int[]{3, 5, 4, 2, 4, 2, 2, 1, 0, 2, 1, 0}) {
            avg += HerobrinePose.reveal(action, age, b);
        }
        return avg / 12F;
    }

    public float eyeAlpha(float pt) {
        return HerobrinePose.eyeReveal(visualAction(), actionTime(pt));
    }

    @Override
    public void m_6053_(float yaw) {
        super.m_6053_(yaw);
        hitSerial++;
        hitYaw = yaw;
        hitAge = f_19797_;
    }

    public float eyeStrength(float pt) {
        // eye strength per phase, blended in from the previous phase
        float[] targets = {0.25F, 0.66F, 1.15F, 1.5F};
        float base = Mth.m_14179_(HerobrinePose.smooth(phaseAge(pt) / 1.1F),
                targets[Mth.m_14045_(previousPhase(), 0, 3)],
                targets[Mth.m_14045_(visualPhase(), 0, 3)]);
        float age = actionTime(pt);
        byte action = visualAction();
        // Casting brightens the eyes by up to 0.6, ramping up over 0.5 seconds and fading after
        // 1.35.
        if (action == HerobrinePose.NOVA || action == HerobrinePose.CAVE || action == HerobrinePose.ORB) {
            base += 0.6F * HerobrinePose.smooth(age / 0.5F)
                    * (1.0F - HerobrinePose.smooth((age - 1.35F) / 0.4F));
        }
        if (action == HerobrinePose.RISE || action == HerobrinePose.ENRAGE) {
            base += 0.8F * HerobrinePose.smooth((age - 0.5F) / 0.6F)
                    * (1.0F - HerobrinePose.smooth((age - 2.2F) / 0.8F));
        }
        if (action == HerobrinePose.STAGGER) {
            /* the eyes stutter */
            base *= 0.35F + 0.15F * Mth.m_14031_(age * 9.0F);
        }
        if (action == HerobrinePose.KNEEL) {
            base *= 0.45F;
        }
        // moments within the action that make the eyes pulse
        float[] hits;
        switch (action) {
            case HerobrinePose.SPAWN-> hits = new float[]{3.2F, 3.5F, 4.5F};
            case HerobrinePose.RISE-> hits = new float[]{1.55F};
            case HerobrinePose.NOVA-> hits = new float[]{1.35F};
            case HerobrinePose.ATTACK-> hits = new float[]{0.5F, 1.05F, 1.85F};
            case HerobrinePose.SLAM-> hits = new float[]{1.0F};
            case HerobrinePose.ENRAGE-> hits = new float[]{2.0F};
            default -> hits = new float[0];
        }
        float pop = 0;
        for (float h : hits) {
            if (age >= h) {
                // Each pulse moment gives a flash that fades over about 0.42 seconds (1/2.4).
                pop = Math.max(pop, Math.max(0, 1 - (age - h) * 2.4F));
            }
        }
        if (visualPhase() == 3) {
            if (Mth.m_14187_((f_19797_ + pt) * 0.37F) > 0.93F) {
                base *= 0.3F; /* the eyes flicker out */
            }
        }
        float flicker = 0.025F * Mth.m_14031_((f_19797_ + pt) / 20F * 2.7F);
        // The result is scaled by eyeAlpha, so hidden eyes stay dark whatever the strength.
        return (base + flicker + pop * 0.8F) * eyeAlpha(pt);
    }

    public void rejoined(ServerPlayer p) {
        // Re-admits a player as a fighter with their threat reset to 0.
        fighters.add(p.m_20148_());
        threat.put(p.m_20148_(), 0F);
    }

    @Nullable
    public UUID arenaSession() {
        return session;
    }

    private boolean seated() {
        byte action = visualAction();
        // The four seated actions. Any other action on the throne counts as off the seat.
        return action == HerobrinePose.THRONE || action == HerobrinePose.SEATED || action == HerobrinePose.CLAP || action == HerobrinePose.SEAT_CAST;
    }

    private void sitOnThrone() {
        // Seating sets the wave and cast countdowns, faces yaw 0, raises the shield and spawns
        // seals.
        enthroned = true;
        throneWave = 0;
        waveCd = 50;
        throneCastCd = 70;
        m_20242_(true);
        m_20256_(Vec3.f_82478_);
        m_146922_(0);
        f_20883_ = 0;
        f_20885_ = 0;
        playAction(HerobrinePose.THRONE);
        setFlag(FLAG_SHIELD, true);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            fx(serverLevel, HerobrineFxPacket.THRONE);
            spawnSeals(serverLevel);
        }
    }

    private void spawnSeals(ServerLevel level) {
        spawnSeals(level, 4);
    }

    private void spawnSeals(ServerLevel level, int n) {
        // Existing anchors are shattered first, so only the new seals count.
        for (UUID id : anchors) {
            if (level.m_8791_(id) instanceof HerobrineAnchor an) {
                an.shatter(false);
            }
        }
        anchors.clear();
        throneBreakT = -1;
        // seals sit on a ring of radius 12 around the arena centre
        for (int i = 0; i < n; i++) {
            // Seals sit on a ring of radius 12 around (0.5, 0.5) at y 65.6, at 45 degrees plus
            // steps of 90. With fewer than 4, only the first positions are used.
            double ang = i * Math.PI / 2.0 + Math.PI / 4.0;
            Vec3 at = new Vec3(0.5 + Math.cos(ang) * 12.0, 65.6, 0.5 + Math.sin(ang) * 12.0);
            HerobrineAnchor an = new HerobrineAnchor(level, at, m_20148_());
            level.m_7967_(an);
            anchors.add(an.m_20148_());
            bolt(level, new Vec3(at.f_82479_, 64.0, at.f_82481_), false);
        }
        sealsLeft = n;
        anchorsSpawned = true;
        HerobrineArena.sealPedestals(level);
        for (ServerPlayer p : players(level, 64.0)) {
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.seals").m_130940_(ChatFormatting.AQUA),
                    true);
        }
    }

    private void tickThrone(ServerLevel level, @Nullable ServerPlayer t) {
        cooldowns.replaceAll((k, v) -> Math.max(0, v - 1));
        if (gap > 0) {
            gap--;
        }
        if (rangedMsgCd > 0) {
            rangedMsgCd--;
        }
        // Pruning and the regrow check wait until the entity's tick count passes 40.
        if (f_19797_ > 40) {
            anchors.removeIf(id -> !(level.m_8791_(id) instanceof HerobrineAnchor an) || !an.m_6084_());
        }
        if (throneBreakT >= 0) {
            tickThroneBreak(level);
            return; /* the ending sequence owns the fight now */
        }
        // All seals gone: if none are left to break, the throne breaks; otherwise up to 4 of the
        // remaining count respawn.
        if (anchorsSpawned && anchors.isEmpty() && f_19797_ > 40) {
            if (sealsLeft <= 0) {
                startThroneBreak(level);
                return;
            }
            spawnSeals(level, Math.min(4, sealsLeft)); /* regrow what was broken */
        }
        if (!anchorsSpawned) {
            spawnSeals(level);
        }
        if (f_19797_ % 3 == 0) {
            sealBeams(level);
        }

        if (seated()) {
            if (t != null) {
                m_21563_().m_24960_(t, 20, 20);
            }
            Vec3 seat = HerobrineArena.SEAT;
            m_20256_(Vec3.f_82478_);
            if (m_20238_(seat) > 0.3) {
                m_6021_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
            }
            setFlag(FLAG_SHIELD, true);

            // a new wave only comes once the last one is gone
            boolean waveAlive = !clones.isEmpty() || !pawns.isEmpty();
            if (!waveAlive && --waveCd <= 0) {
                throneWave++;
                waveCd = 90;
                spawnWave(level, t);
            }
            // the mocking clap
            if (--clapCd <= 0 && visualAction() != HerobrinePose.CLAP) {
                // When the clap cooldown is up, he claps if t.f_20916_ is above 0 or a 1-in-4 roll
                // passes. Otherwise the check repeats on the next tick.
                if (t != null && (t.f_20916_ > 0 || f_19796_.m_188503_(4) == 0)) {
                    clapCd = 160 + f_19796_.m_188503_(140);
                    playAction(HerobrinePose.CLAP);
                    level.m_5594_(null, m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.6F, 0.9F + f_19796_.m_188501_() * 0.2F);
                }
            }
            if (--tauntCd <= 0) {
                tauntCd = 220 + f_19796_.m_188503_(160);
                net.minecraft.network.chat.Component line = net.minecraft.network.chat.Component.m_237113_("<Herobrine> ")
                        .m_7220_(net.minecraft.network.chat.Component
                                .m_237115_("chat.herobrine_recrafted.throne." + f_19796_.m_188503_(6)))
                        .m_130940_(net.minecraft.ChatFormatting.WHITE);
                for (ServerPlayer sp : players(level, 64)) {
                    sp.m_213846_(line);
                }
            }
            // the throne pushes away and strikes anyone who comes close
            for (ServerPlayer p : players(level, 4.5)) {
                if (p.m_20280_(this) < 4.5 * 4.5) {
                    Vec3 k = p.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_();
                    p.m_5997_(k.f_82479_ * 2.2, 0.7, k.f_82481_ * 2.2);
                    p.f_19864_ = true;
                    strike(p, 4F, 0, 0);
                    level.m_5594_(null, p.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.4F, 1.3F);
                    telegraph(level, TelegraphPacket.SHOCK, ground(level, m_20182_()), 4.5F, 14); // throne shockwave
                }
            }
            // SPELLS from the throne
            if (t != null && --throneCastCd <= 0) {
                // throneCast resets the countdown to between 40 and 109 ticks, depending on the
                // wave.
                throneCast(level, t);
            }
            // marked spots finally detonate
            if (delayedBolts > 0 && --delayedBolts == 0) {
                for (Vec3 m : marks) {
                    bolt(level, m, true);
                }
                marks.clear();
            }
            if (geyserIn > 0 && --geyserIn == 0) {
                float dmg = (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)
                        * ((Double) net.evviria.herobrine.HerobrineConfig.DAMAGE_MULT.get()).floatValue();
                for (Vec3 g : geyserLater) {
                    geyser(level, g, dmg);
                }
                geyserLater.clear();
            }
            return;
        }
        // off the throne: finish the current action, then return to the seat
        if (busy() && visualAction() != HerobrinePose.STAGGER) {
            performAction(level, t);
            return;
        }
        Vec3 seat = HerobrineArena.SEAT;
        m_20242_(true);
        m_20256_(Vec3.f_82478_);
        if (m_20238_(seat) > 0.3) {
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(),
                    30, 0.3, 0.8, 0.3, 0.15);
            m_6021_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
        }
        m_146922_(0);
        f_20883_ = 0;
        f_20885_ = 0;
        setFlag(FLAG_EXPOSED, false);
        exposedTicks = 0;
        setFlag(FLAG_SHIELD, true);
        playAction(HerobrinePose.SEATED);
    }

    /**
     * Hits on the throne do no damage. They only give feedback and add threat.
     */
    private void throneHit(ServerLevel level, @Nullable Entity by) {
        level.m_5594_(null, m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.6F, 0.45F);
        level.m_5594_(null, m_20183_(), SoundEvents.f_276532_, SoundSource.HOSTILE, 1.4F, 0.5F);
        level.m_8767_(ParticleTypes.f_123808_, m_20185_(), m_20186_() + 1.2, m_20189_(), 30, 0.6, 0.7, 0.6, 0.3);
        level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.2, m_20189_(), 14, 0.5, 0.6, 0.5, 0.08);
        if (by instanceof ServerPlayer sp) {
            fighters.add(sp.m_20148_());
            addThreat(sp, 8F);
            sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.throne_guard")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    // arcing particle beams from each seal to the throne
    private void sealBeams(ServerLevel level) {
        Vec3 to = HerobrineArena.SEAT.m_82520_(0, 1.2, 0);
        for (UUID id : anchors) {
            if (!(level.m_8791_(id) instanceof HerobrineAnchor an)) {
                continue;
            }
            Vec3 from = an.m_20182_().m_82520_(0, 0.5, 0);
            for (int i = 0; i < 5; i++) {
                double u = f_19796_.m_188500_();
                // Each beam particle sits at a random point u along the line, lifted by sin(uπ) ×
                // 2.2, so the arc peaks halfway.
                Vec3 q = from.m_165921_(to, u);
                level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.45F, 0.9F, 1F), 1.1F),
                        q.f_82479_, q.f_82480_ + Math.sin(u * Math.PI) * 2.2, q.f_82481_, 1, 0.02, 0.02, 0.02, 0);
            }
        }
    }

    private void startThroneBreak(ServerLevel level) {
        // A running break is not restarted.
        if (throneBreakT >= 0) {
            return;
        }
        throneBreakT = 0;
        // cancel everything else still in flight
        dropHurled(level);
        hurlCd = 0;
        delayedBolts = 0;
        geyserIn = 0;
        marks.clear();
        geyserLater.clear();
        killPawns(level);
        killClones(level);
        playAction(HerobrinePose.SEATED);
        level.m_5594_(null, m_20183_(), net.evviria.herobrine.registry.HerobrineSounds.CLAIM_CRACK.get(),
                SoundSource.HOSTILE, 3F, 0.7F);
        level.m_5594_(null, m_20183_(), net.evviria.herobrine.registry.HerobrineSounds.ROAR_DEEP.get(),
                SoundSource.HOSTILE, 2.4F, 1.3F);
        for (ServerPlayer p : players(level, 64)) {
            net.evviria.herobrine.network.HerobrineNetwork.shake(p, 1.0F);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.throne_breaking")
                    .m_130944_(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD), true);
        }
    }

    private void tickThroneBreak(ServerLevel level) {
        int c = ++throneBreakT;
        Vec3 seat = HerobrineArena.SEAT;
        m_20256_(Vec3.f_82478_);

        // Jitter on the seat, growing as the sequence goes on.
        m_6021_(seat.f_82479_ + (f_19796_.m_188500_() - 0.5) * 0.08 * c / 10.0, seat.f_82480_,
                seat.f_82481_ + (f_19796_.m_188500_() - 0.5) * 0.08 * c / 10.0);
        // Cracks grow from 1 to 5 blocks per tick.
        crackThrone(level, 1 + c / 6);
        if (c % 6 == 0) {
            level.m_5594_(null, m_20183_(), HerobrineSounds.STONE_CRASH.get(), SoundSource.HOSTILE, 1.6F,
                    0.6F + c * 0.02F);
            for (ServerPlayer p : players(level, 64.0)) HerobrineNetwork.shake(p, 0.4F + c * 0.04F);
        }
        // Occasional bolts around the seat; four particle streams converge on it.
        if (c % 7 == 3) {
            double a = f_19796_.m_188500_() * Math.PI * 2.0;
            bolt(level, ground(level, seat.m_82520_(Math.cos(a) * 3.5, 0, Math.sin(a) * 3.5 + 1.5)), false);
        }
        for (int i = 0; i < 4; i++) {
            double a = i * Math.PI / 2.0 + Math.PI / 4.0;
            // The four streams reach the seat by c = 28.
            double u = Math.min(1.0, c / 28.0);
            Vec3 from = new Vec3(0.5 + Math.cos(a) * 12, 65.6, 0.5 + Math.sin(a) * 12);
            Vec3 q = from.m_165921_(seat.m_82520_(0, 1.2, 0), u);
            level.m_8767_(ParticleTypes.f_123810_, q.f_82479_, q.f_82480_, q.f_82481_, 3, 0.1, 0.1, 0.1, 0.02);
            level.m_8767_(ParticleTypes.f_123745_, q.f_82479_, q.f_82480_, q.f_82481_, 2, 0.1, 0.1, 0.1, 0.02);
        }
        if (c == 24) {
            fx(level, HerobrineFxPacket.IMPACT);
            level.m_5594_(null, m_20183_(), HerobrineSounds.CLAIM_TEAR.get(), SoundSource.HOSTILE, 3.0F, 0.8F);
        }
        if (c >= 28) {
            throneBreakT = -1;
            breakThrone(level);
        }
    }

    /** Spawns crack particles on up to n random non-air blocks of the throne. */
    private void crackThrone(ServerLevel level, int n) {
        BlockPos c = BlockPos.m_274446_(HerobrineArena.SEAT);
        for (int i = 0; i < n; i++) {
            // Offsets are −3..3 in x, −2..5 in y and −2..1 in z around the seat.
            BlockPos b = c.m_7918_((int) (f_19796_.m_188503_(7) - 3),
                    (int) (f_19796_.m_188503_(8) - 2), (int) (f_19796_.m_188503_(4) - 2));
            BlockState st = level.m_8055_(b);
            if (st.m_60795_()) continue;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, st),
                    b.m_123341_() + 0.5, b.m_123342_() + 0.5, b.m_123343_() + 0.5,
                    10, 0.35, 0.35, 0.35, 0.1);
            level.m_8767_(ParticleTypes.f_123762_, b.m_123341_() + 0.5, b.m_123342_() + 0.5, b.m_123343_() + 0.5,
                    2, 0.3, 0.3, 0.3, 0.01);
            if (f_19796_.m_188503_(3) == 0)
                level.m_8767_(ParticleTypes.f_123746_, b.m_123341_() + 0.5, b.m_123342_() + 0.6,
                        b.m_123343_() + 0.5, 1, 0.2, 0.2, 0.2, 0.03);
        }
    }

    // ===================== THRONE =====================

    /** Casts one randomly chosen attack at the target from the throne. */
    private void throneCast(ServerLevel level, ServerPlayer t) {
        if (visualAction() == HerobrinePose.SEATED) playAction(HerobrinePose.SEAT_CAST);
        level.m_8767_(ParticleTypes.f_123789_, m_20185_() + 0.6, m_20186_() + 2.2, m_20189_() + 0.4, 20, 0.2, 0.2, 0.2, 0.05);
        // Example: wave 3 gives max(40, 56) plus 0–29, so 56–85 ticks. From wave 5 the base stays
        // at 40.
        throneCastCd = Math.max(40, 80 - throneWave * 8) + f_19796_.m_188503_(30);

        // A six-way roll: hurl (0 or 1, twice as likely), delayed bolts, fireballs, geysers, and
        // orbs for 5.
        switch (f_19796_.m_188503_(6)) {
            // The hurl releases 26 ticks later, through hurlCd in tickHunt.
            case 0, 1 -> { hurlStart(level, t); hurlCd = 26; }
            case 2 -> { // delayed bolts on marked spots ahead of the target
                marks.clear();
                for (int i = 0; i < 5; i++) {
                    // Bolt marks lead the target by 10 ticks of motion, with about 3 blocks of
                    // spread.
                    Vec3 at = ground(level, t.m_20182_().m_82549_(t.m_20184_().m_82490_(10))
                            .m_82520_(f_19796_.m_188583_() * 3, 0, f_19796_.m_188583_() * 3));
                    telegraph(level, TelegraphPacket.LIGHTNING, at, 1.6F, 26);
                    marks.add(at);
                }
                delayedBolts = 26;
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(), SoundSource.HOSTILE, 1.4F, 1.0F);
            }
            case 3 -> { // two fireballs aimed ahead of the target
                for (int i = 0; i < 2; i++) {
                    Vec3 hand = m_20182_().m_82520_(i == 0 ? -0.8 : 0.8, 2.2, 0.6);
                    Vec3 aim = t.m_146892_().m_82549_(t.m_20184_().m_82490_(8)).m_82546_(hand);
                    LargeFireball fb = new LargeFireball(level, this, aim.f_82479_, aim.f_82480_, aim.f_82481_, 1);
                    fb.m_6034_(hand.f_82479_, hand.f_82480_, hand.f_82481_);
                    level.m_7967_(fb);
                }
                level.m_5594_(null, m_20183_(), SoundEvents.f_11923_, SoundSource.HOSTILE, 1.6F, 0.5F);
            }
            case 4 -> { // geysers marked around the target, erupting after a delay
                geyserLater.clear();
                for (int i = 0; i < 4; i++) {
                    Vec3 at = ground(level, t.m_20182_().m_82520_(f_19796_.m_188583_() * 2.5, 0, f_19796_.m_188583_() * 2.5));
                    geyserLater.add(at);
                    telegraph(level, TelegraphPacket.GEYSER, at, 1.5F, 24);
                }
                geyserIn = 24;
                level.m_5594_(null, m_20183_(), SoundEvents.f_12030_, SoundSource.HOSTILE, 2.0F, 0.6F);
            }
            default -> { // three orbs in a spread toward the target
                Vec3 hand = m_20182_().m_82520_(0, 2.4, 0.8);
                float dmg = (float) m_21133_(Attributes.f_22281_) * HerobrineConfig.DAMAGE_MULT.get().floatValue();
                for (int i = 0; i < 3; i++) {
                    // Three orbs, rotated by −0.3, 0 and +0.3 around the vertical from the line to
                    // the target's eyes, at 80% damage.
                    Vec3 dir = t.m_146892_().m_82546_(hand).m_82541_().m_82524_((i - 1) * 0.3F);
                    level.m_7967_(new HerobrineOrb(level, this, hand, dir.m_82490_(0.42), t, dmg * 0.8F));
                }
                level.m_5594_(null, m_20183_(), HerobrineSounds.CAST.get(), SoundSource.HOSTILE, 1.6F, 1.0F);
            }
        }
    }

    /** Ends the throne phase: wrecks the throne, knocks players back and drops him staggered into the arena. */
    private void breakThrone(ServerLevel level) {
        // Ends the throne stage: he is unbound, the shield and helpers are gone, and gravity is on
        // again.
        enthroned = false;
        unbound = true;
        anchorsSpawned = false;
        killPawns(level);
        killClones(level);
        dropHurled(level);
        setFlag(FLAG_SHIELD, false);
        m_20242_(false);

        BlockPos c = BlockPos.m_274446_(HerobrineArena.SEAT);
        Vec3 cv = Vec3.m_82512_(c);
        level.m_8767_(ParticleTypes.f_123812_, c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() + 0.5, 3, 1.2, 1.0, 0.6, 0);
        level.m_8767_(ParticleTypes.f_123747_, cv.f_82479_, cv.f_82480_ + 1, cv.f_82481_, 2, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_235902_, cv.f_82479_, cv.f_82480_ + 1, cv.f_82481_ + 1.5, 1, 0, 0, 0, 0);

        level.m_8767_(ParticleTypes.f_123746_, cv.f_82479_, cv.f_82480_ + 1, cv.f_82481_, 120, 1.5, 1.5, 1.0, 0.25);
        level.m_8767_(ParticleTypes.f_123756_, cv.f_82479_, cv.f_82480_ + 1, cv.f_82481_, 30, 1.2, 1, 1.0, 0);
        for (int i = 0; i < 64; i++) {
            double a = i * Math.PI / 32.0;
            level.m_8767_(ParticleTypes.f_123745_, cv.f_82479_ + Math.cos(a) * 1.5, 64.2, cv.f_82481_ + Math.sin(a) * 1.5,
                    0, Math.cos(a) * 1.1, 0.02, Math.sin(a) * 1.1, 1);
            level.m_8767_(ParticleTypes.f_123755_, cv.f_82479_ + Math.cos(a) * 1.5, 64.4, cv.f_82481_ + Math.sin(a) * 1.5,
                    0, Math.cos(a) * 0.6, 0.05, Math.sin(a) * 0.6, 1);
        }
        telegraph(level, TelegraphPacket.SHOCK, new Vec3(cv.f_82479_, 64.0, cv.f_82481_ + 2), 14.0F, 18);

        // The structure comes apart. Some of its solid blocks launch outward as falling blocks.
        for (BlockPos b : BlockPos.m_121940_(c.m_7918_(-4, -2, -4), c.m_7918_(4, 11, 3))) {
            BlockState st = level.m_8055_(b);
            if (st.m_60795_() || b.m_123342_() < 64) continue;
            level.m_7731_(b, Blocks.f_50016_.m_49966_(), 3);
            if (!st.m_60812_(level, b).m_83281_() && !st.m_60713_(Blocks.f_50184_)
                    && f_19796_.m_188503_(2) == 0) {
                FallingBlockEntity f = FallingBlockEntity.m_201971_(level, b.m_7949_(), st);
                f.f_31943_ = false;
                double dx = (b.m_123341_() + 0.5) - cv.f_82479_;
                double dz = (b.m_123343_() + 0.5) - cv.f_82481_ + 2.0;
                f.m_20334_(dx * 0.18 + f_19796_.m_188583_() * 0.15, 0.55 + f_19796_.m_188500_() * 0.6,
                        dz * 0.12 + 0.25 + f_19796_.m_188500_() * 0.35);
                f.f_19864_ = true;
            }
        }
        // A rubble floor where the seat stood.
        for (int dx = -3; dx <= 3; dx++) for (int dz = -2; dz <= 2; dz++) {
            BlockPos f = new BlockPos(c.m_123341_() + dx, 63, c.m_123343_() + dz);
            if (dx * dx + dz * dz > 9) continue;
            level.m_7731_(f, (f_19796_.m_188503_(3) == 0 ? Blocks.f_50450_
                    : f_19796_.m_188499_() ? Blocks.f_50736_ : Blocks.f_50730_).m_49966_(), 3);
            if (f_19796_.m_188503_(4) == 0 && level.m_8055_(f.m_7494_()).m_60795_())
                level.m_7731_(f.m_7494_(), Blocks.f_50084_.m_49966_(), 3);
        }

        // Knock nearby players outward, harder the closer they stand.
        for (ServerPlayer p : players(level, 64)) {
            Vec3 d = p.m_20182_().m_82546_(cv).m_82542_(1, 0, 1);
            double dist = d.m_82553_();
            if (dist < 12 && dist > 0.001) {
                d = d.m_82541_();
                // Knockback k = 1.4(1 − d/12) + 0.3. Example: 6 blocks away gives 1.0.
                double k = 1.4 * (1 - dist / 12) + 0.3;
                p.m_20334_(d.f_82479_ * k, 0.5, d.f_82481_ * k);
                p.f_19864_ = true;
                p.f_19789_ = 0;
            }
        }
        level.m_5594_(null, c, HerobrineSounds.STONE_CRASH.get(), SoundSource.HOSTILE, 3.0F, 0.55F);
        level.m_5594_(null, c, HerobrineSounds.CLAIM_TEAR.get(), SoundSource.HOSTILE, 3.0F, 0.6F);
        level.m_5594_(null, c, HerobrineSounds.ANCHOR_BREAK.get(), SoundSource.HOSTILE, 3.0F, 0.6F);
        level.m_5594_(null, c, HerobrineSounds.ROAR_DEEP.get(), SoundSource.HOSTILE, 3.0F, 0.9F);
        level.m_5594_(null, c, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.7F);

        for (int i = 0; i < 6; i++) { // a ring of bolts around him
            double ang = i * Math.PI / 3.0;
            bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * 4, 0, Math.sin(ang) * 4)), false);
        }

        // Drop him above the boss spot, staggered.
        Vec3 b = HerobrineArena.BOSS_SPOT;
        // He is dropped 3 blocks above the boss spot into the UNBIND action, exposed for 61 ticks.
        m_6021_(b.f_82479_, b.f_82480_ + 3.0, b.f_82481_);
        m_20334_(0, -0.3, 0.25);
        playAction(HerobrinePose.UNBIND);
        expose(Math.round(3.05F * 20));
        level.m_5594_(null, m_20183_(), HerobrineSounds.STAGGER.get(), SoundSource.HOSTILE, 2.0F, 0.7F);
        fx(level, HerobrineFxPacket.UNBOUND);
        for (ServerPlayer p : players(level, 64)) {
            HerobrineNetwork.shake(p, 2.4F);
            HerobrineMod.award(p, "herobrine_throne_breaker");
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.throne_broken")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
        }
        // Once unbound: a fixed movement speed and more attack damage.
        Objects.requireNonNull(m_21051_(Attributes.f_22279_)).m_22100_(0.40);
        // The attribute gets 1.3 times its current value, once per throne break.
        Objects.requireNonNull(m_21051_(Attributes.f_22281_)).m_22100_(m_21172_(Attributes.f_22281_) * 1.30);
    }

    // ===================== WAVES =====================

    /** Announces the wave, then splits into clones and summons pawns. */
    private void spawnWave(ServerLevel level, @Nullable ServerPlayer t) {
        for (ServerPlayer p : players(level, 64))
            p.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.wave", throneWave)
                    .m_130940_(ChatFormatting.RED), true);
        level.m_5594_(null, m_20183_(), HerobrineSounds.SNAP.get(), SoundSource.HOSTILE, 2.0F, 0.8F);
        playAction(HerobrinePose.CLAP);
        splitAround(level, t);
        // Pawn count is 2 + the wave number, capped at 8 before summonPawns adds extra pawns for
        // the group.
        summonPawns(level, t, Math.min(8, 2 + throneWave));
    }


    /** Spawns clones spread over the nearby players, each aimed at the player it appeared by. */
    private void splitAround(ServerLevel level, @Nullable ServerPlayer t) {
        List<ServerPlayer> g = group(level, t, 40);
        // n = 2 (3 with storm) + 1 on the throne + up to 2 for extra players. Example: on the
        // throne, no storm, three players gives 2 + 1 + 2 = 5, placed around the players in turn.
        int n = (flag(FLAG_STORM) ? 3 : 2) + (enthroned ? 1 : 0) + Math.min(2, Math.max(0, g.size() - 1));
        for (int i = 0; i < n; i++) {
            ServerPlayer on = g.isEmpty() ? t : g.get(i % g.size());
            Vec3 c = on == null ? m_20182_() : on.m_20182_();
            double ang = i * Math.PI * 2 / n + f_19796_.m_188500_() * 0.6;
            Vec3 s = TeleportHelper.findSafeSpot(level, this, c.f_82479_ + Math.cos(ang) * 6,
                    c.f_82480_, c.f_82481_ + Math.sin(ang) * 6, 4);
            // A clone with no safe spot within 4 blocks is skipped, so fewer than n may appear.
            if (s == null) continue;
            HerobrineEntity cl = HerobrineMod.HEROBRINE.get().m_20615_(level);
            if (cl == null) continue;
            cl.m_7678_(s.f_82479_, s.f_82480_, s.f_82481_, m_146908_(), 0);
            cl.initClone(this);
            if (on != null) cl.targetId = on.m_20148_();
            level.m_7967_(cl);
            clones.add(cl.m_20148_());
            level.m_8767_(ParticleTypes.f_123789_, s.f_82479_, s.f_82480_ + 1, s.f_82481_, 40, 0.3, 0.9, 0.3, 0.06);
            telegraph(level, TelegraphPacket.CLONE, s, 1.2F, 20);
        }
        level.m_5594_(null, m_20183_(), HerobrineSounds.CORRUPT.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        for (ServerPlayer p : players(level, 48))
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.split")
                    .m_130940_(ChatFormatting.RED), true);
    }

    /**
     * Summons pawns shared out over the nearby players. Each extra player adds one
     * pawn, up to 10 in all.
     */
    private void summonPawns(ServerLevel level, @Nullable ServerPlayer t, int n) {
        List<ServerPlayer> g = group(level, t, 40);
        if (g.size() > 1) n = Math.min(n + (g.size() - 1), 10);
        if (g.isEmpty()) {
            summonPawnsAround(level, t, n);
            return;
        }
        // The shares differ by at most one, and the rounding covers every n.
        int[] share = new int[g.size()];
        // Example: 7 pawns over 3 players gives shares of 3, 2 and 2.
        for (int i = 0; i < n; i++) share[i % g.size()]++;
        for (int i = 0; i < g.size(); i++) {
            if (share[i] > 0) summonPawnsAround(level, g.get(i), share[i]);
        }
    }

    private void summonPawnsAround(ServerLevel level, @Nullable ServerPlayer t, int n) {
        Vec3 c = t == null ? m_20182_() : t.m_20182_();
        // Enthroned or unbound, every pawn kind can appear; otherwise only three of them.
        byte[] pool = enthroned || unbound
                ? new byte[]{0, 2, 1, 3, 4}
                : new byte[]{0, 2, 4};
        for (int i = 0; i < n; i++) {
            HollowEntity v = HerobrineMod.HOLLOW.get().m_20615_(level);
            if (v == null) continue;
            double ang = f_19796_.m_188500_() * Math.PI * 2;
            Vec3 s = TeleportHelper.findSafeSpot(level, v, c.f_82479_ + Math.cos(ang) * 6,
                    c.f_82480_, c.f_82481_ + Math.sin(ang) * 6, 4);
            if (s == null) continue;
            // A random kind from the pool with 900. The persistent tag marks the pawn as his.
            v.setup(pool[f_19796_.m_188503_(pool.length)], 900).rise();
            v.m_7678_(s.f_82479_, s.f_82480_, s.f_82481_, f_19796_.m_188501_() * 360, 0);
            v.getPersistentData().m_128379_("herobrine_recrafted.pawn", true);
            if (t != null) v.m_6710_(t);
            level.m_7967_(v);
            pawns.add(v.m_20148_());
            level.m_8767_(ParticleTypes.f_123765_, s.f_82479_, s.f_82480_ + 0.2, s.f_82481_, 25, 0.3, 0.1, 0.3, 0.05);
            level.m_8767_(ParticleTypes.f_123789_, s.f_82479_, s.f_82480_ + 1, s.f_82481_, 20, 0.2, 0.6, 0.2, 0.05);
            level.m_5594_(null, BlockPos.m_274446_(s), HerobrineSounds.PAWN.get(), SoundSource.HOSTILE, 1.2F, 0.9F + f_19796_.m_188501_() * 0.3F);
        }
    }

    /**
     * Removes all pawns: hollows are dissolved, other mobs discarded. Then releases
     * everything subjugated by him.
     */
    private void killPawns(ServerLevel level) {
        for (UUID id : pawns) {
            if (level.m_8791_(id) instanceof HollowEntity h) h.dissolve(level);
            else if (level.m_8791_(id) instanceof Mob m) m.m_146870_();
        }
        pawns.clear();
        Subjugation.releaseAll(level, this);
    }

    private void hurlStart(ServerLevel level, @Nullable ServerPlayer t) {
        // Boulder count: 5 on the throne, 3 in phase 1, 4 otherwise.
        int count = enthroned ? 5 : (visualPhase() == 1 ? 3 : 4);
        // The ground is never torn up inside the arena.
        boolean grief = griefing(level) && !HerobrineArena.isArena(level);
        dropHurled(level); // a new volley discards the old loads first
        float dmg = (float) m_21133_(Attributes.f_22281_)
                * HerobrineConfig.DAMAGE_MULT.get().floatValue() * 0.9f;
        for (int i = 0; i < count; i++) {
            // Fan the boulders out around him.
            double ang = Math.toRadians(this.f_20883_ + 90) + Math.PI
                    + (i - (count - 1) / 2.0) * 0.75;
            Vec3 at = m_20182_().m_82520_(Math.cos(ang) * 2.2, 0, Math.sin(ang) * 2.2);
            BlockPos b = BlockPos.m_274446_(ground(level, at)).m_7495_();
            BlockState st = level.m_8055_(b);
            if (grief && throwable(level, b, st)) {
                level.m_7731_(b, scorched(st), 3);
            } else {
                // Without a usable ground block, the block comes from a set that depends on
                // threshold, arena or ordinary level.
                st = (thresholdFight ? new Block[]{Blocks.f_50546_, Blocks.f_50599_,
                                Blocks.f_50079_, Blocks.f_50224_}[this.f_19796_.m_188503_(4)]
                        : HerobrineArena.isArena(level) ? this.f_19796_.m_188499_()
                                ? Blocks.f_50730_ : Blocks.f_50735_
                        : this.f_19796_.m_188499_() ? Blocks.f_50652_ : Blocks.f_50493_).m_49966_();
            }
            if (st.m_60713_(Blocks.f_50440_)) st = Blocks.f_50493_.m_49966_(); // grass is thrown as dirt
            double side = (i - (count - 1) / 2.0) * 1.35;
            // Hold slots: 1.35 apart sideways, 2.6 high minus a quarter of the side offset, odd
            // indices 0.5 higher. Example with 3: sides −1.35, 0 and 1.35 at heights 2.26, 3.1 and
            // 2.26.
            Vec3 slot = new Vec3(side, 2.6 + Math.abs(side) * -0.25 + (i % 2) * 0.5, -0.9);
            HerobrineBoulder boulder = new HerobrineBoulder(level, this, st,
                    Vec3.m_82539_(b.m_7494_()), slot, dmg);
            level.m_7967_(boulder);
            hurled.add(boulder.m_20148_());
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, st),
                    b.m_123341_() + 0.5, b.m_123342_() + 1.05, b.m_123343_() + 0.5, 24, 0.35, 0.05, 0.35, 0.15);
        }
        level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.6f, 1.2f);
        level.m_5594_(null, m_20183_(), SoundEvents.f_11993_, SoundSource.HOSTILE, 1.6f, 0.5f);
        for (ServerPlayer p : players(level, 20)) HerobrineNetwork.shake(p, 0.3f);
    }

    private void hurlRelease(ServerLevel level, ServerPlayer t) {
        // Staggered launches, 4 ticks apart, each leading the target's movement.
        int i = 0;
        for (UUID id : hurled) {
            if (!(level.m_8791_(id) instanceof HerobrineBoulder b) || !b.held()) continue;
            // Boulder i leads the target by 6 + 2i ticks of horizontal motion, is shifted (i − 1)
            // × 0.7 along x, and launches 4i ticks after release. Only held boulders count toward
            // i.
            Vec3 lead = t.m_20184_().m_82542_(1, 0, 1).m_82490_(6 + i * 2);
            Vec3 aim = t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0)
                    .m_82549_(lead).m_82520_((i - 1) * 0.7, 0, 0);
            double speed = enthroned ? 1.25 : (visualPhase() == 1 ? 1.0 : 1.15);
            hurlQueue.add(new Object[]{b, aim, speed, i * 4});
            i++;
        }
        hurled.clear();
        level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.8f, 0.8f);
    }

    private void tickHurled(ServerLevel level) {
        hurled.removeIf(id -> !(level.m_8791_(id) instanceof HerobrineBoulder b) || !b.m_6084_());
        // Queued launches wait out their delays; dead or dropped boulders simply leave the queue.
        hurlQueue.removeIf(e -> {
            int d = (Integer) e[3];
            if (d > 0) {
                e[3] = d - 1;
                return false;
            }
            HerobrineBoulder b = (HerobrineBoulder) e[0];
            if (b.m_6084_() && b.held()) b.launch((Vec3) e[1], (Double) e[2]);
            return true;
        });
    }

    private void dropHurled(ServerLevel level) {
        for (UUID id : hurled)
            if (level.m_8791_(id) instanceof HerobrineBoulder b) b.m_146870_();
        hurled.clear();
        hurlQueue.clear();
    }

    // Catch ending: hold the victim in place, punch them away, then drop them into the abyss.
    private void tickCatch(ServerLevel level, int c) {
        ServerPlayer v = catchVictim == null ? null : level.m_7654_().m_6846_().m_11259_(catchVictim);
        // Punch at tick 59, drop into the abyss at 85, and wrap-up at 115.
        int punch = Math.round(59.0f);
        int fly = punch + 26;
        // Runs while the victim is online in this level, and always once the punch time is
        // reached.
        if (v != null && v.m_9236_() == level || c >= punch) {
            m_146922_(catchYaw);
            this.f_20883_ = catchYaw;
            this.f_20884_ = catchYaw;
            this.f_20885_ = catchYaw;
            this.f_20886_ = catchYaw;
            m_20256_(Vec3.f_82478_);
            if (c < punch && v != null) {
                // pin the victim until the punch
                v.m_20256_(Vec3.f_82478_);
                v.f_19864_ = true;
                // The victim is snapped back when they drift more than 0.2 blocks (0.04 is 0.2
                // squared) from the hold point.
                if (v.m_20275_(catchHold.f_82479_, v.m_20186_(), catchHold.f_82481_) > 0.04) {
                    v.m_6021_(catchHold.f_82479_, v.m_20186_(), catchHold.f_82481_);
                }
            }
            if (c == 3) {
                level.m_5594_(null, m_20183_(), SoundEvents.f_11669_, SoundSource.HOSTILE, 0.6f, 1.8f);
            }
            if (c < punch && c > 4 && (c % 7 == 0 || this.f_19796_.m_188503_(9) == 0)) {
                Vec3 h = clashPoint();
                level.m_8767_(ParticleTypes.f_175830_, h.f_82479_, h.f_82480_, h.f_82481_,
                        3 + this.f_19796_.m_188503_(4), 0.05, 0.05, 0.05, 0.25);
                level.m_8767_(ParticleTypes.f_123797_, h.f_82479_, h.f_82480_, h.f_82481_, 2, 0.03, 0.03, 0.03, 0.18);
                if (c % 14 == 0) {
                    level.m_5594_(null, BlockPos.m_274446_(h), SoundEvents.f_11998_, SoundSource.HOSTILE, 0.5f,
                            0.6f + this.f_19796_.m_188501_() * 0.2f);
                }
            }
            if (c == 20) {
                level.m_5594_(null, m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 1.4f, 0.7f);
            }
            if (c == 48) {
                level.m_5594_(null, m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.6f, 0.8f);
            }
            if (c == punch - 6) {
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(), SoundSource.HOSTILE, 1.6f, 0.7f);
            }
            if (c == punch && v != null) {
                level.m_5594_(null, m_20183_(), HerobrineSounds.THROW_VOID.get(), SoundSource.HOSTILE, 2.5f, 1.0f);
                level.m_5594_(null, m_20183_(), HerobrineSounds.PUNCH.get(), SoundSource.HOSTILE, 2.5f, 0.5f);
                Vec3 dir = Vec3.m_82498_(0, catchYaw);
                level.m_8767_(ParticleTypes.f_123813_, v.m_20185_(), v.m_20186_() + 1, v.m_20189_(), 3, 0.3, 0.3, 0.3, 0);
                level.m_8767_(ParticleTypes.f_235902_, m_20185_() + dir.f_82479_ * 1.2, m_20186_() + 1.4,
                        m_20189_() + dir.f_82481_ * 1.2, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleTypes.f_123796_, v.m_20185_(), v.m_20186_() + 1, v.m_20189_(), 30, 0.3, 0.3,
                        0.3, 0.25);
                v.m_21195_(MobEffects.f_19597_);
                // The thrown marker lasts 60 ticks after the punch.
                v.getPersistentData().m_128356_("herobrine_recrafted.thrown", level.m_46467_() + 60L);
                v.m_20334_(dir.f_82479_ * 2.9, 0.75, dir.f_82481_ * 2.9);
                v.f_19864_ = true;
                v.f_19789_ = 0;
                HerobrineNetwork.shake(v, 3.0f);
                HerobrineNetwork.toPlayer(v, new HerobrineFxPacket(HerobrineFxPacket.FALL, m_19879_()));
                v.m_284548_().m_5594_(null, v.m_20183_(), HerobrineSounds.VOID_FALL.get(), SoundSource.HOSTILE,
                        1.6f, 1.0f);
                HerobrineMod.award(v, "herobrine_caught_blade");
            }
            if (c > punch && c < fly && v != null) {
                v.f_19789_ = 0;
                // For the first 12 ticks after the punch, the push is renewed at 1.2 along his yaw
                // whenever the velocity check reads below 1.2.
                if (c < punch + 12) {
                    // keep the flight going for the first ticks after the punch
                    Vec3 d = v.m_20184_();
                    if (d.m_165925_() < 1.2) {
                        Vec3 dir = Vec3.m_82498_(0, catchYaw);
                        v.m_20334_(dir.f_82479_ * 1.2, d.f_82480_, dir.f_82481_ * 1.2);
                        v.f_19864_ = true;
                    }
                }
                level.m_8767_(ParticleTypes.f_123810_, v.m_20185_(), v.m_20186_() + 1, v.m_20189_(), 4, 0.2, 0.3, 0.2,
                        0.01);
                level.m_8767_(ParticleTypes.f_123765_, v.m_20185_(), v.m_20186_() + 0.6, v.m_20189_(), 2, 0.2, 0.2, 0.2,
                        0.01);
                if (c == fly - 10) {
                    HerobrineNetwork.toPlayer(v, new HerobrineFxPacket(HerobrineFxPacket.VOID_DROP, -1));
                }
            }
            // At tick 85 the victim starts the abyss at a fixed spot, facing down, falling.
            if (c == fly && v != null) {
                HerobrineAbyss.begin(v, level);
                v.m_6021_(0.5, 98.0, 400.5);
                v.m_146922_(-90.0f);
                v.m_146926_(55.0f);
                v.m_20334_(0, -1.6, 0);
                v.f_19864_ = true;
                v.f_19789_ = 0;
            }
            // At 115 the fight closes: the ending is recorded, the session ends, spoils are
            // shared, everyone outside the abyss is sent back, and he is removed.
            if (c == fly + 30) {
                HerobrineData.get(level).ending(level.m_46468_() / 24000L, END_SHATTER);
                HerobrineData.get(level).endArenaSession(session);
                shareCatchSpoils(level);
                payShrine(level);
                for (ServerPlayer p : new ArrayList<>(level.m_6907_())) {
                    if (!HerobrineAbyss.inAbyss(p)) HerobrineArena.sendBack(p);
                }
                fx(level, HerobrineFxPacket.CLEAR);
                boss.m_7706_();
                killClones(level);
                killPawns(level);
                level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 80, 0.4, 1.0, 0.4, 0.1);
                m_146870_();
            }
            return;
        }
        // victim gone before the punch: fall back to choosing the ending again
        catchVictim = null;
        setEnding(END_NONE);
        // Resetting the ending lets chooseEnding's first-choice check pass. With no victim it
        // plays the plain shatter.
        chooseEnding(level, END_SHATTER, null);
    }

    // Spoils for every fighter except the caught player; offline fighters get theirs kept.
    private void shareCatchSpoils(ServerLevel level) {
        List<ServerPlayer> others = new ArrayList<>();
        for (UUID id : fighters) {
            if (id.equals(catchVictim)) continue;
            ServerPlayer f = level.m_7654_().m_6846_().m_11259_(id);
            if (f != null) others.add(f);
        }
        // share counts the online others plus one for the caught player. Example: two others gives
        // share 3 and 600/3 + 120 = 320 XP each.
        int share = Math.max(1, others.size() + 1);
        for (UUID id : fighters) {
            if (!id.equals(catchVictim) && level.m_7654_().m_6846_().m_11259_(id) == null) {
                HerobrineData.get(level).keepFor(id,
                        List.of(new ItemStack(Items.f_42686_), new ItemStack(HerobrineMod.SHARD.get()),
                                new ItemStack(Items.f_42415_, 5), new ItemStack(HerobrineMod.FRAGMENT.get(), 2)),
                        600 / share + 120);
            }
        }
        for (ServerPlayer p : others) {
            List<ItemStack> loot = new ArrayList<>(List.of(new ItemStack(Items.f_42686_),
                    new ItemStack(HerobrineMod.SHARD.get()), new ItemStack(Items.f_42710_),
                    new ItemStack(Items.f_42415_, share > 1 ? 5 : 8), new ItemStack(Items.f_42754_, 4),
                    new ItemStack(HerobrineMod.FRAGMENT.get(), 2)));
            if (!hurtPlayers.contains(p.m_20148_())) {
                loot.add(new ItemStack(Items.f_42437_));
                HerobrineMod.award(p, "herobrine_flawless");
            }
            if (flag(FLAG_STORM)) {
                loot.add(new ItemStack(Items.f_42713_));
                HerobrineMod.award(p, "herobrine_storm");
            }
            Stash.give(p, loot, 600 / share + 120, "spoils");
            HerobrineMod.award(p, "herobrine_removed");
            HerobrineMod.award(p, "herobrine_farewell_any");
            p.m_213846_(Component.m_237115_("chat.herobrine_recrafted.catch_share")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
    }

    private Vec3 clashPoint() {
        Vec3 fwd = Vec3.m_82498_(0, catchYaw);
        Vec3 right = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        // A point 0.85 ahead, 0.35 to one side and 1.45 up from him, where the catch sparks
        // appear.
        return m_20182_().m_82549_(fwd.m_82490_(0.85)).m_82549_(right.m_82490_(-0.35)).m_82520_(0, 1.45, 0);
    }

    private void clash(ServerLevel level) {
        Vec3 h = clashPoint();
        level.m_8767_(ParticleTypes.f_175830_, h.f_82479_, h.f_82480_, h.f_82481_, 40, 0.08, 0.08, 0.08, 0.6);
        level.m_8767_(ParticleTypes.f_123797_, h.f_82479_, h.f_82480_, h.f_82481_, 30, 0.05, 0.05, 0.05, 0.7);
        level.m_8767_(ParticleTypes.f_123815_, h.f_82479_, h.f_82480_, h.f_82481_, 18, 0.02, 0.02, 0.02, 0.22);
        level.m_8767_(ParticleTypes.f_123747_, h.f_82479_, h.f_82480_, h.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_235902_, h.f_82479_, h.f_82480_, h.f_82481_, 1, 0, 0, 0, 0);
        for (ServerPlayer p : players(level, 24)) HerobrineNetwork.shake(p, 1.6f);
    }

    public boolean totemScene() {
        return totemVictim != null;
    }

    public boolean totemVictimIs(Player p) {
        return p.m_20148_().equals(totemVictim);
    }

    /** Whether the totem scene may start on this player. */
    public boolean canStealTotem(ServerPlayer p) {
        // Needs phase 3 in the throne arena (not the threshold), no scene already running, not a
        // clone, the player within 48 blocks and not in the abyss, and the summon over.
        return mode() == HUNT && visualPhase() == 3 && totemVictim == null && !flag(FLAG_CLONE)
                && HerobrineArena.isArena(m_9236_()) && !thresholdFight
                && p.m_9236_() == m_9236_() && p.m_20280_(this) < 2304
                && !HerobrineAbyss.inAbyss(p) && m_21223_() > 0
                && this.summoning <= 0;
    }

    /** Starts the totem scene: he blinks in front of the player and takes over the target. */
    public void stealTotem(ServerPlayer p, ItemStack fired) {
        ServerLevel level = (ServerLevel) m_9236_();
        // The fired totem is consumed. extra then counts every totem in the main inventory and the
        // off-hand.
        fired.m_41774_(1); // consume the fired totem
        int extra = 0; // totems still carried
        for (ItemStack s : p.m_150109_().f_35974_)
            if (s.m_150930_(Items.f_42747_)) extra += s.m_41613_();
        if (p.m_21206_().m_150930_(Items.f_42747_)) extra += p.m_21206_().m_41613_();
        totemVictim = p.m_20148_();
        targetId = p.m_20148_();
        totemT = 0;
        totemExtra = Math.min(extra, TOTEM_MAX);
        totemAll = extra;
        totemDone = 0;
        // The victim's health is clamped to 1..2. Example: 15 becomes 2, and 0.5 becomes 1.
        p.m_21153_(Math.max(1f, Math.min(p.m_21223_(), 2f)));
        p.m_20095_();
        p.f_19802_ = 40;
        p.f_19789_ = 0;
        // Step in just ahead of the player, on the ground.
        Vec3 look = p.m_20154_().m_82542_(1, 0, 1);
        if (look.m_82556_() < 1.0E-4) look = new Vec3(0, 0, 1);
        look = look.m_82541_();
        Vec3 at = ground(level, p.m_20182_().m_82549_(look.m_82490_(1.7)));
        // His height is kept within 2.5 blocks of the player's.
        if (Math.abs(at.f_82480_ - p.m_20186_()) > 2.5) at = new Vec3(at.f_82479_, p.m_20186_(), at.f_82481_);
        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 40, 0.3, 0.8, 0.3, 0.15);
        dropHurled(level); // held boulders must not fall on the scene
        hurlCd = 0;
        // Leaving the throne for the scene sets totemReseat, so endTotem puts him back.
        if (enthroned) { // leave the throne; reseat after the scene
            enthroned = false;
            totemReseat = true;
        }
        m_20242_(true);
        m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        m_21573_().m_26573_();
        faceNow(p);
        totemYaw = this.f_20883_;
        totemHold = p.m_20182_();
        level.m_8767_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_ + 1, at.f_82481_, 40, 0.3, 0.8, 0.3, 0.15);
        level.m_5594_(null, m_20183_(), HerobrineSounds.BLINK.get(), SoundSource.HOSTILE, 1.4f, 0.8f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.7f, 0.85f);
        playAction(HerobrinePose.NONE);
        HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(
                (byte) (HerobrineFxPacket.TOTEM_COUNT_0 + totemExtra), m_19879_()));
        HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(HerobrineFxPacket.TOTEM, m_19879_()));
        for (ServerPlayer q : players(level, 48)) {
            if (q == p) continue;
            HerobrineNetwork.shake(q, 0.6f);
            q.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.totem_other",
                            p.m_5446_()).m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC),
                    true);
        }
        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 6, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 4, false, false));
    }

    private int totemPullStart() {
        return TOTEM_LINE + 24;
    }

    private int totemShove() {
        // Example with 2 extras: 82 + 76 + 8 = 166. The shove lands at 180, and the scene ends at
        // 206.
        return totemPullStart() + totemExtra * PULL_LEN + (totemExtra > 0 ? 8 : 0);
    }

    private void tickTotem(ServerLevel level) {
        ServerPlayer v = level.m_7654_().m_6846_().m_11259_(totemVictim);
        // If the victim leaves, changes level or dies, the scene ends unfinished.
        if (v == null || v.m_9236_() != level || !v.m_6084_()) { endTotem(level, v, false); return; }
        int t = ++totemT;
        int shoveAt = totemShove();
        int shoveHit = shoveAt + Math.round(14.0F);
        // freeze HIM and PIN THE VICTIM in place until the moment of the shove
        m_20256_(Vec3.f_82478_);
        m_146922_(totemYaw); f_20883_ = totemYaw; f_20885_ = totemYaw; f_20884_ = totemYaw; f_20886_ = totemYaw;
        if (t < shoveHit) {
            v.m_20256_(Vec3.f_82478_);
            v.f_19864_ = true;
            v.f_19789_ = 0.0F;   // no fall damage built up while held
            if (v.m_20238_(totemHold) > 0.04) v.m_6021_(totemHold.f_82479_, totemHold.f_82480_, totemHold.f_82481_);
            if (t % 20 == 0) {   // slowed and weakened while held
                v.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 6, false, false));
                v.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 30, 4, false, false));
            }
            v.f_19802_ = Math.max(v.f_19802_, 10);   // keep the held victim invulnerable
        }
        Vec3 hand = totemHand(false);
        // The TOTEM action starts at tick 8.
        if (t == 8) playAction(HerobrinePose.TOTEM);
        if (t < TOTEM_GRAB) level.m_8767_(ParticleTypes.f_123767_, v.m_20185_(), v.m_20186_() + 1.2, v.m_20189_(),
                4 + t, 0.3, 0.4 + t * 0.03, 0.3, 0.25);
        // the seize: the slam, the catch, the totem in his hand
        if (t == TOTEM_GRAB) {
            level.m_5594_(null, BlockPos.m_274446_(hand), HerobrineSounds.TOTEM_SNATCH.get(), SoundSource.HOSTILE, 1.8F, 1.0F);
            level.m_5594_(null, BlockPos.m_274446_(hand), HerobrineSounds.CATCH.get(), SoundSource.HOSTILE, 1.2F, 1.3F);
            level.m_8767_(ParticleTypes.f_123747_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);   // THE SLAM
            level.m_8767_(ParticleTypes.f_123767_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 30, 0.05, 0.05, 0.05, 0.6);
            HerobrineNetwork.shake(v, 1.4F);
        }
        // the totem convulses in his hand until he crushes it
        if (t > TOTEM_GRAB && t < TOTEM_CRUSH) {
            if (t % 3 == 0) level.m_8767_(ParticleTypes.f_123767_, hand.f_82479_, hand.f_82480_, hand.f_82481_,
                    2, 0.05, 0.05, 0.05, 0.04);                       // the totem's own pulse
            if (t > TOTEM_CRUSH - 10 && t % 2 == 0) level.m_8767_(ParticleTypes.f_123797_, hand.f_82479_, hand.f_82480_, hand.f_82481_,
                    2, 0.04, 0.04, 0.04, 0.1);                        // rising before the crush
            if (t == TOTEM_CRUSH - 12) level.m_5594_(null, BlockPos.m_274446_(hand),
                    HerobrineSounds.TOTEM_STRAIN.get(), SoundSource.HOSTILE, 1.2F, 1.0F);   // it STRAINS
        }
        if (t == TOTEM_CRUSH) crushTotem(level, v, hand, true);   // FIRST crush
        if (t == TOTEM_LINE) level.m_5594_(null, m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.5F, 0.75F);
        // extra totems: he pulls each remaining one to his other hand, one at a time, and crushes it.
        // The final pass takes every last totem at once.
        int pullStart = totemPullStart();
        if (totemExtra > 0 && t >= pullStart && totemDone < totemExtra) {
            final int PHASE = 38;   // per-extra-totem beat: pull at 7 · arrive at 18 · crush at 24
            // in is the tick within the pull stage, phase the beat within the 38-tick slot, and k
            // the extra totem it belongs to. Only the slot matching totemDone acts.
            int in = t - pullStart, phase = in % PHASE, k = in / PHASE;
            if (k == totemDone) {
                final int GO = Math.round(7), ARRIVE = Math.round(18), CRUSHAT = Math.round(24);
                Vec3 hand2 = totemHand(true);   // left hand — the extra totems
                Vec3 ply = v.m_20182_().m_82520_(0, 1.1, 0);
                if (phase == 0) {
                    playAction(HerobrinePose.TOTEM_PULL);
                    level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.0F, 0.8F + totemDone * 0.08F);
                }
                if (phase == GO) {   // the pull — last one: sweep EVERYTHING
                    if (totemDone == totemExtra - 1) {   // FINAL pass: every last totem
                        int more = takeAllTotems(v);
                        if (more > 1) {
                            v.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.totem_all", totemAll + 1)
                                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
                            level.m_8767_(ParticleTypes.f_123767_, v.m_20185_(), v.m_20186_() + 1.1, v.m_20189_(), 30 + more * 6, 0.3, 0.5, 0.3, 0.5);
                        }
                    } else takeOneTotem(v);
                    level.m_5594_(null, v.m_20183_(), HerobrineSounds.TOTEM_TEAR.get(), SoundSource.PLAYERS, 1.4F, 0.95F + totemDone * 0.05F);
                    HerobrineNetwork.toPlayer(v, new HerobrineFxPacket(HerobrineFxPacket.TOTEM_TORN, m_19879_()));
                    HerobrineNetwork.shake(v, 0.8F);
                }
                if (phase > GO && phase < ARRIVE) {   // the totem flies to his hand, accelerating
                    // fr squared makes the totem accelerate. Halfway through in time, it has
                    // covered a quarter of the path.
                    float fr = (float) (phase - GO) / (ARRIVE - GO);
                    Vec3 tp = ply.m_165921_(hand2, fr * fr);
                    level.m_8767_(ParticleTypes.f_123767_, tp.f_82479_, tp.f_82480_, tp.f_82481_, 4, 0.05, 0.05, 0.05, 0.02);
                    level.m_8767_(ParticleTypes.f_123810_, tp.f_82479_, tp.f_82480_, tp.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                }
                if (phase == ARRIVE) {
                    level.m_5594_(null, BlockPos.m_274446_(hand2), HerobrineSounds.CATCH.get(), SoundSource.HOSTILE, 1.1F, 1.5F);
                    level.m_8767_(ParticleTypes.f_123747_, hand2.f_82479_, hand2.f_82480_, hand2.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                }
                if (phase > ARRIVE && phase < CRUSHAT && phase % 2 == 0)
                    level.m_8767_(ParticleTypes.f_123767_, hand2.f_82479_, hand2.f_82480_, hand2.f_82481_, 2, 0.04, 0.04, 0.04, 0.03);
                if (phase == CRUSHAT) { crushTotem(level, v, hand2, false); totemDone++; }
            }
        }
        if (t == shoveAt) {
            playAction(HerobrinePose.PUSH);
            level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(), SoundSource.HOSTILE, 1.2F, 1.3F);
        }
        // the shove: away from him, or back toward the centre if the victim is already far out
        if (t == shoveHit) {
            level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
            telegraph(level, TelegraphPacket.SHOCK, ground(level, m_20182_()), 6.0F, 14);   // the push ring
            Vec3 dir = v.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
            dir = dir.m_82556_() < 1.0E-4 ? Vec3.m_82498_(0.0F, totemYaw) : dir.m_82541_();
            // If the victim is more than 11 blocks from the arena centre (0.5, 0.5) and the
            // outward push is not roughly toward the centre (dot below 0.3), the shove points
            // toward the centre instead.
            Vec3 inward = new Vec3(0.5 - v.m_20185_(), 0.0, 0.5 - v.m_20189_());
            if (Math.hypot(v.m_20185_() - 0.5, v.m_20189_() - 0.5) > 11.0
                    && inward.m_82556_() > 1.0E-3 && dir.m_82526_(inward.m_82541_()) < 0.3) dir = inward.m_82541_();
            v.m_21195_(MobEffects.f_19597_);   // clear the hold's slowness so the push actually moves them
            v.m_20334_(dir.f_82479_ * 1.45, 0.6, dir.f_82481_ * 1.45);
            v.f_19864_ = true;
            v.f_19789_ = 0.0F;
            // mark the shove window for 60 ticks
            v.getPersistentData().m_128356_("herobrine_recrafted.shoved", level.m_46467_() + 60L);
            level.m_8767_(ParticleTypes.f_235902_, m_20185_() + dir.f_82479_ * 1.2, m_20186_() + 1.3, m_20189_() + dir.f_82481_ * 1.2, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123796_, v.m_20185_(), v.m_20186_() + 1.0, v.m_20189_(), 20, 0.3, 0.3, 0.3, 0.2);
            HerobrineNetwork.shake(v, 2.4F);
            HerobrineNetwork.toPlayer(v, new HerobrineFxPacket(HerobrineFxPacket.TOTEM_SHOVE, m_19879_()));
        }
        // The scene ends 26 ticks after the shove lands, with done true.
        if (t >= shoveHit + 26) endTotem(level, v, true);
    }

    /** Point of the totem hand in front of him at chest height; {@code left} picks the other hand. */
    private Vec3 totemHand(boolean left) {
        Vec3 b = Vec3.m_82498_(0.0F, totemYaw);
        Vec3 side = new Vec3(-b.f_82481_, 0.0, b.f_82479_);
        // A point 0.55 ahead, 0.32 to the side and 1.85 up.
        return m_20182_().m_82549_(b.m_82490_(0.55)).m_82549_(side.m_82490_(left ? 0.32 : -0.32)).m_82520_(0.0, 1.85, 0.0);
    }

    /** Take ONE Totem of Undying from the victim — off-hand first, then the main inventory.
     *  Returns how many were taken (0 or 1). */
    private static int takeOneTotem(ServerPlayer v) {
        if (v.m_21206_().m_150930_(Items.f_42747_)) {
            v.m_21206_().m_41774_(1);
            // The off-hand is checked before the main inventory. Armour slots are never checked.
            v.f_36095_.m_38946_();
            return 1;
        }
        for (ItemStack st : v.m_150109_().f_35974_) {
            if (st.m_150930_(Items.f_42747_)) {
                st.m_41774_(1);
                v.f_36095_.m_38946_();
                return 1;
            }
        }
        return 0;
    }

    /** The FINAL pass: take EVERY remaining totem — off-hand, inventory, and whatever is held on the
     *  cursor in an open menu. Returns the total. */
    private static int takeAllTotems(ServerPlayer v) {
        // Every totem in the off-hand, the main inventory and the cursor stack is removed and
        // counted.
        int n = 0;
        if (v.m_21206_().m_150930_(Items.f_42747_)) {
            n += v.m_21206_().m_41613_();
            v.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
        }
        for (int i = 0; i < v.m_150109_().f_35974_.size(); i++) {
            if (v.m_150109_().f_35974_.get(i).m_150930_(Items.f_42747_)) {
                n += v.m_150109_().f_35974_.get(i).m_41613_();
                v.m_150109_().f_35974_.set(i, ItemStack.f_41583_);
            }
        }
        if (v.f_36096_.m_142621_().m_150930_(Items.f_42747_)) {   // the stack on the cursor
            n += v.f_36096_.m_142621_().m_41613_();
            v.f_36096_.m_142503_(ItemStack.f_41583_);
        }
        v.m_150109_().m_6596_();
        v.f_36095_.m_38946_();
        v.f_36096_.m_38946_();
        return n;
    }

    /** Crush a totem at {@code at}: sounds, item debris and particles, screen shake, a client FX
     *  packet, then the partial totem effect on the victim. {@code first} marks the first crush. */
    private void crushTotem(ServerLevel level, ServerPlayer v, Vec3 at, boolean first) {
        level.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.TOTEM_CRUSH.get(), SoundSource.HOSTILE, 2.0F, first ? 1.0F : 1.1F);
        level.m_5594_(null, BlockPos.m_274446_(at), SoundEvents.f_12018_, SoundSource.HOSTILE, 1.2F, 0.55F);
        // the totem debris
        level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42747_)),
                at.f_82479_, at.f_82480_, at.f_82481_, 26, 0.06, 0.06, 0.06, 0.18);
        level.m_8767_(ParticleTypes.f_123767_, at.f_82479_, at.f_82480_, at.f_82481_, 24, 0.04, 0.04, 0.04, 0.45);
        level.m_8767_(ParticleTypes.f_123790_, at.f_82479_, at.f_82480_ - 0.1, at.f_82481_, 30, 0.1, 0.05, 0.1, 0.01);
        level.m_8767_(ParticleTypes.f_123762_, at.f_82479_, at.f_82480_, at.f_82481_, 6, 0.05, 0.05, 0.05, 0.02);
        HerobrineNetwork.shake(v, first ? 1.8F : 1.1F);
        HerobrineNetwork.toPlayer(v, new HerobrineFxPacket(first ? HerobrineFxPacket.TOTEM_CRUSH : HerobrineFxPacket.TOTEM_CRUSH_MORE, m_19879_()));
        partialTotem(level, v);
    }

    /** A weakened totem effect for each crushed totem: a small heal, stacking Regeneration (capped),
     *  Absorption and stacking Fire Resistance (capped). */
    private void partialTotem(ServerLevel level, ServerPlayer v) {
        v.m_21153_(Math.min(v.m_21233_(), v.m_21223_() + 1.5F));
        MobEffectInstance reg = v.m_21124_(MobEffects.f_19605_);
        MobEffectInstance fr = v.m_21124_(MobEffects.f_19607_);
        // The first effect adds 270 ticks to what remains, capped at 900. Example: 800 left gives
        // 900. The third adds 240, capped at 800.
        v.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                Math.min(900, (reg == null ? 0 : reg.m_19557_()) + 270), 0));
        v.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 0));
        v.m_7292_(new MobEffectInstance(MobEffects.f_19607_,
                Math.min(800, (fr == null ? 0 : fr.m_19557_()) + 240), 0));
        level.m_8767_(ParticleTypes.f_123767_, v.m_20185_(), v.m_20186_() + 1.0, v.m_20189_(), 24, 0.35, 0.6, 0.35, 0.35);
        level.m_5594_(null, v.m_20183_(), HerobrineSounds.TOTEM_PARTIAL.get(), SoundSource.PLAYERS, 1.0F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
    }

    /** Close the totem sequence — sheds threat on the victim, tells their client it is over and,
     *  on a finished sequence, takes any remaining totems and grants the advancement.
     *  @param done whether the sequence ran to the end vs was aborted */
    private void endTotem(ServerLevel level, @Nullable ServerPlayer v, boolean done) {
        if (totemVictim == null) return;
        // The victim's threat is cut to 30%, so targeting can move on.
        threat.put(totemVictim, threatOf(totemVictim) * 0.3F);   // he does not dwell on ONE opponent
        totemVictim = null;
        totemT = 0;
        if (v != null) {
            HerobrineNetwork.toPlayer(v, new HerobrineFxPacket(HerobrineFxPacket.TOTEM_END, m_19879_()));
            if (done) {
                takeAllTotems(v);
                HerobrineMod.award(v, "herobrine_totem");
            }
        }
        if (totemReseat) {   // snap him back onto the throne
            totemReseat = false;
            Vec3 seat = HerobrineArena.SEAT;
            level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.0, m_20189_(), 40, 0.3, 0.8, 0.3, 0.15);
            m_6021_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
            m_20256_(Vec3.f_82478_);
            enthroned = true;
            m_146922_(0.0F); f_20883_ = 0.0F; f_20885_ = 0.0F;
            playAction(HerobrinePose.SEATED);
            level.m_5594_(null, m_20183_(), HerobrineSounds.BLINK.get(), SoundSource.HOSTILE, 1.2F, 1.0F);
        } else {
            m_20242_(false);
            playAction(HerobrinePose.NONE);
        }
        // The gap is at least 30 ticks after the scene.
        gap = Math.max(gap, 30);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // flag 64 keeps the boss bar hidden
        if (!flag(FLAG_CLONE)) this.boss.m_6543_(player);
    }
    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.boss.m_6539_(player);
    }

    // ---------------- Sounds & behavior ----------------
    @Override
    protected SoundEvent m_7515_() { return null; } // no ambient sound

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return flag(FLAG_SHIELD) ? SoundEvents.f_144245_ : HerobrineSounds.HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() { return HerobrineSounds.DEATH_ROAR.get(); }

    @Override
    protected float m_6121_() { return 1.2F; }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        if (visualPhase() == 2) return;   // no footsteps in visual phase 2
        m_5496_(HerobrineSounds.STEP.get(), visualPhase() == 3 ? 0.55F : 0.4F, 0.9F + f_19796_.m_188501_() * 0.2F);
        m_5496_(state.m_60827_().m_56776_(), 0.15F, 0.8F);
    }

    @Override public MobType m_6336_() { return MobType.f_21640_; }
    @Override protected boolean m_6125_() { return false; }

    @Override
    public void m_7380_(CompoundTag t) {
        super.m_7380_(t);
        t.m_128344_("Mode", mode());
        t.m_128405_("Farewell", fw);
        t.m_128405_("StalkLife", stalkLife);
        t.m_128344_("Ending", ending);
        t.m_128405_("ChoiceAt", choiceAt);
        t.m_128344_("VisualPhase", visualPhase());
        t.m_128344_("PreviousPhase", previousPhase());
        t.m_128356_("PhaseStart", f_19804_.m_135370_(PHASE_START));
        t.m_128344_("VisualAction", visualAction());
        t.m_128356_("ActionStart", f_19804_.m_135370_(ACTION_START));
        t.m_128405_("ActionSerial", visualSerial());
        t.m_128344_("Flags", f_19804_.m_135370_(FLAGS));
        t.m_128347_("FlightBaseY", flightBaseY);
        t.m_128405_("Summoning", summoning);
        t.m_128405_("ActionHits", actionHitMask);
        t.m_128379_("CastResolved", castResolved);
        t.m_128379_("AnchorsSpawned", anchorsSpawned);
        t.m_128379_("PendingEnrage", pendingEnrage);
        t.m_128379_("PendingStagger", pendingStagger);
        t.m_128405_("Exposed", exposedTicks);
        t.m_128405_("Ascents", ascents);
        ListTag anchorTag = new ListTag();
        for (UUID id : anchors)
            anchorTag.add(NbtUtils.m_129226_(id));
        t.m_128365_("Anchors", anchorTag);
        ListTag fighterTag = new ListTag();
        for (UUID id : fighters)
            fighterTag.add(NbtUtils.m_129226_(id));
        t.m_128365_("Fighters", fighterTag);
        ListTag hurtTag = new ListTag();
        for (UUID id : hurtPlayers)
            hurtTag.add(NbtUtils.m_129226_(id));
        t.m_128365_("HurtPlayers", hurtTag);
        if (targetId != null)
            t.m_128362_("Target", targetId);
        if (chooserId != null)
            t.m_128362_("Chooser", chooserId);
        t.m_128379_("Clone", flag(FLAG_CLONE));
        t.m_128379_("ArenaPending", arenaPending);
        CompoundTag threatTag = new CompoundTag();
        threat.forEach((id, v) -> threatTag.m_128350_(id.toString(), v));
        t.m_128365_("Threat", threatTag);
        t.m_128379_("Unbound", unbound);
        t.m_128405_("Seals", sealsLeft);
        t.m_128405_("ThroneBreak", throneBreakT);
        t.m_128379_("ThroneOnArrive", throneOnArrive);
        if (session != null)
            t.m_128362_("ArenaSession", session);
        t.m_128379_("DreadSent", dreadSent);
        if (callerId != null)
            t.m_128362_("Caller", callerId);
        if (callCore != null)
            t.m_128365_("CallCore", NbtUtils.m_129224_(callCore));
        t.m_128379_("StonesLifted", stonesLifted);
        t.m_128379_("HousesBurnt", housesBurnt);
        if (callDim != null)
            t.m_128359_("CallDim", callDim.m_135782_().toString());
        t.m_128379_("Threshold", thresholdFight);
        t.m_128379_("ThresholdArrive", thresholdArrive);
        // Claim progress is saved only as a flag, so loading restarts the claim from tick 0.
        t.m_128379_("Claiming", claimT >= 0);
        t.m_128379_("Enthroned", enthroned);
        // Only whether a totem scene was running is saved. Loading turns it into totemInterrupted.
        t.m_128379_("TotemScene", totemVictim != null);
        t.m_128379_("TotemReseat", totemReseat);
        t.m_128405_("ThroneWave", throneWave);
        t.m_128405_("WaveCd", waveCd);
        t.m_128405_("ScaledFor", scaledFor);
    }

    @Override
    public void m_7378_(CompoundTag t) {
        super.m_7378_(t);
        // A loaded boss never replays the summon or the intro. A loaded clone is removed on its
        // next tick.
        loaded = true;
        introSent = true;
        // A tag without Mode loads hunting, and a farewell without a farewell value gets 100.
        setMode(t.m_128441_("Mode") ? t.m_128445_("Mode") : HUNT);
        fw = t.m_128441_("Farewell") ? t.m_128451_("Farewell") : -1;
        stalkLife = t.m_128441_("StalkLife") ? t.m_128451_("StalkLife") : 20 * 60;
        setEnding(t.m_128445_("Ending"));
        choiceAt = t.m_128441_("ChoiceAt") ? t.m_128451_("ChoiceAt") : -1;
        if (t.m_128403_("Target"))
            targetId = t.m_128342_("Target");
        if (t.m_128403_("Chooser"))
            chooserId = t.m_128342_("Chooser");
        if (mode() == FAREWELL && fw < 0)
            fw = 100;

        // With no saved phase, stalk mode starts in phase 0 and the other modes in phase 1.
        byte savedPhase = t.m_128441_("VisualPhase") ? (byte) Mth.m_14045_(t.m_128445_("VisualPhase"), 0, 3) : (byte) (mode() == STALK ? 0 : 1);
        f_19804_.m_135381_(PHASE, savedPhase);
        f_19804_.m_135381_(PREVIOUS_PHASE, t.m_128441_("PreviousPhase") ? (byte) Mth.m_14045_(t.m_128445_("PreviousPhase"), 0, 3) : visualPhase());
        f_19804_.m_135381_(PHASE_START, t.m_128441_("PhaseStart") ? t.m_128454_("PhaseStart") : m_9236_().m_46467_());
        byte savedAction = t.m_128441_("VisualAction") ? t.m_128445_("VisualAction") : HerobrinePose.NONE;
        // actions at or above 48 are not valid and are dropped
        f_19804_.m_135381_(VISUAL_ACTION, savedAction >= 48 ? (byte) -1 : savedAction);
        f_19804_.m_135381_(ACTION_START, t.m_128441_("ActionStart") ? t.m_128454_("ActionStart") : m_9236_().m_46467_());
        f_19804_.m_135381_(ACTION_SERIAL, t.m_128451_("ActionSerial"));
        f_19804_.m_135381_(FLAGS, t.m_128445_("Flags"));
        flightBaseY = t.m_128441_("FlightBaseY") ? t.m_128459_("FlightBaseY") : m_20186_();
        summoning = t.m_128451_("Summoning");
        actionHitMask = t.m_128451_("ActionHits");
        castResolved = t.m_128471_("CastResolved");
        anchorsSpawned = t.m_128471_("AnchorsSpawned");
        pendingEnrage = t.m_128471_("PendingEnrage");
        pendingStagger = t.m_128471_("PendingStagger");
        exposedTicks = t.m_128451_("Exposed");
        ascents = t.m_128451_("Ascents");
        anchors.clear();
        for (Tag tag : t.m_128437_("Anchors", 11))
            anchors.add(NbtUtils.m_129233_(tag));
        fighters.clear();
        for (Tag tag : t.m_128437_("Fighters", 11))
            fighters.add(NbtUtils.m_129233_(tag));
        hurtPlayers.clear();
        for (Tag tag : t.m_128437_("HurtPlayers", 11))
            hurtPlayers.add(NbtUtils.m_129233_(tag));
        // The phase-3 attribute value is not saved, so it is set again here.
        if (visualPhase() == 3)
            Objects.requireNonNull(m_21051_(Attributes.f_22279_)).m_22100_(0.34);
        // Gravity follows flight, so a boss loaded while flying does not fall.
        m_20242_(flightActive());

        arenaPending = t.m_128471_("ArenaPending");

        threat.clear();
        CompoundTag threatTag = t.m_128469_("Threat");
        for (String k : threatTag.m_128431_()) {
            // Threat keys that are not valid UUIDs are skipped.
            try {
                threat.put(UUID.fromString(k), threatTag.m_128457_(k));
            } catch (IllegalArgumentException ignored) {
            }
        }
        unbound = t.m_128471_("Unbound");
        sealsLeft = t.m_128451_("Seals");
        throneBreakT = t.m_128441_("ThroneBreak") ? t.m_128451_("ThroneBreak") : -1;
        throneOnArrive = t.m_128471_("ThroneOnArrive");
        session = t.m_128403_("ArenaSession") ? t.m_128342_("ArenaSession") : null;
        dreadSent = t.m_128471_("DreadSent");
        enthroned = t.m_128471_("Enthroned");
        totemInterrupted = t.m_128471_("TotemScene");
        totemReseat = t.m_128471_("TotemReseat");
        throneWave = t.m_128451_("ThroneWave");
        waveCd = t.m_128451_("WaveCd");
        scaledFor = Math.max(1, t.m_128451_("ScaledFor"));
        callerId = t.m_128403_("Caller") ? t.m_128342_("Caller") : null;
        callCore = t.m_128441_("CallCore") ? NbtUtils.m_129239_(t.m_128469_("CallCore")) : null;

        thresholdFight = t.m_128471_("Threshold");
        thresholdArrive = t.m_128471_("ThresholdArrive");
        stonesLifted = t.m_128471_("StonesLifted");
        housesBurnt = t.m_128471_("HousesBurnt");
        if (t.m_128441_("CallDim")) {
            net.minecraft.resources.ResourceLocation dl = net.minecraft.resources.ResourceLocation.m_135820_(t.m_128461_("CallDim"));
            callDim = dl == null ? null : ResourceKey.m_135785_(Registries.f_256858_, dl);
        }
        // A saved claim restarts from 0 with introSent cleared, so it can still end in the intro.
        if (t.m_128471_("Claiming")) {
            claimT = 0;
            introSent = false;
        }
        if (t.m_128471_("Clone"))
            setFlag(FLAG_CLONE, true);
        updateBar();
    }

    public static boolean checkSpawnRules(EntityType<HerobrineEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource rand) {
        // Never spawns naturally, and never on peaceful difficulty.
        return spawnType != MobSpawnType.NATURAL && level.m_46791_() != Difficulty.PEACEFUL;
    }

    public void cheaterSpotted(ServerPlayer p) {
        // Reacts only while hunting and not summoning; in any other state the player gets no
        // message.
        if (mode() != HUNT || summoning > 0)
            return;
        ServerLevel sl = (ServerLevel) this.m_9236_();
        p.m_213846_(Component.m_237113_("<Herobrine> ").m_7220_(Component.m_237115_("chat.herobrine_recrafted.cheater")).m_130940_(ChatFormatting.WHITE));
        HerobrineMod.award(p, "herobrine_cheater");
        // clear ability 7's cooldown and the gap so it can come next
        if (!busy()) {
            cooldowns.put(HerobrinePose.DASH, 0);
            gap = 0;
        }
        sl.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 1.5f, 1.2f);
    }

}
