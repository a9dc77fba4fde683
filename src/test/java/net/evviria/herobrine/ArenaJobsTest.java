/*
 * Scripted game sessions checking the arena features end to end. They cover the throne snap, the
 * seals and waves, the threshold stones, the totem scene, the abyss escape, the three endings and
 * the upkeep rules for void falls, deaths, respawns and logins. They also cover abyss block
 * protection and the drop rules for marked mobs. Shared helpers summon the boss, beat him to the
 * throne, and reach the farewell choice window. Tests that use them must call them in that order,
 * since each expects the state the last one left. Each test starts its own session in a temp
 * directory and stops it at the end.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Locale;

import net.evviria.herobrine.entity.HerobrineAbyss;
import net.evviria.herobrine.entity.HerobrineArena;
import net.evviria.herobrine.entity.HerobrineData;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrineThreshold;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArenaJobsTest {
    private static final String BOSS = "herobrine_recrafted:herobrine";

    /** The fight's Herobrine (not a clone), wherever he is. */
    private static HerobrineEntity boss(Main.Session s) {
        // Scans every server level, not just the player's, since the fight can move between
        // dimensions. It returns the first living HerobrineEntity with flag 64 clear, or null.
        for (ServerLevel l : s.server.m_129785_())
            for (Entity e : l.allEntities()) if (e instanceof HerobrineEntity h && !h.flag(64) && h.m_6084_()) return h;
        return null;
    }

    private static String count(Main.Session s, String item) {
        int n = 0;
        // Matches by the item's string form and sums the stack sizes, so two stacks of 1 give
        // "x2". Empty stacks are skipped.
        for (ItemStack st : s.player.m_150109_().f_35974_) if (!st.m_41619_() && st.m_41720_().toString().equals(item)) n += st.m_41613_();
        return item + " x" + n;
    }

    private static boolean has(Main.Session s, net.minecraft.world.item.Item item) {
        return s.player.m_150109_().f_35974_.stream().anyMatch(st -> st.m_150930_(item));
    }

    /** Steps up to him, as a player must for a close blow. */
    private static void stepUp(Main.Session s, HerobrineEntity h) {
        // Puts the player 2 blocks along +x from him at his height, close enough for a melee blow.
        s.run(String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", h.m_20185_() + 2, h.m_20186_(), h.m_20189_()));
    }

    /** The player is hard to kill for long fights (the fight's randomness must not end the test early). */
    private static void tough(Main.Session s) {
        // Amplifier 4 for 100000 ticks, longer than any test runs.
        s.player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100000, 4));
    }

    /** Summons him and waits out the summoning. */
    private static HerobrineEntity summon(Main.Session s) {
        s.run("/summon " + BOSS + " 0 64 6");
        // 110 ticks is the wait the tests use to reach mode 1. Calling boss earlier would see him
        // still summoning.
        s.run("tick 110");
        HerobrineEntity h = boss(s);
        assertEquals(1, h.mode());
        return h;
    }

    /** Beats him down to phase III (health set at 30%, then a blow), which ends in the snap to his throne. */
    private static String toThrone(Main.Session s) {
        HerobrineEntity h = summon(s);
        // Sets him to 30% of max health, so the next blow drops him into phase III.
        h.m_21153_(h.m_21233_() * 0.3F);
        stepUp(s, h);
        s.run("attack " + BOSS);
        // 120 ticks lets the snap to the arena dimension finish. The output is returned so callers
        // can check the messages it printed.
        String out = s.run("tick 120");
        assertTrue(HerobrineArena.isArena(s.player.m_9236_()), out);
        return out;
    }

    /** A blow leaving him at 1 HP: the farewell. Then waits for the kneel (choice window). */
    private static HerobrineEntity farewell(Main.Session s) {
        HerobrineEntity h = boss(s);
        // At 1.5 HP the next blow brings him to the farewell, mode 2, instead of killing him.
        h.m_21153_(1.5F);
        stepUp(s, h);
        s.run("attack " + BOSS);
        assertEquals(2, h.mode());
        // After 115 ticks flag 32 must be set. The callers treat it as the open choice window.
        s.run("tick 115");
        assertTrue(h.flag(32));
        return h;
    }

    /** Breaks the four seals around the throne (four blows each). */
    private static String breakSeals(Main.Session s) {
        StringBuilder out = new StringBuilder();
        for (Entity e : s.player.m_284548_().allEntities())
            if (e instanceof net.evviria.herobrine.entity.HerobrineAnchor a) {
                // Each anchor gets four attacks by entity id, with 10 ticks after each. The output
                // of all of them is collected for message checks.
                for (int k = 0; k < 4; k++) out.append(s.run("attack #" + a.m_19879_())).append(s.run("tick 10"));
            }
        return out.toString();
    }

    @Test
    void throneArenaSealsWavesBreakAndReturn(@TempDir Path dir) {
        // Each test gets its own world under the JUnit temp directory.
        Main.Session s = Play.start(dir);
        tough(s);
        String snap = toThrone(s);
        assertTrue(snap.contains("has made the advancement The Throne") && snap.contains("The throne is sealed."), snap);
        HerobrineEntity h = boss(s);
        assertEquals(HerobrineArena.SEAT.f_82480_, h.m_20186_(), 0.01);
        // He sits at 60% of max health after the snap, up from the 30% that triggered it.
        assertEquals(0.6F, h.m_21223_() / h.m_21233_(), 0.01F); // mends to 60%
        // a hit on him while seated is refused
        s.run(String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", h.m_20185_() + 1, h.m_20186_(), h.m_20189_()));
        s.run("attack " + BOSS);
        // The ratio is unchanged, so the seated blow did no damage.
        assertEquals(0.6F, h.m_21223_() / h.m_21233_(), 0.01F);
        // Moves the player off the throne before the waves start.
        s.run("/tp 0.5 64 8.5");
        String waves = s.run("tick 100");
        assertTrue(waves.contains("Wave 1"), waves);
        String seals = breakSeals(s);
        assertTrue(seals.contains("A seal breaks. 3 left.") && seals.contains("The throne is breaking!"), seals);
        String brk = s.run("tick 60");
        assertTrue(brk.contains("has made the advancement Throne Breaker") && brk.contains("The throne is broken."), brk);
        // Flag -128 set after the throne breaks.
        assertTrue(h.flag(-128)); // unbound
        // the fight ends (spare): everyone is sent home with the spoils
        farewell(s);
        // Sneaking while using the entity is the spare choice.
        s.run("sneak on");
        s.run("useentity " + BOSS);
        String end = s.run("tick 180");
        // After 180 ticks the player must be out of the arena, hold the reward, and the saved
        // arena session must be cleared.
        assertFalse(HerobrineArena.isArena(s.player.m_9236_()), end);
        assertTrue(has(s, Items.f_42686_), count(s, "nether_star")); // nether star
        assertNull(HerobrineData.get(s.player.m_284548_()).arenaSession());
        s.stop();
    }

    @Test
    void thresholdClaimStonesThenThrone(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        tough(s);
        s.run("/summon " + BOSS + " 0 64 6");
        HerobrineEntity h = boss(s);
        // Binds him to the player and a shrine at the origin without running the ritual.
        h.calledBy(s.player, new BlockPos(0, 64, 0)); // as the shrine ritual does
        // 210 ticks for the claim. The assert message is the status output if the player is not
        // near the threshold.
        String claim = s.run("tick 210");
        assertTrue(claim.contains("has made the advancement The Threshold"), claim);
        assertTrue(HerobrineArena.isArena(s.player.m_9236_()) && HerobrineThreshold.near(s.player.m_20182_()), s.run("status"));
        // Looked up again, since the claim may have put a different entity in the fight.
        h = boss(s);
        assertTrue(h.inThreshold());
        // 50% plus a blow raises the stones, shown as visual phase 2. The later 30% plus a blow
        // moves him from the threshold to the throne.
        h.m_21153_(h.m_21233_() * 0.5F);
        stepUp(s, h);
        s.run("attack " + BOSS);
        String p2 = s.run("tick 60");
        assertTrue(p2.contains("The standing stones rise."), p2);
        assertEquals(2, h.visualPhase());
        h.m_21153_(h.m_21233_() * 0.3F);
        stepUp(s, h);
        s.run("attack " + BOSS);
        String p3 = s.run("tick 200");
        assertTrue(p3.contains("has made the advancement The Throne"), p3);
        h = boss(s);
        assertFalse(h.inThreshold());
        // Only his z is checked against the throne seat.
        assertEquals(HerobrineArena.SEAT.f_82481_, h.m_20189_(), 0.01);
        s.stop();
    }

    @Test
    void totemSceneStealsEveryTotem(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // No tough here, so the 40-damage blow below would be lethal without a totem.
        toThrone(s);
        // Waited out so the arrival effect does not soak the blow.
        s.run("tick 40"); // the arrival's resistance wears off
        s.run("/give @s minecraft:totem_of_undying");
        s.run("/give @s minecraft:totem_of_undying");
        HerobrineEntity h = boss(s);
        // Damage from a mob source attributed to him. The player surviving it starts the totem
        // scene with this player as victim.
        s.player.m_6469_(s.player.m_269291_().m_269333_(h), 40.0F); // his blow would kill
        assertTrue(s.player.m_6084_());
        assertTrue(h.totemScene() && h.totemVictimIs(s.player));
        String scene = "";
        // Up to 30 rounds of 10 ticks, 300 in all, stopping once the advancement text appears.
        // Each round also captures a frame for the drawn-items check.
        for (int i = 0; i < 30 && !scene.contains("No Second Chances"); i++) scene += s.run("tick 10") + s.run("frame");
        assertTrue(scene.contains("has made the advancement No Second Chances"), scene);
        assertTrue(scene.contains("[items drawn] [minecraft:totem_of_undying FIXED"), scene); // the totem in his hand
        assertFalse(scene.contains("was slain"), scene);
        // Both given totems must be gone, not just the one used.
        assertFalse(has(s, Items.f_42747_)); // both totems are gone
        assertFalse(h.totemScene());
        s.stop();
    }

    @Test
    void abyssCatchFearsGateChaseAndEscape(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        tough(s);
        toThrone(s);
        breakSeals(s);
        s.run("tick 60");
        farewell(s);
        // A blow in the choice window here sends the player to the abyss rather than sparing or
        // shattering.
        String caught = s.run("attack " + BOSS) + s.run("tick 120");
        assertTrue(caught.contains("has made the advancement Caught") && caught.contains("has made the advancement The Abyss"), caught);
        assertTrue(HerobrineAbyss.inAbyss(s.player));
        assertNull(boss(s)); // the fight is over
        // Checks lanterns at GATE + 20 and GATE + 56, height Y + 6, on the abyss's Z line.
        for (int x : new int[]{HerobrineAbyss.GATE + 20, HerobrineAbyss.GATE + 56}) // every other rib holds a lantern
            assertTrue(s.player.m_284548_().m_8055_(new BlockPos(x, HerobrineAbyss.Y + 6, HerobrineAbyss.Z)).m_60713_(Blocks.f_50682_), "lantern at " + x);
        // 360 ticks first so stones fall before the hollows are cleared.
        StringBuilder fears = new StringBuilder(s.run("tick 360")); // long enough for several falling stones
        // Up to 40 rounds that kill every hollow and wait 12 ticks, until the gate opens.
        for (int i = 0; i < 40 && !fears.toString().contains("The gate is open."); i++) {
            fears.append(s.run("/kill herobrine_recrafted:hollow")).append(s.run("tick 12"));
        }
        assertTrue(fears.toString().contains("One seal goes dark.") && fears.toString().contains("The gate is open."), fears.toString());
        assertTrue(fears.toString().contains("sound minecraft:entity.generic.explode"), "falling stones land while the fears are fought");
        // Stepping to x 57 at the abyss line starts the chase.
        String run = s.run("/tp 57 34 400") + s.run("tick 5");
        assertTrue(run.contains("RUN."), run);
        StringBuilder chase = new StringBuilder();
        // Thirteen jumps from x 70 to 190 in steps of 10, 15 ticks each, then x 192 to finish the
        // escape.
        for (int x = 70; x <= 190; x += 10) chase.append(s.run("/tp " + x + " 34 400")).append(s.run("tick 15"));
        chase.append(s.run("/tp 192 34 400")).append(s.run("tick 2"));
        assertTrue(chase.toString().contains("has made the advancement Escape"), chase.toString());
        assertFalse(HerobrineArena.isArena(s.player.m_9236_()));
        assertTrue(has(s, HerobrineMod.SHARD.get()) && has(s, HerobrineMod.MOCK_NOTE.get()), s.run("status"));
        s.run("tick 2");
        // Two ticks after leaving, the frame must no longer draw the abyss world.
        assertFalse(s.run("frame").contains("[world drawn]"), "the maw stays behind in the abyss");
        s.stop();
    }

    @Test
    void endingSpareRecordsAndRepaysTheShrine(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        HerobrineEntity h = summon(s);
        h.calledBy(s.player, new BlockPos(0, 64, 0));
        // Records gold 4 for this player's shrine, which the spare ending pays back.
        HerobrineData.get(s.player.m_284548_()).keepShrineFor(s.player.m_20148_(), "gold", 4);
        // The kill command does not kill him. He is left at 1 HP, as asserted next.
        s.run("/kill " + BOSS); // the void/kill: he is left at 1 HP
        assertEquals(1.0F, h.m_21223_());
        s.run("tick 115");
        s.run("/give @s minecraft:diamond");
        s.run("sneak on");
        // With the diamond in hand the use passes, so the spare needs an empty hand.
        assertTrue(s.run("useentity " + BOSS).contains("PASS")); // a full hand does not spare him
        // Empties the selected hotbar slot so the next use counts.
        s.player.m_150109_().f_35974_.set(s.player.m_150109_().f_35977_, ItemStack.f_41583_);
        assertTrue(s.run("useentity " + BOSS).contains("CONSUME"));
        String end = s.run("tick 180");
        assertTrue(end.contains("Herobrine left the game") && end.contains("has made the advancement Mercy"), end);
        assertFalse(h.m_6084_());
        HerobrineData d = HerobrineData.get(s.player.m_284548_());
        // Spare records ending 2, one farewell and a friendly state.
        assertEquals(2, d.lastEnding());
        assertEquals(1, d.farewells());
        assertTrue(d.friendly());
        assertTrue(has(s, Items.f_42686_) && has(s, HerobrineMod.DISC_REMOVED.get()));
        assertTrue(has(s, Items.f_41912_), s.run("status")); // the shrine's gold comes back
        s.stop();
    }

    @Test
    void endingGgWhenNobodyChooses(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        HerobrineEntity h = summon(s);
        s.run("/kill " + BOSS);
        // 425 ticks in, the window is still open and he is alive. 190 more end it with no choice
        // made, recorded as ending 1.
        s.run("tick 425");
        assertTrue(h.flag(32) && h.m_6084_()); // still waiting
        String end = s.run("tick 190");
        assertTrue(end.contains("Herobrine left the game") && end.contains("has made the advancement Farewell"), end);
        assertFalse(h.m_6084_());
        assertEquals(1, HerobrineData.get(s.player.m_284548_()).lastEnding());
        assertTrue(has(s, HerobrineMod.DISC_REMOVED.get()) && !has(s, HerobrineMod.SHARD.get()));
        s.stop();
    }

    @Test
    void endingShatterOutsideTheArenaAndFirstChoiceWins(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        HerobrineEntity h = summon(s);
        s.run("/kill " + BOSS);
        // a blow before the choice window opens chooses nothing
        s.run("attack " + BOSS);
        // If the early blow left him above 1 HP the expected -1 fails. Otherwise farewells must
        // still be 0.
        assertEquals(0, h.m_21223_() > 1 ? -1 : HerobrineData.get(s.player.m_284548_()).farewells());
        s.run("tick 115");
        s.run("attack " + BOSS);
        // A blow in the open window clears flag 32. After that a sneaking use passes.
        assertFalse(h.flag(32));
        s.run("sneak on");
        assertTrue(s.run("useentity " + BOSS).contains("PASS")); // too late to spare him
        // 240 ticks before the death message and Removed advancement are checked.
        String end = s.run("tick 240");                          // he stays until the shatter's words have shown
        assertTrue(end.contains("Herobrine was slain by Dev") && end.contains("has made the advancement Removed"), end);
        HerobrineData d = HerobrineData.get(s.player.m_284548_());
        // The shatter records ending 3, the corrupted state and a storm in the player's level.
        assertEquals(3, d.lastEnding());
        assertTrue(d.corrupted());
        assertTrue(s.player.m_284548_().m_46470_()); // the storm
        assertTrue(has(s, HerobrineMod.SHARD.get()));
        s.stop();
    }

    @Test
    void upkeepVoidRescueThenSentHome(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // Enters the arena dimension at y 50 with no fight running.
        s.run("/tp herobrine_recrafted:arena 0 50 0");
        String fall = s.run("tick 30");
        assertTrue(fall.contains("The void throws you back."), fall);
        // The rescue leaves the player at 16 health.
        assertEquals(16.0F, s.player.m_21223_(), 0.01F);
        s.run("tick 30");
        // With no Herobrine near, the next 30 ticks send the player home.
        assertFalse(HerobrineArena.isArena(s.player.m_9236_())); // no Herobrine near: home
        s.stop();
    }

    @Test
    void upkeepDeathKeepsLootAndRejoinsTheFight(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        toThrone(s);
        s.run("tick 40");
        s.run("/give @s herobrine_recrafted:code_fragment 5");
        // 100 damage from him kills the player in the arena.
        s.player.m_6469_(s.player.m_269291_().m_269333_(boss(s)), 100.0F);
        assertFalse(s.player.m_6084_());
        // No ItemEntity may be left in the arena level after the death.
        assertTrue(s.player.m_284548_().allEntities().stream().noneMatch(e -> e instanceof ItemEntity), "nothing falls into the void");
        String back = s.run("respawn");
        assertTrue(back.contains("What you lost in his realm is returned to you.") && back.contains("You will be pulled back."), back);
        // All 5 fragments come back in the first inventory slot after respawn.
        assertEquals(5, s.player.m_150109_().f_35974_.get(0).m_41613_());
        assertFalse(HerobrineArena.isArena(s.player.m_9236_()));
        // Within 90 ticks of respawning at home, the player is pulled back into the fight.
        String rejoin = s.run("tick 90");
        assertTrue(HerobrineArena.isArena(s.player.m_9236_()), rejoin);
        s.stop();
    }

    @Test
    void upkeepRespawnInTheArenaSendsHome(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/tp herobrine_recrafted:arena 0 64 0");
        // The spawn point is set inside the arena, so a plain respawn would land there.
        assertTrue(s.run("/spawnpoint").contains("in herobrine_recrafted:arena for Dev"));
        s.run("/kill @s");
        s.run("respawn");
        assertFalse(HerobrineArena.isArena(s.player.m_9236_()), s.run("status"));
        s.stop();
    }

    @Test
    void upkeepLoginInADeadArenaSendsHome(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        toThrone(s);
        s.run("logout");
        // With the only player gone for 200 ticks the fight ends and no boss remains.
        s.run("tick 200"); // nobody left: he gives the fight up
        assertNull(boss(s));
        s.run("login");
        assertFalse(HerobrineArena.isArena(s.player.m_9236_()));
        s.stop();
    }

    @Test
    void abyssBlocksCannotBeBrokenOrBuiltOnOutsideCreative(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // z 400 is inside the abyss. z 300 below is used as the spot outside it.
        s.run("/tp herobrine_recrafted:arena 0 34 400");
        s.run("/setblock 0 33 400 stone");
        String refused = s.run("break 0 33 400");
        assertTrue(refused.contains("(breaking was refused)") && refused.contains("Nothing here can be broken."), refused);
        assertTrue(s.run("place 1 34 400 stone").contains("(placing was refused)"));
        s.run("/tp herobrine_recrafted:arena 0 34 300"); // outside the abyss
        s.run("/setblock 0 33 300 stone");
        assertTrue(s.run("break 0 33 300").contains("broken"));
        s.run("/tp herobrine_recrafted:arena 0 34 400");
        // Creative mode may break the same abyss block survival could not.
        s.run("/gamemode creative");
        assertTrue(s.run("break 0 33 400").contains("broken"));
        s.stop();
    }

    @Test
    void illusionsAndPawnsDropNothing(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/summon herobrine_recrafted:hollow 3 64 0");
        s.run("/summon minecraft:zombie -3 64 0");
        s.run("/summon minecraft:zombie 0 64 3");
        ServerLevel level = s.player.m_284548_();
        Entity fear = null, pawn = null, plain = null;
        // Of the two zombies, the first one seen is marked as a pawn and the second stays
        // unmarked.
        for (Entity e : level.allEntities())
            if (e instanceof HollowEntity) fear = e;
            else if (e instanceof net.minecraft.world.entity.monster.Zombie) { if (pawn == null) pawn = e; else plain = e; }
        fear.getPersistentData().m_128379_("herobrine_recrafted.abyss", true); // as the abyss marks its fears
        pawn.getPersistentData().m_128379_("herobrine_recrafted.pawn", true);  // as his summons are marked
        for (Entity e : new Entity[]{fear, pawn, plain}) {
            // One item entity per mob stands in for its loot.
            var drops = new java.util.ArrayList<>(java.util.List.of(new ItemEntity(level, e.m_20185_(), e.m_20186_(), e.m_20189_(), new ItemStack(Items.f_42415_))));
            var dropsEv = new net.minecraftforge.event.entity.living.LivingDropsEvent((net.minecraft.world.entity.LivingEntity) e,
                    s.player.m_269291_().playerAttack(s.player), drops, 0, true);
            var xpEv = new net.minecraftforge.event.entity.living.LivingExperienceDropEvent((net.minecraft.world.entity.LivingEntity) e, s.player, 5);
            // Forge post returns true when a listener cancelled the event. Drops are cancelled for
            // the fear and the pawn but not the plain zombie.
            assertEquals(e != plain, net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(dropsEv));
            // XP is cancelled for the fear only.
            assertEquals(e == fear, net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(xpEv)); // pawns keep their XP
        }
        // a fear never really explodes: it vanishes with a laugh
        s.run("tick 1");
        // An explosion of power 3 centred on the fear, as it would make when blowing up.
        level.m_254849_(fear, fear.m_20185_(), fear.m_20186_(), fear.m_20189_(), 3.0F, net.minecraft.world.level.Level.ExplosionInteraction.MOB);
        String blast = s.run("tick 1");
        assertTrue(blast.contains("entity.herobrine.laugh") && !blast.contains("explosion"), blast);
        // The fear is removed, not just damaged.
        assertTrue(fear.m_213877_());
        s.stop();
    }
}
