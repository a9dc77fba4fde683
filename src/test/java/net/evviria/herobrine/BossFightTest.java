package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.evviria.herobrine.entity.HerobrineAnchor;
import net.evviria.herobrine.entity.HerobrineBoulder;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrineOrb;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The boss fight, phases I to III, driven as the loader joins the mod. */
class BossFightTest {
    /**
     * Config text that turns the subjugation feature off.
     */
    private static final String NO_THRALLS = "[boss.subjugation]\nenabled = false";

    private static HerobrineEntity boss(Main.Session s) {
        // Looks only in the player's level. The first living HerobrineEntity with flag 64 clear is
        // returned, or null.
        for (Entity e : s.player.m_284548_().allEntities())
            if (e instanceof HerobrineEntity h && !h.flag(64) && h.m_6084_()) return h;
        return null;
    }

    private static List<Entity> all(Main.Session s, Class<?> type) {
        List<Entity> out = new ArrayList<>();
        // Dead entities of the type are left out.
        for (Entity e : s.player.m_284548_().allEntities()) if (type.isInstance(e) && e.m_6084_()) out.add(e);
        return out;
    }

    /** One tick with the player kept alive (he kills a survival player quickly). */
    private static void tickAlive(Main.Session s) {
        s.player.m_21153_(20F);
        // Fall distance is cleared too, so falls during long loops never cost health.
        s.player.f_19789_ = 0F;
        s.tick();
    }

    private static HerobrineEntity summoned(Main.Session s) {
        // He is looked up right after the summon and then given 110 kept-alive ticks.
        s.run("/summon herobrine 0 64 8");
        HerobrineEntity h = boss(s);
        for (int i = 0; i < 110; i++) tickAlive(s);
        return h;
    }

    private static ServerPlayer join(Main.Session s, String name, double x, double z) {
        s.run("join " + name + " " + x + " 64 " + z);
        // Returns the joined player by name from the server's player list.
        return s.server.m_6846_().m_11255_(name);
    }

    private static boolean done(Main.Session s, ServerPlayer p, String adv) {
        // True once the player has completed the mod advancement with that id.
        return p.m_8960_().isDone(s.server.m_129889_().m_136041_(HerobrineMod.id(adv)));
    }

    @Test
    void spawnScalesWithPlayersPlaysTheSummonAndShowsPhaseOne(@TempDir Path dir) {
        // Each extra player adds half the base health: 200 × 1.5 = 300 with one joiner.
        Main.Session s = Play.start(dir, "[boss]", "health = 200.0", "perPlayerHealth = 0.5");
        join(s, "Alex", 6.5, 0.5);
        String out = s.run("/summon herobrine 0 64 8");
        assertTrue(out.contains("health 300.0/300.0"), out);        // 200 × (1 + 1 × 0.5)
        out = s.run("tick 110");
        assertTrue(out.contains("entity.herobrine.summon"), out);
        assertTrue(out.contains("[boss bar] Dev sees \"Herobrine\""), out);
        assertTrue(out.contains("entity.herobrine.slam"), out);
        HerobrineEntity h = boss(s);
        assertEquals(1, h.visualPhase());
        assertEquals(HerobrineEntity.HUNT, h.mode());
        s.stop();
    }

    @Test
    void phaseOnePicksTelegraphedAttacksThatEnd(@TempDir Path dir) {
        Main.Session s = Play.start(dir, NO_THRALLS);
        HerobrineEntity h = summoned(s);
        Set<Byte> started = new HashSet<>();
        int telegraphed = 0, longest = 0, running = 0;
        byte last = h.visualAction();
        for (int i = 0; i < 500; i++) {
            // The channel count before the tick shows whether a packet went out in the same tick a
            // new action began.
            long sent = HerobrineNetwork.CHANNEL.sentCount();
            tickAlive(s);
            byte a = h.visualAction();
            // -1 is not counted as an action start.
            if (a != last && a != -1) {
                started.add(a);
                if (HerobrineNetwork.CHANNEL.sentCount() > sent) telegraphed++;
            }
            // Counts consecutive ticks of one action. It resets to 0 on -1 and to 1 on a change,
            // so longest tracks the longest single action.
            running = a == -1 ? 0 : a == last ? running + 1 : 1;
            longest = Math.max(longest, running);
            last = a;
        }
        assertEquals(1, h.visualPhase());
        assertTrue(started.size() >= 3, "attacks started: " + started);
        assertTrue(telegraphed >= 1, "no attack was telegraphed: " + started);
        assertTrue(longest < 200, "an action never ended (" + longest + " ticks)");
        s.stop();
    }

