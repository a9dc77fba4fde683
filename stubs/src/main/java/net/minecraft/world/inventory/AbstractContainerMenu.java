// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (host class; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

// An open menu; only the stack carried on the cursor is kept here.
public abstract class AbstractContainerMenu {
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    private int broadcasts;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    // Sends changed slots to the client; here the client shares the same objects, so it only counts.
    public void m_38946_() {
        broadcasts++;
    }

    public int broadcasts() {
        return broadcasts;
    }
}
