package net.evviria.herobrine.entity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.network.ThrallPacket;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.EatBlockGoal;
import net.minecraft.world.entity.ai.goal.FleeSunGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.frog.Tadpole;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Subjugation — Herobrine's grip on nearby mobs.
 *
 * <p>{@link #grip} lifts nearby mobs (or ones conjured through a rift) into
 * a struggling float; each is then <em>captured</em> and, after the yank or
 * a timeout, <em>bound</em>: its own AI is stripped down to the routine of
 * its rank ({@link #classify}) and it hunts valid players for him. A broken
 * tie frees ordinary mobs again, while conjured ones burn out.
 */
@Mod.EventBusSubscriber(modid = "herobrine_recrafted")
public final class Subjugation {

    /**
     * This is the persisted compound: Owner, State and Persist.
     */
    public static final String KEY = "herobrine_recrafted.thrall";
    /** Marks a mob that may never be subjugated again. */
    public static final String PAWN = "herobrine_recrafted.pawn";
    /** Marks mobs conjured through a rift: they burn out instead of being freed. */
    public static final String STOLEN = "herobrine_recrafted.stolen";

    /**
     * These state bytes also travel in ThrallPacket. 0, 3, 4 and 5 are sent elsewhere, and -1
     * marks a release in progress on the server only.
     */
    public static final byte CAPTURE = 1;
    public static final byte BOUND = 2;

    /**
     * 60 ticks in capture before a timed-out bind.
     */
    static final int CAPTURE_TIMEOUT = 60;
    /** Ticks a bound thrall may go without a reachable owner before it
     *  is released. */
    static final int OWNER_GRACE = 100;

    private Subjugation() {}

    /** Rank, classified once and driven by that rank's own routine. */
    enum Kind { NATIVE, GRABBER, CHARGER, LEAPER, FLYER, SWIMMER }

    /**
     * Server-side capsule. The owner is held <b>softly</b> (uuid +
     * {@link WeakReference}): a thrall must never pin the HerobrineEntity
     * across chunk unloads — every read is null-safe.
     */
    static final class Thrall {
        UUID owner;
        byte state;
        int t;
        Kind kind = Kind.GRABBER;
        int cd;
        int phase;
        int timer;
        int missing;
        /**
         * The first ambient whisper comes 40 ticks after binding.
         */
        int ambient = 40;
        int twitch;
        double hover;
        Vec3 dir = Vec3.f_82478_;
        Vec3 base = Vec3.f_82478_;
        Vec3 vel = Vec3.f_82478_;
        boolean stolen;
        boolean origPersist;
        WeakReference<HerobrineEntity> ownerRef = new WeakReference<>(null);
    }

    /** Loaded thralls and their state. */
    private static final Map<Mob, Thrall> LIVE = new WeakHashMap<>();

    private record Split(ResourceKey<Level> dim, Vec3 at, UUID owner, long time) {}

    private static final List<Split> SPLITS = new ArrayList<>();

    // ------------------------------------------------------------ queries

    /** True for mobs held by anyone: the loaded index, else (server side)
     *  the persisted tag (chunk reload after restart). */
    public static boolean isThrall(@Nullable Entity e) {
        // The index is server-side state, so the client never reads it. The server also trusts
        // the persisted tag, so a reloaded mob counts before it is re-bound.
        return e instanceof Mob m && !m.m_9236_().f_46443_ && (LIVE.containsKey(m)
                || m.getPersistentData().m_128441_(KEY));
    }

    /** Whether the entity is a bound thrall. */
    static boolean bound(@Nullable Entity e) {
        // Only the index is read. A tagged mob not yet restored is not bound.
        Thrall th = e instanceof Mob m ? LIVE.get(m) : null;
        return th != null && th.state == BOUND;
    }

    /** Brain-driven fighters: their brain is kept and fed the target. */
    static boolean brainFighter(Mob m) {
        return m instanceof AbstractPiglin || m instanceof Hoglin || m instanceof Zoglin;
    }

    /** Configured cap on thralls per owner. */
    public static int maxThralls() {
        return HerobrineConfig.MAX_THRALLS.get();
    }

    /** Seizure radius — wider (20) in visual phase 3. */
    static double radius(HerobrineEntity h) {
        return h.visualPhase() == 3 ? 20.0 : 16.0;
    }

    /** What may be subjugated: a living mob with AI, never bosses, illusions
     *  or his own kind. Pets and named mobs are spared unless configured otherwise. */
    public static boolean eligible(Mob m, HerobrineEntity h) {
        // A thrall is never eligible, so one owner cannot take another's.
        if (!m.m_6084_() || m.m_21525_() || m instanceof HerobrineEntity || m instanceof HollowEntity
                || isThrall(m) || m.getPersistentData().m_128471_(PAWN)
                || HerobrineAbyss.isIllusion(m)) {
            return false;
        }
        if (m.m_6095_().m_204039_(Tags.EntityTypes.BOSSES) || m instanceof Warden || m instanceof WitherBoss
                || m instanceof EnderDragon || m instanceof ElderGuardian) {
            return false;
        }
        // Tamed pets, tamed horses and named mobs are taken only when SUBJUGATE_PETS is on.
        if (!HerobrineConfig.SUBJUGATE_PETS.get() && ((m instanceof TamableAnimal ta && ta.m_21824_())
                || (m instanceof AbstractHorse ah && ah.m_30614_())
                || m.m_8077_())) {
            return false;
        }
        return true;
    }

    public static List<Mob> candidates(ServerLevel level, HerobrineEntity h, double r) {
        List<Mob> l = level.m_6443_(Mob.class,
                h.m_20191_().m_82377_(r, 8.0, r),
                m -> m.m_20280_(h) < r * r && eligible(m, h));
        // Nearest first, so the cut in grip keeps the closest mobs.
        l.sort(Comparator.comparingDouble(m -> m.m_20280_(h)));
        return l;
    }

    /**
     * Whether the grip may be cast at all. With rift creatures enabled he
     * conjures his own, so an empty area never blocks the cast.
     */
    public static boolean canCast(ServerLevel level, HerobrineEntity h, int alive) {
        if (!HerobrineConfig.SUBJUGATION.get() || alive >= maxThralls()) return false;
        // With rift creatures on, no nearby candidate is needed.
        return HerobrineConfig.RIFT_CREATURES.get() || !candidates(level, h, radius(h)).isEmpty();
    }

    public static int count(HerobrineEntity h) {
        int n = 0;
        for (Map.Entry<Mob, Thrall> e : LIVE.entrySet()) {
            // Dead mobs do not count against the cap. Unloaded ones leave the weak map once
            // collected.
            if (e.getKey().m_6084_() && h.m_20148_().equals(e.getValue().owner)) n++;
        }
        return n;
    }

    /** Owned thralls, optionally only one state (0 = any). */
    private static List<Mob> owned(HerobrineEntity h, byte state) {
        List<Mob> l = new ArrayList<>();
        for (Map.Entry<Mob, Thrall> e : LIVE.entrySet()) {
            if (e.getKey().m_6084_() && h.m_20148_().equals(e.getValue().owner)
                    && (state == 0 || e.getValue().state == state)) {
                l.add(e.getKey());
            }
        }
        return l;
    }

    // ------------------------------------------------------- cast actions

    /**
     * THE GRIP — begin the visible capture of up to {@code n} souls;
     * {@link #livingTick} finishes them. When too few answer and rift
     * creatures are enabled, he conjures more through a rift.
     * @return how many began
     */
    public static int grip(ServerLevel level, HerobrineEntity h, @Nullable ServerPlayer target, int n) {
        // The request is capped by the free slots. With a cap of 6, 4 owned and n = 5, only 2 are
        // taken. A full roster returns 0 before any search.
        n = Math.min(n, maxThralls() - count(h));
        if (n <= 0) return 0;
        List<Mob> pick = candidates(level, h, radius(h));
        // This is a copy, not a view. The addAll below must not write into the candidate list.
        if (pick.size() > n) pick = new ArrayList<>(pick.subList(0, n));
        // A rift only opens when fewer than min(2, n) answered, and it tops the total up to min(n,
        // 3). For example, n = 5 with 1 found conjures 2 more.
        if (pick.size() < Math.min(2, n) && HerobrineConfig.RIFT_CREATURES.get()) {
            pick.addAll(rift(level, h, target, Math.min(n, 3) - pick.size()));
        }
        for (Mob m : pick) seize(level, h, m);
        if (!pick.isEmpty()) {
            level.m_5594_(null, h.m_20183_(), HerobrineSounds.TELEKINESIS.get(),
                    SoundSource.HOSTILE, 1.6f, 0.7f);
        }
        return pick.size();
    }

    /** Tear open rifts nearby and drag mobs through from a phase-dependent
     *  pool. Conjured mobs are marked {@code Stolen}: on release they burn
     *  out, and they drop no loot. */
    private static List<Mob> rift(ServerLevel level, HerobrineEntity h, @Nullable ServerPlayer target, int n) {
        List<Mob> out = new ArrayList<>();
        if (n <= 0) return out;
        EntityType<?>[] pool = h.visualPhase() == 3 ? new EntityType<?>[]{
                EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_,
                EntityType.f_20558_, EntityType.f_20492_, EntityType.f_20499_,
                EntityType.f_20566_, EntityType.f_20458_, EntityType.f_20460_,
                EntityType.f_20557_}
                : new EntityType<?>[]{
                EntityType.f_20555_, EntityType.f_20510_, EntityType.f_20557_,
                EntityType.f_20520_, EntityType.f_20492_, EntityType.f_20501_,
                EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20517_,
                EntityType.f_20549_, EntityType.f_20558_};
        RandomSource r = h.m_217043_();
        for (int i = 0; i < n; i++) {
            // A pool type whose created entity is not a Mob is skipped, so fewer than n may
            // arrive.
            if (!(pool[r.m_188503_(pool.length)].m_20615_(level) instanceof Mob m)) continue;
            double ang = r.m_188500_() * Math.PI * 2.0;
            double dist = 4.0 + r.m_188500_() * 4.0;
            Vec3 at = TeleportHelper.findSafeSpot(level, m,
                    h.m_20185_() + Math.cos(ang) * dist, h.m_20186_(),
                    h.m_20189_() + Math.sin(ang) * dist, 4);
            // With no safe spot found, the created mob is never added to the level and is simply
            // dropped.
            if (at == null) continue;
            m.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, r.m_188501_() * 360f, 0f);
            m.m_6518_(level, level.m_6436_(BlockPos.m_274446_(at)),
                    MobSpawnType.MOB_SUMMONED, null, null);
            // The mark goes on before the mob is added. seize reads it back into th.stolen.
            m.getPersistentData().m_128379_(STOLEN, true); // conjured, not taken
            level.m_7967_(m);
            out.add(m);
            // The tear opens and the rift spits it out.
            level.m_8767_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_ + m.m_20206_() * 0.5, at.f_82481_,
                    40, 0.3, m.m_20206_() * 0.4, 0.3, 0.2);
            level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_ + m.m_20206_() * 0.5, at.f_82481_,
                    14, 0.2, 0.4, 0.2, 0.08);
            level.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.TEAR.get(),
                    SoundSource.HOSTILE, 0.7f, 1.5f + r.m_188501_() * 0.3f);
        }
        return out;
    }

    private static void seize(ServerLevel level, HerobrineEntity h, Mob m) {
        Thrall th = new Thrall();
        th.owner = h.m_20148_();
        th.state = CAPTURE;
        th.ownerRef = new WeakReference<>(h);
        // Hover height is 0.6 above the start for water animals and bats. For others it is 1.2
        // plus 0.35 × height, with the extra capped at 1.2. A 1.95-high mob hovers about 1.88 up.
        th.hover = m.m_20186_() + (m instanceof WaterAnimal || m instanceof Bat
                ? 0.6 : 1.2 + Math.min(1.2, m.m_20206_() * 0.35));
        th.base = m.m_20182_();
        th.stolen = m.getPersistentData().m_128471_(STOLEN);
        // Persistence is read before it is forced on further down. free later writes this value
        // back, so a mob that could despawn before capture can despawn again once released.
        th.origPersist = m.m_21532_();
        LIVE.put(m, th);
        // The tag is written as soon as the mob is indexed. A capture cut short by an unload still
        // reloads as a thrall and is re-bound.
        save(m, th);

        // Freeze it in place: no path, no target, no AI, nothing riding or
        // ridden, and no despawning mid-capture.
        m.m_21573_().m_26573_();
        m.m_6710_(null);
        m.m_21557_(true);
        m.m_20256_(Vec3.f_82478_);
        if (m.m_20159_()) m.m_8127_();
        m.m_20153_();
        m.m_21530_();

        HerobrineNetwork.toTracking(m, new ThrallPacket(m.m_19879_(), CAPTURE, h.m_19879_()));
        level.m_8767_(ParticleTypes.f_123810_, m.m_20185_(), m.m_20186_() + m.m_20206_() * 0.5, m.m_20189_(),
                10, m.m_20205_() * 0.4, m.m_20206_() * 0.3, m.m_20205_() * 0.4, 0.02);
        level.m_5594_(null, m.m_20183_(), HerobrineSounds.GLITCH.get(),
                SoundSource.HOSTILE, 0.6f, 1.6f + h.m_217043_().m_188501_() * 0.3f);
    }

    /** THE YANK — every captured mob is bound at once. */
    public static void yank(ServerLevel level, HerobrineEntity h) {
        List<Mob> l = owned(h, CAPTURE);
        for (Mob m : l) bind(level, m, LIVE.get(m), true);
        if (!l.isEmpty()) {
            level.m_5594_(null, h.m_20183_(), HerobrineSounds.CORRUPT.get(),
                    SoundSource.HOSTILE, 1.8f, 0.8f);
            level.m_5594_(null, h.m_20183_(), HerobrineSounds.CLAIM_CRACK.get(),
                    SoundSource.HOSTILE, 1.2f, 1.3f);
        }
    }

    /** Send every bound thrall at the target. */
    public static void command(ServerLevel level, HerobrineEntity h, @Nullable ServerPlayer target) {
        for (Mob m : owned(h, BOUND)) {
            if (target != null && HerobrineEntity.valid(target)) m.m_6710_(target);
            Thrall th = LIVE.get(m);
            // The cooldown is capped at 6 so the next special comes within 6 ticks. Zeroing
            // ambient makes the whisper fire on the next tick.
            th.cd = Math.min(th.cd, 6);
            th.ambient = 0;
            HerobrineNetwork.toTracking(m, new ThrallPacket(m.m_19879_(), ThrallPacket.COMMAND, h.m_19879_()));
        }
        if (target != null) {
            level.m_5594_(null, h.m_20183_(), HerobrineSounds.HOLLOW_SCREAM.get(),
                    SoundSource.HOSTILE, 1.3f, 1.5f);
        }
    }

    /** Let every thrall of his go, whatever its state. */
    public static void releaseAll(ServerLevel level, HerobrineEntity h) {
        for (Mob m : owned(h, (byte) 0)) release(level, m, LIVE.get(m));
    }

    // ----------------------------------------------------------- binding

    private static void save(Mob m, Thrall th) {
        CompoundTag t = new CompoundTag();
        t.m_128362_("Owner", th.owner);
        t.m_128344_("State", th.state);
        t.m_128379_("Persist", th.origPersist);
        m.getPersistentData().m_128365_(KEY, t);
    }

    private static void restore(ServerLevel level, Mob m) {
        CompoundTag t = m.getPersistentData().m_128469_(KEY);
        if (!t.m_128403_("Owner")) {
            m.getPersistentData().m_128473_(KEY); // malformed: drop the tag
            return;
        }
        Thrall th = new Thrall();
        th.owner = t.m_128342_("Owner");
        th.origPersist = t.m_128471_("Persist");
        th.stolen = m.getPersistentData().m_128471_(STOLEN);
        th.base = m.m_20182_();
        LIVE.put(m, th);
        // A reload always binds with fresh false. The boosts were saved with the mob's attributes
        // and must not stack. A mob saved mid-capture comes back bound, since the saved State is
        // never read.
        bind(level, m, th, false);
    }

    /** Assign this mob's rank routine once. */
    static Kind classify(Mob m) {
        // Brain fighters are checked first, so they are always NATIVE whatever their shape.
        if (brainFighter(m)) return Kind.NATIVE;
        // The swimmer and flyer checks come before the fighter check. A water or flying mob with
        // an attack goal is still driven kinematically, not by its own AI.
        if (m instanceof WaterAnimal || m instanceof Axolotl || m instanceof Tadpole) {
            return Kind.SWIMMER;
        }
        if (m instanceof Bat || m instanceof Parrot || m instanceof Allay) return Kind.FLYER;
        // Fighters keep their native AI; only their aim is rerouted.
        if (m instanceof Enemy || hasAttackGoal(m)) return Kind.NATIVE;
        if (m instanceof AbstractVillager || m instanceof Npc) return Kind.GRABBER;
        if (m instanceof Chicken || m instanceof Rabbit || m instanceof Cat
                || m instanceof Ocelot || m instanceof Frog) {
            return Kind.LEAPER;
        }
        if ((m instanceof Animal && m.m_20205_() >= 0.8f) || m instanceof AbstractHorse) {
            return Kind.CHARGER;
        }
        // Tall, narrow bodies become grabbers. For example, height 1.95 and width 0.6 qualify.
        if (m.m_20206_() > 1.4f && m.m_20205_() < 1.0f) return Kind.GRABBER;
        // This is the size fallback for everything left. A width of 0.8 or more charges, anything
        // narrower leaps.
        return m.m_20205_() >= 0.8f ? Kind.CHARGER : Kind.LEAPER;
    }

    /** Its native AI already fights (melee, bows, crossbows, creepers):
     *  keep it as-is. */
    static boolean hasAttackGoal(Mob m) {
        for (WrappedGoal w : m.f_21345_.m_148105_()) {
            Goal g = w.m_26015_();
            if (g instanceof MeleeAttackGoal || g instanceof RangedAttackGoal
                    || g instanceof RangedBowAttackGoal
                    || g instanceof RangedCrossbowAttackGoal
                    || g instanceof SwellGoal) {
                return true;
            }
        }
        return false;
    }

    static boolean kinematic(Kind k) {
        return k == Kind.FLYER || k == Kind.SWIMMER;
    }

    /**
     * Capture -> bound. The mob's own AI is stripped down to its rank's
     * routine; the NBT tag survives restarts, so loads simply re-bind.
     * Fresh binds also get the attribute boosts and the awakening effect.
     */
    private static void bind(ServerLevel level, Mob m, Thrall th, boolean fresh) {
        th.state = BOUND;
        th.t = 0;
        th.phase = 0;
        // The first special fires after 10 to 19 ticks.
        th.cd = 10 + m.m_217043_().m_188503_(10);
        th.kind = classify(m);
        convert(level, m, th);

        if (fresh) {
            // Bound souls are tougher and faster than they were.
            mod(m, Attributes.f_22276_, HEALTH_ID, 0.5, AttributeModifier.Operation.MULTIPLY_TOTAL);
            // Chargers get a 25% speed boost, every other rank 35%.
            mod(m, Attributes.f_22279_, SPEED_ID,
                    th.kind == Kind.CHARGER ? 0.25 : 0.35, AttributeModifier.Operation.MULTIPLY_TOTAL);
            mod(m, Attributes.f_22280_, FLY_ID, 0.35, AttributeModifier.Operation.MULTIPLY_TOTAL);
            mod(m, Attributes.f_22278_, KNOCK_ID, 0.4, AttributeModifier.Operation.ADDITION);
            mod(m, Attributes.f_22277_, FOLLOW_ID, 24.0, AttributeModifier.Operation.ADDITION);
            // The health id is reused on a second attribute. This works because modifier ids only
            // have to be unique within one attribute instance, and unmod strips every id from
            // every boosted attribute.
            mod(m, Attributes.f_22281_, HEALTH_ID, 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
            m.m_21153_(m.m_21233_());
            if (!kinematic(th.kind)) {
                m.m_20334_(0.0, -0.5, 0.0); // drop out of the hover
            }
            Vec3 eye = m.m_146892_();
            level.m_8767_(ParticleTypes.f_123747_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 16, 0.15, 0.15, 0.15, 0.12);
            level.m_5594_(null, m.m_20183_(), HerobrineSounds.EYE_AWAKEN.get(),
                    SoundSource.HOSTILE, 0.7f, 1.3f + m.m_217043_().m_188501_() * 0.4f);
        }
        // Zeroed so the drop from hover height deals no fall damage.
        m.f_19789_ = 0f;
        m.m_21530_();

        // Clip any leash at the moment of (re)binding.
        if (m.m_21523_()) m.m_21455_(true, true);
        // This saves again with state BOUND, so a reload re-binds instead of re-capturing.
        save(m, th);
        HerobrineNetwork.toTracking(m, new ThrallPacket(m.m_19879_(), BOUND,
                th.ownerRef.get() == null ? -1 : th.ownerRef.get().m_19879_()));
    }

    /** Strip the mob's own AI down to its rank's routine. */
    private static void convert(ServerLevel level, Mob m, Thrall th) {
        boolean kin = kinematic(th.kind);
        // Flyers and swimmers keep AI and gravity off and are moved only by Specials.kinematic.
        // Every other rank gets both back.
        m.m_21557_(kin);
        m.m_20242_(kin);
        if (!brainFighter(m)) { // brain fighters keep their brain
            Brain b = m.m_6274_();
            try {
                b.m_21933_(level, m);
            } catch (RuntimeException ignored) {
                // some brains fail to stop cleanly: carry on regardless
            }
            b.m_147343_();
            b.m_21936_(MemoryModuleType.f_26370_);
            b.m_21936_(MemoryModuleType.f_26371_);
            b.m_21936_(MemoryModuleType.f_26377_);
        }
        m.f_21346_.m_262460_(g -> true); // they fight for him now
        if (th.kind == Kind.NATIVE) {
            // Their own fight stands; fleeing, chores and wandering stop.
            m.f_21345_.m_262460_(g -> g instanceof AvoidEntityGoal
                    || g instanceof PanicGoal
                    || g instanceof FleeSunGoal
                    || g instanceof RestrictSunGoal
                    || g instanceof TemptGoal || g instanceof BreedGoal
                    || g instanceof RandomStrollGoal || g instanceof FollowParentGoal
                    || g instanceof EatBlockGoal || g instanceof SitWhenOrderedToGoal
                    || g instanceof FollowOwnerGoal || g instanceof MoveTowardsRestrictionGoal
                    || g instanceof ThrallGoal);
            // A NATIVE mob with no attack goal would have nothing left after the removals above,
            // so it gets the grab routine. Brain fighters and the listed self-attacking types are
            // excluded.
            if (m instanceof PathfinderMob pm && !hasAttackGoal(m) && !brainFighter(m)
                    && !(m instanceof Slime)
                    && !(m instanceof Ghast)
                    && !(m instanceof Phantom)
                    && !(m instanceof Shulker)) {
                // Souls with no attack of their own get the grab routine.
                // Slimes, phantoms, ghasts and shulkers already carry their
                // own attack routines.
                m.f_21345_.m_25352_(2, new ThrallGoal(m, Kind.GRABBER));
            }
        } else {
            // Every goal is removed for non-native ranks. Kinematic ranks get no goals back at
            // all.
            m.f_21345_.m_262460_(g -> true);
            if (!kin) {
                m.f_21345_.m_25352_(0, new FloatGoal(m)); // don't drown before the hunt
                m.f_21345_.m_25352_(1, new ThrallGoal(m, th.kind)); // the rank's own routine
            }
        }
        m.m_21561_(true);
    }

    // ---------------------------------------------------------- attributes

    private static void mod(Mob m, Attribute attribute,
                            UUID id, double amount, AttributeModifier.Operation op) {
        AttributeInstance instance = m.m_21051_(attribute);
        if (instance == null) return;
        // Removing the id first makes re-applying safe. Adding a modifier whose id is already on
        // the instance is rejected, so a second fresh bind of the same mob would fail without
        // this.
        instance.m_22120_(id);
        instance.m_22125_(new AttributeModifier(id, "herobrine thrall", amount, op));
    }

    private static void unmod(Mob m) {
        for (Attribute attribute : new Attribute[]{
                Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22280_,
                Attributes.f_22278_, Attributes.f_22277_, Attributes.f_22281_}) {
            AttributeInstance instance = m.m_21051_(attribute);
            if (instance != null) for (UUID id : new UUID[]{HEALTH_ID, SPEED_ID, FLY_ID, KNOCK_ID, FOLLOW_ID}) {
                instance.m_22120_(id);
            }
        }
    }

    // ------------------------------------------------------------ release

    private static final List<Runnable> PENDING = new ArrayList<>();

    /**
     * The broken tie. The actual restoration is deferred to the end of the
     * server tick: conjured ({@code Stolen}) mobs burn out, all others are
     * freed as ordinary mobs.
     */
    static void release(ServerLevel level, Mob m, @Nullable Thrall th) {
        if (th == null || th.state < 0) return;
        th.state = -1;
        // The discard and respawn are queued until the end of the server tick, away from this
        // mob's own tick. Setting state to -1 above makes a second release a no-op and makes
        // livingTick and tracking skip the mob meanwhile.
        PENDING.add(() -> {
            if (m.m_6084_()) {
                if (th.stolen) {
                    burnOut(level, m);
                } else {
                    free(level, m, th);
                }
            }
            // This still runs when the mob is already dead or gone, so a stale entry never lingers
            // in the index.
            LIVE.remove(m);
        });
    }

    /** A conjured mob dissolves instead of returning: no drops, no XP. */
    private static void burnOut(ServerLevel level, Mob m) {
        HerobrineNetwork.toTracking(m, new ThrallPacket(m.m_19879_(), ThrallPacket.DEATH, -1));
        level.m_8767_(ParticleTypes.f_123790_,
                m.m_20185_(), m.m_20186_() + m.m_20206_() * 0.5, m.m_20189_(),
                40, m.m_20205_() * 0.5, m.m_20206_() * 0.4, m.m_20205_() * 0.5, 0.02);
        level.m_8767_(ParticleTypes.f_123810_,
                m.m_20185_(), m.m_20186_() + m.m_20206_() * 0.5, m.m_20189_(),
                18, m.m_20205_() * 0.4, m.m_20206_() * 0.3, m.m_20205_() * 0.4, 0.06);
        level.m_5594_(null, m.m_20183_(), HerobrineSounds.DISSOLVE.get(),
                SoundSource.HOSTILE, 0.7f, 1.4f + m.m_217043_().m_188501_() * 0.3f);
        LIVE.remove(m);
        m.m_146870_(); // discarded, not killed: no drops or XP
    }

    /** Back to an ordinary mob: own AI, original persistence. */
    private static void free(ServerLevel level, Mob m, Thrall th) {
        HerobrineNetwork.toTracking(m, new ThrallPacket(m.m_19879_(), ThrallPacket.NONE, -1));

        unmod(m);
        m.m_21557_(false);
        m.m_20242_(false);
        m.m_6710_(null);
        m.m_21561_(false);
        m.getPersistentData().m_128473_(KEY);
        // The snapshot is taken only after the thrall tag is removed and the boosts are stripped,
        // so the respawned copy carries neither. Forge persistent data rides along in this tag.
        CompoundTag tag = m.m_20240_(new CompoundTag());
        tag.m_128379_("PersistenceRequired", th.origPersist); // restore the original persistence flag

        // Re-create the mob from its saved data so it comes back with a
        // fresh, ordinary AI.
        Entity copy = m.m_6095_().m_20615_(level);
        Vec3 c = m.m_20182_().m_82520_(0.0, m.m_20206_() * 0.5, 0.0);
        float width = m.m_20205_();
        float height = m.m_20206_();
        // The mob leaves the index before it is discarded and before the copy is spawned, so
        // neither one is mistaken for a live thrall.
        LIVE.remove(m);
        m.m_146870_();
        if (copy instanceof Mob nm) {
            nm.m_20258_(tag);
            nm.f_19789_ = 0f;
            if (!level.m_7967_(nm)) {
                nm.m_20084_(UUID.randomUUID()); // the old UUID may still be taken: retry with a new one
                level.m_7967_(nm);
            }
            // 60 ticks at level 3, with no particles.
            nm.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, false));
        }
        level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_,
                12, width * 0.4, height * 0.3, width * 0.4, 0.03);
        level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_, c.f_82481_,
                10, width * 0.4, height * 0.3, width * 0.4, 0.01);
        level.m_5594_(null, BlockPos.m_274446_(c), HerobrineSounds.WHISPER.get(),
                SoundSource.HOSTILE, 0.35f, 1.6f);
    }

    // ---------------------------------------------------- scheduled clears

    private record Clear(ServerLevel level, BlockPos at, long when) {}
    private static final List<Clear> CLEARS = new ArrayList<>();

    static void scheduleClear(ServerLevel level, BlockPos at, int ticks) {
        CLEARS.add(new Clear(level, at.m_7949_(), level.m_46467_() + ticks));
    }

    private static void tickClears() {
        CLEARS.removeIf(c -> {
            if (c.level().m_46467_() < c.when()) return false;
            // The block is cleared only if its chunk is loaded and the block still matches. The
            // entry is dropped once due either way.
            if (c.level().m_46749_(c.at()) && c.level().m_8055_(c.at()).m_60713_(Blocks.f_50033_)) {
                c.level().m_7471_(c.at(), false);
            }
            return true;
        });
    }

    // -------------------------------------------------------------- events

    /** Tagged eggs thrown for him hurt and blind whatever they hit, unless it is his. */
    @SubscribeEvent
    public static void egg(ProjectileImpactEvent e) {
        if (e.getProjectile() instanceof ThrownEgg egg
                && egg.getPersistentData().m_128471_("herobrine_recrafted.thrall.egg")
                && egg.m_9236_() instanceof ServerLevel level) {
            if (e.getRayTraceResult() instanceof EntityHitResult eh && eh.m_82443_() instanceof LivingEntity le
                    && !his(le)) {
                le.m_6469_(egg.m_269291_().m_269390_(egg, egg.m_19749_()),
                        2.0f * HerobrineConfig.THRALL_DAMAGE.get().floatValue());
                le.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 30, 0), egg.m_19749_());
            }
            level.m_8767_(ParticleTypes.f_123810_, egg.m_20185_(), egg.m_20186_(), egg.m_20189_(),
                    12, 0.1, 0.1, 0.1, 0.1);
            level.m_5594_(null, egg.m_20183_(), HerobrineSounds.GLITCH.get(),
                    SoundSource.HOSTILE, 0.4f, 1.9f);
            egg.m_146870_();
            // The egg is discarded and its own impact stopped, so the vanilla egg hit does not
            // also run.
            e.setImpactResult(ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE);
        }
    }

    /** Runs scheduled clears and the deferred releases. */
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!CLEARS.isEmpty()) tickClears();
        if (PENDING.isEmpty()) return;
        // The queue is copied and cleared before running. Releases queued while it runs wait for
        // the next tick. Each one is caught on its own, so one failure does not drop the rest.
        List<Runnable> l = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Runnable r : l) {
            try {
                r.run();
            } catch (RuntimeException ex) {
                HerobrineMod.LOGGER.warn("Thrall release failed", ex);
            }
        }
    }

    // ---------------------------------------------------------- ownership

    @SubscribeEvent
    public static void noFriendlyFire(LivingAttackEvent e) {
        if (e.getEntity().m_9236_().f_46443_) return;
        Entity by = e.getSource().m_7639_();
        // His own never hurt each other.
        if ((isThrall(e.getEntity()) && his(by)) || (isThrall(by) && his(e.getEntity()))) {
            e.setCanceled(true);
            return;
        }
        // Captured mobs ignore nearly all damage while held.
        Thrall held = e.getEntity() instanceof Mob hm ? LIVE.get(hm) : null;
        // While held, a captured mob ignores every damage type but the one exempted here.
        if (held != null && held.state == CAPTURE
                && !e.getSource().m_276093_(DamageTypes.f_268724_)) {
            e.setCanceled(true);
            return;
        }
        // Some environmental damage never reaches thralls; flying and
        // swimming ones are spared a few more kinds.
        if (isThrall(e.getEntity()) && (e.getSource().m_276093_(DamageTypes.f_268671_)
                || ((e.getSource().m_276093_(DamageTypes.f_268612_)
                || e.getSource().m_276093_(DamageTypes.f_268752_)
                || e.getSource().m_276093_(DamageTypes.f_268722_))
                && kinematicOf(e.getEntity())))) {
            e.setCanceled(true);
        }
    }

    /** Is this a flying or swimming (kinematic) thrall? */
    private static boolean kinematicOf(Entity e) {
        Thrall th = e instanceof Mob m ? LIVE.get(m) : null;
        return th != null && kinematic(th.kind);
    }

    @SubscribeEvent
    public static void noTurncoats(LivingChangeTargetEvent e) {
        if (e.getEntity().m_9236_().f_46443_) return;
        LivingEntity n = e.getNewTarget();
        // Clearing a thrall's target (null) is always allowed. Only a non-null target that is not
        // a valid player is refused.
        if (isThrall(e.getEntity()) && n != null && validTarget(n) == null) {
            e.setCanceled(true); // thralls only target valid players
        } else if (n != null && isThrall(n) && his(e.getEntity())) {
            e.setCanceled(true); // his own never turn on a thrall
        }
    }

    /** Explosions caused by thralls or by him spare his own. */
    @SubscribeEvent
    public static void blast(ExplosionEvent.Detonate e) {
        Entity src = e.getExplosion().m_253049_();
        if (!isThrall(src) && !(src instanceof HerobrineEntity)) return;
        e.getAffectedEntities().removeIf(Subjugation::his);
    }

    /** Whether the entity belongs to him: himself, hollows or thralls. */
    private static boolean his(@Nullable Entity e) {
        return e instanceof HerobrineEntity || e instanceof HollowEntity
                || bound(e) || isThrall(e);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent e) {
        if (!(e.getEntity() instanceof Mob m) || !(m.m_9236_() instanceof ServerLevel level)
                || !isThrall(m)) return;
        // The removal hands back the state to check stolen. The persisted tag stays on the dying
        // mob.
        Thrall th = LIVE.remove(m);
        Vec3 eye = m.m_146892_();
        HerobrineNetwork.toTracking(m, new ThrallPacket(m.m_19879_(), ThrallPacket.DEATH, -1));

        // Eye flare, sparks and smoke as the soul leaves.
        level.m_8767_(ParticleTypes.f_123747_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 24, 0.1, 0.1, 0.1, 0.18);
        level.m_8767_(ParticleTypes.f_123790_,
                m.m_20185_(), m.m_20186_() + m.m_20206_() * 0.5, m.m_20189_(),
                30, m.m_20205_() * 0.5, m.m_20206_() * 0.4, m.m_20205_() * 0.5, 0.02);
        level.m_5594_(null, m.m_20183_(), HerobrineSounds.DISSOLVE.get(),
                SoundSource.HOSTILE, 0.6f, 1.7f);

        if (e.getSource().m_7639_() instanceof ServerPlayer p) {
            HerobrineMod.award(p, "herobrine_thrall");
        }
        // Conjured bodies are marked so they can never be taken again.
        if (th != null && th.stolen) {
            // PAWN makes eligible refuse this body from now on.
            m.getPersistentData().m_128379_(PAWN, true);
        }
    }

    /** A conjured thrall yields nothing: no loot, no XP. */
    @SubscribeEvent
    public static void stolenDrops(LivingDropsEvent e) {
        if (e.getEntity().getPersistentData().m_128471_(STOLEN) && isThrall(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void stolenXp(LivingExperienceDropEvent e) {
        // This checks the tag directly, since the index entry was already dropped in death.
        if (e.getEntity().getPersistentData().m_128471_(STOLEN)
                && e.getEntity().getPersistentData().m_128441_(KEY)) {
            e.setCanceled(true);
        }
    }

    /** Thralls ignore lightning. */
    @SubscribeEvent
    public static void lightning(EntityStruckByLightningEvent e) {
        if (isThrall(e.getEntity())) e.setCanceled(true);
    }

    /** Players who start tracking a thrall learn its state. */
    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking e) {
        Thrall th = e.getTarget() instanceof Mob tm ? LIVE.get(tm) : null;
        // Free mobs and those in release (state -1) send nothing.
        if (th == null || th.state <= 0) return;
        if (e.getTarget() instanceof Mob m && e.getEntity() instanceof ServerPlayer p) {
            HerobrineEntity h = th.ownerRef.get();
            HerobrineNetwork.toPlayer(p, new ThrallPacket(m.m_19879_(),
                    th.state == CAPTURE ? CAPTURE : BOUND,
                    h == null ? -1 : h.m_19879_()));
        }
    }

    /** Players cannot interact with thralls. */
    @SubscribeEvent
    public static void interact(PlayerInteractEvent.EntityInteract e) {
        if (isThrall(e.getTarget())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void interactAt(PlayerInteractEvent.EntityInteractSpecific e) {
        if (isThrall(e.getTarget())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Thralls never convert into another mob. */
    @SubscribeEvent
    public static void convert(LivingConversionEvent.Pre e) {
        if (isThrall(e.getEntity())) e.setCanceled(true);
    }

    // ------------------------------------------------ per-tick life of thralls

    /** Drives every loaded thrall; re-binds tagged mobs after a reload. */
    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent e) {
        if (!(e.getEntity() instanceof Mob m) || !(m.m_9236_() instanceof ServerLevel level)) return;
        Thrall th = LIVE.get(m);
        if (th == null) {
            // A tagged mob not yet indexed (after a reload): re-bind it.
            if ((m.f_19797_ % 20 == 1) && m.m_6084_() && m.getPersistentData().m_128441_(KEY)) restore(level, m);
            return;
        }
        if (th.state < 0) return; // releasing: untouched until the deferred release runs
        th.t++;
        HerobrineEntity h = th.ownerRef.get();
        if (h == null || h.m_213877_()) {
            // Weak reference cleared (chunk unload): re-resolve by uuid;
            // vanished owners are released only past the grace window.
            h = level.m_8791_(th.owner) instanceof HerobrineEntity he ? he : null;
            th.ownerRef = new WeakReference<>(h);
        }
        if (h != null && h.m_6084_() && h.m_9236_() == level) {
            th.missing = 0;
            // Any mode other than 1, or his farewell, ends the tie even while he is present.
            if (h.mode() != HerobrineEntity.HUNT || h.inFarewell()) {
                release(level, m, th);
                return;
            }
        } else if (++th.missing > (th.state == CAPTURE ? 10 : OWNER_GRACE)) {
            release(level, m, th);
            return;
        }
        if (th.state == CAPTURE) tickCapture(level, m, th, h);
        else tickBound(level, m, th, h);
    }

    /** The pull: a steady rise, a faint tug toward him and growing thrashing. */
    private static void tickCapture(ServerLevel level, Mob m, Thrall th,
                                    @Nullable HerobrineEntity h) {
        // He stopped casting the grip: let go.
        if (h != null && h.visualAction() != HerobrinePose.SUBJUGATE) {
            release(level, m, th);
            return;
        }
        if (th.t > CAPTURE_TIMEOUT) {
            bind(level, m, th, true);
            return;
        }
        RandomSource r = m.m_217043_();
        // The thrashing grows over the first second; the rise toward the
        // hover height stays steady.
        float scale = Math.min(1.0f, th.t / 20.0f);
        // The target height bobs by ±0.05 around the hover height.
        double ty = th.hover + Math.sin(th.t * 0.35) * 0.05;
        Vec3 pull = h == null ? Vec3.f_82478_
                : h.m_20182_().m_82546_(m.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // The tug applies only beyond 3 blocks horizontally (9 is 3 squared). It is a fixed 0.015
        // per tick scaled by the ramp.
        pull = pull.m_82556_() > 9.0 ? pull.m_82541_().m_82490_(0.015 * scale) : Vec3.f_82478_;
        Vec3 v = new Vec3(
                (r.m_188500_() - 0.5) * 0.07 * scale + pull.f_82479_,
                (ty - m.m_20186_()) * 0.18,
                (r.m_188500_() - 0.5) * 0.07 * scale + pull.f_82481_);
        m.m_20242_(true);
        m.m_20256_(Vec3.f_82478_);
        m.m_6478_(MoverType.SELF, v);
        m.f_19789_ = 0f;
        if (h != null) {
            float yaw = (float) (Mth.m_14136_(h.m_20189_() - m.m_20189_(), h.m_20185_() - m.m_20185_())
                    * 57.2957763671875) - 90.0f;
            // The body turns 8% of the way toward him each tick, plus jitter of up to ±7° at full
            // scale.
            float cur = m.m_146908_() + Mth.m_14177_(yaw - m.m_146908_()) * 0.08f
                    + (r.m_188501_() - 0.5f) * 14.0f * scale;
            m.m_146922_(cur);
            m.f_20883_ = cur;
            m.m_5616_(cur + (r.m_188501_() - 0.5f) * 40.0f * scale);
            m.m_146926_((r.m_188501_() - 0.5f) * 30.0f * scale);
        }
        if (th.t % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123810_,
                    m.m_20185_(), m.m_20186_() + m.m_20206_() * 0.5, m.m_20189_(), 1,
                    m.m_20205_() * 0.5, m.m_20206_() * 0.4, m.m_20205_() * 0.5, 0.01);
        }
        // The mob's own sound plays every 12 ticks, at t = 4, 16, 28 and so on.
        if (th.t % 12 == 4) m.m_8032_();
    }

    /** Live, valid player target, or null. */
    @Nullable
    static LivingEntity validTarget(@Nullable LivingEntity t) {
        if (t == null || !t.m_6084_()) return null;
        if (t instanceof Player p) return HerobrineEntity.valid(p) ? t : null;
        return null;
    }

    /**
     * The standing order: hunt a valid player (now and then his own target,
     * else the nearest one); with nothing to hunt, walk back to him.
     */
    private static void tickBound(ServerLevel level, Mob m, Thrall th,
                                  @Nullable HerobrineEntity h) {
        if (!kinematic(th.kind)) {
            m.m_20242_(false); // land-bound ranks walk under gravity again
        }
        LivingEntity t = validTarget(m.m_5448_());
        // The target is re-picked when none is valid, when it is past 40 blocks (1600 is 40
        // squared), or every 40 ticks regardless.
        if (t == null || t.m_20280_(m) > 1600.0 || (th.t % 40 == 0)) {
            // Re-pick a target: sometimes his, else the nearest valid player.
            LivingEntity pick = t;
            if (h != null && h.m_5448_() instanceof ServerPlayer hp
                    && HerobrineEntity.valid(hp) && hp.m_20280_(m) < 1296.0
                    && (pick == null || m.m_217043_().m_188503_(3) == 0)) {
                pick = hp;
            }
            if (pick == null) {
                // Only the nearest player within 32 blocks is tried. If that one is not valid,
                // nothing is picked.
                Player p = level.m_45930_(m, 32.0);
                if (p != null && HerobrineEntity.valid(p)) pick = p;
            }
            // The target is set only on change, so the target-change event is not fired on every
            // re-pick.
            if (pick != m.m_5448_()) m.m_6710_(pick);
            t = pick;
        }
        if (m instanceof NeutralMob nm && t != null) { // neutral mobs stay angry at the target
            nm.m_6925_(t.m_20148_());
            // The anger is refreshed every tick to 400, so it never runs out while a target
            // stands.
            nm.m_7870_(400);
        }
        if (brainFighter(m) && t != null) { // brain fighters take the target into memory
            m.m_6274_().m_21879_(MemoryModuleType.f_26372_, t);
            m.m_6274_().m_21879_(MemoryModuleType.f_26334_, t.m_20148_());
        }
        // 144 is 12 squared: the walk back starts only beyond 12 blocks, and is re-issued every 20
        // ticks.
        if (t == null && h != null && m.m_20280_(h) > 144) {
            // Idle and too far from him: walk back.
            if (!kinematic(th.kind) && th.t % 20 == 0) m.m_21573_().m_5624_(h, 1.1);
        }

        if (th.cd > 0) th.cd--;
        Specials.tick(level, m, th, t, h);
        if (kinematic(th.kind)) Specials.kinematic(level, m, th, t, h);

        if (--th.ambient <= 0) { // now and then a sound and a whisper
            th.ambient = 50 + m.m_217043_().m_188503_(70);
            m.m_8032_();
            m.m_9236_().m_5594_(null, m.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE,
                    0.15f, 1.8f + m.m_217043_().m_188501_() * 0.2f);
        }
        // The thrall heals 0.5 every 25 ticks while hurt.
        if (th.t % 25 == 0 && m.m_21223_() < m.m_21233_()) m.m_5634_(0.5f);
        // Undead thralls don't burn in daylight.
        if (m.m_6060_() && th.t % 10 == 0 && (m instanceof Zombie || m instanceof AbstractSkeleton)
                && level.m_46461_()) {
            m.m_20095_();
        }
    }

    // ----------------------------------------------------- sync / internals

    @Nullable
    static Thrall get(Mob m) {
        return LIVE.get(m);
    }

    static void sendGrip(Mob m) {
        HerobrineNetwork.toTracking(m, new ThrallPacket(m.m_19879_(), ThrallPacket.GRIP, -1));
    }

    /**
     * Fixed ids let the boosts be found and removed later, even after a save and reload, because
     * permanent modifiers are stored with the mob.
     */
    private static final UUID SPEED_ID = UUID.fromString("5a1e7c36-2b8d-4f61-9c3e-7d10b1a4e501");
    private static final UUID FLY_ID = UUID.fromString("5a1e7c36-2b8d-4f61-9c3e-7d10b1a4e502");
    private static final UUID HEALTH_ID = UUID.fromString("5a1e7c36-2b8d-4f61-9c3e-7d10b1a4e503");
    private static final UUID KNOCK_ID = UUID.fromString("5a1e7c36-2b8d-4f61-9c3e-7d10b1a4e504");
    private static final UUID FOLLOW_ID = UUID.fromString("5a1e7c36-2b8d-4f61-9c3e-7d10b1a4e505");
}
