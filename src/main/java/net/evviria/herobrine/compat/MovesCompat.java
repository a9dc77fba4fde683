package net.evviria.herobrine.compat;

import java.util.function.Function;
import java.util.function.Supplier;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.client.PresenceClient;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;

/**
 * Optional hook into Recrafted Moves. It supplies (a) a "tension" value read from the
 * current dread level and (b) a trail color for the player while the Shard is held.
 *
 * Moves' API is never referenced directly; the bridge goes through the InterModComms
 * channels below, identified by {@link #ID}. {@link #enqueue} checks {@link #present()}
 * and does nothing when Moves isn't installed.
 */
public final class MovesCompat {
    private MovesCompat() {}

    /**
     * Must equal the Moves mod id, since it serves both as the isLoaded key and as the
     * InterModComms recipient.
     */
    public static final String ID = "recrafted_moves";

    public static boolean present() {
        // A null mod list counts as Moves being absent rather than throwing.
        return ModList.get() != null && ModList.get().isLoaded(ID);
    }

    public static void enqueue(InterModEnqueueEvent e) {
        // Each payload is itself a Supplier or Function, so Moves reads dread and the held item on
        // every call, not once at enqueue time.
        if (!present()) return;

        // "Tension": a live supplier of the current dread level.
        InterModComms.sendTo(ID, "tension", () -> (Supplier<Float>) PresenceClient::dread);

        // Holding the Shard colors the player's trail. Returning null leaves other items' trails untouched.
        InterModComms.sendTo(ID, "trail_color", () -> (Function<ItemStack, Integer>) stack ->
                stack.m_41720_() == HerobrineMod.SHARD.get() ? 0xFF5050 : null);
    }
}
