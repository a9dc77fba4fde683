// Stand-in for Forge's net.minecraftforge.event.entity.EntityJoinLevelEvent (host class; not the real game).
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent {
}