    @Test
    void threatTurnsHimToThePlayerWhoHurtsHim(@TempDir Path dir) {
        Main.Session s = Play.start(dir, NO_THRALLS);
        ServerPlayer alex = join(s, "Alex", 14.5, 20.5);
        HerobrineEntity h = summoned(s);
        assertSame(s.player, h.syncedTarget());
        String out = "";
        for (int i = 0; i < 400 && h.syncedTarget() != alex; i++) {
            // Dev keeps 10 blocks off (no threat); Alex stays close and strikes (28 ticks apart: no guard)
            s.player.m_6021_(h.m_20185_() + 10, 64, h.m_20189_());
            alex.m_6021_(h.m_20185_(), 64, h.m_20189_() + 2);
            alex.m_21153_(20F);
            // An attack every 28 ticks. Output from the attacks and each tick's drain is kept to
            // find the action bar line sent to Alex.
            if (i % 28 == 0) out += s.run("as Alex attack #" + h.m_19879_());
            tickAlive(s);
            out += s.drain();
        }
        assertSame(alex, h.syncedTarget());
        assertTrue(out.contains("[action bar -> Alex]"), out);
        s.stop();
    }

    @Test
    void threeQuickBlowsRaiseHisGuardAndAnAxeBreaksIt(@TempDir Path dir) {
        Main.Session s = Play.start(dir, NO_THRALLS);
        HerobrineEntity h = summoned(s);
        s.run("/tp 0.5 64 5.5");
        String out = "";
        // Three fist blows, one tick apart, bring action 23.
        for (int i = 0; i < 3; i++) { out += s.run("attack #" + h.m_19879_()); s.tick(); }
        assertEquals(23, h.visualAction());
        assertTrue(out.contains("He blocks. An axe might break his guard."), out);
        float hp = h.m_21223_();
        s.run("/give @s minecraft:diamond_axe");
        out = s.run("attack #" + h.m_19879_());
        // An axe blow on the guard switches him to action 14.
        assertEquals(14, h.visualAction());
        assertTrue(out.contains("He staggers! Strike now!"), out);
        assertTrue(h.m_21223_() < hp - 5, "the axe took " + (hp - h.m_21223_()));   // a fist takes under 1
        assertTrue(done(s, s.player, "herobrine_guard_break"));
        s.stop();
    }

    @Test
    void aPlayerCloseBehindHimIsMetWithASpin(@TempDir Path dir) {
        Main.Session s = Play.start(dir, NO_THRALLS);
        HerobrineEntity h = summoned(s);
        boolean spun = false;
        for (int i = 0; i < 200 && !spun; i++) {
            if (h.visualAction() == -1) {
                // two blocks straight behind his body
                double yaw = Math.toRadians(h.f_20883_);
                s.player.m_6021_(h.m_20185_() + Math.sin(yaw) * 2, h.m_20186_(), h.m_20189_() - Math.cos(yaw) * 2);
            }
            tickAlive(s);
            spun = h.visualAction() == 22;
        }
        assertTrue(spun);
        s.stop();
    }

    @Test
    void phaseTwoFliesBehindAnchorsAndLandsStaggeredWhenTheyBreak(@TempDir Path dir) {
        // Two anchors via config. 60% health puts him in phase II.
        Main.Session s = Play.start(dir, "[boss]", "anchors = 2", NO_THRALLS);
        HerobrineEntity h = summoned(s);
        h.m_21153_(h.m_21233_() * 0.6F);
        String out = "";
        for (int i = 0; i < 60; i++) { tickAlive(s); out += s.drain(); }
        assertEquals(2, h.visualPhase());
        assertTrue(out.contains("\"Herobrine, Shielded\" renamed"), out);
        assertTrue(out.contains("The Echo Anchors shield him. Break them."), out);
        assertTrue(h.flag(1));
        assertTrue(h.m_20068_());                                    // flying
        List<Entity> anchors = all(s, HerobrineAnchor.class);
        assertEquals(2, anchors.size());
        // 4 hits each, spaced past the anchor's 8-tick hit cooldown
        for (Entity a : anchors) for (int k = 0; k < 4; k++) {
            s.player.m_6021_(a.m_20185_() + 1, 64, a.m_20189_());
            s.player.m_5706_(a);
            for (int i = 0; i < 9; i++) tickAlive(s);
            out += s.drain();
        }
        assertTrue(out.contains("Echo Anchor broken. 1 left."), out);
        assertTrue(out.contains("Echo Anchor broken. 0 left."), out);
        // Waits up to 80 ticks for the stagger, action 14. By then his phase is back to 1.
        for (int i = 0; i < 80 && h.visualAction() != 14; i++) tickAlive(s);
        assertEquals(14, h.visualAction());
        assertEquals(1, h.visualPhase());
        assertTrue(done(s, s.player, "anchor_breaker"));
        assertTrue(done(s, s.player, "herobrine_stagger"));
        s.stop();
    }

