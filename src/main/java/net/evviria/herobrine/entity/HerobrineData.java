/*
 * Holds one saved record of Herobrine state: ending counts and the cooldown day, the time of the
 * last sighting, one arena session with its players, rewards and shrine counts kept per player,
 * and a set of marked block positions. Each mutator calls m_77762_ after changing state. The save
 * method writes every field except arenaBeat, and load reads them back under the same keys.
 * Callers reach the single record through get, then query or mutate it.
 */
package net.evviria.herobrine.entity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Persistent world state for Herobrine. */
public class HerobrineData extends SavedData {

    /**
     * Key under which get looks up this record.
     */
    private static final String NAME = "herobrine_recrafted_herobrine";

    // -- Ending & cooldown ----------------------------------------------------
    private long lastFarewell = Long.MIN_VALUE / 2;
    /**
     * Both timestamps start at half of Long.MIN_VALUE. This reads as "long ago" without
     * overflowing when a day or game time is subtracted.
     */
    private long lastSighting = Long.MIN_VALUE / 2;
    /**
     * Total endings recorded by ending, of any kind.
     */
    private int farewells;
    private int spares;
    private int shatters;
    /**
     * Kind of the most recent ending; friendly and corrupted test it for 2 and 3.
     */
    private byte lastEnding;

    public int farewells() { return farewells; }
    public byte lastEnding() { return lastEnding; }
    public boolean friendly() { return lastEnding == 2; }
    public boolean corrupted() { return lastEnding == 3; }
    /**
     * True only once at least one spare ending and one shatter ending have both been recorded, in
     * any order.
     */
    public boolean storm() { return spares > 0 && shatters > 0; }
    /**
     * Remaining cooldown, floored at 0. Example: lastFarewell 10, cooldown 5, day 12 gives 10+5-12
     * = 3. With the default lastFarewell the sum is hugely negative, so the result is 0.
     */
    public long daysLeft(long day) {
        return Math.max(0, lastFarewell + HerobrineConfig.COOLDOWN_DAYS.get() - day);
    }

    // -- Arena session --------------------------------------------------------
    private UUID arenaSession;
    /**
     * Time of the last heartbeat, in the same units as the now passed to arenaBusy and
     * dropStaleArena.
     */
    private long arenaBeat;
    private final java.util.Set<UUID> arenaPlayers = new java.util.HashSet<>();

    /** Open an arena session with a unique id; only this id can end it. */
    public UUID newArenaSession() {
        // A fresh id replaces any open session, and the old player set is cleared. A holder of the
        // old id can then no longer end the new session.
        arenaSession = UUID.randomUUID();
        arenaPlayers.clear();
        m_77762_();
        return arenaSession;
    }

    public @Nullable UUID arenaSession() { return arenaSession; }

    /**
     * A null or non-matching id is ignored, so only the current session's opener can close it.
     */
    public void endArenaSession(UUID s) {
        if (s != null && s.equals(arenaSession)) {
            arenaSession = null;
            arenaPlayers.clear();
            m_77762_();
        }
    }

    /** Records a player as taking part in the arena session. */
    public void addArenaPlayer(UUID id) {
        // m_77762_ is called only when the id was not already in the set.
        if (arenaPlayers.add(id)) m_77762_();
    }

    /**
     * False for everyone while no session is open, even if ids remain in the set.
     */
    public boolean inArenaSession(UUID id) {
        return arenaSession != null && arenaPlayers.contains(id);
    }

    /**
     * Unlike the other mutators, this does not call m_77762_.
     */
    public void arenaHeartbeat(long now) {
        arenaBeat = now;
    }

    /**
     * Busy only while a session is open and the last heartbeat is under 600 ticks old. Example:
     * beat 1000, now 1599 is busy; now 1600 is not.
     */
    public boolean arenaBusy(long now) {
        return arenaSession != null && now - arenaBeat < 600;
    }

    /** Force-close a session whose heartbeat has gone stale. */
    public void dropStaleArena(long now) {
        // The cutoff is far longer than arenaBusy's 600. A session with a beat between 600 and
        // 6000 old is neither busy nor dropped.
        if (arenaSession != null && now - arenaBeat > 6000) {
            arenaSession = null;
            arenaPlayers.clear();
            m_77762_();
        }
    }

