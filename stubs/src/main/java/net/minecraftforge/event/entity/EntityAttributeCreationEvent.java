// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeCreationEvent (host class; not the real game).
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent {
}
