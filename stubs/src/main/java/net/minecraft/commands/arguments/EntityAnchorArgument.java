// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityAnchorArgument (host class; not the real game).
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET("feet"),
        EYES("eyes");

        private final String name;

        Anchor(String name) {
            this.name = name;
        }

        // The point of the entity this anchor names.
        public Vec3 m_90377_(Entity e) {
            return this == EYES ? e.m_146892_() : e.m_20182_();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
