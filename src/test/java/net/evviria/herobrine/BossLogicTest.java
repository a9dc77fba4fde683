/*
 * Spawns the boss in a test world, waits for his summon pose to end, then drops his health through
 * three bands and checks that each band produces at least one attack. The play helper ticks the
 * shared session, keeps the player alive and near the origin, and collects every visualAction
 * value it sees. Each band's collected values are then intersected with ATTACKS. The bands run
 * from highest to lowest, because the last assertion expects phase 3 once the lowest band has
 * played out.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrinePose;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossLogicTest {
    /** The actions chooseAttack can pick. */
    private static final Set<Byte> ATTACKS = Set.of((byte) 4, (byte) 6, (byte) 7, (byte) 11, (byte) 12, (byte) 13, (byte) 16,
            (byte) 18, (byte) 20, (byte) 27, (byte) 28, (byte) 30, (byte) 31, (byte) 32, (byte) 33, (byte) 34, (byte) 41, (byte) 47);

    /**
     * Returns the distinct action codes seen over the given number of ticks. The TreeSet keeps
     * them sorted, so failure messages list them in order.
     */
    private static Set<Byte> play(Main.Session s, HerobrineEntity h, int ticks) {
        Set<Byte> seen = new TreeSet<>();
        for (int i = 0; i < ticks; i++) {
            s.tick();
            s.player.m_21153_(s.player.m_21233_());
            // If the player drops below y 63 or strays more than 30 blocks from the origin on x or
            // z, they are teleported back, so the boss keeps a target within reach for all 500
            // ticks.
            if (s.player.m_20186_() < 63 || Math.abs(s.player.m_20185_()) > 30 || Math.abs(s.player.m_20189_()) > 30) s.run("/tp 0.5 64 0.5");
            seen.add(h.visualAction());
        }
        return seen;
    }

    @Test
    void actionsEndAndHeAttacksInEachPhase(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[boss]", "damageMultiplier = 0.1", "throneArena = false", "summonThreshold = false");
        s.run("/summon herobrine 4 64 4");
        HerobrineEntity h = (HerobrineEntity) s.player.m_284548_().allEntities().stream()
                .filter(e -> e instanceof HerobrineEntity).findFirst().orElseThrow();
        assertTrue(HerobrinePose.length(HerobrinePose.SPAWN) < 10);
        int t = 0;
        while (h.visualAction() == HerobrinePose.SPAWN && t < 400) { s.tick(); t++; }
        // The bound is the clip length times 20, plus 2 ticks of slack; a length of 3 allows at
        // most 62 ticks.
        assertTrue(t <= HerobrinePose.length(HerobrinePose.SPAWN) * 20 + 2, "the summon ends after its clip: " + t);
        for (float band : new float[] {0.9F, 0.5F, 0.2F}) {
            h.m_21153_(h.m_21233_() * band);
            Set<Byte> seen = play(s, h, 500);
            // This string is built before retainAll, so a failure still shows every action seen,
            // not only the attacks.
            String all = seen + " phase " + h.visualPhase() + " player " + s.player.m_20182_() + " boss " + h.m_20182_() + " hp " + h.m_21223_();
            seen.retainAll(ATTACKS);
            assertFalse(seen.isEmpty(), "no attack at health " + band + ": " + all);
        }
        assertEquals(3, h.visualPhase());
        s.stop();
    }
}
