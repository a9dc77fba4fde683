// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu (host class; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

// The player's own inventory screen, always open underneath other menus.
public class InventoryMenu extends AbstractContainerMenu {
    public final boolean f_39811_;
    private final Player owner;
    private final Inventory inventory;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        this.inventory = inventory;
        this.f_39811_ = active;
        this.owner = owner;
    }

    public Inventory inventory() {
        return inventory;
    }

    public Player owner() {
        return owner;
    }
}
