/*
 * Starts sessions with TOML fragments as config, then checks their effect both in play and in the
 * config file written to disk. Each fragment is a section header followed by key lines, and the
 * tests read the resulting values back through HerobrineConfig and the saved file. The shrine and
 * darkRoom helpers build fixed block layouts with commands on the flat world. The last test
 * registers Moves as loaded partway through, so its two InterModEnqueueEvent posts are compared
 * before and after that change.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.evviria.herobrine.client.PresenceClient;
import net.evviria.herobrine.compat.MovesCompat;
import net.evviria.herobrine.event.Presence;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file and the Moves bridge. */
class ConfigJobsTest {
    /** A complete shrine around the netherrack core at (5, 65, 5) on the flat world's grass (y 63). */
    private static void shrine(Main.Session s) {
        // Nine gold blocks at y 64, a mossy cobblestone ring at y 65 around the netherrack core,
        // and one torch on top of the ring at each side's midpoint.
        s.run("/fill 4 64 4 6 64 6 gold_block");
        s.run("/fill 4 65 4 6 65 6 mossy_cobblestone");
        s.run("/setblock 5 65 5 netherrack");
        s.run("/setblock 6 66 5 redstone_torch");
        s.run("/setblock 4 66 5 redstone_torch");
        s.run("/setblock 5 66 6 redstone_torch");
        s.run("/setblock 5 66 4 redstone_torch");
    }

    /** Walls the player into a dark stone room at the spawn. */
    private static void darkRoom(Main.Session s) {
        s.run("/difficulty normal");
        // Fills a 5 by 4 by 5 stone block, then hollows out its 3 by 3 by 3 centre, so the player
        // ends up enclosed in stone.
        s.run("/fill -2 64 -2 2 67 2 stone");
        s.run("/fill -1 64 -1 1 66 1 air");
        s.run("/tp 0 64 0");
    }

    @Test
    void valuesInTheFileChangeWhatTheJobsDo(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[boss]", "health = 900.0", "requireEye = false");
        s.run("/difficulty normal");
        shrine(s);
        s.run("/give @s minecraft:flint_and_steel");
        // With requireEye off, lighting the core with flint and steel alone is enough to start the
        // summon.
        String out = s.run("useon 5 65 5");
        assertTrue(out.contains("You lit the shrine. He is coming."), out);
        assertTrue(s.run("/summon herobrine_recrafted:herobrine 20 64 20").contains("health 900.0/900.0"));
        s.stop();
        // the file holds all 26 keys afterwards, the given ones as written
        CommentedFileConfig file = CommentedFileConfig.of(dir.resolve("config/herobrine_recrafted-common.toml"));
        file.load();
        assertEquals(900.0, (Double) file.get("boss.health"));
        assertEquals(false, file.get("boss.requireEye"));
        // Counts every value at any depth; for example, a boss section holding health plus a
        // subjugation section holding maxThralls counts 2.
        assertEquals(26, file.valueMap().values().stream().mapToInt(ConfigJobsTest::leaves).sum());
        file.close();
    }

    private static int leaves(Object v) {
        // Nested sections are summed recursively; any other value counts as one.
        return v instanceof com.electronwill.nightconfig.core.Config c ? c.valueMap().values().stream().mapToInt(ConfigJobsTest::leaves).sum() : 1;
    }

    @Test
    void outOfRangeValuesAreClampedToTheNearerBoundAndWrongTypesReset(@TempDir Path dir) throws Exception {
        Main.Session s = Play.start(dir, "[boss]", "health = 100", "damageMultiplier = 9.5", "anchors = 0.5",
                "[boss.subjugation]", "maxThralls = \"lots\"", "[world]", "sightingChance = 20000", "sightings = \"no\"");
        assertEquals(100.0, HerobrineConfig.BOSS_HEALTH.get()); // a whole number is a valid double
        // 9.5 is above the allowed range and is stored as 5.0.
        assertEquals(5.0, HerobrineConfig.DAMAGE_MULT.get());
        assertEquals(1, HerobrineConfig.ANCHORS.get());
        // The text "lots" is not a number, so maxThralls returns 6, and the text "no" likewise
        // leaves sightings true.
        assertEquals(6, HerobrineConfig.MAX_THRALLS.get());
        assertEquals(10000, HerobrineConfig.SIGHTING_CHANCE.get());
        assertEquals(true, HerobrineConfig.SIGHTINGS.get());
        s.stop();
        String file = Files.readString(dir.resolve("config/herobrine_recrafted-common.toml"));
        // The corrected values are also written back into the file.
        assertTrue(file.contains("anchors = 1") && file.contains("damageMultiplier = 5.0") && file.contains("sightingChance = 10000"), file);
    }

    @Test
    void hauntingOffSilencesTheDirector(@TempDir Path dir) {
        String[] heard = new String[2];
        float[] dread = new float[2];
        for (int i = 0; i < 2; i++) {
            // The first world runs with haunting on and the second with it off; each has its own
            // directory.
            Main.Session s = Play.start(dir.resolve("w" + i), "[world]", "haunting = " + (i == 0));
            darkRoom(s);
            s.run("chat herobrine");
            s.run("chat herobrine");
            // Gives the director 1200 ticks in the dark room after the player names him twice.
            heard[i] = s.run("tick 1200");
            dread[i] = Presence.dread(s.player);
            s.stop();
        }
        assertTrue(dread[0] > 24 && heard[0].contains("herobrine_recrafted:haunt."), heard[0]);
        assertEquals(0, dread[1]);
        assertFalse(heard[1].contains("herobrine_recrafted:haunt."), heard[1]);
    }

    @Test
    void movesBridgeSendsLiveTensionAndTrailColourOnlyWhenMovesIsLoaded(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        var bus = Main.loadMod(null).getModEventBus();
        // Reads out anything already queued for Moves, so the next count covers only the first
        // post.
        InterModComms.getMessages(MovesCompat.ID).count();
        bus.post(new InterModEnqueueEvent());
        assertEquals(0, InterModComms.getMessages(MovesCompat.ID).count(), "nothing is sent without Moves");

        // Marks Moves as loaded; the next post must then send exactly the tension and trail_color
        // messages.
        ModList.get().addMod(MovesCompat.ID);
        bus.post(new InterModEnqueueEvent());
        Map<String, InterModComms.IMCMessage> sent = InterModComms.getMessages(MovesCompat.ID)
                .collect(Collectors.toMap(InterModComms.IMCMessage::method, m -> m));
        assertEquals(java.util.Set.of("tension", "trail_color"), sent.keySet());
        assertEquals(HerobrineMod.MOD_ID, sent.get("tension").senderModId());

        // Both suppliers are called once, and the resulting function objects are kept and queried
        // repeatedly afterwards.
        Supplier<Float> tension = sent.get("tension").<Supplier<Float>>getMessageSupplier().get();
        Function<ItemStack, Integer> trail = sent.get("trail_color").<Function<ItemStack, Integer>>getMessageSupplier().get();
        float before = tension.get();
        darkRoom(s);
        s.run("chat herobrine");
        s.run("chat herobrine");
        s.run("tick 200");
        assertTrue(tension.get() > before, "tension follows the live dread");
        // The value from the tension function must equal the client-side dread at the moment it is
        // read.
        assertEquals(PresenceClient.dread(), tension.get());

        s.run("/give @s herobrine_recrafted:corrupted_shard");
        assertEquals(0xFF5050, trail.apply(s.player.m_21205_()));
        // An item that is not from the mod gives no colour at all, not a default.
        assertNull(trail.apply(new ItemStack(Items.f_42415_)));
        s.stop();
    }
}
