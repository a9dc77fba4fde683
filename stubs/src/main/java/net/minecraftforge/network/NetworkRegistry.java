// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry (host class; not the real game).
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mods' network channels by name. */
public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    /**
     * Makes a channel. Client and server here run the same build, so each side's version is the
     * supplied one: when either side's predicate refuses it, the connection would be refused and
     * the channel carries nothing.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        synchronized (CHANNELS) {
            if (CHANNELS.containsKey(name)) {
                throw new IllegalArgumentException("Network channel " + name + " already registered.");
            }
            SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion.get(), clientAcceptedVersions, serverAcceptedVersions);
            CHANNELS.put(name, channel);
            return channel;
        }
    }
}