    @Test
    void phaseTwoOrbsGoBackAtHimAndHollowsAndBouldersCome(@TempDir Path dir) {
        Main.Session s = Play.start(dir, NO_THRALLS);
        HerobrineEntity h = summoned(s);
        h.m_21153_(h.m_21233_() * 0.6F);
        boolean hollows = false, boulders = false, deflected = false;
        String out = "";
        // Runs up to 4000 ticks until hollows, boulders and a deflected orb have all been seen.
        for (int i = 0; i < 4000 && !(hollows && boulders && deflected); i++) {
            tickAlive(s);
            out += s.drain();
            // Every 100 ticks the player is put back at the centre so the fight stays close.
            if (i % 100 == 0) s.player.m_6021_(0.5, 64, 0.5);
            hollows |= !all(s, HollowEntity.class).isEmpty();
            boulders |= !all(s, HerobrineBoulder.class).isEmpty();
            for (Entity o : all(s, HerobrineOrb.class))
                if (!deflected && o.m_20270_(s.player) < 3) { s.player.m_5706_(o); deflected = true; }
        }
        assertTrue(hollows, "no pawns");
        assertTrue(boulders, "no boulders");
        assertTrue(deflected, "no orb came");
        // The return advancement may land a few ticks after the hit, so up to 60 more ticks are
        // given.
        for (int i = 0; i < 60 && !done(s, s.player, "return_to_sender"); i++) { tickAlive(s); out += s.drain(); }
        assertTrue(out.contains("Deflected! It flies back at him."), out);
        assertTrue(done(s, s.player, "return_to_sender"));
        s.stop();
    }

    @Test
    void phaseThreeEnragesAndSnapsTheFightToTheThrone(@TempDir Path dir) {
        Main.Session s = Play.start(dir, NO_THRALLS);
        HerobrineEntity h = summoned(s);
        // 30% health gives phase 3 and action 15 on the very next tick.
        h.m_21153_(h.m_21233_() * 0.3F);
        tickAlive(s);
        assertEquals(3, h.visualPhase());
        assertEquals(15, h.visualAction());
        String out = s.drain();
        assertTrue(out.contains("\"Herobrine, Enraged\" renamed"), out);
        // Ticks up to 200 while the player is still in the level m_129783_ returns. He must then
        // be in the arena dimension with the boss present.
        for (int i = 0; i < 200 && s.player.m_9236_() == s.server.m_129783_(); i++) { tickAlive(s); out += s.drain(); }
        assertEquals("herobrine_recrafted:arena", s.player.m_9236_().m_46472_().m_135782_().toString());
        assertNotNull(boss(s));
        s.stop();
    }

    @Test
    void phaseTwoPawnsComeAgainOnceTheirCooldownRunsOut(@TempDir Path dir) {
        Main.Session s = Play.start(dir, NO_THRALLS);
        HerobrineEntity h = summoned(s);
        h.m_21153_(h.m_21233_() * 0.6F);
        int calls = 0;
        boolean up = false;
        // Counts rising edges of hollow presence, up to 6000 ticks. Each group is killed at once
        // so only the cooldown brings the next call.
        for (int i = 0; i < 6000 && calls < 2; i++) {
            tickAlive(s);
            s.drain();
            if (i % 100 == 0) s.player.m_6021_(0.5, 64, 0.5);
            boolean now = !all(s, HollowEntity.class).isEmpty();
            if (now && !up) calls++;
            up = now;
            if (now) s.run("/kill herobrine_recrafted:hollow");     // fewer than 3 pawns stand again
        }
        assertEquals(2, calls, "pawn calls in phase II");
        s.stop();
    }

