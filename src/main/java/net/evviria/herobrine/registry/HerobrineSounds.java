/*
 * Declares the mod's sound events as deferred entries. Each field asks reg for a handle, reg adds
 * a supplier to the one SOUNDS register, and register(bus) later lets that register create the
 * events when the sound-event registry fills. Code elsewhere plays a sound through its field's
 * handle, while the string passed to reg is the name that the asset definitions must match. No
 * handle holds an event until the registry event has run.
 */
package net.evviria.herobrine.registry;

import net.evviria.herobrine.HerobrineMod;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's sound events.
 *
 * <p>Each one is only a name; the actual samples are defined in the mod's assets.
 */
public final class HerobrineSounds {
    /**
     * Only static fields and methods live here, so the private constructor keeps the class from
     * being instantiated.
     */
    private HerobrineSounds() {}

    /**
     * Static fields are initialized top to bottom, so SOUNDS must stay above the first reg call.
     * If it were declared lower, reg would run against a null register and class loading would
     * fail.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "herobrine_recrafted");

    /**
     * The string is the entry's path under herobrine_recrafted. Dots are legal in it and form the
     * name groups, here entity.herobrine for the boss. Each string must be unique across the
     * class, because two entries with the same name would clash when registered.
     */
    public static final RegistryObject<SoundEvent> STEP = reg("entity.herobrine.step");
    public static final RegistryObject<SoundEvent> SWING = reg("entity.herobrine.swing");
    public static final RegistryObject<SoundEvent> SWEEP = reg("entity.herobrine.sweep");
    public static final RegistryObject<SoundEvent> TELL = reg("entity.herobrine.tell");
    public static final RegistryObject<SoundEvent> PUNCH = reg("entity.herobrine.punch");
    public static final RegistryObject<SoundEvent> SLAM = reg("entity.herobrine.slam");
    public static final RegistryObject<SoundEvent> ROAR = reg("entity.herobrine.roar");
    public static final RegistryObject<SoundEvent> ROAR_DEEP = reg("entity.herobrine.roar_deep");
    public static final RegistryObject<SoundEvent> BLINK = reg("entity.herobrine.blink");
    public static final RegistryObject<SoundEvent> CHARGE = reg("entity.herobrine.charge");
    public static final RegistryObject<SoundEvent> NOVA = reg("entity.herobrine.nova");
    public static final RegistryObject<SoundEvent> WHISPER = reg("entity.herobrine.whisper");
    public static final RegistryObject<SoundEvent> SUMMON = reg("entity.herobrine.summon");
    public static final RegistryObject<SoundEvent> DISSOLVE = reg("entity.herobrine.dissolve");
    public static final RegistryObject<SoundEvent> DEATH_ROAR = reg("entity.herobrine.death_roar");
    public static final RegistryObject<SoundEvent> HURT = reg("entity.herobrine.hurt");
    public static final RegistryObject<SoundEvent> STAGGER = reg("entity.herobrine.stagger");
    public static final RegistryObject<SoundEvent> RISE = reg("entity.herobrine.rise");
    public static final RegistryObject<SoundEvent> CAST = reg("entity.herobrine.cast");
    public static final RegistryObject<SoundEvent> WARN = reg("entity.herobrine.warn");
    public static final RegistryObject<SoundEvent> ANCHOR_BREAK = reg("entity.herobrine.anchor_break");
    public static final RegistryObject<SoundEvent> GLITCH = reg("entity.herobrine.glitch");
    /**
     * The music entries are registered exactly like the others; only the music prefix in the name
     * sets them apart, and nothing in this class marks them as looping or streamed.
     */
    public static final RegistryObject<SoundEvent> MUSIC_BATTLE = reg("music.herobrine.battle");
    public static final RegistryObject<SoundEvent> MUSIC_FINAL = reg("music.herobrine.final");
    public static final RegistryObject<SoundEvent> MUSIC_FAREWELL = reg("music.herobrine.farewell");
    /**
     * This is the only name under music_disc rather than under a herobrine, haunt or hollow group.
     */
    public static final RegistryObject<SoundEvent> DISC_REMOVED = reg("music_disc.removed");
    /**
     * Entity sounds resume after the music block. Lookup goes by name, so where an entry sits in
     * this list does not change which event it gets.
     */
    public static final RegistryObject<SoundEvent> SNAP = reg("entity.herobrine.snap");
    public static final RegistryObject<SoundEvent> LAUGH = reg("entity.herobrine.laugh");
    public static final RegistryObject<SoundEvent> TELEKINESIS = reg("entity.herobrine.telekinesis");
    public static final RegistryObject<SoundEvent> GEYSER = reg("entity.herobrine.geyser");
    public static final RegistryObject<SoundEvent> COLLAPSE = reg("entity.herobrine.collapse");
    public static final RegistryObject<SoundEvent> CORRUPT = reg("entity.herobrine.corrupt");
    public static final RegistryObject<SoundEvent> ARENA = reg("entity.herobrine.arena");
    public static final RegistryObject<SoundEvent> CATCH = reg("entity.herobrine.catch");
    public static final RegistryObject<SoundEvent> THROW_VOID = reg("entity.herobrine.throw_void");
    public static final RegistryObject<SoundEvent> VOID_ROAR = reg("entity.herobrine.void_roar");
    public static final RegistryObject<SoundEvent> ESCAPE = reg("entity.herobrine.escape");
    /**
     * The field name and the string differ here: code refers to TEAR, while the assets must use
     * reality_tear.
     */
    public static final RegistryObject<SoundEvent> TEAR = reg("entity.herobrine.reality_tear");
    public static final RegistryObject<SoundEvent> PAWN = reg("entity.herobrine.pawn");
    public static final RegistryObject<SoundEvent> MUSIC_PHASE1 = reg("music.herobrine.phase1");
    public static final RegistryObject<SoundEvent> MUSIC_ABYSS = reg("music.herobrine.abyss");
    public static final RegistryObject<SoundEvent> MUSIC_CHASE = reg("music.herobrine.chase");
    public static final RegistryObject<SoundEvent> MUSIC_PHASE2 = reg("music.herobrine.phase2");
    public static final RegistryObject<SoundEvent> MUSIC_THRONE = reg("music.herobrine.throne");
    public static final RegistryObject<SoundEvent> MUSIC_DREAD = reg("music.herobrine.dread");
    public static final RegistryObject<SoundEvent> MUSIC_UNBOUND = reg("music.herobrine.unbound");
    /**
     * BLADE_CATCH and CATCH are separate names and separate events, so one cannot stand in for the
     * other.
     */
    public static final RegistryObject<SoundEvent> BLADE_CATCH = reg("entity.herobrine.blade_catch");
    public static final RegistryObject<SoundEvent> VOID_FALL = reg("entity.herobrine.void_fall");
    public static final RegistryObject<SoundEvent> ABYSS_LAND = reg("entity.herobrine.abyss_land");

