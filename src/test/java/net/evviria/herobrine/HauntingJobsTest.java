/*
 * Runs a live game session through text commands to check the haunting director from end to end:
 * dread rising and falling, haunts reaching the client, torches snuffed and signs planted, fake
 * chat lines, Hollow ambushes, stalker sightings, and the rules that keep the director quiet. Each
 * test starts a fresh session in its own temporary folder through Play.start, sometimes with
 * config lines, and ends it with stop. The helpers pin the player's persisted presence compound so
 * that a haunt is due every second. They then scan the printed output of each tick batch for
 * sounds, chat, action bar lines and advancements. Entity and item checks look only in a box
 * around the player.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.evviria.herobrine.client.PresenceClient;
import net.evviria.herobrine.entity.HerobrineData;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrinePose;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.event.Presence;
import net.evviria.herobrine.util.Stash;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HauntingJobsTest {
    /**
     * haunt and quietSecond call this again before every write rather than keeping one compound
     * across ticks.
     */
    private static CompoundTag presence(Main.Session s) {
        Presence.dread(s.player); // makes the compound if it is not there yet
        return Stash.persisted(s.player).m_128469_("herobrine_recrafted.presence");
    }

    /** Midnight, under a stone roof: the player at (0.5, 64, 0.5) stands in the dark. */
    private static void darkRoom(Main.Session s) {
        s.run("/time set midnight");
        // The stone layer at height 67 spans x and z from -10 to 10, a 21 by 21 roof over the
        // spawn point; tests that light the room place a torch under it.
        s.run("/fill -10 67 -10 10 67 10 stone");
    }

    /**
     * Holds dread at d and lets the director act every second (the long quiet after each event
     * cleared), until the output has held every one of what, or 1500 seconds have passed.
     */
    private static String haunt(Main.Session s, float d, String... what) {
        StringBuilder all = new StringBuilder();
        Set<String> seen = new HashSet<>();
        // Stops early once seen holds every wanted string. With no strings it runs no seconds, and
        // because seen is a set, a string listed twice keeps the loop going for the full 1500
        // seconds.
        for (int i = 0; i < 1500 && seen.size() < what.length; i++) {
            // Both values are written again before every 20-tick second, so whatever the director
            // changed during the last second is overwritten.
            presence(s).m_128350_("d", d);
            presence(s).m_128356_("next", 0);
            String out = s.run("tick 20");
            // A string counts from the first second it shows up, but every second's output is
            // kept, so callers can assert on text from any point in the run.
            for (String w : what) if (out.contains(w)) seen.add(w);
            all.append(out);
        }
        return all.toString();
    }

    /** Night under the open sky, looking up (so no stare starts early) until the stalker appears. */
    private static HerobrineEntity sighting(Main.Session s) {
        s.run("/time set midnight");
        s.run("look 0.5 200 0.5");
        // 240 ticks are more than one 200-tick cycle, so at least one check falls inside the run
        // whatever the starting phase.
        s.run("tick 240"); // the check runs at tick 37 of every 200
        List<HerobrineEntity> h = near(s, HerobrineEntity.class);
        // Fails the test unless exactly one stalker is in range, so the get below always has an
        // entry.
        assertEquals(1, h.size(), "one sighting");
        return h.get(0);
    }

    private static <T extends net.minecraft.world.entity.Entity> List<T> near(Main.Session s, Class<T> type) {
        // Every entity and item check in this file goes through this query, so all of them see
        // only what lies inside the box built from the player's box and 64.
        return s.player.m_284548_().m_6443_(type, s.player.m_20191_().m_82400_(64), e -> e.m_6084_());
    }

    /** On the ground nearby, or already picked up. */
    private static boolean dropped(Main.Session s, net.minecraft.world.item.Item item) {
        // Either branch is enough: the player may walk over the drop and pick it up during the
        // ticks that run before the check.
        return near(s, ItemEntity.class).stream().anyMatch(e -> e.m_32055_().m_150930_(item))
                || s.player.m_150109_().m_36063_(new net.minecraft.world.item.ItemStack(item));
    }

    /** One of the friend's gifts lies on the ground nearby. */
    private static boolean gift(Main.Session s) {
        // Unlike dropped, this counts only stacks still lying on the ground, and only these five
        // item types.
        return near(s, ItemEntity.class).stream().anyMatch(e -> List.of(Items.f_42415_, Items.f_42616_, Items.f_42436_,
                Items.f_41940_, Items.f_42572_).contains(e.m_32055_().m_41720_()));
    }

    // ---- the jobs ----

    @Test
    void dreadRisesInTheDarkAndFallsInBrightLight(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        darkRoom(s);
        // 400 ticks are 20 seconds of darkness under the roof.
        s.run("tick 400");
        float dark = Presence.dread(s.player);
        assertTrue(dark > 10, "dread after 20 s in the dark: " + dark); // 0.55 + 0.2 a second
        s.run("/setblock 1 64 0 minecraft:torch");
        s.run("tick 100");
        // Five seconds at 2.5 lost per second should take off 12.5, with 0.8 of slack for the
        // second in which the torch goes in.
        assertEquals(dark - 5 * 2.5F, Presence.dread(s.player), 0.8F);
        s.stop();
    }

    @Test
    void hauntsReachTheClientThroughHauntPacket(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        darkRoom(s);
        s.run("/setblock 5 64 6 minecraft:oak_door");
        // Dread is held at 79 until all six strings have shown up, or until 1500 seconds have
        // passed.
        String out = haunt(s, 79, "haunt.step [ambient] volume 0.55", "haunt.dig [ambient]", "haunt.knock [ambient] volume 0.90",
                "haunt.whisper [ambient] volume 0.55", "haunt.breath [ambient]", "advancement Just a Glimpse");
        assertTrue(out.contains("haunt.step [ambient] volume 0.55"), out);
        assertTrue(out.contains("haunt.dig [ambient]"), out);
        // the knock comes from the door
        assertTrue(out.matches("(?s).*haunt\\.knock \\[ambient\\] volume 0\\.90 pitch [0-9.]+ at 5\\.5 64\\.5 6\\.5.*"), out);
        assertTrue(out.contains("haunt.whisper [ambient] volume 0.55"), out);
        assertTrue(out.contains("haunt.breath [ambient]"), out);
        assertTrue(out.contains("Dev has made the advancement Just a Glimpse"), out);
        // a glimpse shows in a frame: his body, or only his eyes
        String frame = "";
        // Waits up to 300 more quiet seconds for the first frame that drew the world.
        for (int i = 0; i < 300 && !frame.contains("[world drawn]"); i++) {
            quietSecond(s, 79);
            frame = s.run("frame");
        }
        assertTrue(frame.contains("herobrine.png") || frame.contains("[lightning: 8 vertices]"), frame);
        // The server holds 79, but the client's copy is eased, so the test only asks for more than
        // 20.
        assertTrue(PresenceClient.dread() > 20, "the client's eased dread: " + PresenceClient.dread());
        s.stop();
    }

    @Test
    void torchSnuffedThenASignThatCrumblesOnceRead(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        darkRoom(s);
        BlockPos torch = new BlockPos(0, 64, -8); // behind the player, who faces +z
        s.run("/setblock 0 64 -8 minecraft:torch");
        // The only torch within the roofed room sits eight blocks behind the player.
        String out = haunt(s, 79, "haunt.snuff");
        assertTrue(out.contains("sound herobrine_recrafted:haunt.snuff"), out);
        assertTrue(s.player.m_284548_().m_8055_(torch).m_60795_());
        assertTrue(dropped(s, Items.f_42000_), "the torch pops as an item");
        // no torch left: the same roll puts up a sign behind the player
        haunt(s, 79, "haunt.step (ambient) vol 0.70");
        BlockPos sign = null;
        for (BlockPos q : BlockPos.m_121940_(new BlockPos(-10, 62, -12), new BlockPos(10, 66, 0)))
            if (s.player.m_284548_().m_8055_(q).m_60713_(Blocks.f_50095_)) sign = q.m_7949_();
        assertNotNull(sign, "a sign stands behind the player");
        assertTrue(presence(s).m_128451_("signs") >= 1);
        s.run("place 0 64 3 minecraft:oak_sign"); // a sign of the player's own: nothing happens
        assertFalse(s.run("useon 0 64 3").contains("advancement"));
        // Uses the sign the scan found, at its own coordinates.
        String read = s.run("useon " + sign.m_123341_() + " " + sign.m_123342_() + " " + sign.m_123343_());
        assertTrue(read.contains("Dev has made the advancement Read the Signs"), read);
        String later = s.run("tick 40");
        // Within 40 ticks of being read, the planted sign is snuffed with the same sound that a
        // torch makes.
        assertTrue(later.contains("haunt.snuff"), later);
        assertTrue(s.player.m_284548_().m_8055_(sign).m_60795_(), "the sign is gone");
        // The sign the player placed at (0, 64, 3) still stands, so only the planted one crumbles.
        assertTrue(s.player.m_284548_().m_8055_(new BlockPos(0, 64, 3)).m_60713_(Blocks.f_50095_), "the player's stays");
        s.stop();
    }

    @Test
    void fakeJoinLineThenItsLeaveLine(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        darkRoom(s);
        // the last fake join is more than 30000 ticks ago (the world is new, so date it back)
        presence(s).m_128356_("joined", -40000);
        String out = haunt(s, 79, "Herobrine joined the game");
        // The line goes only to this player's chat.
        assertTrue(out.contains("[chat -> Dev] Herobrine joined the game"), out);
        assertTrue(out.contains("Dev has made the advancement Herobrine Joined the Game"), out);
        String after = s.run("tick 120");
        // The matching leave line follows within 120 ticks, six seconds.
        assertTrue(after.contains("[chat -> Dev] Herobrine left the game"), after);
        s.stop();
    }

    @Test
    void hollowAmbushAtHighDreadDropsCodeFragments(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        darkRoom(s);
        presence(s).m_128356_("ambush", -20000); // the last ambush is long ago
        // Dread 90 is above the 79 used elsewhere in this file.
        String out = haunt(s, 90, "Something is climbing out of the ground.");
        assertTrue(out.contains("[action bar -> Dev] Something is climbing out of the ground."), out);
        // Fails here if no Hollow spawned, because the list would be empty.
        HollowEntity h = near(s, HollowEntity.class).get(0);
        assertTrue(h.getPersistentData().m_128471_("herobrine_recrafted.wild"));
        s.run("/give @s minecraft:diamond_axe");
        // Up to 40 swings, 11 ticks apart, stopping as soon as the Hollow is gone.
        for (int i = 0; i < 40 && h.m_6084_(); i++) {
            s.run("attack #" + h.m_19879_());
            s.run("tick 11");
        }
        assertFalse(h.m_6084_(), "the Hollow died");
        assertTrue(dropped(s, HerobrineMod.FRAGMENT.get()), "a wild Hollow killed by the player drops Code Fragments");
        s.stop();
    }

    @Test
    void chatNamingHimRaisesDreadAndDrawsAReply(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("tick 12020"); // replies come at most once per 12000 ticks of the world's age
        float before = Presence.dread(s.player);
        s.run("chat hello there");
        // A line that does not name him leaves dread exactly where it was.
        assertEquals(before, Presence.dread(s.player));
        s.run("chat herobrine is not real");
        // Naming him adds 12 in one step, with no decay between the chat and the reading.
        assertEquals(before + 12, Presence.dread(s.player), 0.01);
        String out = s.run("tick 140");
        // The reply must be one of these five lines, alone on its chat line.
        assertTrue(out.matches("(?s).*\\[chat -> Dev\\] (stop|who is there|i am here|you called|why)\n.*"), out);
        assertTrue(out.contains("Dev has made the advancement Say His Name"), out);
        s.stop();
    }

    @Test
    void sleepAndRespawnClearDreadAndLoginResendsIt(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        darkRoom(s);
        // Five lines naming him add 60 by the rule of 12 per line.
        for (int i = 0; i < 5; i++) s.run("chat herobrine");
        s.run("tick 20"); // the meter moved: the client is told
        float d = Presence.dread(s.player);
        s.run("logout");
        // Logging out resets the client's copy to 0, so a nonzero value after login has to come
        // from the login resend.
        assertEquals(0, PresenceClient.dread());
        s.run("login");
        s.run("tick 20"); // moved by less than 4: no sync from the meter itself
        // d times 0.2 leaves room for the client's easing after only one second.
        assertTrue(PresenceClient.dread() > d * 0.2F, "the client has the dread back: " + PresenceClient.dread());
        s.run("sleep");
        assertEquals(0, Presence.dread(s.player));
        for (int i = 0; i < 3; i++) s.run("chat herobrine");
        // Sets a nonzero signs count before the death so the respawn check has something to keep.
        presence(s).m_128405_("signs", 3);
        s.player.m_6074_();
        s.run("respawn");
        // Respawn clears dread but leaves the other entries of the presence compound in place.
        assertEquals(3, presence(s).m_128451_("signs"), "the meter's record carries over a respawn");
        assertEquals(0, Presence.dread(s.player));
        s.stop();
    }

    @Test
    void stalkerSightingAtNightVanishesLeavingAFragment(@TempDir Path dir) {
        // A sighting chance of 1 removes the random roll, so only the director's other conditions
        // decide.
        Main.Session s = Play.start(dir, "[world]", "sightingChance = 1");
        HerobrineEntity h = sighting(s);
        assertTrue(h.isStalker());
        // Right after a sighting, the world data reports not ready at the current game time with a
        // 36000-tick gap.
        assertFalse(HerobrineData.get(s.player.m_284548_()).sightingReady(s.player.m_284548_().m_46467_(), 36000));
        s.run("look herobrine");
        String out = s.run("tick 60");
        assertTrue(out.contains("Dev has made the advancement A Figure in the Fog"), out);
        // About 60 ticks after he is looked at, he leaves, and these two lines mark that he
        // dropped items.
        assertTrue(out.contains("[action bar -> Dev] He left something behind."), out);
        assertTrue(dropped(s, HerobrineMod.FRAGMENT.get()));
        assertTrue(dropped(s, HerobrineMod.REMOVED_NOTE.get()), "the note, once per player");
        s.stop();
    }

    @Test
    void stareWhisperAndAGiftWhenCarryingTheToken(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[world]", "sightingChance = 1");
        s.run("/give @s herobrine_recrafted:herobrine_token");
        sighting(s);
        s.run("look herobrine");
        // Looking and sneaking together for 180 ticks set off the whisper and the gift for a token
        // carrier.
        s.run("sneak on");
        String out = s.run("tick 180");
        assertTrue(out.contains("[chat -> Dev] hello again, friend"), out);
        assertTrue(out.contains("Dev has made the advancement Eye Contact"), out);
        assertTrue(gift(s), "a gift lies where he stood");
        s.stop();
    }

    @Test
    void aFriendWalkedUpToStaysForHisGiftThenGoes(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[world]", "sightingChance = 1");
        s.run("/give @s herobrine_recrafted:herobrine_token");
        HerobrineEntity h = sighting(s);
        // Teleports to six blocks in +z from his truncated block position, at the ground height.
        s.run("/tp " + (int) h.m_20185_() + " 64 " + ((int) h.m_20189_() + 6));
        s.run("tick 20");
        // With the player standing close, he keeps the wave 20 ticks in.
        assertEquals(HerobrinePose.WAVE, h.visualAction(), "the gift action plays on while the player stands close");
        assertTrue(gift(s), "a gift lies where he stands");
        s.run("tick 40");
        // Forty ticks later he no longer shows the wave.
        assertNotEquals(HerobrinePose.WAVE, h.visualAction(), "and he goes once it has played");
        s.stop();
    }

    @Test
    void corruptedWorldStalkerGlitchesCloser(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[world]", "sightingChance = 1");
        HerobrineData.get(s.player.m_284548_()).ending(0, (byte) 3); // the last ending was a shatter
        HerobrineEntity h = sighting(s);
        // The distance is recorded before the player looks at him, so the hop can be measured.
        double far = h.m_20270_(s.player);
        s.run("look herobrine");
        String out = s.run("tick 60");
        assertTrue(out.contains("entity.herobrine.glitch"), out);
        // The hop must close at least a fifth of the starting distance.
        assertTrue(h.m_20270_(s.player) < far * 0.8, "he hopped closer");
        assertTrue(s.player.m_21023_(MobEffects.f_216964_));
        s.stop();
    }

    @Test
    void cheaterLineWhenEatingAnEnchantedAppleNearHimOnceHeHasArrived(@TempDir Path dir) {
        // Disables the subjugation boss section so that a summoned Herobrine acts on its own.
        Main.Session s = Play.start(dir, "[boss.subjugation]", "enabled = false");
        s.run("/give @s minecraft:enchanted_golden_apple 2");
        s.run("/summon herobrine_recrafted:herobrine 0 64 10");
        s.run("use"); // eaten while he is still arriving: not noticed
        String early = s.run("tick 40");
        assertTrue(early.contains("entity.generic.eat") && !early.contains("cheater"), early);
        // 110 ticks after the summon in total before the second apple is eaten.
        s.run("tick 70");
        s.run("use");
        String out = s.run("tick 40");
        assertTrue(out.contains("[chat -> Dev] <Herobrine> cheater"), out);
        assertTrue(out.contains("Dev has made the advancement Cheater"), out);
        s.stop();
    }

    @Test
    void deathLineWhenHeKillsThePlayer(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[boss.subjugation]", "enabled = false");
        s.run("/summon herobrine_recrafted:herobrine 0 64 6");
        s.player.m_21153_(1);
        String out = "";
        // Runs seconds until the player's check fails, for at most 60 seconds.
        for (int i = 0; i < 60 && s.player.m_6084_(); i++) out += s.run("tick 20");
        assertTrue(out.contains("Dev was slain by Herobrine"), out);
        // His taunt is one of these three lines, alone on its chat line.
        assertTrue(out.matches("(?s).*\\[chat -> Dev\\] <Herobrine> (gg|too slow|again\\?)\n.*"), out);
        s.stop();
    }

    // ---- the rules the jobs rest on ----

    /** Holds dread at d for one second of play; true when the director fired nothing. */
    private static boolean quietSecond(Main.Session s, float d) {
        presence(s).m_128350_("d", d);
        presence(s).m_128356_("next", 0);
        s.run("tick 20");
        // The director sets next again when it fires, so a value still at 0 after the 20 ticks
        // means no event.
        return presence(s).m_128454_("next") == 0;
    }

    @Test
    void directorStaysQuietBelow22InLightInCompanyNearTheHunterAndInPeaceful(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[boss.subjugation]", "enabled = false");
        darkRoom(s);
        // 21 sits just below the threshold of 22, and a full minute must pass with nothing fired.
        for (int i = 0; i < 60; i++) assertTrue(quietSecond(s, 21), "below 22");
        s.run("/setblock 4 64 0 minecraft:torch"); // light 10 where the player stands
        for (int i = 0; i < 30; i++) assertTrue(quietSecond(s, 90), "light 10");
        assertEquals(90 - 0.2F, Presence.dread(s.player), 0.01); // -0.4, +0.2 at night
        s.run("/setblock 4 64 0 minecraft:air");
        // Another player five blocks east counts as company.
        s.run("join Alex 5.5 64 0.5");
        for (int i = 0; i < 30; i++) assertTrue(quietSecond(s, 90), "company");
        assertEquals(90 - 0.5F, Presence.dread(s.player), 0.01); // company: min(g, 0) - 0.5
        s.run("as Alex logout");
        // Summoned 40 blocks away in +z, he is the hunter who keeps the director quiet.
        s.run("/summon herobrine_recrafted:herobrine 0 64 40");
        for (int i = 0; i < 5; i++) assertTrue(quietSecond(s, 90), "the hunter");
        // Five seconds near the hunter take 4 off in total.
        assertEquals(90 - 4, Presence.dread(s.player), 0.01);
        s.run("/kill herobrine");
        s.run("/difficulty peaceful");
        assertTrue(quietSecond(s, 90), "peaceful");
        // One second in peaceful is enough to drop dread to zero.
        assertEquals(0, Presence.dread(s.player));
        s.stop();
    }

    @Test
    void worldSwitchesOffMeanNoDreadAndNoSightings(@TempDir Path dir) {
        // Sightings are forced on by chance 1, so only the two switches can stop them.
        Main.Session s = Play.start(dir, "[world]", "haunting = false", "sightings = false", "sightingChance = 1");
        s.run("chat herobrine");
        assertEquals(0, Presence.dread(s.player));
        s.run("/time set midnight");
        // 440 ticks hold at least two of the checks that come once every 200 ticks.
        s.run("tick 440");
        assertEquals(0, Presence.dread(s.player));
        assertTrue(near(s, HerobrineEntity.class).isEmpty());
        s.stop();
    }

    @Test
    void sightingsNeedNightOrDepthAndNotAgainWithinTheGap(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[world]", "sightingChance = 1");
        s.run("/time set noon");
        s.run("tick 240");
        assertTrue(near(s, HerobrineEntity.class).isEmpty(), "none by day under the sky");
        // A stone block from height 29 to 37 is hollowed from 30 to 35 in the next step, making a
        // closed cave.
        s.run("/fill -30 29 -30 30 37 30 stone"); // a dark cave below y 40
        s.run("/fill -28 30 -28 28 35 28 air");
        s.run("/tp 0.5 30 0.5");
        s.run("look 0.5 200 0.5");
        s.run("tick 200");
        List<HerobrineEntity> deep = near(s, HerobrineEntity.class);
        // Underground, a sighting happens by day as well.
        assertEquals(1, deep.size(), "one deep underground, by day");
        s.run("look herobrine");
        s.run("tick 200"); // seen, gone
        assertFalse(deep.get(0).m_6084_());
        s.run("/tp 0.5 64 0.5");
        s.run("/time set midnight");
        s.run("look 0.5 200 0.5");
        // 600 ticks hold three checks, and every one of them falls within the 36000-tick gap after
        // the cave sighting.
        s.run("tick 600");
        assertTrue(near(s, HerobrineEntity.class).isEmpty(), "the 36000-tick gap holds");
        s.stop();
    }

    @Test
    void terrainEffectsOffLeaveTorchesAndPutUpNoSigns(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[boss]", "terrainEffects = false");
        darkRoom(s);
        s.run("/setblock 0 64 -8 minecraft:torch");
        // Gives the director 300 seconds at dread 79, the same pressure that snuffs the torch when
        // terrain effects are on.
        for (int i = 0; i < 300; i++) quietSecond(s, 79);
        // The torch spot still holds the block placed there.
        assertTrue(s.player.m_284548_().m_8055_(new BlockPos(0, 64, -8)).m_60713_(Blocks.f_50081_));
        assertEquals(0, presence(s).m_128451_("signs"));
        s.stop();
    }
}
