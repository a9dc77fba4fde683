// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (host class; not the real game).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.Tags;

/**
 * A kind of entity: its factory, size, category and id. Every built type is kept by id so that
 * {@link #m_20632_} finds vanilla and mod types alike.
 */
public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(32));
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt",
            Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20702_(16));
    public static final EntityType<ItemEntity> f_20461_ = register("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6));
    public static final EntityType<FallingBlockEntity> f_20450_ = register("falling_block",
            Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F).m_20702_(10));
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb",
            Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(6));
    public static final EntityType<Arrow> f_20548_ = register("arrow",
            Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(4));
    public static final EntityType<ThrownEgg> f_20483_ = register("egg",
            Builder.<ThrownEgg>m_20704_(ThrownEgg::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(4));
    public static final EntityType<LlamaSpit> f_20467_ = register("llama_spit",
            Builder.<LlamaSpit>m_20704_(LlamaSpit::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(4));
    public static final EntityType<LargeFireball> f_20463_ = register("fireball",
            Builder.<LargeFireball>m_20704_(LargeFireball::new, MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20702_(4));

    public static final EntityType<Zombie> f_20501_ = register("zombie",
            Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));
    public static final EntityType<Husk> f_20458_ = register("husk",
            Builder.<Husk>m_20704_(Husk::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));
    public static final EntityType<Drowned> f_20562_ = register("drowned",
            Builder.<Drowned>m_20704_(Drowned::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));
    public static final EntityType<Skeleton> f_20524_ = register("skeleton",
            Builder.<Skeleton>m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F).m_20702_(8));
    public static final EntityType<Spider> f_20479_ = register("spider",
            Builder.<Spider>m_20704_(Spider::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F).m_20702_(8));
    public static final EntityType<Creeper> f_20558_ = register("creeper",
            Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F).m_20702_(8));
    public static final EntityType<EnderMan> f_20566_ = register("enderman",
            Builder.<EnderMan>m_20704_(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6F, 2.9F).m_20702_(8));
    public static final EntityType<Villager> f_20492_ = register("villager",
            Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20702_(10));
    public static final EntityType<IronGolem> f_20460_ = register("iron_golem",
            Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F).m_20702_(10));
    public static final EntityType<Wolf> f_20499_ = register("wolf",
            Builder.<Wolf>m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6F, 0.85F).m_20702_(10));
    public static final EntityType<Cow> f_20557_ = register("cow",
            Builder.<Cow>m_20704_(Cow::new, MobCategory.CREATURE).m_20699_(0.9F, 1.4F).m_20702_(10));
    public static final EntityType<Chicken> f_20555_ = register("chicken",
            Builder.<Chicken>m_20704_(Chicken::new, MobCategory.CREATURE).m_20699_(0.4F, 0.7F).m_20702_(10));
    public static final EntityType<Pig> f_20510_ = register("pig",
            Builder.<Pig>m_20704_(Pig::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F).m_20702_(10));
    public static final EntityType<Sheep> f_20520_ = register("sheep",
            Builder.<Sheep>m_20704_(Sheep::new, MobCategory.CREATURE).m_20699_(0.9F, 1.3F).m_20702_(10));
    public static final EntityType<Rabbit> f_20517_ = register("rabbit",
            Builder.<Rabbit>m_20704_(Rabbit::new, MobCategory.CREATURE).m_20699_(0.4F, 0.5F).m_20702_(8));
    public static final EntityType<Bat> f_20549_ = register("bat",
            Builder.<Bat>m_20704_(Bat::new, MobCategory.AMBIENT).m_20699_(0.5F, 0.9F).m_20702_(5));
    public static final EntityType<Witch> f_20495_ = register("witch",
            Builder.<Witch>m_20704_(Witch::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));
    public static final EntityType<WitherBoss> f_20496_ = register("wither",
            Builder.<WitherBoss>m_20704_(WitherBoss::new, MobCategory.MONSTER).m_20699_(0.9F, 3.5F).m_20719_().m_20702_(10));
    public static final EntityType<EnderDragon> f_20565_ = register("ender_dragon",
            Builder.<EnderDragon>m_20704_(EnderDragon::new, MobCategory.MONSTER).m_20699_(16.0F, 8.0F).m_20719_().m_20702_(10));

    static {
        Tags.EntityTypes.BOSSES.contents().add(f_20496_);
        Tags.EntityTypes.BOSSES.contents().add(f_20565_);
        DefaultAttributes.register(f_20501_, Zombie.m_34328_().m_22265_());
        DefaultAttributes.register(f_20458_, Zombie.m_34328_().m_22265_());
        DefaultAttributes.register(f_20562_, Zombie.m_34328_().m_22265_());
        DefaultAttributes.register(f_20524_, AbstractSkeleton.m_32166_().m_22265_());
        DefaultAttributes.register(f_20479_, Spider.m_33815_().m_22265_());
        DefaultAttributes.register(f_20558_, Creeper.m_32318_().m_22265_());
        DefaultAttributes.register(f_20566_, EnderMan.m_32545_().m_22265_());
        DefaultAttributes.register(f_20492_, Villager.m_35503_().m_22265_());
        DefaultAttributes.register(f_20460_, IronGolem.m_28883_().m_22265_());
        DefaultAttributes.register(f_20499_, Wolf.m_30425_().m_22265_());
        DefaultAttributes.register(f_20557_, Cow.m_28307_().m_22265_());
        DefaultAttributes.register(f_20555_, Chicken.m_28263_().m_22265_());
        DefaultAttributes.register(f_20510_, Pig.m_29503_().m_22265_());
        DefaultAttributes.register(f_20520_, Sheep.m_29873_().m_22265_());
        DefaultAttributes.register(f_20517_, Rabbit.m_29768_().m_22265_());
        DefaultAttributes.register(f_20549_, Bat.m_27455_().m_22265_());
        DefaultAttributes.register(f_20495_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 26.0D).m_22268_(Attributes.f_22279_, 0.25D).m_22265_());
        DefaultAttributes.register(f_20496_, WitherBoss.m_31501_().m_22265_());
        DefaultAttributes.register(f_20565_, EnderDragon.m_31167_().m_22265_());
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean fireImmune;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean fireImmune, EntityDimensions dimensions,
                      int clientTrackingRange, int updateInterval, String id) {
        this.factory = factory;
        this.category = category;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return builder.m_20712_("minecraft:" + name);
    }

    /** Looks a type up by its id ("minecraft:zombie", "herobrine_recrafted:hollow"). */
    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(BY_ID.get(id.indexOf(':') < 0 ? "minecraft:" + id : id));
    }

    /** Every type built so far, vanilla first (stand-in plumbing for the registries). */
    public static List<EntityType<?>> all() {
        return Collections.unmodifiableList(new ArrayList<>(BY_ID.values()));
    }

    /** Builds a fresh entity of this type through its factory; null for types that cannot be built. */
    @Nullable
    public T m_20615_(Level level) {
        // Minecraft gives null without calling the factory when the type's feature flags are not
        // enabled in the level. This stub always calls the factory.
        return this.factory.m_20721_(this, level);
    }

    /** Creates the entity at the block, prepares it for spawning and adds it to the level. */
    @Nullable
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T e = this.m_20615_(level);
        if (e == null) return null;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // After finalizing the spawn, Minecraft also turns the mob's head and body to the spawn
        // yaw and plays its ambient sound. This stub only calls m_6518_.
        if (e instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(pos), reason, null, null);
        }
        // Minecraft adds the entity together with its passengers. This stub adds only the entity
        // itself.
        level.m_7967_(e);
        return e;
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        // Membership comes from the set this stub keeps on the key, not from tag data loaded into
        // the registry.
        return tag.contents().contains(this);
    }

    public MobCategory m_20674_() {
        return this.category;
    }

    public boolean m_20672_() {
        return this.fireImmune;
    }

    public EntityDimensions m_20680_() {
        return this.dimensions;
    }

    public int m_20681_() {
        return this.clientTrackingRange;
    }

    public int m_20682_() {
        return this.updateInterval;
    }

    /** "entity.minecraft.zombie" for "minecraft:zombie". */
    public String m_20675_() {
        return "entity." + this.id.replace(':', '.');
    }

    public Component m_20676_() {
        return Component.m_237115_(this.m_20675_());
    }

    @Override
    public String toString() {
        // Minecraft's EntityType.toString gives the description id, such as
        // "entity.minecraft.zombie". This stub gives the raw id instead.
        return this.id;
    }

    public interface EntityFactory<T extends Entity> {
        @Nullable
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean fireImmune;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** A builder whose type cannot be built by a factory (players). */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(this.factory, this.category, this.fireImmune, this.dimensions,
                    this.clientTrackingRange, this.updateInterval, id);
            // Minecraft's Builder.build only constructs the type, and putting it in the built-in
            // entity registry is a separate step. Building here also records the type by id, so
            // every built type shows up in m_20632_ and all(). A second build under the same id
            // replaces the earlier entry.
            BY_ID.put(id, type);
            return type;
        }
    }
}