    // -- Offline spoils: rewards kept per player until claimed ----------------
    private final CompoundTag offline = new CompoundTag();

    /** Save a player's reward so it can be handed over later. */
    public void keepFor(UUID id, java.util.Collection<net.minecraft.world.item.ItemStack> stacks, int xp) {
        // Repeated calls for the same player add to the stored Items list and Xp total rather than
        // replacing them. Example: xp 5 then 7 stores 12.
        CompoundTag e = offline.m_128469_(id.toString());
        ListTag list = e.m_128437_("Items", 10);
        for (var s : stacks) {
            // Stacks for which m_41619_ holds are skipped.
            if (!s.m_41619_()) list.add(s.m_41739_(new CompoundTag()));
        }
        e.m_128365_("Items", list);
        e.m_128405_("Xp", e.m_128451_("Xp") + xp);
        offline.m_128365_(id.toString(), e);
        m_77762_();
    }

    /** Removes a player's stored reward and hands it to them through the stash. */
    public void claimOffline(net.minecraft.server.level.ServerPlayer p) {
        String k = p.m_20148_().toString();
        // Does nothing for a player with no stored entry.
        if (!offline.m_128441_(k)) return;
        CompoundTag e = offline.m_128469_(k);
        // The entry is removed before the items are handed over, so a second claim finds nothing.
        offline.m_128473_(k);
        m_77762_();
        java.util.List<net.minecraft.world.item.ItemStack> list = new java.util.ArrayList<>();
        ListTag l = e.m_128437_("Items", 10);
        for (int i = 0; i < l.size(); i++) list.add(net.minecraft.world.item.ItemStack.m_41712_(l.m_128728_(i)));
        net.evviria.herobrine.util.Stash.put(p, list, e.m_128451_("Xp"), "spoils");
    }

    // -- Shrine debt: per-part counts kept for a player -----------------------
    private final CompoundTag shrineDebt = new CompoundTag();

    /**
     * Adds n to the count for part, starting from 0 when the part is new.
     */
    public void keepShrineFor(UUID id, String part, int n) {
        CompoundTag e = shrineDebt.m_128469_(id.toString());
        e.m_128405_(part, e.m_128451_(part) + n);
        shrineDebt.m_128365_(id.toString(), e);
        m_77762_();
    }

    /** Moves all shrine debt from one player id to another. */
    public void moveShrine(UUID from, UUID to) {
        // Moving to the same id, or from an id with no debt, does nothing.
        if (from.equals(to) || !shrineDebt.m_128441_(from.toString())) return;
        CompoundTag e = shrineDebt.m_128469_(from.toString());
        shrineDebt.m_128473_(from.toString());
        for (String k : e.m_128431_()) {
            // Merges into any debt the target already has. Example: from has head 2, to has head
            // 1; afterwards to has head 3.
            keepShrineFor(to, k, e.m_128451_(k));
        }
        m_77762_();
    }

    /** Removes and returns a player's stored shrine debt. */
    public CompoundTag takeShrine(UUID id) {
        String k = id.toString();
        // A player with no debt gets an empty tag, and nothing is changed.
        if (!shrineDebt.m_128441_(k)) return new CompoundTag();
        CompoundTag e = shrineDebt.m_128469_(k);
        shrineDebt.m_128473_(k);
        m_77762_();
        return e;
    }

