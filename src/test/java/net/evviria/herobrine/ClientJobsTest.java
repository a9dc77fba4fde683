/*
 * Drives a client session through the mod's visual and audio effects and checks the results
 * through several text outputs. A frame dump lists textures, camera angles, fov, fog and HUD
 * lines. Tick output lists the sounds played. GuiGraphics.SHAPES records what was drawn. Effects
 * are started either by commands and player actions or by sending packets straight to the player
 * through HerobrineNetwork. Several tests clear SHAPES just before a frame so only that frame's
 * drawing is inspected, and HerobrineOverlay.INSTANCE's flags are read directly to check when a
 * sequence starts and stops.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evviria.herobrine.client.HerobrineOverlay;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HauntPacket;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.network.TelegraphPacket;
import net.evviria.herobrine.network.ThrallPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientJobsTest {
    private static <T extends Entity> T find(Main.Session s, Class<T> type) {
        // Takes the first entity of the type in the level that m_129783_ returns and fails with an
        // exception when there is none.
        return s.server.m_129783_().allEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * Parses capture group 1 of the first match as a double; when nothing matches, the test fails
     * with the whole output as its message.
     */
    private static double num(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), out);
        return Double.parseDouble(m.group(1));
    }

    private static void stage(Main.Session s, int stage, int entity) {
        // The stage is narrowed to a byte, so only values from -128 to 127 arrive unchanged. The
        // tests pass -1 as the entity when the stage is not tied to one.
        HerobrineNetwork.toPlayer(s.player, new HerobrineFxPacket((byte) stage, entity));
    }

    /** The HUD text drawn one glyph at a time, joined. */
    private static String letters(String frame) {
        StringBuilder b = new StringBuilder();
        // Keeps only HUD lines exactly one character longer than the six-character prefix; for
        // example, a frame line "[hud] I" adds 'I'. A space glyph counts too, which is how phrases
        // with spaces such as "I AM STILL HERE" can be matched.
        for (String l : frame.split("\n")) if (l.startsWith("[hud] ") && l.length() == 7) b.append(l.charAt(6));
        return b.toString();
    }

    /** Whether the HUD's chat panel would be drawn this frame (the overlay cancels it while it hides chat). */
    private static boolean chatShown() {
        var pre = new RenderGuiOverlayEvent.Pre(new GuiGraphics(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_()),
                1.0F, VanillaGuiOverlay.CHAT_PANEL.type());
        // Posting returns true when a listener cancelled the event, so the result is negated to
        // mean the chat panel was left to draw.
        return !MinecraftForge.EVENT_BUS.post(pre);
    }

    @Test
    void renderersDrawTheModsEntitiesAndThrallEyes(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/summon cow -3 64 3");
        s.run("tick 2");
        String f = s.run("frame");
        assertTrue(f.contains("minecraft:textures/entity/cow.png"), f);
        // Before the thrall packet no lightning is drawn, so the vertex count checked next comes
        // from the eye layer alone.
        assertFalse(f.contains("lightning"), f);
        // a vanilla mob made a thrall: the eye layer the client added to its renderer lights its eyes
        HerobrineNetwork.toPlayer(s.player, new ThrallPacket(find(s, net.minecraft.world.entity.animal.Cow.class).m_19879_(), ThrallPacket.BOUND, s.player.m_19879_()));
        s.run("tick 2");
        assertTrue(num(s.run("frame"), "lightning: (\\d+) vertices") >= 16);
        // The cow is removed and given 30 ticks so its eye layer cannot account for the
        // lightning-free frame expected before the Hollow is bound.
        s.run("/kill cow");
        s.run("tick 30");
        s.run("/summon herobrine_recrafted:hollow 3 64 3");
        s.run("tick 2");
        f = s.run("frame");
        assertTrue(f.contains("textures/entity/hollow/"), f);
        assertTrue(f.contains("_glow.png"), f);
        assertFalse(f.contains("lightning"), f);
        // made a thrall: the eye layer the client added to the Hollow's renderer lights its eyes
        HollowEntity h = find(s, HollowEntity.class);
        HerobrineNetwork.toPlayer(s.player, new ThrallPacket(h.m_19879_(), ThrallPacket.BOUND, s.player.m_19879_()));
        s.run("tick 2");
        f = s.run("frame");
        assertTrue(num(f, "lightning: (\\d+) vertices") >= 16, f);
        s.run("/summon herobrine_recrafted:herobrine -3 64 3");
        s.run("tick 20");
        assertTrue(s.run("frame").contains("textures/entity/herobrine.png"));
        s.stop();
    }

    @Test
    void bossFightShowsIntroAndPhaseCards(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // in creative he leaves the player be, so the player lives to see the cards
        s.run("/gamemode creative");
        s.run("/summon herobrine_recrafted:herobrine 0 64 6");
        // 125 ticks covers the intro, which plays the bass note and shows the first card while the
        // chat panel stays hidden.
        String out = s.run("tick 125");
        assertTrue(out.contains("minecraft:block.note_block.bass [master]"), out);
        String f = s.run("frame");
        assertTrue(f.contains("[hud] He was removed. He came back."), f);
        assertFalse(chatShown());
        s.run("tick 100");
        assertFalse(s.run("frame").contains("He came back"));
        // the fight takes him below two thirds: he takes to the air and the phase II card shows
        HerobrineEntity boss = find(s, HerobrineEntity.class);
        boss.m_21153_(boss.m_21233_() * 0.6F);
        // Waits up to 100 ticks for the phase change and stops early once visualPhase reports 2.
        for (int i = 0; i < 100 && boss.visualPhase() != 2; i++) s.run("tick");
        assertEquals(2, boss.visualPhase());
        s.run("tick 15");
        String g = s.run("frame");
        assertTrue(g.contains("[hud] He takes to the air behind his anchors."), g);
        s.stop();
    }

    @Test
    void farewellRageSilenceAndChoice(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/summon herobrine_recrafted:herobrine 0 64 6");
        s.run("tick 125");
        s.run("/kill herobrine");
        s.run("tick 10");
        String f = s.run("frame");
        // Shortly after the kill the field of view is already narrowed below 70.
        assertTrue(num(f, "fov ([\\d.]+)") < 70, f);
        String out = s.run("tick 95");
        assertTrue(out.contains("minecraft:entity.warden.heartbeat [master]"), out);
        assertTrue(letters(s.run("frame")).contains("I AM STILL HERE"));
        assertFalse(chatShown());
        s.run("look 10 65.62 0.5"); // the player looks away from him
        s.run("tick 60");
        f = s.run("frame");
        HerobrineEntity h = find(s, HerobrineEntity.class);
        // atan2 of the z and x offsets gives an angle measured from +x, and subtracting 90 puts it
        // on the yaw scale where 0 faces +z; for example, a boss straight along +z gives 90 - 90 =
        // 0.
        double toHim = Math.toDegrees(Math.atan2(h.m_20189_() - s.player.m_20189_(), h.m_20185_() - s.player.m_20185_())) - 90;
        assertTrue(Math.abs(net.minecraft.util.Mth.m_14175_(num(f, "yaw (-?[\\d.]+)") - toHim)) < 20, f); // the choice turns the view to him
        assertTrue(f.contains("[hud] ...enough."), f);
        assertTrue(f.contains("[hud] Wait: let him go"), f);
        assertTrue(HerobrineOverlay.INSTANCE.choosing());
        assertTrue(num(f, "fov ([\\d.]+)") < 60, f);
        // sneaking and clicking him with an empty hand spares him: the spare ending is typed out
        s.run("sneak on");
        // With sneaking on, using the entity plays the chime straight away, and after 80 ticks the
        // spare text is on the HUD and the choice is over.
        assertTrue(s.run("useentity herobrine").contains("minecraft:block.note_block.chime [master]"));
        s.run("tick 80");
        f = s.run("frame");
        assertTrue(f.contains("[hud] You let him go."), f);
        assertFalse(HerobrineOverlay.INSTANCE.choosing());
        s.stop();
    }

    @Test
    void telegraphShakeFogAndBossMusic(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("tick");
        // A ring telegraph together with a full-strength shake: two ticks later the frame shows
        // lightning geometry and a combined camera offset above 0.05 degrees.
        HerobrineNetwork.toPlayer(s.player, new TelegraphPacket(TelegraphPacket.RING, 0.5, 64, 3.5, 3F, 40, 0F));
        HerobrineNetwork.shake(s.player, 1.0F);
        s.run("tick 2");
        String f = s.run("frame");
        assertTrue(f.contains("lightning: "), f);
        assertTrue(Math.abs(num(f, "yaw (-?[\\d.]+)")) + Math.abs(num(f, "pitch (-?[\\d.]+)")) + Math.abs(num(f, "roll (-?[\\d.]+)")) > 0.05, f);
        // 60 ticks later both effects have expired, leaving no lightning and all three camera
        // angles at exactly zero.
        s.run("tick 60");
        f = s.run("frame");
        assertFalse(f.contains("lightning"), f);
        assertTrue(f.contains("yaw 0.0 pitch 0.0 roll 0.0"), f);
        // a boss near: the fog pulls in, his track plays and the game's own music is dropped
        s.run("/summon herobrine_recrafted:herobrine 0 64 6");
        String out = s.run("tick 130");
        assertTrue(out.contains("herobrine_recrafted:music.herobrine.phase1 [music]"), out);
        f = s.run("frame");
        // Captures the far end of the fog range, which must fall below 180; the last test shows
        // the unchanged range as 0.0..192.0.
        assertTrue(num(f, "fog -?[\\d.]+\\.\\.([\\d.]+)") < 180, f);
        // Starts a vanilla sound on the music channel by hand; the next tick's output must list no
        // music line, so it is dropped while the boss is near.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(SoundEvents.f_11689_.m_203334_(), SoundSource.MUSIC,
                1F, 1F, RandomSource.m_216327_(), 0, 64, 0));
        assertFalse(s.run("tick").contains("[music]"));
        s.stop();
    }

    @Test
    void presenceVignetteAndHeartbeatFollowTheDread(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // naming him raises the dread; in daylight no haunt fires, the meter only drains and is synced
        s.run("/time set noon");
        // Eight chat messages naming him build enough dread for the heartbeat to play within 120
        // ticks, even at noon.
        for (int i = 0; i < 8; i++) s.run("chat herobrine");
        String out = s.run("tick 120");
        assertTrue(out.contains("herobrine_recrafted:haunt.heartbeat [master]"), out);
        GuiGraphics.SHAPES.clear();
        s.run("frame");
        assertTrue(GuiGraphics.SHAPES.stream().anyMatch(x -> x.startsWith("blit minecraft:textures/misc/vignette.png")),
                GuiGraphics.SHAPES.toString());
        s.stop();
    }

    @Test
    void notePagesOpenFromTheItems(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s herobrine_recrafted:removed_note");
        String out = s.run("use");
        assertTrue(out.contains("[screen] BookViewScreen (8 pages)"), out);
        assertTrue(out.contains("page 8: Day 14. I did it."), out);
        s.run("/give @s herobrine_recrafted:mocking_note");
        // The second item given lands in slot 1, so that slot is selected before using it.
        s.run("select 1");
        out = s.run("use");
        assertTrue(out.contains("[screen] BookViewScreen (3 pages)"), out);
        s.stop();
    }

    @Test
    void totemStagesShowCrushAndCount(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/summon herobrine_recrafted:herobrine 0 64 6");
        int id = find(s, HerobrineEntity.class).m_19879_();
        // TOTEM_COUNT_0 plus 2 encodes a count of 2, which later shows on the HUD as "And tears
        // out 2 more."
        stage(s, HerobrineFxPacket.TOTEM_COUNT_0 + 2, id);
        stage(s, HerobrineFxPacket.TOTEM, id);
        s.run("tick 10");
        GuiGraphics.SHAPES.clear();
        s.run("frame");
        assertTrue(GuiGraphics.SHAPES.stream().anyMatch(x -> x.startsWith("item minecraft:totem_of_undying")), GuiGraphics.SHAPES.toString());
        stage(s, HerobrineFxPacket.TOTEM_CRUSH, id);
        String out = s.run("tick 90");
        assertTrue(out.contains("herobrine_recrafted:entity.herobrine.totem_mock [master]"), out);
        String f = s.run("frame");
        assertTrue(f.contains("[hud] He crushes your totem."), f);
        assertTrue(f.contains("[hud] And tears out 2 more."), f);
        stage(s, HerobrineFxPacket.TOTEM_END, id);
        // After the end stage, 45 ticks are enough for the totem sequence to report inactive.
        s.run("tick 45");
        assertFalse(HerobrineOverlay.INSTANCE.totemActive());
        s.stop();
    }

    @Test
    void arenaAbyssAndThresholdStagesShowTheirCards(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("tick");
        // Each row holds a stage code, the ticks to wait, and a HUD line that must then be on
        // screen.
        String[][] cards = {{"10", "20", "[hud] THE THRONE"}, {"19", "40", "[hud] He rises to his throne."},
                {"20", "40", "[hud] Nothing holds him now."}, {"14", "60", "[hud] Did you really think"},
                {"24", "60", "[hud] falling..."}, {"38", "60", "[hud] You are no longer in your world."}};
        for (String[] c : cards) {
            stage(s, Integer.parseInt(c[0]), -1);
            s.run("tick " + c[1]);
            String f = s.run("frame");
            assertTrue(f.contains(c[2]), c[0] + ": " + f);
        }
        // the ritual frame: letterbox bands, chat hidden, the game's music held off
        stage(s, HerobrineFxPacket.RITUAL, -1);
        s.run("tick 20");
        GuiGraphics.SHAPES.clear();
        s.run("frame");
        // At least two shapes must be drawn, read here as the top and bottom letterbox bands, and
        // the overlay must report the ritual.
        assertTrue(GuiGraphics.SHAPES.size() >= 2 && HerobrineOverlay.INSTANCE.ritual(), GuiGraphics.SHAPES.toString());
        assertFalse(chatShown());
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(SoundEvents.f_11689_.m_203334_(), SoundSource.MUSIC,
                1F, 1F, RandomSource.m_216327_(), 0, 64, 0));
        assertFalse(s.run("tick").contains("[music]"));
        // Both stages are sent before a single tick, so that tick's output must carry the glass
        // break and the explosion together.
        stage(s, HerobrineFxPacket.RIFT, -1);
        stage(s, HerobrineFxPacket.IMPACT, -1);
        String out = s.run("tick");
        assertTrue(out.contains("minecraft:block.glass.break [master]") && out.contains("minecraft:entity.generic.explode [master]"), out);
        s.stop();
    }

    @Test
    void hauntKindsPlayWhereSentAndAGlimpseShowsThenGoes(@TempDir Path dir) {
        // no sightings: the only figure drawn is the glimpse
        Main.Session s = Play.start(dir, "[world]", "sightings = false");
        s.run("tick");
        // Sends haunt kinds 2 through 6 at one point; four of them are checked by sound name, and
        // the glimpse is checked in the frame.
        for (int k = 2; k <= 6; k++)
            HerobrineNetwork.toPlayer(s.player, new HauntPacket((byte) k, 4.5, 64, 4.5, 50F));
        String out = s.run("tick");
        for (String k : new String[] {"dig", "knock", "whisper", "breath"})
            assertTrue(out.contains("herobrine_recrafted:haunt." + k + " [ambient]"), out);
        // The dig sound must play at volume 0.70 and at the exact position that was sent.
        assertTrue(out.contains("haunt.dig [ambient] volume 0.70 pitch") && out.contains("at 4.5 64.0 4.5"), out);
        // the glimpse: a figure at the edge of sight, gone by the end of its life
        assertTrue(s.run("frame").contains("textures/entity/herobrine.png"));
        // After 210 more ticks the glimpse must be gone from the frame.
        s.run("tick 210");
        assertFalse(s.run("frame").contains("herobrine.png"));
        s.stop();
    }

    @Test
    void aHitOnThePlayerNearHimShowsTheHurtEdges(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/gamemode creative"); // he leaves the player be until the blow below
        s.run("/summon herobrine_recrafted:herobrine 0 64 6");
        s.run("tick 125");
        // Switched back to survival so the blow below lands; the frame before it must hold no fill
        // in the hurt colour 9A0000.
        s.run("/gamemode survival");
        GuiGraphics.SHAPES.clear();
        s.run("frame");
        assertFalse(GuiGraphics.SHAPES.stream().anyMatch(x -> x.endsWith("9A0000")), GuiGraphics.SHAPES.toString());
        // Deals 2.0 damage from a source built with the boss as its cause, so the hurt edges come
        // from a hit near him.
        s.player.m_6469_(s.player.m_269291_().m_269333_(find(s, HerobrineEntity.class)), 2.0F);
        s.run("tick");
        GuiGraphics.SHAPES.clear();
        s.run("frame");
        assertTrue(GuiGraphics.SHAPES.stream().anyMatch(x -> x.startsWith("fill") && x.endsWith("9A0000")), GuiGraphics.SHAPES.toString());
        s.stop();
    }

    @Test
    void entityEventsReachTheClientAnchorFlashAndArcherShot(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/summon herobrine_recrafted:echo_anchor 2 65 2");
        s.run("attack echo_anchor");
        assertEquals(1.0F, find(s, net.evviria.herobrine.entity.HerobrineAnchor.class).hitFlash);
        s.run("/summon herobrine_recrafted:hollow 8 64 0");
        // setup returns the Hollow itself, so the archer can be configured and kept in one
        // expression.
        HollowEntity archer = find(s, HollowEntity.class).setup((byte) 1, -1);
        // lastShot stays negative until the first shot, so this waits up to 200 ticks for one.
        for (int i = 0; i < 200 && archer.lastShot < 0; i++) s.run("tick");
        assertTrue(archer.lastShot > 0, "the archer's shot pose starts at its shot");
        s.stop();
    }

    @Test
    void overlayStageRules(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("tick");
        // a stray clear does not switch the overlay on
        stage(s, HerobrineFxPacket.CLEAR, -1);
        s.run("tick 2");
        assertFalse(HerobrineOverlay.INSTANCE.active());
        // Only the chat panel's join line may appear among the HUD lines, showing that the clear
        // drew nothing of its own.
        assertEquals(List.of("[hud] Dev joined the game"), s.run("frame").lines().filter(l -> l.startsWith("[hud]")).toList()); // the chat panel only
        // the silence without the rage before it shows the threat already typed in full
        stage(s, HerobrineFxPacket.SILENCE, -1);
        s.run("tick");
        assertTrue(letters(s.run("frame")).contains("I AM STILL HERE"));
        // the maw only holds in the arena: outside it the abyss is dropped within a second
        stage(s, HerobrineFxPacket.MAW, -1);
        // The maw raises abyssStage to 2 at once; away from the arena it falls back to 0 within 20
        // ticks, and no RUN card appears.
        assertEquals(2, HerobrineOverlay.INSTANCE.abyssStage());
        s.run("tick 20");
        assertEquals(0, HerobrineOverlay.INSTANCE.abyssStage());
        assertFalse(s.run("frame").contains("[hud] RUN"));
        // the impact's black fades out and does not flash back on its last tick
        stage(s, HerobrineFxPacket.IMPACT, -1);
        var window = Minecraft.m_91087_().m_91268_();
        // A full-window fill starts with this prefix, followed by the colour as '#' and hex
        // digits, alpha first.
        String screen = "fill 0,0.." + window.m_85445_() + "," + window.m_85446_() + " #";
        int alpha = 0xFF;
        for (int i = 0; i < 8; i++) {
            s.run("tick");
            s.run("frame");
            for (String f : GuiGraphics.SHAPES)
                if (f.startsWith(screen) && f.endsWith("000000")) {
                    // Reads the two hex digits after '#' as the alpha; for example, "#80000000"
                    // gives 0x80 = 128. Each tick's alpha must not rise above the last.
                    int a = Integer.parseInt(f.substring(screen.length(), screen.length() + 2), 16);
                    assertTrue(a <= alpha, f);
                    alpha = a;
                }
        }
        // leaving the world drops the sequence; a shake that is not a number is ignored
        s.run("logout");
        s.run("login");
        assertFalse(HerobrineOverlay.INSTANCE.active());
        // A NaN shake must leave the camera roll at 0.0 on the next frame.
        HerobrineNetwork.shake(s.player, Float.NaN);
        s.run("tick");
        assertTrue(s.run("frame").contains("roll 0.0"));
        s.stop();
    }

    @Test
    void musicOffInConfigAndTheSilenceMutesTheWorld(@TempDir Path dir) {
        Main.Session s = Play.start(dir, "[client]", "bossMusic = false");
        s.run("/summon herobrine_recrafted:herobrine 0 64 6");
        String out = s.run("tick 130");
        // Either the intro card text or the bass note confirms the fight started, while no
        // music.herobrine track may play.
        assertTrue(out.contains("He was removed") || out.contains("note_block.bass"), out);
        assertFalse(out.contains("music.herobrine"), out);
        // the silence stage drops ambient and weather sounds, not the interface's own
        stage(s, HerobrineFxPacket.SILENCE, -1);
        var sounds = Minecraft.m_91087_().m_91106_();
        // Starts an ambient sound by hand; under the silence it must not play, while the heartbeat
        // still does.
        sounds.m_120367_(new SimpleSoundInstance(SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 1F, 1F, RandomSource.m_216327_(), 0, 64, 0));
        out = s.run("tick");
        assertFalse(out.contains("[ambient]"), out);
        assertTrue(out.contains("minecraft:entity.warden.heartbeat [master]"), out);
        s.stop();
    }

    @Test
    void leavingTheWorldClearsTheBossFog(@TempDir Path dir) {
        // Each session gets its own subdirectory, so the second world starts without the first
        // one's boss.
        Main.Session s = Play.start(dir.resolve("a"));
        s.run("/summon herobrine_recrafted:herobrine 0 64 6");
        s.run("tick 130");
        assertTrue(num(s.run("frame"), "fog -?[\\d.]+\\.\\.([\\d.]+)") < 180);
        s.stop();
        // another world, no boss in it: the fog is the game's own from the first frame
        s = Play.start(dir.resolve("b"));
        s.run("tick");
        assertTrue(s.run("frame").contains("fog 0.0..192.0"));
        s.stop();
    }
}
