// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities (host class; not the real game).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean f_35934_;   // invulnerable
    public boolean f_35935_;   // flying
    public boolean f_35936_;   // mayfly
    public boolean f_35937_;   // instabuild
    public boolean f_35938_ = true;   // mayBuild

    public void m_35945_(CompoundTag tag) {
        CompoundTag t = new CompoundTag();
        t.m_128379_("invulnerable", this.f_35934_);
        t.m_128379_("flying", this.f_35935_);
        t.m_128379_("mayfly", this.f_35936_);
        t.m_128379_("instabuild", this.f_35937_);
        t.m_128379_("mayBuild", this.f_35938_);
        tag.m_128365_("abilities", t);
    }

    public void m_35950_(CompoundTag tag) {
        if (!tag.m_128441_("abilities")) return;
        CompoundTag t = tag.m_128469_("abilities");
        this.f_35934_ = t.m_128471_("invulnerable");
        this.f_35935_ = t.m_128471_("flying");
        this.f_35936_ = t.m_128471_("mayfly");
        this.f_35937_ = t.m_128471_("instabuild");
        // A missing key gives false here; the game leaves mayBuild unchanged then, and also saves
        // fly and walk speed.
        this.f_35938_ = t.m_128471_("mayBuild");
    }
}
