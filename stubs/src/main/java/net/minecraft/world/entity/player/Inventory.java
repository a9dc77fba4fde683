// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (host class; not the real game).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0-8 the hotbar), 4 armour slots and the off-hand slot. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final List<ItemStack> f_35974_ = filled(INVENTORY_SIZE);   // items
    public final List<ItemStack> f_35975_ = filled(4);                // armor
    public final List<ItemStack> f_35976_ = filled(1);                // offhand
    private final List<List<ItemStack>> compartments = List.of(this.f_35974_, this.f_35975_, this.f_35976_);
    public int f_35977_;   // selected
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> filled(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.f_41583_);
        return Arrays.asList(a);
    }

    public ItemStack m_36056_() {
        return this.f_35977_ >= 0 && this.f_35977_ < 9 ? this.f_35974_.get(this.f_35977_) : ItemStack.f_41583_;
    }

    public int m_6643_() {
        return this.f_35974_.size() + this.f_35975_.size() + this.f_35976_.size();
    }

    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> l : this.compartments) {
            if (slot < l.size()) return l.get(slot);
            slot -= l.size();
        }
        return ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> l : this.compartments) {
            if (slot < l.size()) {
                l.set(slot, stack);
                return;
            }
            slot -= l.size();
        }
    }

    public int m_36050_() {
        for (int i = 0; i < this.f_35974_.size(); i++) {
            if (this.f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }

    private int slotWithRoomFor(ItemStack stack) {
        if (this.hasRoom(this.m_36056_(), stack)) return this.f_35977_;
        if (this.hasRoom(this.f_35976_.get(0), stack)) return 40;
        for (int i = 0; i < this.f_35974_.size(); i++) {
            if (this.hasRoom(this.f_35974_.get(i), stack)) return i;
        }
        return -1;
    }

    private boolean hasRoom(ItemStack in, ItemStack stack) {
        return !in.m_41619_() && ItemStack.m_150942_(in, stack) && in.m_41753_() && in.m_41613_() < in.m_41741_();
    }

    /** Puts the stack in (merging first, then free slots); shrinks it by what went in. Creative players take it all. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        while (!stack.m_41619_()) {
            int slot = this.slotWithRoomFor(stack);
            if (slot >= 0) {
                ItemStack in = this.m_8020_(slot);
                int move = Math.min(stack.m_41613_(), in.m_41741_() - in.m_41613_());
                // Unlike the game, the merged stack gets no pop animation time.
                in.m_41769_(move);
                stack.m_41774_(move);
                continue;
            }
            int free = this.m_36050_();
            if (free < 0) break;
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(move);
            this.f_35974_.set(free, put);
            stack.m_41774_(move);
        }
        if (!stack.m_41619_() && this.f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        boolean added = stack.m_41613_() < before;
        if (added) this.m_6596_();
        return added;
    }

    /** Like add, but drops what does not fit at the player's feet. */
    public void m_150079_(ItemStack stack) {
        this.m_36054_(stack);
        if (!stack.m_41619_()) this.f_35978_.m_36176_(stack, false);
    }

    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> l : this.compartments) {
            for (ItemStack s : l) {
                if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
            }
        }
        return false;
    }

    public void m_36071_() {
        for (List<ItemStack> l : this.compartments) {
            for (int i = 0; i < l.size(); i++) {
                ItemStack s = l.get(i);
                if (!s.m_41619_()) {
                    this.f_35978_.m_7197_(s, true, false);
                    l.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    public void m_6211_() {
        for (List<ItemStack> l : this.compartments) {
            for (int i = 0; i < l.size(); i++) l.set(i, ItemStack.f_41583_);
        }
    }

    public boolean m_7983_() {
        for (List<ItemStack> l : this.compartments) {
            for (ItemStack s : l) {
                if (!s.m_41619_()) return false;
            }
        }
        return true;
    }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < this.m_6643_(); i++) this.m_6836_(i, other.m_8020_(i));
        this.f_35977_ = other.f_35977_;
    }

    public void m_6596_() {
        this.timesChanged++;
    }

    public int m_36072_() {
        return this.timesChanged;
    }

    /**
     * The game saves the inventory as a list of tags each carrying a Slot byte, with armour at 100
     * and up and the off-hand at 150; here keys are plain indexes 0 to 40.
     */
    public CompoundTag save(CompoundTag tag) {
        for (int i = 0; i < this.m_6643_(); i++) {
            ItemStack s = this.m_8020_(i);
            if (!s.m_41619_()) tag.m_128365_(Integer.toString(i), s.m_41739_(new CompoundTag()));
        }
        return tag;
    }

    /**
     * Keys must be decimal slot indexes, or parsing throws; the game reads the Slot byte from each
     * list entry.
     */
    public void load(CompoundTag tag) {
        this.m_6211_();
        for (String k : tag.m_128431_()) {
            this.m_6836_(Integer.parseInt(k), ItemStack.m_41712_(tag.m_128469_(k)));
        }
    }
}
