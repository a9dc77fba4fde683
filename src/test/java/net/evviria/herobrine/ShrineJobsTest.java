/*
 * Drives full game sessions through commands to test the shrine. The tests cover placing the
 * blocks of BUILD, lighting the core with flint and steel or a fire charge, the ritual that
 * follows, its fizzle when the core breaks, the refusals, an arrival with no one to come for, and
 * what HerobrineData keeps across a save. Each test starts its own world through world, with
 * optional config lines. It builds, advances time with tick commands or the ticks helper, then
 * inspects blocks, inventory counts, printed output and the data. Messages are matched as
 * substrings, so changing their wording breaks these tests.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.evviria.herobrine.entity.HerobrineData;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.event.ShrineRitual;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Building the shrine, lighting it, the ritual, fizzle and repay, the eyed pulse, world memory. */
class ShrineJobsTest {
    /** The core of every shrine built here. */
    private static final BlockPos CORE = new BlockPos(5, 65, 5);

    /** The 23 placements of a shrine around CORE, as a player makes them (the last torch last). */
    private static final List<String> BUILD = List.of(
            "place 4 64 4 gold_block", "place 5 64 4 gold_block", "place 6 64 4 gold_block",
            "place 4 64 5 gold_block", "place 5 64 5 gold_block", "place 6 64 5 gold_block",
            "place 4 64 6 gold_block", "place 5 64 6 gold_block", "place 6 64 6 gold_block",
            "place 5 65 5 netherrack",
            "place 4 65 4 mossy_cobblestone", "place 5 65 4 mossy_cobblestone", "place 6 65 4 mossy_cobblestone",
            "place 4 65 5 mossy_cobblestone", "place 6 65 5 mossy_cobblestone",
            "place 4 65 6 mossy_cobblestone", "place 5 65 6 mossy_cobblestone", "place 6 65 6 mossy_cobblestone",
            "place 6 66 5 redstone_torch", "place 4 66 5 redstone_torch", "place 5 66 6 redstone_torch",
            "place 5 66 4 redstone_torch");

    /**
     * Lighting is refused in a peaceful world, as eachRefusalKeepsTheEyeAndTheItem shows, so every
     * world is set to normal first.
     */
    private static Main.Session world(Path dir, String... config) {
        Main.Session s = Play.start(dir, config);
        s.run("/difficulty normal");
        return s;
    }

    /** Builds the whole shrine; returns what the last placement printed. */
    private static String build(Main.Session s) {
        String out = "";
        // Only the last output is kept. An empty BUILD would return "".
        for (String line : BUILD) out = s.run(line);
        return out;
    }

    /** Sets a Removed Eye into the core and lights it with flint and steel; returns what lighting printed. */
    private static String eyeAndLight(Main.Session s) {
        s.run("/give @s herobrine_recrafted:removed_eye");
        // With nothing else in the inventory the eye lands in slot 0. Once useon sets it in the
        // core, slot 0 is free again, so the flint and steel given next lands there and the second
        // useon lights with it.
        s.run("select 0");
        s.run("useon 5 65 5");
        s.run("/give @s flint_and_steel");
        return s.run("useon 5 65 5");
    }

    private static void ticks(Main.Session s, int n) {
        // Advances one game tick per call. An n of 0 or less does nothing.
        for (int i = 0; i < n; i++) s.tick();
    }

    private static int count(Player p, Item item) {
        int n = 0;
        // Adds up the stack sizes of every matching stack in f_35974_, so an item split over
        // several stacks counts in full.
        for (ItemStack st : p.m_150109_().f_35974_) if (st.m_150930_(item)) n += st.m_41613_();
        return n;
    }

    private static ServerLevel level(Main.Session s) {
        return s.server.m_129783_();
    }

    private static HerobrineData data(Main.Session s) {
        // The data is fetched again on each call, so a test can read it after a reload instead of
        // holding an object from before the reload.
        return HerobrineData.get(level(s));
    }

