// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager (host class; not the real game).
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Witch;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** Struck by lightning (not on peaceful): a witch takes its place, if Forge's conversion hook allows it. */
    @Override
    public void m_8038_(ServerLevel level, LightningBolt bolt) {
        if (level.m_46791_() == Difficulty.PEACEFUL || !ForgeEventFactory.canLivingConvert(this, EntityType.f_20495_, timer -> {})) {
            super.m_8038_(level, bolt);
            return;
        }
        Witch witch = EntityType.f_20495_.m_20615_(level);
        witch.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
        witch.m_6518_(level, level.m_6436_(witch.m_20183_()), MobSpawnType.CONVERSION, null, null);
        witch.m_21557_(this.m_21525_());
        if (this.m_8077_()) {
            witch.m_6593_(this.m_7770_());
            witch.m_20340_(this.m_20151_());
        }
        witch.m_21530_();
        ForgeEventFactory.onLivingConvert(this, witch);
        level.m_7967_(witch);
        // Unlike the game, the villager does not release its job site and other claimed points of
        // interest, and passengers are not added with the witch.
        this.m_146870_();
    }

    public static AttributeSupplier.Builder m_35503_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5D).m_22268_(Attributes.f_22277_, 48.0D);
    }
}
