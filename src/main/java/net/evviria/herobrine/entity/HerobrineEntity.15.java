package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    /**
     * Everything here is synced to clients; phase and action bytes travel together with their
     * start time and a serial.
     */
    private static final EntityDataAccessor<Byte> PHASE = SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PREVIOUS_PHASE = SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Long> PHASE_START = SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Byte> VISUAL_ACTION = SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Long> ACTION_START = SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> ACTION_SERIAL = SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Byte> FLAGS = SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Single bit in the FLAGS byte; 64 is bit 6.
     */
    private static final byte F_CLONE = 64;

    private static final byte MODE_PRESENCE = 0;
    private static final byte MODE_STALKER = 1;
    private static final byte MODE_HUNT = 2;

    /**
     * Keyed by ability id; neither this map nor gap is written to the tag, so both start fresh
     * after a reload.
     */
    private final Map<Byte, Integer> cooldowns = new HashMap<>();
    /**
     * In ticks at 20 per second: 40 ticks is 2 seconds, and stalkLife's 1200 is 60 seconds.
     */
    private int gap = 20 * 2;
    private int stalkLife = 20 * 60;
    private int fw = -1;
    private int summoning;
    private int exposedTicks;
    private int ascents;


    private int actionHitMask;
    private boolean castResolved, anchorsSpawned, pendingEnrage, pendingStagger;

    private boolean loaded, introSent;
    private byte ending = 0;
    private double flightBaseY;

    private final List<UUID> anchors = new ArrayList<>();

    private final Set<UUID> fighters = new HashSet<>();
    private final Set<UUID> hurtPlayers = new HashSet<>();
    @Nullable
    private UUID targetId;
    @Nullable
    private UUID chooserId;
    private boolean arenaPending;
    private boolean enthroned;
    private int throneWave, waveCd;
    @Nullable
    private UUID callerId;
    @Nullable
    private BlockPos callCore;
    /**
     * Negative means no claim is running; saving keeps only whether it is at least zero.
     */
    private int claimT = -1;
    private boolean thresholdFight, thresholdArrive;
    private boolean stonesLifted, housesBurnt;
    @Nullable
    private ResourceKey<Level> callDim;

    private final Map<UUID, Float> threat = new HashMap<>();

    private int scaledFor = 1;

    private boolean unbound;
    private int choiceAt = -1;
    private boolean throneOnArrive;
    @Nullable
    private UUID session;
    private boolean dreadSent;
    private int sealsLeft;

    private int throneBreakT = -1;
    @Nullable
    private UUID totemVictim;
    private boolean totemInterrupted, totemReseat;

    @Override
    public void m_7380_(CompoundTag t) {
        // Optional UUIDs and positions are written only when set, so loading must check for them
        // before reading.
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
        t.m_128379_("Clone", flag(F_CLONE));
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
        // Only the claim's running state is stored, not its tick; loading restarts it at zero.
        t.m_128379_("Claiming", claimT >= 0);
        t.m_128379_("Enthroned", enthroned);
        // The victim's UUID is not stored; this flag comes back as totemInterrupted, so a reloaded
        // scene is treated as interrupted.
        t.m_128379_("TotemScene", totemVictim != null);
        t.m_128379_("TotemReseat", totemReseat);
        t.m_128405_("ThroneWave", throneWave);
        t.m_128405_("WaveCd", waveCd);
        t.m_128405_("ScaledFor", scaledFor);
    }

    @Override
    public void m_7378_(CompoundTag t) {
        super.m_7378_(t);
        // Marks the entity as restored so the intro is not sent again, unless a claim is resumed
        // below.
        loaded = true;
        introSent = true;
        // A tag without Mode loads as a stalker, and a hunt without a farewell value gets 100.
        setMode(t.m_128441_("Mode") ? t.m_128445_("Mode") : MODE_STALKER);
        fw = t.m_128441_("Farewell") ? t.m_128451_("Farewell") : -1;
        stalkLife = t.m_128441_("StalkLife") ? t.m_128451_("StalkLife") : 20 * 60;
        ending = t.m_128445_("Ending");
        choiceAt = t.m_128441_("ChoiceAt") ? t.m_128451_("ChoiceAt") : -1;
        if (t.m_128403_("Target"))
            targetId = t.m_128342_("Target");
        if (t.m_128403_("Chooser"))
            chooserId = t.m_128342_("Chooser");
        if (mode() == MODE_HUNT && fw < 0)
            fw = 100;

        // With no saved phase, presence mode starts in phase 0 and the other modes in phase 1.
        byte savedPhase = t.m_128441_("VisualPhase") ? (byte) Mth.m_14045_(t.m_128445_("VisualPhase"), 0, 3) : (byte) (mode() == MODE_PRESENCE ? 0 : 1);
        f_19804_.m_135381_(PHASE, savedPhase);
        // Must follow the PHASE write, because the fallback copies the phase just restored.
        f_19804_.m_135381_(PREVIOUS_PHASE, t.m_128441_("PreviousPhase") ? (byte) Mth.m_14045_(t.m_128445_("PreviousPhase"), 0, 3) : visualPhase());
        // Missing start times fall back to the current game time, so the phase and action count as
        // just begun.
        f_19804_.m_135381_(PHASE_START, t.m_128441_("PhaseStart") ? t.m_128454_("PhaseStart") : m_9236_().m_46467_());
        byte savedAction = t.m_128441_("VisualAction") ? t.m_128445_("VisualAction") : (byte) -1;
        // actions at or above 48 are not valid and are dropped
        f_19804_.m_135381_(VISUAL_ACTION, savedAction >= 48 ? (byte) -1 : savedAction);
        f_19804_.m_135381_(ACTION_START, t.m_128441_("ActionStart") ? t.m_128454_("ActionStart") : m_9236_().m_46467_());
        f_19804_.m_135381_(ACTION_SERIAL, t.m_128451_("ActionSerial"));
        f_19804_.m_135381_(FLAGS, t.m_128445_("Flags"));
        // Without a saved value, flight is based at the current height.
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
        // Phase 3 changes this attribute's base value; requireNonNull throws if the entity lacks
        // that attribute.
        if (visualPhase() == 3)
            Objects.requireNonNull(m_21051_(Attributes.f_22279_)).m_22100_(0.34);
        m_20242_(flightActive());

        arenaPending = t.m_128471_("ArenaPending");

        threat.clear();
        CompoundTag threatTag = t.m_128469_("Threat");
        // Keys are UUID strings; a key that does not parse is skipped and the rest still load.
        for (String k : threatTag.m_128431_()) {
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
        // Raised to at least 1, so an older tag without ScaledFor, which reads as 0, gives 1.
        scaledFor = Math.max(1, t.m_128451_("ScaledFor"));
        callerId = t.m_128403_("Caller") ? t.m_128342_("Caller") : null;
        // Target, Chooser and CallDim are only assigned when present, so a missing key leaves the
        // current value in place instead of clearing it.
        callCore = t.m_128441_("CallCore") ? NbtUtils.m_129239_(t.m_128469_("CallCore")) : null;

        thresholdFight = t.m_128471_("Threshold");
        thresholdArrive = t.m_128471_("ThresholdArrive");
        stonesLifted = t.m_128471_("StonesLifted");
        housesBurnt = t.m_128471_("HousesBurnt");
        if (t.m_128441_("CallDim")) {
            net.minecraft.resources.ResourceLocation dl = net.minecraft.resources.ResourceLocation.m_135820_(t.m_128461_("CallDim"));
            // A string that does not parse gives a null location, and callDim becomes null.
            callDim = dl == null ? null : ResourceKey.m_135785_(Registries.f_256858_, dl);
        }
        if (t.m_128471_("Claiming")) {
            // Resumes the claim from its first tick and allows the intro to play again.
            claimT = 0;
            introSent = false;
        }
        // Clone is also kept in Flags; this can only set the bit, never clear it.
        if (t.m_128471_("Clone"))
            setFlag(F_CLONE, true);
        // Runs last so the bar reflects every restored field.
        updateBar();
    }

    public static boolean checkSpawnRules(EntityType<HerobrineEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource rand) {
        // Natural spawning is always refused, and so is every kind of spawn on peaceful.
        return spawnType != MobSpawnType.NATURAL && level.m_46791_() != Difficulty.PEACEFUL;
    }

    public void cheaterSpotted(ServerPlayer p) {
        // Reacts only while stalking and not summoning; in any other state the player gets no
        // message.
        if (mode() != MODE_STALKER || summoning > 0)
            return;
        ServerLevel sl = (ServerLevel) this.m_9236_();
        p.m_213846_(Component.m_237113_("<Herobrine> ").m_7220_(Component.m_237115_("chat.herobrine_recrafted.cheater")).m_130940_(ChatFormatting.WHITE));
        HerobrineMod.award(p, "herobrine_cheater");
        // clear ability 7's cooldown and the gap so it can come next
        if (!busy()) {
            cooldowns.put((byte) 7, 0);
            gap = 0;
        }
        sl.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 1.5f, 1.2f);
    }
}