    @Test
    void buildingTheShrinePrintsProgressThenCompletion(@TempDir Path dir) {
        Main.Session s = world(dir);
        String out = "";
        // The first ten placements are the nine gold blocks and the netherrack core, so the
        // progress line reads gold 9/9 and netherrack 1/1, with no moss or torches yet.
        for (int i = 0; i < 10; i++) out = s.run(BUILD.get(i));
        assertTrue(out.contains("Shrine: gold 9/9, mossy cobblestone 0/8, netherrack 1/1, redstone torches 0/4"), out);
        assertTrue(out.contains("haunt.shrine_place"), out);
        // Stops before the last torch, leaving three of the four torches in place.
        for (int i = 10; i < BUILD.size() - 1; i++) out = s.run(BUILD.get(i));
        assertTrue(out.contains("redstone torches 3/4"), out);
        out = s.run(BUILD.get(BUILD.size() - 1));
        assertTrue(out.contains("The shrine is complete. It needs a Removed Eye."), out);
        assertTrue(out.contains("haunt.heartbeat"), out);
        // a stray gold block far from any shrine says nothing
        assertFalse(s.run("place 20 64 20 gold_block").contains("Shrine:"));
        s.stop();
    }

    @Test
    void lightingAGoodShrineSpendsTheEyeAndStartsTheRitual(@TempDir Path dir) {
        Main.Session s = world(dir);
        // Places every block except the last torch, so the shrine is incomplete when first lit.
        for (int i = 0; i < BUILD.size() - 1; i++) s.run(BUILD.get(i));
        s.run("/give @s flint_and_steel");
        // the mistake: one torch short
        assertTrue(s.run("useon 5 65 5").contains("The shrine needs four redstone torches, one on each side."));
        s.run(BUILD.get(BUILD.size() - 1));
        // The flint and steel already sits in slot 0, so the eye goes to slot 1. That slot is
        // selected to set the eye, then slot 0 again for the lighting.
        s.run("/give @s herobrine_recrafted:removed_eye");
        s.run("select 1");
        s.run("useon 5 65 5");
        s.run("select 0");
        // A second player, three blocks along x from the core, gets the message meant for others.
        s.run("join Alex 8.5 64 5.5");
        String out = s.run("useon 5 65 5");
        assertTrue(out.contains("use on block: SUCCESS"), out);
        assertTrue(out.contains("[action bar -> Dev] You lit the shrine. He is coming."), out);
        assertTrue(out.contains("[action bar -> Alex] Someone lit the shrine. He is coming."), out);
        assertTrue(out.contains("Dev has made the advancement"), out);
        assertTrue(out.contains("haunt.shrine_ritual"), out);
        // The successful lighting spent the eye, so the core is no longer eyed.
        assertFalse(data(s).eyed(level(s), CORE));
        // m_41773_ of the held item is 1 after one successful lighting. In
        // eachRefusalKeepsTheEyeAndTheItem, four refusals leave it at 0.
        assertEquals(1, s.player.m_21205_().m_41773_());
        assertTrue(ShrineRitual.busy(level(s), CORE));
        s.stop();
    }

    @Test
    void theRitualTakesTheShrineApartAndHerobrineArrivesHunting(@TempDir Path dir) {
        Main.Session s = world(dir);
        build(s);
        eyeAndLight(s);
        ServerLevel level = level(s);
        ticks(s, 30);
        assertTrue(level.m_8055_(CORE.m_7494_()).m_60713_(Blocks.f_50084_), "the soul flame burns on the core");
        // After 30 + 105 = 135 ticks in total, the ritual is past the t=100 step named in the
        // message.
        ticks(s, 105);
        assertTrue(level.m_8055_(CORE.m_7918_(0, 1, -1)).m_60795_(), "torches taken at t=100");
        assertTrue(level.m_8055_(CORE.m_7918_(1, 0, 1)).m_60795_(), "ring lifted");
        String f = s.run("frame");
        assertTrue(f.contains("[blocks drawn] [minecraft:"), f); // the lifted blocks are drawn where they fly
        s.run("tick 0");
        // Forty more ticks bring the scar and his arrival.
        String out = s.run("tick 40");
        assertTrue(level.m_8055_(CORE.m_7495_()).m_60713_(Blocks.f_50723_), "the scar's centre");
        assertTrue(out.contains("Herobrine joined the game"), out);
        assertTrue(out.contains("[boss bar] Dev sees \"Herobrine\""), out);
        // Searches the box around CORE grown by m_82400_(8). Exactly one Herobrine must be found
        // there.
        List<HerobrineEntity> hs = level.m_45976_(HerobrineEntity.class, new AABB(CORE).m_82400_(8));
        assertEquals(1, hs.size());
        assertEquals(HerobrineEntity.HUNT, hs.get(0).mode());
        // the consumed shrine is owed to the one he came for
        var debt = data(s).takeShrine(s.player.m_20148_());
        assertEquals(9, debt.m_128451_("gold"));
        assertEquals(8, debt.m_128451_("moss"));
        assertEquals(4, debt.m_128451_("torch"));
        assertEquals(1, debt.m_128451_("rack"));
        s.stop();
    }