    /**
     * This starts the haunt group. The H_ prefix on these field names is only a label in the code
     * and never reaches the registered name.
     */
    public static final RegistryObject<SoundEvent> H_KNOCK = reg("haunt.knock");
    public static final RegistryObject<SoundEvent> H_BREATH = reg("haunt.breath");
    public static final RegistryObject<SoundEvent> H_WHISPER = reg("haunt.whisper");
    public static final RegistryObject<SoundEvent> H_HEART = reg("haunt.heartbeat");
    public static final RegistryObject<SoundEvent> H_STEP = reg("haunt.step");
    /**
     * EYE_USE through EYE_AWAKEN drop the H_ prefix, even though their names are still in the
     * haunt group.
     */
    public static final RegistryObject<SoundEvent> EYE_USE = reg("haunt.eye_use");
    public static final RegistryObject<SoundEvent> SHRINE_REJECT = reg("haunt.shrine_reject");
    public static final RegistryObject<SoundEvent> FRAGMENT = reg("haunt.fragment");
    public static final RegistryObject<SoundEvent> REVELATION = reg("haunt.revelation");
    public static final RegistryObject<SoundEvent> EYE_AWAKEN = reg("haunt.eye_awaken");
    public static final RegistryObject<SoundEvent> H_SNUFF = reg("haunt.snuff");
    public static final RegistryObject<SoundEvent> H_DIG = reg("haunt.dig");
    public static final RegistryObject<SoundEvent> H_STING = reg("haunt.sting");

