// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (host class; not the real game).
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** One instance of damage: its type, the entity that caused it and the one that dealt it. */
public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing, @Nullable Vec3 pos) {
        this.key = key;
        this.type = DamageTypes.get(key);
        this.directEntity = direct;
        this.causingEntity = causing;
        this.damageSourcePosition = pos;
    }

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        this(key, direct, causing, null);
    }

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity entity) {
        this(key, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> key) {
        this(key, null, null);
    }

    @Nullable
    public Entity m_7639_() { return this.causingEntity; }
    @Nullable
    public Entity m_7640_() { return this.directEntity; }

    @Nullable
    public Vec3 m_7270_() {
        if (this.damageSourcePosition != null) return this.damageSourcePosition;
        return this.directEntity != null ? this.directEntity.m_20182_() : null;
    }

    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contents().contains(this.type); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return this.key == key; }
    public DamageType m_269415_() { return this.type; }
    public String m_19385_() { return this.type.f_268677_(); }

    /**
     * isFire, isBypassArmor and isBypassEffects read flags kept on this stub's DamageType; the
     * game's damage type has no such flags, and the game tests tags such as is_fire instead.
     */
    public boolean isFire() { return this.type.fire(); }
    public boolean isBypassArmor() { return this.type.bypassesArmor(); }
    public boolean isBypassEffects() { return this.type.bypassesEffects(); }
    public boolean isExplosion() { return this.m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_); }
    public boolean isCreativePlayer() { return this.causingEntity instanceof Player p && p.m_150110_().f_35937_; }

    @Override
    public String toString() {
        return "DamageSource (" + this.type.f_268677_() + ")";
    }
}
