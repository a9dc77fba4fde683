// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes (host class; not the real game).
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

/** The damage-type keys, each bound to its DamageType and to the tags it belongs to. */
public class DamageTypes {
    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();

    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire", true, false, false);
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt", false, false, false);
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire", true, true, false);
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava", true, false, false);
    public static final ResourceKey<DamageType> f_268612_ = register("in_wall", "inWall", false, true, false);
    public static final ResourceKey<DamageType> f_268722_ = register("drown", "drown", false, true, false);
    public static final ResourceKey<DamageType> f_268671_ = register("fall", "fall", false, true, false);
    public static final ResourceKey<DamageType> f_268752_ = register("fly_into_wall", "flyIntoWall", false, true, false);
    public static final ResourceKey<DamageType> f_268724_ = register("fell_out_of_world", "outOfWorld", false, true, true, DamageTypeTags.f_268738_);
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", false, true, false);
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic", false, true, false);
    public static final ResourceKey<DamageType> WITHER = register("wither", "wither", false, true, false);
    public static final ResourceKey<DamageType> FALLING_STALACTITE = register("falling_stalactite", "fallingStalactite", false, false, false);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", false, false, false);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", false, false, false);
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow", false, false, false, DamageTypeTags.f_268524_);
    public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile", "mob", false, false, false, DamageTypeTags.f_268524_);
    public static final ResourceKey<DamageType> THROWN = register("thrown", "thrown", false, false, false, DamageTypeTags.f_268524_);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic", false, true, false);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", false, false, false, DamageTypeTags.f_268415_);
    public static final ResourceKey<DamageType> FIREBALL = register("fireball", "fireball", true, false, false, DamageTypeTags.f_268524_);
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill", false, true, true, DamageTypeTags.f_268738_);

    @SafeVarargs
    private static ResourceKey<DamageType> register(String id, String msgId, boolean fire, boolean bypassArmor, boolean bypassEffects, TagKey<DamageType>... tags) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
        DamageType type = new DamageType(msgId, fire, bypassArmor, bypassEffects);
        TYPES.put(key, type);
        // Types and their tag membership are fixed here when the class initialises, and a tag
        // holds only the types listed in these calls; in the game both come from data-driven
        // registries.
        for (TagKey<DamageType> t : tags) t.contents().add(type);
        return key;
    }

    static DamageType get(ResourceKey<DamageType> key) {
        return TYPES.get(key);
    }
}
