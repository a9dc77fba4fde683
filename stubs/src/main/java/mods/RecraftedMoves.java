// Stand-in for the mod `recrafted_moves` (another mod; not the real one): the example loads it with -Dmods=recrafted_moves; it takes the IMC messages sent to it and shows them.
package mods;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("recrafted_moves")
public class RecraftedMoves {
    private static final List<InterModComms.IMCMessage> RECEIVED = new ArrayList<>();

    public RecraftedMoves(FMLJavaModLoadingContext ctx) {
        ctx.getModEventBus().addListener(this::process);
    }

    private void process(InterModProcessEvent e) {
        e.getIMCStream().forEach(m -> {
            RECEIVED.add(m);
            System.out.println("[recrafted_moves] IMC from " + m.senderModId() + ": " + m.method());
        });
    }

    /** What each message's payload gives now: a supplier's value, or a function's for the held item. */
    @SuppressWarnings("unchecked")
    public static String ask(ItemStack held) {
        if (RECEIVED.isEmpty()) return "[recrafted_moves] no IMC messages received";
        StringBuilder out = new StringBuilder();
        for (InterModComms.IMCMessage m : RECEIVED) {
            Object payload = m.getMessageSupplier().get();
            Object value = payload instanceof Supplier<?> s ? s.get()
                    : payload instanceof Function<?, ?> f ? ((Function<ItemStack, ?>) f).apply(held) : payload;
            String of = payload instanceof Function<?, ?> ? "(" + ForgeRegistries.ITEMS.getKey(held.m_41720_()) + ")" : "";
            out.append("[recrafted_moves] ").append(m.senderModId()).append(' ').append(m.method()).append(of).append(" = ")
                    .append(value instanceof Integer c ? String.format("#%06X", c) : value).append('\n');
        }
        return out.toString().strip();
    }
}
