package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

	private final ServerBossEvent boss = new ServerBossEvent(Component.m_237115_("boss.herobrine_recrafted.phase1"), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);

	/** ── combat logic ───────────────────────────────────────────────── */
	private final Map<Byte, Integer> cooldowns = new HashMap<>();
	private int gap = 40;
	private int rangedMsgCd, staggerCd;
	private int idleAnger;
	private boolean anchorsSpawned, pendingEnrage, pendingStagger;
	private final List<java.util.UUID> anchors = new ArrayList<>();
	private final java.util.Set<java.util.UUID> fighters = new java.util.HashSet<>();
	private final java.util.Set<java.util.UUID> hurtPlayers = new java.util.HashSet<>();
	private int arenaIdle; private boolean arenaPending, enthroned; private int waveCd, pawnCd, hurlCd;
	private final List<java.util.UUID> pawns = new ArrayList<>();
	private final List<java.util.UUID> clones = new ArrayList<>();
	private boolean thresholdFight, thresholdArrive; private int introDelay; private boolean unbound; private boolean dreadSent; private boolean throneOnArrive;
	@Nullable private java.util.UUID session; @Nullable private java.util.UUID totemVictim; private boolean totemInterrupted;

	/** ── reward: one random trophy stack ────────────────────────────── */
	private ItemStack gift() {
		ItemStack[] g = { new ItemStack(Items.f_42415_), new ItemStack(Items.f_42616_, 3),
			new ItemStack(Items.f_42436_), new ItemStack(Items.f_41940_), new ItemStack(Items.f_42572_, 4) };
		return g[this.f_19796_.m_188503_(g.length)];
	}


	private final java.util.Set<java.util.UUID> seenBy = new java.util.HashSet<>();
	private void poof(ServerLevel level) {
		if (visualAction() == 5) return;
		if (mode() == 0 && !seenBy.isEmpty()) {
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
		playAction((byte) 5);
		this.m_21573_().m_26573_();
		level.m_5594_(null, this.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 1F, 0.9F);
		level.m_5594_(null, this.m_20183_(), SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 1F, 0.8F);
	}

	/** ── true while a timed action is still playing ─────────────────── */
	private boolean busy() {
		byte a = visualAction();
		return a != -1 && a != 10 && actionTime(0) < HerobrinePose.length(a);
	}
	private int cd(byte a) { return cooldowns.getOrDefault(a, 0); }
	private void cd(byte a, int ticks) { cooldowns.put(a, ticks); }

	/** The group size the boss is currently scaled for; grows if players arrive. */
	private int scaledFor = 1;
	public static final int T_RAGE_END = 100;
	public static final int T_CHOICE = 110;
	public static final int CHOICE_TICKS = 320;

	/** Raises max health, keeping the current fraction, when more players are within 48 blocks. */
	private void rescaleForGroup(ServerLevel level) {
		int n = players(level, 48).size();
		if (n <= scaledFor) return;                  // only ever grow — anchoring as people arrive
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
		if (this.flag(64)) { tickClone(level, t); return; }

		// boss bar follows health
		if (this.f_19797_ % 5 == 0) this.boss.m_142711_(this.m_21223_() / this.m_21233_());
		if (this.f_19797_ % 40 == 0) this.rescaleForGroup(level);
		this.tickThreat(level);

		// register nearby players as fighters
		if (this.f_19797_ % 20 == 0) for (ServerPlayer p : players(level, 40)) fighters.add(p.m_20148_());
		// ── arena upkeep
		if (HerobrineArena.isArena(level)) {
			if (f_19797_ % 20 == 0 && session != null && session.equals(HerobrineData.get(level).arenaSession()))
				HerobrineData.get(level).arenaHeartbeat(level.m_46467_());
			// fell below the floor: put him back at the fight's centre
			if (thresholdFight ? this.m_20186_() < 82.0
				: this.m_20186_() < 52.0) {
				var b = thresholdFight ? HerobrineThreshold.CENTRE : HerobrineArena.BOSS_SPOT;
				this.m_6021_(b.f_82479_, b.f_82480_, b.f_82481_); this.m_20256_(Vec3.f_82478_);
				this.m_20242_(false);
			}
			if (t == null && level.m_6907_().stream().noneMatch(p -> p.m_6084_() && !p.m_5833_()
				&& p.m_20280_(this) < 6400.0) && ++arenaIdle > 600) { abandonArena(level); return; }  // nobody near for too long
			if (t != null) arenaIdle = 0;
		}
		// drop clones and pawns that are gone or dead
		clones.removeIf(id -> !(level.m_8791_(id) instanceof HerobrineEntity c) || !c.m_6084_());
		pawns.removeIf(id -> !(level.m_8791_(id) instanceof net.minecraft.world.entity.Mob m) || !m.m_6084_());
		if (pawnCd > 1) pawnCd--;
		tickHurled(level);
		// release the hurled target when the timer runs out
		if (hurlCd > 0 && --hurlCd == 0 && t != null) hurlRelease(level, t);
		// mirror the unbound state into the synced flags
		this.setFlag(-128, this.unbound);

		if (thresholdArrive && HerobrineArena.isArena(level)) { arriveThreshold(level); return; }
		// delayed intro effect
		if (introDelay > 0 && --introDelay == 0) fx(level, (byte) 4);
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
			endTotem(level, null, false);
			for (ServerPlayer p : players(level, 64)) HerobrineNetwork.toPlayer(p, new HerobrineFxPacket((byte) 33, this.m_19879_())); }
		// while a totem runs, it owns the tick
		if (totemVictim != null) { tickTotem(level); return; }
		// one last warning at low health in the final phase
		if (!dreadSent && visualPhase() == 3 && this.m_21223_() < this.m_21233_() * 0.15F) {
			dreadSent = true; fx(level, (byte) 21);
			level.m_5594_(null, this.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 3.0F, 0.5F);
			for (ServerPlayer p : players(level, 64)) p.m_5661_(Component.m_237115_(
				"message.herobrine_recrafted.herobrine.dread").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), false);
		}

		// seated on the throne: the throne has its own tick
		if (enthroned) { tickThrone(level, t); return; }

		cooldowns.replaceAll((k, v) -> Math.max(0, v - 1));
		if (gap > 0) gap--;
		if (rangedMsgCd > 0) rangedMsgCd--;
		if (staggerCd > 0) staggerCd--;
		if (t != null) {
			this.m_6710_(t);
			// face the target unless the current pose must not turn
			if (lookAllowed()) this.m_21563_().m_24960_(t, 30, 30);
		}

		// ── drop dead anchors; once all are broken he comes down ────────
		anchors.removeIf(id -> !(level.m_8791_(id) instanceof HerobrineAnchor a) || !a.m_6084_());
		this.setFlag(0x01, !anchors.isEmpty());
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
		if (arenaPending && this.visualPhase() == 3) { arenaPending = false;
			if (canSnap(level)) { playAction((byte) 29); this.m_21573_().m_26573_(); return; } }
		if (band == 3 && visualPhase() != 3) { if (visualPhase() == 2) { pendingEnrage = true; startLand(level); } else enrage(level); return; }

		// no target: stand still, now and then show discontent
		if (t == null) {
			this.m_21573_().m_26573_();
			if (++idleAnger % 160 == 0 && visualPhase() != 2) playAction((byte) 10);
			return;
		}
		idleAnger = 0;
		this.ambience(level);

		// reactions come before the attack roll
		if (reactive(level, t)) return;

		// post-action gap: only close in
		if (this.gap > 0) { this.approach(t); return; }

		this.chooseAttack(level, t);
	}

	/** Poses during which he must not turn toward the target. */
	private boolean lookAllowed() {
		byte a = visualAction();
		return a != 14 && a != 17 && a != 19
			&& !(a == 15 && actionTime(0) < 1.9F);
	}

	/** Walks toward the target until within reach, then stops; pace depends on phase and distance. */
	private void approach(ServerPlayer t) {
		double d = this.m_20270_(t);
		int ph = this.visualPhase();
		if (ph == 2) return;                 // he does not walk in phase 2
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
		java.util.List<byte[]> pool = new java.util.ArrayList<>(); // {action, weight}

		if (ph == 1) {
			if (d < 3.2 && this.cd((byte) 6) == 0) pool.add(new byte[]{});
			if (d < 3.4 && this.cd((byte) 41) == 0) pool.add(new byte[]{});
			if (d < 18 && los && this.cd((byte) 34) == 0) pool.add(new byte[]{});
			if (d < 7 && this.cd((byte) 28) == 0) pool.add(new byte[]{});
			if (d > 4.0 && d < 14 && los && this.cd((byte) 16) == 0) pool.add(new byte[]{});
			if (d < 14 && this.cd((byte) 32) == 0) pool.add(new byte[]{});
			if (d > 5 && d < 24 && los && this.cd((byte) 12) == 0) pool.add(new byte[]{});
			if (d > 7 && d < 30 && los && this.cd((byte) 30) == 0) pool.add(new byte[]{});
			if (d > 3.5 && d < 11 && this.cd((byte) 11) == 0) pool.add(new byte[]{});
			if (d > 6 && d < 40 && this.cd((byte) 7) == 0 && !HerobrineEntity.lookingAt(t, this, 0.5))
				pool.add(new byte[]{});
			if (this.cd((byte) 27) == 0
				&& (t.m_21223_() <= 8.0F || hurtPlayers.contains(t.m_20148_()) && this.f_19796_.m_188503_(4) == 0))
				pool.add(new byte[]{});
			if (this.cd((byte) 47) == 0 && !this.flag(64)
				&& Subjugation.canCast(level, this, Subjugation.count(this)))
				pool.add(new byte[]{47, (byte) (Subjugation.count(this) == 0 ? 6 : 3)}); // heavier the first time
		} else if (ph == 3) {
			if (d < 3.2 && this.cd((byte) 6) == 0) pool.add(new byte[]{6, 9});
			if (d < 3.6 && this.cd((byte) 41) == 0) pool.add(new byte[]{});
			if (d < 20 && los && this.cd((byte) 34) == 0) pool.add(new byte[]{});
			if (this.unbound && this.pawns.size() < 4 && this.pawnCd == 0 && this.cd((byte) 18) == 0)
				pool.add(new byte[]{});
			if (d > 3.5 && d < 11 && this.cd((byte) 11) == 0) pool.add(new byte[]{11, (byte) (ph == 3 ? 7 : 5)});
			if (d < 26 && los && this.cd((byte) 4) == 0) pool.add(new byte[]{4, 4});
			if (d > 5 && d < 24 && los && this.cd((byte) 12) == 0) pool.add(new byte[]{});
			if (d > 6 && d < 40 && this.cd((byte) 7) == 0 && !HerobrineEntity.lookingAt(t, this, 0.5))
				pool.add(new byte[]{7, 8});
			if (d < 22 && this.cd((byte) 20) == 0 && ph == 3) pool.add(new byte[]{});
			if (ph == 3 && d > 4 && d < 13 && los && this.cd((byte) 16) == 0) pool.add(new byte[]{});
			if (ph == 3 && d < 7 && this.cd((byte) 18) == 0) pool.add(new byte[]{});
			int crowd = this.players(level, 6).size();             // players within 6 blocks
			if (d < 6 && this.cd((byte) 28) == 0 && (crowd >= 2 || this.f_20916_ > 0 || ph == 3))
				pool.add(new byte[]{28, (byte) (crowd >= 2 ? 7 : 3)});
			if (d > 7 && d < 30 && los && this.cd((byte) 30) == 0) pool.add(new byte[]{});
			if (ph == 3 && d < 20 && this.cd((byte) 31) == 0) pool.add(new byte[]{});
			if (ph == 3 && d < 16 && this.cd((byte) 32) == 0) pool.add(new byte[]{});
			if (ph == 3 && clones.isEmpty() && this.cd((byte) 33) == 0 && this.m_21223_() < this.m_21233_() * 0.30F)
				pool.add(new byte[]{});
			if (ph == 1 && t.m_21223_() <= 6 && d > 5 && this.cd((byte) 27) == 0) pool.add(new byte[]{});
			if (this.cd((byte) 47) == 0 && !this.flag(64)
				&& Subjugation.canCast(level, this, Subjugation.count(this)))
				pool.add(new byte[]{47, (byte) (Subjugation.count(this) == 0 ? 5 : 2)});
		} else {
			if (clones.isEmpty() && this.cd((byte) 33) == 0) pool.add(new byte[]{});
			if (pawns.size() < 3 && this.pawnCd == 0 && this.cd((byte) 18) == 0) pool.add(new byte[]{});
			if (d < 18 && los && this.cd((byte) 34) == 0) pool.add(new byte[]{});
			if (d < 18 && this.cd((byte) 13) == 0 && los) pool.add(new byte[]{});
			if (d < 26 && los && this.cd((byte) 12) == 0) pool.add(new byte[]{});
			if (d < 26 && los && this.cd((byte) 4) == 0) pool.add(new byte[]{});
			if (d < 22 && this.cd((byte) 20) == 0) pool.add(new byte[]{});
			if (d < 3.4 && this.cd((byte) 6) == 0) pool.add(new byte[]{});
			if (d > 10 && this.cd((byte) 7) == 0) pool.add(new byte[]{});
			if (d < 20 && this.cd((byte) 31) == 0) pool.add(new byte[]{});
			if (d < 14 && this.cd((byte) 32) == 0) pool.add(new byte[]{});
			if (d > 8 && los && this.cd((byte) 30) == 0) pool.add(new byte[]{});
			if (this.cd((byte) 47) == 0 && !this.flag(64)
				&& Subjugation.canCast(level, this, Subjugation.count(this)))
				pool.add(new byte[]{47, (byte) (Subjugation.count(this) == 0 ? 4 : 2)});
		}

		if (pool.isEmpty()) { this.approach(t); return; }
		int sum = 0;
		for (byte[] e : pool) sum += e[1];
		int r = this.f_19796_.m_188503_(sum);
		byte pick = pool.get(0)[0];
		for (byte[] e : pool) { r -= e[1]; if (r < 0) { pick = e[0]; break; } }
		// with flag 16 set, action 12 is swapped for action 4 half the time when that is off cooldown
		if (this.flag(0x10) && pick == 12 && this.f_19796_.m_188499_() && this.cd((byte) 4) == 0)
			pick = 4;
		this.startAttack(level, pick, t);
	}

}
