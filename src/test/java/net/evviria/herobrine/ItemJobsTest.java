/*
 * Checks each of the mod's items in a live session: the two notes, Code Fragments with their
 * crafting and chest loot, the Removed Eye with its shrine checks and dread readings, the
 * Corrupted Shard's blink, the token's night vision, the disc, the spawn eggs and the creative
 * tabs. Each test starts a fresh session in a temporary folder, drives it with text commands and
 * reads their printed output, then stops it. Loot placement is checked directly: a blank table is
 * posted to the Forge event bus, and the test reads the pools that the mod's listeners added to
 * it. shrine builds the structure that the eye tests then break in different ways.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.evviria.herobrine.entity.HerobrineData;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemJobsTest {
    /** Builds a shrine around the netherrack core at (x, 65, z) on the flat world's grass (y 63). */
    private static void shrine(Main.Session s, int x, int z) {
        // A 3 by 3 layer of gold at height 64 sits on the grass.
        s.run("/fill " + (x - 1) + " 64 " + (z - 1) + " " + (x + 1) + " 64 " + (z + 1) + " gold_block");
        s.run("/fill " + (x - 1) + " 65 " + (z - 1) + " " + (x + 1) + " 65 " + (z + 1) + " mossy_cobblestone");
        // Overwrites the centre of the mossy layer, leaving the ring of eight around the
        // netherrack.
        s.run("/setblock " + x + " 65 " + z + " netherrack");
        // The four torches stand on the ring blocks that touch the core, one per side.
        s.run("/setblock " + (x + 1) + " 66 " + z + " redstone_torch");
        s.run("/setblock " + (x - 1) + " 66 " + z + " redstone_torch");
        s.run("/setblock " + x + " 66 " + (z + 1) + " redstone_torch");
        s.run("/setblock " + x + " 66 " + (z - 1) + " redstone_torch");
    }

    /** A table of this name as loaded: the mod's loot listeners have run on it. */
    private static LootTable loaded(String name) {
        // The table starts with no pools, so every pool it has after the post was added by a
        // listener.
        LootTable t = new LootTable();
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation(name), t));
        return t;
    }

    /** Another player standing at (x, 64, 0.5). */
    private static void near(Main.Session s, String name, double x) {
        s.run("join " + name + " " + x + " 64 0.5");
    }

    @Test
    void removedNoteOpensItsEightPagesAndLiesInChests(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s removed_note");
        String out = s.run("use");
        // Using the note opens an eight-page book view.
        assertTrue(out.contains("[screen] BookViewScreen (8 pages)"), out);
        assertTrue(out.contains("page 1: Day 1.") && out.contains("page 8: Day 14. I did it."), out);
        // The held stack still counts one after the book opens.
        assertEquals(1, s.player.m_21205_().m_41613_(), "reading does not use the note up");
        assertTrue(s.run("tooltip").contains("[tooltip] Someone wrote this down before they stopped writing."));
        // 400 rolls of the desert pyramid table, expecting only the note pool and at least some
        // notes.
        assertTrue(s.run("loot minecraft:chests/desert_pyramid 400").matches("(?s).*pools \\[herobrine_recrafted_note\\], got \\{herobrine_recrafted:removed_note=\\d+\\}.*"));
        s.stop();
    }

    @Test
    void mockingNoteOpensItsThreePages(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s mocking_note");
        String out = s.run("use");
        assertTrue(out.contains("[screen] BookViewScreen (3 pages)"), out);
        assertTrue(out.contains("page 3: I let you go. I will see you again."), out);
        s.stop();
    }

    @Test
    void codeFragmentsLieInChestsAndCraftIntoTheEye(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // Seven fragments make one eye, with three left over.
        s.run("/give @s code_fragment 7");
        assertTrue(s.run("tooltip").contains("[tooltip] Craft four into a Removed Eye."));
        assertTrue(s.run("loot minecraft:chests/abandoned_mineshaft 600").contains("herobrine_recrafted:code_fragment="));
        assertTrue(s.run("craft removed_eye").contains("Crafted 1 [Removed Eye]"));
        // The second craft fails, because three fragments are short of the four needed.
        assertTrue(s.run("craft removed_eye").contains("Missing ingredients: 4 herobrine_recrafted:code_fragment"));
        // The leftover three stay in slot 0, and the new eye lands in slot 1.
        assertEquals(3, s.player.m_150109_().f_35974_.get(0).m_41613_());
        assertTrue(s.player.m_150109_().f_35974_.get(1).m_150930_(HerobrineMod.EYE.get()));
        s.stop();
    }

    @Test
    void chestLootGoesOnlyToTheVanillaTablesNamed(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // A table both items name gets both pools, each one roll against an empty entry out of 100.
        LootTable lib = loaded("minecraft:chests/stronghold_library");
        assertEquals(List.of("herobrine_recrafted_fragment", "herobrine_recrafted_note"), lib.pools().stream().map(p -> p.getName()).toList());
        for (var p : lib.pools()) {
            // Each pool gives its first entry weight 12 out of a total of 100, so about 12 rolls
            // in 100 yield the item.
            assertEquals(12, p.entries().get(0).weight());
            assertEquals(100, p.entries().get(0).weight() + p.entries().get(1).weight());
        }
        // The corridor table is named only for the note, so the fragment pool is left out.
        assertEquals(List.of("herobrine_recrafted_note"), loaded("minecraft:chests/stronghold_corridor").pools().stream().map(p -> p.getName()).toList());
        // The same path in another namespace, and vanilla tables not named, get nothing.
        assertTrue(loaded("othermod:chests/stronghold_library").pools().isEmpty());
        assertTrue(loaded("minecraft:chests/village/village_weaponsmith").pools().isEmpty());
        // An entity table gets nothing either.
        assertTrue(loaded("minecraft:entities/zombie").pools().isEmpty());
        s.stop();
    }

    @Test
    void removedEyeSetsIntoAShrineOnceAndScriesInTheAir(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        shrine(s, 5, 5);
        s.run("/give @s removed_eye 2");
        // Alex stands about 26 blocks from the shrine and Bob about 30, so the shrine message
        // reaches players somewhere between those two distances.
        near(s, "Alex", 30.5);
        near(s, "Bob", 34.5);
        String out = s.run("useon 5 65 5");
        assertTrue(out.contains("[action bar -> Dev] The eye opens in the netherrack."), out);
        assertTrue(out.contains("[action bar -> Alex] The eye opens in the netherrack."), out);
        assertFalse(out.contains("[action bar -> Bob]"), out);
        assertTrue(out.contains("has made the advancement The Eye Opens"), out);
        assertTrue(out.contains("sound herobrine_recrafted:haunt.eye_awaken"), out);
        assertTrue(HerobrineData.get(s.player.m_284548_()).eyed(s.player.m_284548_(), new BlockPos(5, 65, 5)));
        // Two eyes were given, and setting one into the shrine used it up.
        assertEquals(1, s.player.m_21205_().m_41613_(), "one eye is used up");
        // With the default config the shrine needs the eye, so the optional-eye line is absent.
        assertFalse(s.run("tooltip").contains("does not need it"));
        out = s.run("useon 5 65 5");
        assertTrue(out.contains("This shrine already has an eye."), out);
        assertEquals(1, s.player.m_21205_().m_41613_(), "an eyed shrine keeps the eye off");
        // In the air: the dread band, then a 40-tick cooldown.
        out = s.run("use");
        // At zero dread the eye gives its quiet reading and still consumes the use.
        assertTrue(out.contains("use: CONSUME") && out.contains("The eye is quiet. He is not looking here."), out);
        // An immediate second use passes, because the cooldown is running.
        assertTrue(s.run("use").contains("use: PASS"));
        s.run("tick 40");
        // After 40 ticks the eye can be used again.
        assertTrue(s.run("use").contains("use: CONSUME"));
        s.stop();
    }

    @Test
    void removedEyeNamesEachShrineFaultAndIsKept(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s removed_eye");
        shrine(s, 5, 5);
        // Removes the torch on the north side of the first shrine.
        s.run("/setblock 5 66 4 air");
        assertTrue(s.run("useon 5 65 5").contains("The shrine needs four redstone torches, one on each side."));
        shrine(s, -5, 5);
        // Swaps one ring block west of the core for plain cobblestone.
        s.run("/setblock -6 65 5 cobblestone");
        assertTrue(s.run("useon -5 65 5").contains("The shrine needs a ring of eight mossy cobblestone around the netherrack."));
        shrine(s, 5, -5);
        s.run("/setblock 5 64 -5 stone");
        // The base is checked first, so a shrine missing base and torches names the base.
        s.run("/setblock 5 66 -6 air");
        String out = s.run("useon 5 65 -5");
        assertTrue(out.contains("The shrine needs a full 3x3 base of gold blocks.") && out.contains("haunt.shrine_reject"), out);
        // Only netherrack takes the eye: the gold under it passes the click on.
        assertTrue(s.run("useon 4 64 -5").contains("use on block: PASS"));
        // Every failed setting above kept the single eye.
        assertEquals(1, s.player.m_21205_().m_41613_());
        // No shrine was recorded as holding an eye.
        assertTrue(HerobrineData.get(s.player.m_284548_()).eyedKeys().isEmpty());
        s.stop();
    }

    @Test
    void removedEyeDreadBandCreativeAndOptionalTooltip(@TempDir Path dir) {
        // requireEye = false makes the eye optional, and its tooltip says so.
        Main.Session s = Play.start(dir, "[boss]", "requireEye = false");
        s.run("/gamemode creative");
        s.run("/give @s removed_eye");
        assertTrue(s.run("tooltip").contains("[tooltip] The shrine does not need it in this world."));
        shrine(s, 5, 5);
        assertTrue(s.run("useon 5 65 5").contains("The eye opens in the netherrack."));
        // Creative play does not use up the held eye.
        assertEquals(1, s.player.m_21205_().m_41613_(), "creative keeps the eye");
        // Each line naming him adds 12 dread: 6 lines give 72, the top band.
        for (int i = 0; i < 6; i++) s.run("chat herobrine");
        String out = s.run("use");
        assertTrue(out.contains("The eye stares back. He is right here."), out);
        // At the top band the reading plays at pitch 1.06.
        assertTrue(out.contains("pitch 1.06"), out);
        s.stop();
    }

    @Test
    void corruptedShardBlinksToASafeSpotOnly(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s corrupted_shard");
        s.run("look 20 65.62 0.5");
        String out = s.run("use");
        assertTrue(out.contains("use: CONSUME") && out.contains("sound herobrine_recrafted:entity.herobrine.blink"), out);
        // The blink lands at x 12.5, twelve blocks east of the start, on the ground at height 64.
        assertEquals(12.5, s.player.m_20185_(), 1e-6);
        assertEquals(64.0, s.player.m_20186_(), 1e-6);
        // One blink costs one point of durability.
        assertEquals(1, s.player.m_21205_().m_41773_());
        assertTrue(s.player.m_36335_().m_41519_(HerobrineMod.SHARD.get()));
        assertTrue(s.run("use").contains("use: PASS"), "3 s cooldown");
        // 60 ticks are the three-second cooldown.
        s.run("tick 60");
        // Straight up into open sky: nowhere to stand within 4 blocks of the end point.
        s.run("look 12.5 200 0.5");
        assertTrue(s.run("use").contains("use: FAIL"));
        assertEquals(12.5, s.player.m_20185_(), 1e-6);
        assertEquals(1, s.player.m_21205_().m_41773_());
        // A failed blink leaves position, durability and cooldown untouched.
        assertFalse(s.player.m_36335_().m_41519_(HerobrineMod.SHARD.get()));
        s.stop();
    }

    @Test
    void corruptedShardStopsShortOfAWall(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s corrupted_shard");
        // A stone wall stands at x 6, from height 64 to 70 and z -1 to 1, across the line of
        // sight.
        s.run("/fill 6 64 -1 6 70 1 stone");
        s.run("look 20 65.62 0.5");
        s.run("use");
        // The blink stops at 5.5, the block centre just in front of the wall.
        assertEquals(5.5, s.player.m_20185_(), 1e-6);
        s.stop();
    }

    @Test
    void herobrineTokenGivesNightVisionInTheDarkOnly(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s herobrine_token");
        s.run("tick 40");
        // Under open sky the token gives no night vision.
        assertNull(s.player.m_21124_(MobEffects.f_19611_), "under open sky");
        s.run("/fill -20 64 -20 -16 68 -16 stone");
        s.run("/fill -19 65 -19 -17 67 -17 air");
        s.run("/tp -18 65 -18");
        s.run("tick 40");
        // Inside the sealed 3 by 3 room the effect shows up within 40 ticks.
        assertNotNull(s.player.m_21124_(MobEffects.f_19611_), "in a closed stone room");
        s.stop();
    }

    @Test
    void herobrineTokenGivesNothingByTorchLight(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s herobrine_token");
        s.run("/fill -20 64 -20 -16 68 -16 stone");
        s.run("/fill -19 65 -19 -17 67 -17 air");
        // One torch in a corner of the same room is enough to block the effect for 80 ticks.
        s.run("/setblock -19 65 -19 torch");
        s.run("/tp -18 65 -18");
        s.run("tick 80");
        assertNull(s.player.m_21124_(MobEffects.f_19611_));
        s.stop();
    }

    @Test
    void discEggsAndTabs(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        RecordItem disc = (RecordItem) HerobrineMod.DISC_REMOVED.get();
        assertEquals("herobrine_recrafted:music_disc.removed", disc.m_43051_().m_11660_().toString());
        assertEquals(4100, disc.m_43036_());
        assertEquals(11, disc.m_43049_());
        s.run("/give @s music_disc_removed");
        assertTrue(s.run("tooltip").contains("[tooltip] Herobrine - Removed"));
        s.run("/setblock 2 64 3 jukebox");
        String out = s.run("useon 2 64 3");                         // the jukebox takes the disc and plays it for its length
        assertTrue(out.contains("sound herobrine_recrafted:music_disc.removed (record)") && out.contains("now playing: Herobrine - Removed"), out);
        assertTrue(s.player.m_21205_().m_41619_());
        // The record stop shows up on the 4120th tick after the disc goes in, not before.
        assertFalse(s.run("tick 4119").contains("record stops"));
        assertTrue(s.run("tick").contains("record stops"));
        s.run("/give @s herobrine_spawn_egg");
        s.run("/give @s hollow_spawn_egg");
        s.run("select 0");
        // Each egg is used on the grass block three blocks east and three blocks west of the
        // origin.
        s.run("useon 3 63 0");
        s.run("select 1");
        s.run("useon -3 63 0");
        String status = s.run("status");
        // The status output has to list one of each entity.
        assertTrue(status.contains("herobrine_recrafted:herobrine #") && status.contains("herobrine_recrafted:hollow #"), status);
        // The mod's tab: its nine items, then the five shrine materials.
        CreativeModeTab tab = HerobrineMod.TAB.get();
        // The tab's display items are built before they are read.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
        assertEquals(List.of("removed_note", "code_fragment", "removed_eye", "corrupted_shard", "herobrine_token", "mocking_note",
                "music_disc_removed", "herobrine_spawn_egg", "hollow_spawn_egg", "gold_block", "mossy_cobblestone", "netherrack",
                "redstone_torch", "flint_and_steel"), tab.m_260957_().stream().map(st -> ForgeRegistries.ITEMS.getKey(st.m_41720_()).m_135815_()).toList());
        // The mod's tab is placed after the tab that also lists the two spawn eggs.
        assertEquals(List.of(CreativeModeTabs.f_256731_), tab.getTabsBefore());
        // Besides its own tab, the shard and the token appear in one vanilla tab, and the eggs in
        // another.
        assertEquals(List.of(HerobrineMod.SHARD.get(), HerobrineMod.TOKEN.get()), items(CreativeModeTabs.f_256797_));
        // The five shrine materials are counted in one more vanilla tab.
        assertEquals(5, items(CreativeModeTabs.f_256869_).size());
        assertEquals(List.of(HerobrineMod.SPAWN_EGG.get(), HerobrineMod.HOLLOW_EGG.get()), items(CreativeModeTabs.f_256731_));
        s.stop();
    }

    private static List<Item> items(net.minecraft.resources.ResourceKey<CreativeModeTab> key) {
        // Builds the contents that the mod adds to the given vanilla tab, and keeps only each
        // stack's item.
        return Main.loadMod(null).buildTabContents(key, null).stream().map(ItemStack::m_41720_).toList();
    }
}