    @Test
    void breakingTheCoreMidRitualFizzlesAndGivesTheMaterialsBack(@TempDir Path dir) {
        Main.Session s = world(dir);
        build(s);
        s.run("/give @s herobrine_recrafted:removed_eye");
        // The eye goes to slot 0 and is set into the core. The fire charges then land in slot 0,
        // and the lighting uses one of the two.
        s.run("useon 5 65 5");
        s.run("/give @s fire_charge 2");
        assertTrue(s.run("useon 5 65 5").contains("You lit the shrine."));
        assertEquals(1, count(s.player, Items.f_42613_));
        // After 128 ticks the ritual is still running; the arrival in the test above needed 175.
        ticks(s, 128);
        assertTrue(s.run("break 5 65 5").startsWith("broken"));
        // The fizzle is reported on the tick after the break, not in the break's own output.
        String out = s.run("tick");
        assertTrue(out.contains("The shrine broke. The calling fades."), out);
        assertTrue(out.contains("The shrine's materials are returned to you."), out);
        // At this point only 3 of the 9 gold blocks come back, while all 8 moss blocks and all 4
        // torches do.
        assertEquals(3, count(s.player, Items.f_41912_));
        assertEquals(8, count(s.player, Items.f_41998_));
        assertEquals(4, count(s.player, Items.f_41978_));
        assertFalse(ShrineRitual.busy(level(s), CORE));
        s.stop();
    }

    @Test
    void anEyedShrinePulsesAndLosesItsEyeWhenBroken(@TempDir Path dir) {
        Main.Session s = world(dir);
        build(s);
        s.run("/give @s herobrine_recrafted:removed_eye");
        // Setting the eye without lighting leaves the shrine eyed and waiting.
        assertTrue(s.run("useon 5 65 5").contains("The eye opens in the netherrack."));
        // Within 160 ticks the eyed core pulses with a sound and soul fire particles.
        String out = s.run("tick 160");
        assertTrue(out.contains("haunt.eye_use"), out);
        assertTrue(out.contains("minecraft:soul_fire_flame"), out);
        // Breaking the torch at (5, 66, 4) leaves the shrine incomplete. Within 40 ticks it
        // rejects and loses its eye.
        s.run("break 5 66 4");
        out = s.run("tick 40");
        assertTrue(out.contains("haunt.shrine_reject"), out);
        assertFalse(data(s).eyed(level(s), CORE));
        s.stop();
    }

    @Test
    void cooldownEyesAndDebtsSurviveASaveAndReload(@TempDir Path dir) {
        Main.Session s = world(dir);
        build(s);
        s.run("/give @s herobrine_recrafted:removed_eye");
        s.run("useon 5 65 5");
        // This ending call sets up the cooldown that the lighting after the reload reports as 3
        // days.
        data(s).ending(0, (byte) 1);
        data(s).keepShrineFor(s.player.m_20148_(), "gold", 2);
        assertTrue(s.run("save").contains("Saved the game"));
        assertTrue(s.run("reload").contains("world reloaded"));
        // The difficulty is set again after the reload, as world does at the start.
        s.run("/difficulty normal");
        assertTrue(data(s).eyed(level(s), CORE));
        s.run("/give @s flint_and_steel");
        s.run("select 0");
        String out = s.run("useon 5 65 5");
        assertTrue(out.contains("The shrine is cold. Try again in 3 days."), out);
        // The 2 gold kept before the save are still owed after it.
        assertEquals(2, data(s).takeShrine(s.player.m_20148_()).m_128451_("gold"));
        s.stop();
    }

    // ---- the rules the jobs rest on ----