    /**
     * load rebuilds an existing record, and the no-argument constructor makes a new one; both are
     * stored under NAME.
     */
    public static HerobrineData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(HerobrineData::load, HerobrineData::new, NAME);
    }

    /**
     * Stamps the cooldown day, counts the ending, and keeps its kind. Spare and shatter endings
     * also raise their own counters, which feed storm.
     */
    public void ending(long day, byte ending) {
        lastFarewell = day;
        farewells++;
        lastEnding = ending;
        if (ending == HerobrineEntity.END_SPARE) spares++;
        if (ending == HerobrineEntity.END_SHATTER) shatters++;
        m_77762_();
    }

    // -- Eyed positions -------------------------------------------------------
    private final Set<String> eyed = new HashSet<>(); // "dim|x|y|z"

    /**
     * Builds "dimension|x|y|z", for example "id|10|64|-3", so one position in different dimensions
     * gives different keys.
     */
    public static String key(ServerLevel l, BlockPos p) {
        return l.m_46472_().m_135782_() + "|" + p.m_123341_() + "|" + p.m_123342_() + "|" + p.m_123343_();
    }
    /**
     * Membership is tested by key, so only the exact dimension and block match.
     */
    public boolean eyed(ServerLevel l, BlockPos p) { return eyed.contains(key(l, p)); }
    /** Read-only view of all eyed position keys. */
    public java.util.Set<String> eyedKeys() { return Collections.unmodifiableSet(eyed); }

    /**
     * With on true the key is added, otherwise removed. m_77762_ is called only if the set
     * actually changed.
     */
    public void setEyed(ServerLevel l, BlockPos p, boolean on) {
        if (on ? eyed.add(key(l, p)) : eyed.remove(key(l, p))) m_77762_();
    }

    /** True once at least {@code gap} ticks have passed since the last sighting; persisted across restarts. */
    public boolean sightingReady(long gameTime, long gap) {
        // With the default lastSighting the difference is huge and positive, so a new record is
        // ready at once. Example: last 1000, gap 200 is ready from game time 1200.
        return gameTime - lastSighting >= gap;
    }

    public void sighting(long gameTime) {
        lastSighting = gameTime;
        m_77762_();
    }

    // -- Persistence ----------------------------------------------------------
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("LastFarewell", lastFarewell);
        tag.m_128356_("LastSighting", lastSighting);
        tag.m_128405_("Farewells", farewells);
        tag.m_128405_("Spares", spares);
        tag.m_128405_("Shatters", shatters);
        tag.m_128344_("LastEnding", lastEnding);
        // ArenaSession is written only while a session is open; load restores it only if present.
        if (arenaSession != null) tag.m_128362_("ArenaSession", arenaSession);
        tag.m_128365_("OfflineSpoils", offline.m_6426_());
        tag.m_128365_("ShrineDebt", shrineDebt.m_6426_());
        ListTag ap = new ListTag();
        // The player ids are written even when no session is open; inArenaSession still returns
        // false for them.
        for (UUID id : arenaPlayers) ap.add(NbtUtils.m_129226_(id));
        tag.m_128365_("ArenaPlayers", ap);
        ListTag list = new ListTag();
        for (String k : eyed) list.add(StringTag.m_129297_(k));
        tag.m_128365_("Eyed", list);
        return tag;
    }

    private static HerobrineData load(CompoundTag tag) {
        HerobrineData d = new HerobrineData();
        // The two timestamps are set only when present, so a tag lacking them keeps the long-ago
        // defaults.
        if (tag.m_128441_("LastFarewell")) d.lastFarewell = tag.m_128454_("LastFarewell");
        if (tag.m_128441_("LastSighting")) d.lastSighting = tag.m_128454_("LastSighting");
        d.farewells = tag.m_128451_("Farewells");
        d.spares = tag.m_128451_("Spares");
        d.shatters = tag.m_128451_("Shatters");
        d.lastEnding = tag.m_128445_("LastEnding");
        if (tag.m_128403_("ArenaSession")) d.arenaSession = tag.m_128342_("ArenaSession");
        CompoundTag off = tag.m_128469_("OfflineSpoils");
        // Each stored player entry is put into the new record's own tags under the same key.
        for (String k : off.m_128431_()) d.offline.m_128365_(k, off.m_128423_(k).m_6426_());
        CompoundTag debt = tag.m_128469_("ShrineDebt");
        for (String k : debt.m_128431_()) d.shrineDebt.m_128365_(k, debt.m_128423_(k).m_6426_());
        for (Tag t : tag.m_128437_("ArenaPlayers", 11)) d.arenaPlayers.add(NbtUtils.m_129233_(t));
        for (Tag t : tag.m_128437_("Eyed", 8)) d.eyed.add(t.m_7916_());
        return d;
    }
}
