// Stand-in for Minecraft's net.minecraft.world.item.Item (host class; not the real game).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    private final Rarity rarity;
    @Nullable
    private final FoodProperties foodProperties;

    public Item(Properties props) {
        this.maxStackSize = props.maxStackSize;
        this.maxDamage = props.maxDamage;
        this.fireResistant = props.fireResistant;
        this.rarity = props.rarity;
        this.foodProperties = props.foodProperties;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    // Food starts being eaten; everything else does nothing by default.
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Food is started whatever the player's hunger and the canAlwaysEat flag; the game starts
        // it only if the player can eat or the food is always edible, and fails otherwise.
        if (m_41472_()) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    // Ticks it takes to use the item up (eat it, draw it); 0 for items used at once.
    public int m_8105_(ItemStack stack) {
        return m_41472_() ? (foodProperties.m_38748_() ? 16 : 32) : 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    // Food: the eater gets its effects (by chance), hears the eating sound, and the stack shrinks unless a
    // creative player ate it.
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Unlike the game, eating here restores no hunger or saturation and gives no burp sound or
        // statistics; only the sound, the effects and the shrink happen.
        if (!m_41472_()) return stack;
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11912_, SoundSource.NEUTRAL, 1.0F,
                1.0F + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.4F);
        if (!level.f_46443_) {
            for (FoodProperties.PossibleEffect e : foodProperties.m_38749_()) {
                if (level.f_46441_.m_188501_() < e.probability()) entity.m_7292_(new MobEffectInstance(e.effect()));
            }
        }
        if (!(entity instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    public boolean m_41472_() {
        return foodProperties != null;
    }

    @Nullable
    public FoodProperties m_41473_() {
        return foodProperties;
    }

    public InteractionResult m_6225_(UseOnContext ctx) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public boolean m_5812_(ItemStack stack) {
        return stack.m_41793_();
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public boolean m_41465_() {
        return maxDamage > 0;
    }

    public boolean m_41475_() {
        return fireResistant;
    }

    // The stack's rarity: enchanted common/uncommon items show one step rarer.
    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    @Nullable
    public ResourceLocation registryId() {
        return ForgeRegistries.ITEMS.getKey(this);
    }

    // "item.<namespace>.<path>", from the registry name.
    public String m_5524_() {
        ResourceLocation id = registryId();
        // An unregistered item gives "item.unregistered" here; the game gives
        // "item.unregistered_sadface".
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = registryId();
        return id == null ? "item@" + Integer.toHexString(System.identityHashCode(this)) : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;
        Rarity rarity = Rarity.COMMON;
        FoodProperties foodProperties;

        public Properties m_41489_(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }

        public Properties m_41487_(int max) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = max;
            return this;
        }

        public Properties m_41499_(int damage) {
            return maxDamage == 0 ? m_41503_(damage) : this;
        }

        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
