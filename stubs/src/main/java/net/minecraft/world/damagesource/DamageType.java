// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (host class; not the real game).
package net.minecraft.world.damagesource;

/** A kind of damage: its message id and how it is treated (fire, armour, effects). */
public record DamageType(String f_268677_, boolean fire, boolean bypassesArmor, boolean bypassesEffects) {
    public String f_268677_() {
        return this.f_268677_;
    }
}
