// Stand-in for Forge's net.minecraftforge.event.entity.EntityMobGriefingEvent (host class; not the real game).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/** Asks whether an entity may change the world; DEFAULT follows the mobGriefing game rule. */
@Event.HasResult
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
