// Stand-in for Minecraft's net.minecraft.world.item.AxeItem (host class; not the real game).
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Item.Properties props) {
        super(props);
    }
}
