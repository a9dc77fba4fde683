// Stand-in for Forge's net.minecraftforge.event.entity.EntityStruckByLightningEvent (host class; not the real game).
package net.minecraftforge.event.entity;

public class EntityStruckByLightningEvent {
}
