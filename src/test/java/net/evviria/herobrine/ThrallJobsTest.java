/*
 * Tests the boss's subjugation of mobs, and the Hollow mobs, in full game sessions. Most tests
 * summon the boss with boss, which ticks until he is ready to attack, then start the subjugation
 * attack through subjugate instead of waiting for his random roll. They tick time forward and
 * check each thrall on the server through Subjugation and on the client through ThrallClient. The
 * Hollow tests place hollows from the spawn egg or through hollow, then check health, distance,
 * damage and drops. The config test runs two sessions in separate subdirectories of the temporary
 * directory.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.evviria.herobrine.client.ThrallClient;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.Subjugation;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThrallJobsTest {
    /**
     * Collects each entity in the player's level that is an instance of c and for which m_6084_()
     * is true, in the order allEntities gives.
     */
    private static <T extends Entity> List<T> all(Main.Session s, Class<T> c) {
        List<T> l = new ArrayList<>();
        for (Entity e : s.player.m_284548_().allEntities()) if (c.isInstance(e) && e.m_6084_()) l.add(c.cast(e));
        return l;
    }

    /** Summons the boss 8 blocks from the player and waits until he has risen and stands free to attack. */
    private static HerobrineEntity boss(Main.Session s) {
        // get(0) takes the first HerobrineEntity found, so the world should hold only this one.
        s.run("/summon herobrine 0 64 8");
        HerobrineEntity h = all(s, HerobrineEntity.class).get(0);
        // Ticks up to 300 times while mode is not 1, or while visualAction is neither -1 nor 10;
        // && binds tighter than ||. If the 300 ticks run out, the assertion below fails.
        for (int i = 0; i < 300 && (h.mode() != 1 || h.visualAction() != -1 && h.visualAction() != 10); i++) s.tick();
        assertEquals(1, h.mode());
        return h;
    }

    /** His attack roll is random: start the subjugation (action 47) at the player as the roll would. */
    private static void subjugate(Main.Session s, HerobrineEntity h) throws Exception {
        // startAttack is looked up among the declared methods by its exact parameter types and
        // made accessible. A change to its signature makes this throw NoSuchMethodException.
        Method m = HerobrineEntity.class.getDeclaredMethod("startAttack", ServerLevel.class, byte.class, ServerPlayer.class);
        m.setAccessible(true);
        m.invoke(h, s.player.m_284548_(), (byte) 47, s.player);
    }

    @Test
    void subjugationGripsBindsAndCommandsNearbyMobs(@TempDir Path dir) throws Exception {
        Main.Session s = Play.start(dir);
        HerobrineEntity h = boss(s);
        s.run("/summon cow 3 64 0"); // summoned once he is ready, so they have not wandered off
        s.run("/summon pig 0 64 3");
        s.run("/summon villager -3 64 0");
        subjugate(s, h);
        String grip = s.run("tick 20");
        assertTrue(grip.contains("entity.herobrine.claim_tear"), grip);
        // The boss is a Mob too, so he is removed, leaving the three summoned mobs.
        List<Mob> mobs = new ArrayList<>(all(s, Mob.class));
        mobs.remove(h);
        assertEquals(3, mobs.size());
        for (Mob m : mobs) {
            assertTrue(Subjugation.isThrall(m) && m.m_21525_() && m.m_20186_() > 64.5, m.toString()); // lifted, AI off
            assertTrue(ThrallClient.isThrall(m)); // the Thrall packet reached the client
        }
        // Forty more ticks bind them, turning their AI back on with the player as target.
        String bind = s.run("tick 40");
        assertTrue(bind.contains("haunt.eye_awaken") && bind.contains("entity.herobrine.cast"), bind);
        assertEquals(3, Subjugation.count(h));
        for (Mob m : mobs) {
            assertFalse(m.m_21525_());
            assertEquals(s.player, m.m_5448_()); // sent at the player
        }
        // A cow's usual 10 health raised by half gives 15.
        assertEquals(15.0F, all(s, net.minecraft.world.entity.animal.Cow.class).get(0).m_21233_(), 0.01F); // +50% health
        s.run("tick 60");
        // After 60 more ticks of their attacks, the player is below full health of 20.
        assertTrue(s.player.m_21223_() < 20.0F); // they fight for him
        s.stop();
    }

    @Test
    void hollowsFromTheEggRiseAsTheirKindAndAreDrawn(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s hollow_spawn_egg 3");
        // Each egg used on a block at y 63, six blocks from the origin, must report CONSUME.
        for (String at : new String[]{"0 63 6", "6 63 0", "-6 63 0"}) assertTrue(s.run("useon " + at).contains("CONSUME"));
        List<HollowEntity> hollows = all(s, HollowEntity.class);
        assertEquals(3, hollows.size());
        // Expected max health by kind index: 0 has 26, 1 has 16, 2 has 12, 3 has 22 and 4 has 14.
        // A kind outside 0 to 4 would throw an index error.
        double[] hp = {26, 16, 12, 22, 14};
        for (HollowEntity v : hollows) {
            assertTrue(v.state(HollowEntity.S_RISE));
            assertEquals(hp[v.kind()], v.m_21233_(), 0.01, "kind " + v.kind());
        }
        // Within 25 ticks every hollow has finished rising, with the rise and lurch sounds.
        String rise = s.run("tick 25");
        assertTrue(rise.contains("entity.hollow.rise") && rise.contains("entity.hollow.lurch"), rise);
        for (HollowEntity v : hollows) assertFalse(v.state(HollowEntity.S_RISE));
        String frame = s.run("frame");
        // A rendered frame must use a hollow texture and a glow texture.
        assertTrue(frame.contains("textures/entity/hollow/") && frame.contains("_glow.png"), frame);
        s.run("tick 100");
        assertTrue(s.player.m_21223_() < 20.0F);
        s.stop();
    }

    @Test
    void riftThrallsBurnOutAndTakenMobsAreFreedWhenHeFalls(@TempDir Path dir) throws Exception {
        Main.Session s = Play.start(dir);
        HerobrineEntity h = boss(s);
        s.run("/summon villager -3 64 0");
        subjugate(s, h);
        s.run("tick 60");
        assertTrue(Subjugation.count(h) >= 2); // one found, the rest conjured through a rift
        Mob villager = all(s, net.minecraft.world.entity.npc.Villager.class).get(0);
        // 30 is an ordinary villager's 20, checked below, raised by half.
        assertEquals(30.0F, villager.m_21233_(), 0.01F);
        s.run("/kill herobrine"); // his farewell ends the tie
        s.run("tick 5");
        assertEquals(0, Subjugation.count(h));
        List<Mob> left = new ArrayList<>(all(s, Mob.class));
        left.remove(h);
        assertEquals(1, left.size()); // the conjured ones dissolved
        Mob freed = left.get(0);
        // The freed villager is a different object from the thrall, so freeing replaces the entity
        // rather than changing it in place.
        assertNotSame(villager, freed);
        assertEquals(20.0F, freed.m_21233_(), 0.01F); // an ordinary villager again
        assertFalse(freed.getPersistentData().m_128441_(Subjugation.KEY));
        assertFalse(ThrallClient.isThrall(freed));
        assertTrue(all(s, ItemEntity.class).isEmpty()); // burnt out, no drops
        s.stop();
    }

    @Test
    void killedRiftThrallsDropNothingWhileTakenOnesDropTheirLoot(@TempDir Path dir) throws Exception {
        Main.Session s = Play.start(dir);
        HerobrineEntity h = boss(s);
        s.run("/summon cow 3 64 0");
        s.run("/summon cow -3 64 0");
        List<Cow> cows = all(s, Cow.class);
        cows.get(1).getPersistentData().m_128379_(Subjugation.STOLEN, true); // as the rift marks what it conjures
        subjugate(s, h);
        s.run("tick 60");
        assertEquals(2, Subjugation.count(h));
        // Each cow is killed by its entity id.
        for (Cow c : cows) s.run("/kill #" + c.m_19879_());
        List<ItemEntity> drops = all(s, ItemEntity.class);
        assertFalse(drops.isEmpty()); // a cow always drops beef
        // Every drop must lie within 1 block of cows.get(0), the cow not marked STOLEN.
        for (ItemEntity d : drops) assertTrue(d.m_20270_(cows.get(0)) < 1.0F, "a drop by the conjured cow");
        s.stop();
    }

    @Test
    void hisSideIsSparedAndThrallsRefuseOtherTargetsAndUse(@TempDir Path dir) throws Exception {
        Main.Session s = Play.start(dir);
        HerobrineEntity h = boss(s);
        s.run("/summon villager -3 64 0");
        s.run("/summon cow 3 64 0");
        // A stone block from (5, 64, -2) to (9, 67, 2) is hollowed out by water from (6, 64, -1)
        // to (8, 67, 1). The zombie stands at its centre, kept under water.
        s.run("/fill 5 64 -2 9 67 2 stone");
        s.run("/fill 6 64 -1 8 67 1 water"); // a walled pool
        s.run("/summon zombie 7 64 0");
        subjugate(s, h);
        s.run("tick 60");
        Mob zombie = all(s, net.minecraft.world.entity.monster.Zombie.class).get(0);
        Mob villager = all(s, net.minecraft.world.entity.npc.Villager.class).get(0);
        Mob cow = all(s, net.minecraft.world.entity.animal.Cow.class).get(0);
        ServerLevel level = s.player.m_284548_();
        // The player's use on the villager thrall must fail.
        assertTrue(s.run("useentity #" + villager.m_19879_()).contains("FAIL"));
        assertFalse(villager.m_6469_(s.player.m_269291_().m_269333_(h), 6.0F)); // he never hurts his own
        assertFalse(h.m_6469_(s.player.m_269291_().m_269333_(cow), 6.0F)); // nor they him
        assertFalse(cow.m_6469_(s.player.m_269291_().m_269333_(villager), 6.0F)); // nor each other
        // Setting the villager as the cow's target is not accepted, and its target stays the
        // player.
        cow.m_6710_(villager);
        assertEquals(s.player, cow.m_5448_()); // only valid players are targets
        // A lightning bolt is created and added at the cow's position.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        bolt.m_6034_(cow.m_20185_(), cow.m_20186_(), cow.m_20189_());
        level.m_7967_(bolt);
        float hp = cow.m_21223_();
        s.run("tick 2");
        // After two ticks the cow's health has not dropped and m_20094_() is at most 0.
        assertTrue(cow.m_21223_() >= hp && cow.m_20094_() <= 0, "lightning spares thralls");
        assertTrue(villager.m_6469_(s.player.m_269291_().playerAttack(s.player), 4.0F)); // the player may still fight them
        s.run("tick 950");
        assertTrue(zombie.m_6084_() && Subjugation.isThrall(zombie), "a thrall in water never turns into a drowned");
        s.stop();
    }

    @Test
    void configLimitsWhatHeTakes(@TempDir Path dir) throws Exception {
        // Each half uses its own subdirectory, so the second session starts with a fresh world and
        // its own config.
        Main.Session s = Play.start(dir.resolve("off"), "[boss.subjugation]", "enabled = false");
        HerobrineEntity h = boss(s);
        s.run("/summon cow 3 64 0");
        assertFalse(Subjugation.canCast(s.player.m_284548_(), h, 0));
        s.stop();

        // Caps the roster at 2, with rift creatures and pet taking turned off.
        s = Play.start(dir.resolve("cap"), "[boss.subjugation]", "maxThralls = 2", "riftCreatures = false", "takePets = false");
        s.run("/summon cow 3 64 0");
        s.run("/summon pig 0 64 3");
        s.run("/summon cow -3 64 0");
        s.run("/summon sheep 0 64 -3");
        // The sheep is named before the boss arrives.
        Mob named = all(s, net.minecraft.world.entity.animal.Sheep.class).get(0);
        named.m_6593_(Component.m_237113_("Dolly"));
        h = boss(s);
        subjugate(s, h);
        s.run("tick 60");
        // Two of the four summoned mobs are taken, which is the cap.
        assertEquals(2, Subjugation.count(h));
        assertFalse(Subjugation.isThrall(named)); // named mobs are spared
        // A further grip of 3 takes none.
        assertEquals(0, Subjugation.grip(s.player.m_284548_(), h, s.player, 3)); // the roster is full
        s.stop();
    }

    @Test
    void aPlayerWhoLogsBackInSeesTheThrallsAgain(@TempDir Path dir) throws Exception {
        Main.Session s = Play.start(dir);
        HerobrineEntity h = boss(s);
        s.run("/summon villager -3 64 0");
        subjugate(s, h);
        s.run("tick 60");
        Mob villager = all(s, net.minecraft.world.entity.npc.Villager.class).get(0);
        assertTrue(ThrallClient.isThrall(villager));
        s.run("logout");
        assertFalse(ThrallClient.isThrall(villager)); // the client forgot everything
        s.run("login");
        // One tick after login gives time for the thrall state to be sent again.
        s.run("tick");
        assertTrue(Subjugation.isThrall(villager));
        assertTrue(ThrallClient.isThrall(villager)); // StartTracking sent its state again
        s.stop();
    }

    /** A Hollow of one kind at (x, 64, z), set up and sent at the player as his pawns are. */
    private static HollowEntity hollow(Main.Session s, int kind, double x, double z) {
        // The hollow is created, set up, placed at y 64 and given the player as target, and only
        // then added to the level.
        HollowEntity v = HerobrineMod.HOLLOW.get().m_20615_(s.player.m_284548_()).setup((byte) kind, -1);
        v.m_7678_(x, 64, z, 0, 0);
        v.m_6710_(s.player);
        s.player.m_284548_().m_7967_(v);
        return v;
    }

    @Test
    void aHollowKeepsItsHealthThroughAReload(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // Health is set to 23 of kind 0's 26. After the reload, status must show 23.0/26.0.
        hollow(s, 0, 40, 40).m_21153_(23.0F);                        // out of reach of the player
        s.run("save");
        s.run("reload");
        String status = s.run("status");
        assertTrue(status.contains("herobrine_recrafted:hollow") && status.contains("health 23.0/26.0"), status);
        s.stop();
    }

    @Test
    void anArcherBacksAwayFromAClosePlayer(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // A kind 1 archer starts 3 blocks from the player along x.
        HollowEntity v = hollow(s, 1, 3.5, 0.5);
        for (int i = 0; i < 40; i++) {
            // Each tick the player is put back at the same spot with full health, so any change in
            // distance comes from the archer's own movement; after 40 ticks it must be more than
            // 4.5 blocks away.
            s.player.m_6021_(0.5, 64, 0.5);                          // arrows knock him back
            s.player.m_21153_(20.0F);
            s.tick();
        }
        assertTrue(v.m_20270_(s.player) > 4.5F, "archer " + v.m_20270_(s.player) + " blocks off");
        s.stop();
    }

    @Test
    void aWatchedWatcherNeitherMovesNorBites(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // The kind 3 watcher starts 6 blocks off. The player looks at it by id every 20 ticks
        // through the 120 ticks.
        HollowEntity v = hollow(s, 3, 6.5, 0.5);
        for (int i = 0; i < 120; i++) {
            if (i % 20 == 0) s.run("look #" + v.m_19879_());
            s.tick();
        }
        // The watcher must still be more than 5.5 blocks away, and the player must be untouched at
        // 20 health.
        assertTrue(v.m_20270_(s.player) > 5.5F, "watcher " + v.m_20270_(s.player) + " blocks off");
        assertEquals(20.0F, s.player.m_21223_());
        s.stop();
    }

    @Test
    void onlyWildHollowsKilledByAPlayerDropFragments(@TempDir Path dir) throws Exception {
        Main.Session s = Play.start(dir);
        ServerLevel level = s.player.m_284548_();
        // ambush is found by reflection on Presence by its parameter types. It is invoked with a
        // null target, so it must be static.
        Method ambush = Class.forName("net.evviria.herobrine.event.Presence")
                .getDeclaredMethod("ambush", ServerPlayer.class, ServerLevel.class, RandomSource.class);
        ambush.setAccessible(true);
        // The ambush must return true; it makes the WILD hollow, and the egg then adds a second.
        assertTrue((boolean) ambush.invoke(null, s.player, level, RandomSource.m_216327_()));
        s.run("/give @s hollow_spawn_egg");
        s.run("useon 0 63 -6");
        List<HollowEntity> hollows = all(s, HollowEntity.class);
        assertEquals(2, hollows.size());
        HollowEntity wild = hollows.stream().filter(v -> v.getPersistentData().m_128471_(HollowEntity.WILD)).findFirst().orElseThrow();
        HollowEntity tame = hollows.stream().filter(v -> v != wild).findFirst().orElseThrow();
        assertFalse(tame.m_6469_(s.player.m_269291_().m_269333_(wild), 5.0F)); // hollows never hurt each other
        // Both hollows take 100 damage from a player attack.
        for (HollowEntity v : hollows) v.m_6469_(s.player.m_269291_().playerAttack(s.player), 100.0F);
        s.run("tick 10");
        assertTrue(all(s, HollowEntity.class).isEmpty()); // dissolved after death
        List<ItemEntity> drops = all(s, ItemEntity.class);
        // Exactly one drop, a FRAGMENT, within 2 blocks of the WILD hollow. The hollow from the
        // egg drops nothing.
        assertEquals(1, drops.size());
        assertEquals(HerobrineMod.FRAGMENT.get(), drops.get(0).m_32055_().m_41720_());
        assertTrue(drops.get(0).m_20270_(wild) < 2.0F);
        s.stop();
    }
}