    @Test
    void aBlowOnTheThroneGetsTheThronesOwnLine(@TempDir Path dir) {
        Main.Session s = Play.start(dir, NO_THRALLS);
        HerobrineEntity h = summoned(s);
        h.m_21153_(h.m_21233_() * 0.3F);
        Set<Byte> seated = Set.of((byte) 35, (byte) 37, (byte) 38, (byte) 40);
        String out = "";
        // A split with limit -1 gives one more part than matches, so length 3 means the line
        // appeared twice.
        for (int i = 0; i < 600 && out.split("He cannot be hurt on his throne.", -1).length < 3; i++) {
            tickAlive(s);
            h = boss(s);
            // Strikes only every 90 ticks, after leaving that level, while his action is one of
            // the four seated ones.
            if (h != null && s.player.m_9236_() != s.server.m_129783_() && seated.contains(h.visualAction()) && i % 90 == 0) {
                s.player.m_6021_(h.m_20185_(), h.m_20186_(), h.m_20189_() + 2);
                out += s.run("attack #" + h.m_19879_());
            }
        }
        assertEquals(3, out.split("He cannot be hurt on his throne.", -1).length, out);
        assertFalse(out.contains("The Echo Anchors shield him."), out);
        s.stop();
    }

    @Test
    void theShatterEndingShowsItsWordsAndTitleBeforeTheClear(@TempDir Path dir) {
        // No throne arena and no summon threshold, so the farewell and shatter happen in place.
        Main.Session s = Play.start(dir, "[boss]", "throneArena = false", "summonThreshold = false", NO_THRALLS);
        s.run("/summon herobrine 0 64 8");
        s.run("tick 110");
        s.run("/kill herobrine");                                    // past his last health: the farewell
        s.run("tick 115");                                           // the choice opens
        // This blow falls in the choice window opened by the 115 ticks, outside any arena.
        s.run("attack herobrine");                                   // the shatter blow, outside the arena
        s.run("tick 200");
        String frame = s.run("frame");
        assertTrue(frame.contains("He is not gone. He never is.") && frame.contains("SHATTERED"), frame);
        s.stop();
    }

    @Test
    void phaseThreeInPlaceSplitsIntoClones(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[boss]", "throneArena = false", NO_THRALLS);
        HerobrineEntity h = summoned(s);
        // At 25% with no throne arena, phase III stays in place.
        h.m_21153_(h.m_21233_() * 0.25F);
        String out = "";
        boolean clones = false;
        for (int i = 0; i < 4000 && !clones; i++) {
            tickAlive(s);
            out += s.drain();
            if (i % 100 == 0) s.player.m_6021_(0.5, 64, 0.5);
            // More than one living HerobrineEntity of any kind counts as clones.
            clones = all(s, HerobrineEntity.class).size() > 1;
        }
        assertTrue(clones, "no clones");
        assertEquals(3, h.visualPhase());
        assertSame(s.server.m_129783_(), s.player.m_9236_());
        assertTrue(out.contains("He splits apart!"), out);
        s.stop();
    }

    @Test
    void hisBlowsFollowTheDamageMultiplier(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[boss]", "damageMultiplier = 0.1", NO_THRALLS);
        HerobrineEntity h = summoned(s);
        java.util.List<Float> blows = new java.util.ArrayList<>();
        // Records every attack amount on the player whose direct source is him.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.entity.living.LivingAttackEvent e) -> {
            if (e.getEntity() == s.player && e.getSource().m_7640_() == h) blows.add(e.getAmount());
        });
        for (int i = 0; i < 400; i++) tickAlive(s);
        assertFalse(blows.isEmpty());
        float most = java.util.Collections.max(blows);
        // his attack is 8; the heaviest blow multiplies it by under 2.5 → under 2 at 0.1
        assertTrue(most < 2F, "a blow took " + most);
        s.stop();
    }

    @Test
    void terrainEffectsFollowTheMobGriefingRule(@TempDir Path dir) {
        // One session per rule value, each in its own subfolder.
        for (String rule : new String[]{"false", "true"}) {
            Main.Session s = Play.start(dir.resolve(rule), "[boss]", "throneArena = false", NO_THRALLS);
            HerobrineEntity h = summoned(s);
            s.run("/gamerule mobGriefing " + rule);
            // A torch 3 blocks along x from him, within the 14-block snuff range.
            BlockPos torch = h.m_20183_().m_7918_(3, 0, 0);
            s.run("/setblock " + torch.m_123341_() + " " + torch.m_123342_() + " " + torch.m_123343_() + " torch");
            h.m_21153_(h.m_21233_() * 0.3F);
            for (int i = 0; i < 60; i++) tickAlive(s);               // the enrage snuffs torches within 14
            // The block at that spot must still be f_50081_ under false and must not be under
            // true.
            assertEquals(rule.equals("false"), s.player.m_284548_().m_8055_(torch).m_60713_(Blocks.f_50081_), "mobGriefing " + rule);
            s.stop();
        }
    }
}
