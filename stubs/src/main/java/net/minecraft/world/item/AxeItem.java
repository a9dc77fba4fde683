// Stand-in for Minecraft's net.minecraft.world.item.AxeItem (host class; not the real game).
package net.minecraft.world.item;

// An axe: held in the main hand, its attack damage (the tier's bonus included) adds to the holder's attack.
public class AxeItem extends Item {
    private final float attackDamage;

    public AxeItem(float attackDamage, Item.Properties props) {
        super(props);
        this.attackDamage = attackDamage;
    }

    public float attackDamage() {
        return attackDamage;
    }
}