    /**
     * Events for the hollow mobs, starting with the shared idle, hurt and death names.
     */
    public static final RegistryObject<SoundEvent> HOLLOW_IDLE = reg("entity.hollow.idle");
    public static final RegistryObject<SoundEvent> HOLLOW_HURT = reg("entity.hollow.hurt");
    public static final RegistryObject<SoundEvent> HOLLOW_DEATH = reg("entity.hollow.death");
    public static final RegistryObject<SoundEvent> HOLLOW_LURCH = reg("entity.hollow.lurch");
    public static final RegistryObject<SoundEvent> HOLLOW_RISE = reg("entity.hollow.rise");
    public static final RegistryObject<SoundEvent> HOLLOW_SCREAM = reg("entity.hollow.scream");
    /**
     * Five variant idles sit beside the shared HOLLOW_IDLE. Each is its own event, with no link to
     * the shared one in this class.
     */
    public static final RegistryObject<SoundEvent> HOLLOW_IDLE_SHAMBLER = reg("entity.hollow.idle_shambler");
    public static final RegistryObject<SoundEvent> HOLLOW_IDLE_ARCHER = reg("entity.hollow.idle_archer");
    public static final RegistryObject<SoundEvent> HOLLOW_IDLE_CRAWLER = reg("entity.hollow.idle_crawler");
    public static final RegistryObject<SoundEvent> HOLLOW_IDLE_WATCHER = reg("entity.hollow.idle_watcher");
    public static final RegistryObject<SoundEvent> HOLLOW_IDLE_HUSH = reg("entity.hollow.idle_hush");
    public static final RegistryObject<SoundEvent> HOLLOW_STEP_FLESH = reg("entity.hollow.step_flesh");
    public static final RegistryObject<SoundEvent> HOLLOW_STEP_BONE = reg("entity.hollow.step_bone");
    public static final RegistryObject<SoundEvent> HOLLOW_STEP_SKITTER = reg("entity.hollow.step_skitter");
    public static final RegistryObject<SoundEvent> HOLLOW_SLAM = reg("entity.hollow.slam");
    public static final RegistryObject<SoundEvent> HOLLOW_BOW_DRAW = reg("entity.hollow.bow_draw");
    /**
     * From here to TOTEM_PARTIAL the names belong to the haunt group, even though they sit in the
     * hollow block; placement in the source has no effect on the registered name.
     */
    public static final RegistryObject<SoundEvent> ABYSS_AMBIENT = reg("haunt.abyss_ambient");
    public static final RegistryObject<SoundEvent> SEAL_DIM = reg("haunt.seal_dim");
    public static final RegistryObject<SoundEvent> SHRINE_RITUAL = reg("haunt.shrine_ritual");
    public static final RegistryObject<SoundEvent> SHRINE_PLACE = reg("haunt.shrine_place");
    public static final RegistryObject<SoundEvent> SHRINE_EMERGE = reg("haunt.shrine_emerge");
    public static final RegistryObject<SoundEvent> GATE_BREAK = reg("haunt.gate_break");
    public static final RegistryObject<SoundEvent> TOTEM_PARTIAL = reg("haunt.totem_partial");
    public static final RegistryObject<SoundEvent> HOLLOW_SHOOT = reg("entity.hollow.shoot");
    public static final RegistryObject<SoundEvent> HOLLOW_BITE = reg("entity.hollow.bite");
    /**
     * The totem and claim events return to the entity.herobrine group. TOTEM_CRUSH here is a sound
     * handle and is unrelated to the byte constant of the same name in HerobrineFxPacket.
     */
    public static final RegistryObject<SoundEvent> TOTEM_SNATCH = reg("entity.herobrine.totem_snatch");
    public static final RegistryObject<SoundEvent> TOTEM_STRAIN = reg("entity.herobrine.totem_strain");
    public static final RegistryObject<SoundEvent> TOTEM_CRUSH = reg("entity.herobrine.totem_crush");
    public static final RegistryObject<SoundEvent> TOTEM_TEAR = reg("entity.herobrine.totem_tear");
    public static final RegistryObject<SoundEvent> TOTEM_MOCK = reg("entity.herobrine.totem_mock");
    /**
     * CLAIM_TEAR is distinct from both TEAR and TOTEM_TEAR, and each string is registered only
     * once.
     */
    public static final RegistryObject<SoundEvent> CLAIM_TEAR = reg("entity.herobrine.claim_tear");
    public static final RegistryObject<SoundEvent> CLAIM_CRACK = reg("entity.herobrine.claim_crack");
    public static final RegistryObject<SoundEvent> STONE_CRASH = reg("entity.herobrine.stone_crash");
    public static final RegistryObject<SoundEvent> STONES_RISE = reg("entity.herobrine.stones_rise");

    /**
     * Returns at once with an unfilled handle. The supplier is stored, not run, so no SoundEvent
     * exists yet when the field is assigned.
     */
    private static RegistryObject<SoundEvent> reg(String name) {
        // When the registry fires, the supplier builds the event through SoundEvent.m_262824_,
        // using the location that HerobrineMod.id(name) gives for the same string.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(HerobrineMod.id(name)));
    }

    /**
     * Must be called with the mod event bus before that bus fires its registry events. Without
     * this call the suppliers never run, every handle stays empty, and calling get on any handle
     * fails.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
