// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

// The sounds a block makes, named after its material ("block.<name>.break" and so on).
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType SNOW = new SoundType("snow");
    public static final SoundType NETHERRACK = new SoundType("netherrack");
    public static final SoundType BASALT = new SoundType("basalt");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType CHAIN = new SoundType("chain");
    public static final SoundType LANTERN = new SoundType("lantern");
    public static final SoundType BONE_BLOCK = new SoundType("bone_block");
    public static final SoundType CANDLE = new SoundType("candle");

    private final String name;
    private SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    /**
     * The game's SoundType takes volume, pitch and five ready sound events in its constructor;
     * this one has only a name, has no volume or pitch, and builds each event from that name on
     * its first request.
     */
    public SoundType(String name) {
        this.name = name;
    }

    private static SoundEvent event(String name, String what) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + "." + what));
    }

    public SoundEvent m_56775_() {
        if (breakSound == null) breakSound = event(name, "break");
        return breakSound;
    }

    public SoundEvent m_56776_() {
        if (stepSound == null) stepSound = event(name, "step");
        return stepSound;
    }

    public SoundEvent m_56777_() {
        if (placeSound == null) placeSound = event(name, "place");
        return placeSound;
    }

    public SoundEvent m_56778_() {
        if (hitSound == null) hitSound = event(name, "hit");
        return hitSound;
    }

    public SoundEvent m_56779_() {
        if (fallSound == null) fallSound = event(name, "fall");
        return fallSound;
    }
}