    @Test
    void eachRefusalKeepsTheEyeAndTheItem(@TempDir Path dir) {
        Main.Session s = world(dir);
        build(s);
        s.run("/give @s flint_and_steel");
        // Lighting before any eye is set is refused as blind.
        assertTrue(s.run("useon 5 65 5").contains("The shrine is blind. It needs a Removed Eye."));
        s.run("/give @s herobrine_recrafted:removed_eye");
        // The flint and steel is in slot 0, so the eye is in slot 1 here.
        s.run("select 1");
        s.run("useon 5 65 5");
        s.run("select 0");
        s.run("/difficulty peaceful");
        assertTrue(s.run("useon 5 65 5").contains("Nothing answers in a peaceful world."));
        s.run("/difficulty normal");
        // an arena session that beat just now
        HerobrineData d = data(s);
        // An arena session whose heartbeat is the current game time counts as active, so lighting
        // is refused as busy. Ending the session lets the next case through.
        d.newArenaSession();
        d.arenaHeartbeat(level(s).m_46467_());
        assertTrue(s.run("useon 5 65 5").contains("He is already busy somewhere else."));
        d.endArenaSession(d.arenaSession());
        // a hunting Herobrine within 96
        s.run("/summon herobrine_recrafted:herobrine 30 64 30");
        String out = s.run("useon 5 65 5");
        assertTrue(out.contains("He is already here."), out);
        // After all four refusals the eye is still in place, the held item's m_41773_ is still 0
        // and no ritual is running.
        assertTrue(d.eyed(level(s), CORE));
        assertEquals(0, s.player.m_21205_().m_41773_());
        assertFalse(ShrineRitual.busy(level(s), CORE));
        s.stop();
    }

    @Test
    void withoutConsumeTheShrineStaysAndHeStepsOutAboveTheCore(@TempDir Path dir) {
        // These lines go into the [boss] table of the config file that Play writes.
        Main.Session s = world(dir, "[boss]", "consumeShrine = false", "summonThreshold = false");
        build(s);
        eyeAndLight(s);
        ServerLevel level = level(s);
        ticks(s, 160);
        // With consumeShrine off, the core and the ring blocks are still standing after 160 ticks.
        assertTrue(level.m_8055_(CORE).m_60713_(Blocks.f_50134_));
        assertTrue(level.m_8055_(CORE.m_7918_(1, 0, 1)).m_60713_(Blocks.f_50079_));
        List<HerobrineEntity> hs = level.m_45976_(HerobrineEntity.class, new AABB(CORE).m_82400_(8));
        assertEquals(1, hs.size());
        // He stands one block above the core's y of 65, at y 66.
        assertEquals(CORE.m_123342_() + 1, hs.get(0).m_20183_().m_123342_());
        // takeShrine returns an empty tag, because nothing was consumed and so nothing is owed.
        assertTrue(data(s).takeShrine(s.player.m_20148_()).m_128456_(), "nothing owed");
        s.stop();
    }

    @Test
    void withNoOneToComeForTheArrivalIsAbandonedAndRepaid(@TempDir Path dir) {
        Main.Session s = world(dir);
        build(s);
        eyeAndLight(s);
        // After 140 ticks, before the arrival, the player moves 195 blocks away on x and z,
        // leaving no one near for him to come for.
        ticks(s, 140);
        s.run("/tp 200 64 200");
        String out = s.run("tick 14");
        assertTrue(out.contains("The shrine's materials are returned to you."), out);
        assertFalse(out.contains("Herobrine joined the game"), out);
        // All 9 gold and the netherrack come back here, unlike the 3 gold returned by the fizzle
        // at tick 128.
        assertEquals(9, count(s.player, Items.f_41912_));
        assertEquals(1, count(s.player, Items.f_42048_));
        // No Herobrine may be within 96 blocks of the core.
        assertTrue(level(s).m_45976_(HerobrineEntity.class, new AABB(CORE).m_82400_(96)).isEmpty());
        s.stop();
    }

    @Test
    void repayWaitsInTheStashOrTheWorldDataForACallerWhoCannotTakeIt(@TempDir Path dir) {
        Main.Session s = world(dir);
        build(s);
        eyeAndLight(s);
        ticks(s, 128);
        // offline: kept in the world data, handed over at login
        s.run("logout");
        // The core is removed while the caller is offline, so the repay is kept in the world data
        // until login.
        s.run("/setblock 5 65 5 air");
        s.run("tick");
        String out = s.run("login");
        assertTrue(out.contains("You receive your share of the spoils."), out);
        assertEquals(8, count(s.player, Items.f_41998_));
        // dead: put in the stash, handed over on respawn
        data(s).keepShrineFor(s.player.m_20148_(), "rack", 1);
        s.player.m_21153_(0);
        ShrineRitual.repay(level(s), s.player.m_20148_());
        assertEquals(0, count(s.player, Items.f_42048_));
        out = s.run("respawn");
        assertTrue(out.contains("The shrine's materials are returned to you."), out);
        assertEquals(1, count(s.player, Items.f_42048_));
        s.stop();
    }
}
