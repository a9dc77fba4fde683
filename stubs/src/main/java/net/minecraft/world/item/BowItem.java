// Stand-in for Minecraft's net.minecraft.world.item.BowItem (host class; not the real game).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Item.Properties props) {
        super(props);
    }
}
