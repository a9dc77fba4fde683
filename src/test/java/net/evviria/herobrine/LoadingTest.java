/*
 * Starts a full game in a temporary directory and checks that the mod's content is present: the
 * number of registry keys under the mod id for entity types, items and sounds, the creative tab,
 * attribute entries for two entities, the spawn egg in a tab's contents, the written config file
 * and one config value. It then sends five packets through HerobrineNetwork and expects the
 * channel's sent count to rise by exactly five. Finally it runs a chat line and expects
 * Presence.dread to grow by 12.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.evviria.herobrine.network.HauntPacket;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.network.TelegraphPacket;
import net.evviria.herobrine.network.ThrallPacket;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    /**
     * Counts the keys whose m_135827_() equals HerobrineMod.MOD_ID, so entries under any other id
     * are left out. An empty iterable gives 0.
     */
    private static long ours(Iterable<ResourceLocation> keys) {
        long n = 0;
        for (ResourceLocation k : keys) if (k.m_135827_().equals(HerobrineMod.MOD_ID)) n++;
        return n;
    }

    @Test
    void modLoadsWithItsContent(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        // These are exact counts, so adding or removing an entity type or item under the mod id
        // breaks them. Sounds only need more than 90.
        assertEquals(5, ours(ForgeRegistries.ENTITY_TYPES.getKeys()));
        assertEquals(9, ours(ForgeRegistries.ITEMS.getKeys()));
        assertTrue(ours(ForgeRegistries.SOUND_EVENTS.getKeys()) > 90);
        assertNotNull(HerobrineMod.TAB.get());
        assertTrue(ForgeHooks.getAttributesView().containsKey(HerobrineMod.HEROBRINE.get()));
        assertTrue(ForgeHooks.getAttributesView().containsKey(HerobrineMod.HOLLOW.get()));
        assertTrue(Main.loadMod(null).buildTabContents(CreativeModeTabs.f_256731_, null).stream()
                .anyMatch(st -> st.m_41720_() == HerobrineMod.SPAWN_EGG.get()));
        assertTrue(Files.exists(dir.resolve("config/herobrine_recrafted-common.toml")));
        assertEquals(420.0, HerobrineConfig.BOSS_HEALTH.get());
        // the five packets are registered: each goes through its encoder, decoder and handler
        long sent = HerobrineNetwork.CHANNEL.sentCount();
        HerobrineNetwork.shake(s.player, 0.5F);
        HerobrineNetwork.toPlayer(s.player, new HerobrineFxPacket((byte) 1, s.player.m_19879_()));
        HerobrineNetwork.toPlayer(s.player, new TelegraphPacket(TelegraphPacket.RING, 0, 64, 0, 3, 20, 0));
        HerobrineNetwork.toPlayer(s.player, new HauntPacket((byte) 0, 0, 0, 0, 10F));
        HerobrineNetwork.toPlayer(s.player, new ThrallPacket(s.player.m_19879_(), ThrallPacket.NONE, -1));
        assertEquals(sent + 5, HerobrineNetwork.CHANNEL.sentCount());
        // the Forge-bus listeners are in place: a chat line naming him reaches Presence
        float before = net.evviria.herobrine.event.Presence.dread(s.player);
        s.run("chat herobrine?");
        assertEquals(before + 12, net.evviria.herobrine.event.Presence.dread(s.player), 0.01);
        s.stop();
    }
}
