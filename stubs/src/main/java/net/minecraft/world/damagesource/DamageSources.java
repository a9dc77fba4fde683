// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (host class; not the real game).
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each call here builds a new DamageSource, whereas the game builds its common sources once
     * and hands back the same instance.
     */
    public DamageSource m_269387_() { return new DamageSource(DamageTypes.IN_FIRE); }
    public DamageSource m_269548_() { return new DamageSource(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource onFire() { return new DamageSource(DamageTypes.ON_FIRE); }
    public DamageSource inWall() { return new DamageSource(DamageTypes.f_268612_); }
    public DamageSource m_268989_() { return new DamageSource(DamageTypes.f_268671_); }
    public DamageSource m_269341_() { return new DamageSource(DamageTypes.f_268724_); }
    public DamageSource generic() { return new DamageSource(DamageTypes.GENERIC); }
    public DamageSource magic() { return new DamageSource(DamageTypes.MAGIC); }
    public DamageSource wither() { return new DamageSource(DamageTypes.WITHER); }
    public DamageSource genericKill() { return new DamageSource(DamageTypes.GENERIC_KILL); }
    public DamageSource m_269564_(Entity e) { return new DamageSource(DamageTypes.FALLING_STALACTITE, e); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource m_269299_(Entity projectile, @Nullable LivingEntity owner) {
        return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }

    public DamageSource m_269390_(Entity projectile, @Nullable Entity owner) {
        return new DamageSource(DamageTypes.THROWN, projectile, owner);
    }

    public DamageSource m_269104_(Entity direct, @Nullable Entity causing) {
        return new DamageSource(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) {
        return new DamageSource(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        // The game picks the player_explosion type when both entities are given; here it is always
        // explosion.
        return new DamageSource(DamageTypes.EXPLOSION, direct, causing);
    }
}
