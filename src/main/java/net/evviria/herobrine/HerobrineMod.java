/*
 * Mod entry point that wires the mod's content into Forge. Static DeferredRegisters collect entity
 * types, items and a creative tab as lazy suppliers. The constructor attaches those registers, the
 * sounds and the config to the mod event bus, then hooks listeners for attributes, spawn
 * placement, creative tabs and common setup, plus client-only init. Two static helpers, id and
 * award, build namespaced resource locations and grant every criterion of a named advancement to a
 * player.
 */
package net.evviria.herobrine;

import com.mojang.logging.LogUtils;

import net.evviria.herobrine.client.HerobrineClient;
import net.evviria.herobrine.compat.MovesCompat;
import net.evviria.herobrine.entity.HerobrineAnchor;
import net.evviria.herobrine.entity.HerobrineBoulder;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrineOrb;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.item.CodeFragmentItem;
import net.evviria.herobrine.item.CorruptedShardItem;
import net.evviria.herobrine.item.HerobrineTokenItem;
import net.evviria.herobrine.item.MockNoteItem;
import net.evviria.herobrine.item.RemovedEyeItem;
import net.evviria.herobrine.item.RemovedNoteItem;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(HerobrineMod.MOD_ID)
public final class HerobrineMod
{
	public static final String MOD_ID = "herobrine_recrafted";
	public static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * These registers only queue entries. Nothing exists in the game registries until the
	 * constructor registers them on the bus, and a RegistryObject's get() is only usable after
	 * that has happened.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
	public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);

	/**
	 * The supplier runs during registration, not at class load. The builder's name string comes
	 * from id("herobrine").toString(), which gives "herobrine_recrafted:herobrine".
	 */
	public static final RegistryObject<EntityType<HerobrineEntity>> HEROBRINE = ENTITIES.register("herobrine", () ->
			EntityType.Builder.<HerobrineEntity>m_20704_(HerobrineEntity::new, MobCategory.MONSTER)
					.m_20699_(0.6F, 1.8F).m_20702_(16).m_20719_().m_20712_(id("herobrine").toString()));

	public static final RegistryObject<EntityType<HerobrineAnchor>> ANCHOR = ENTITIES.register("echo_anchor", () ->
			EntityType.Builder.<HerobrineAnchor>m_20704_(HerobrineAnchor::new, MobCategory.MISC)
					.m_20699_(0.9F, 0.9F).m_20702_(10).m_20717_(2).m_20719_().m_20712_(id("echo_anchor").toString()));

	public static final RegistryObject<EntityType<HerobrineOrb>> ORB = ENTITIES.register("void_orb", () ->
			EntityType.Builder.<HerobrineOrb>m_20704_(HerobrineOrb::new, MobCategory.MISC)
					.m_20699_(0.6F, 0.6F).m_20702_(8).m_20717_(1).m_20719_().m_20712_(id("void_orb").toString()));

	public static final RegistryObject<EntityType<HerobrineBoulder>> BOULDER = ENTITIES.register("telekinetic_block", () ->
			EntityType.Builder.<HerobrineBoulder>m_20704_(HerobrineBoulder::new, MobCategory.MISC)
					.m_20699_(0.9F, 0.9F).m_20702_(10).m_20717_(1).m_20719_().m_20712_(id("telekinetic_block").toString()));

	public static final RegistryObject<EntityType<HollowEntity>> HOLLOW = ENTITIES.register("hollow", () ->
			EntityType.Builder.<HollowEntity>m_20704_(HollowEntity::new, MobCategory.MONSTER)
					.m_20699_(0.6F, 1.95F).m_20702_(10).m_20719_().m_20712_(id("hollow").toString()));

	/**
	 * The egg gets the HEROBRINE RegistryObject as a supplier rather than the resolved type,
	 * because the item supplier can run before the entity type is available. The two ints are the
	 * egg's base and spot colours.
	 */
	public static final RegistryObject<Item> SPAWN_EGG = ITEMS.register("herobrine_spawn_egg",
			() -> new ForgeSpawnEggItem(HEROBRINE, 0xA8A8, 0x4A3A8C, new Item.Properties()));
	public static final RegistryObject<Item> HOLLOW_EGG = ITEMS.register("hollow_spawn_egg",
			() -> new ForgeSpawnEggItem(HOLLOW, 0x16131F, 0x8A5CFF, new Item.Properties()));
	public static final RegistryObject<Item> REMOVED_NOTE = ITEMS.register("removed_note",
			() -> new RemovedNoteItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
	public static final RegistryObject<Item> SHARD = ITEMS.register("corrupted_shard",
			() -> new CorruptedShardItem(new Item.Properties().m_41487_(1).m_41503_(64).m_41486_().m_41497_(Rarity.EPIC)));
	public static final RegistryObject<Item> TOKEN = ITEMS.register("herobrine_token",
			() -> new HerobrineTokenItem(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));
	public static final RegistryObject<Item> MOCK_NOTE = ITEMS.register("mocking_note",
			() -> new MockNoteItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
	// Code fragments are crafted into the Removed Eye, and the eye is set into the shrine's netherrack
	// to call the boss.
	public static final RegistryObject<Item> FRAGMENT = ITEMS.register("code_fragment",
			() -> new CodeFragmentItem(new Item.Properties().m_41487_(16).m_41486_().m_41497_(Rarity.UNCOMMON)));
	public static final RegistryObject<Item> EYE = ITEMS.register("removed_eye",
			() -> new RemovedEyeItem(new Item.Properties().m_41487_(4).m_41486_().m_41497_(Rarity.RARE)));
	/**
	 * In RecordItem's constructor, 11 is the comparator output and 4100 is the length in ticks,
	 * which is 4100 / 20 = 205 seconds of play.
	 */
	public static final RegistryObject<Item> DISC_REMOVED = ITEMS.register("music_disc_removed",
			() -> new RecordItem(11, HerobrineSounds.DISC_REMOVED,
					new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 4100));

	/**
	 * The mod's own tab uses the Removed Eye as its icon and is placed after the vanilla tab given
	 * to withTabsBefore.
	 */
	public static final RegistryObject<CreativeModeTab> TAB = TABS.register("herobrine", () ->
			CreativeModeTab.builder()
					.m_257941_(Component.m_237115_("itemGroup." + MOD_ID))
					.m_257737_(() -> new ItemStack(EYE.get()))
					.withTabsBefore(CreativeModeTabs.f_256731_)
					.m_257501_((params, out) -> {
						// The order of these calls is the order items appear in the tab. The last
						// five lines list vanilla items in the same tab alongside the mod's own.
						out.m_246326_(REMOVED_NOTE.get());
						out.m_246326_(FRAGMENT.get());
						out.m_246326_(EYE.get());
						out.m_246326_(SHARD.get());
						out.m_246326_(TOKEN.get());
						out.m_246326_(MOCK_NOTE.get());
						out.m_246326_(DISC_REMOVED.get());
						out.m_246326_(SPAWN_EGG.get());
						out.m_246326_(HOLLOW_EGG.get());
						out.m_246326_(Items.f_41912_);
						out.m_246326_(Items.f_41998_);
						out.m_246326_(Items.f_42048_);
						out.m_246326_(Items.f_41978_);
						out.m_246326_(Items.f_42409_);
					})
					.m_257652_());

	/**
	 * All three registers and the sounds must be attached here, during construction, so their
	 * entries exist when Forge fires the registry events. The config is registered as COMMON, so
	 * the same values are loaded on both client and server.
	 */
	public HerobrineMod(FMLJavaModLoadingContext ctx)
	{
		IEventBus bus = ctx.getModEventBus();
		ENTITIES.register(bus);
		ITEMS.register(bus);
		TABS.register(bus);
		HerobrineSounds.register(bus);
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, HerobrineConfig.SPEC);

		// Each listener's event type is taken from its method parameter, so these methods are
		// called only for the matching mod-bus event.
		bus.addListener(this::setup);
		bus.addListener(HerobrineMod::attributes);
		bus.addListener(HerobrineMod::placements);
		bus.addListener(HerobrineMod::tabs);
		bus.addListener(MovesCompat::enqueue);
		// client-only setup; HerobrineClient must not be loaded on a dedicated server
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HerobrineClient.init(bus));
	}

	/**
	 * enqueueWork defers network registration until after the parallel setup phase, so it runs in
	 * the deferred, sequential step rather than on a setup worker thread.
	 */
	private void setup(FMLCommonSetupEvent e)
	{
		e.enqueueWork(HerobrineNetwork::register);
	}

	/**
	 * Only the Herobrine and Hollow types are given attribute sets here, each from its own
	 * createAttributes builder.
	 */
	private static void attributes(EntityAttributeCreationEvent e)
	{
		e.put(HEROBRINE.get(), HerobrineEntity.createAttributes().m_22265_());
		e.put(HOLLOW.get(), HollowEntity.createAttributes().m_22265_());
	}

	/**
	 * REPLACE overrides any placement already registered for this type, leaving checkSpawnRules as
	 * the predicate for ground spawns.
	 */
	private static void placements(SpawnPlacementRegisterEvent e)
	{
		e.register(HEROBRINE.get(), SpawnPlacements.Type.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, HerobrineEntity::checkSpawnRules,
				SpawnPlacementRegisterEvent.Operation.REPLACE);
	}

	/**
	 * Adds items to vanilla creative tabs as well as to the mod's own tab, so an item such as the
	 * Removed Eye shows up in both places. Each branch matches exactly one tab key.
	 */
	private static void tabs(BuildCreativeModeTabContentsEvent e)
	{
		if (e.getTabKey() == CreativeModeTabs.f_256731_)
		{
			e.accept(SPAWN_EGG);
			e.accept(HOLLOW_EGG);
		}
		if (e.getTabKey() == CreativeModeTabs.f_256869_)
		{
			e.accept(REMOVED_NOTE);
			e.accept(FRAGMENT);
			e.accept(EYE);
			e.accept(MOCK_NOTE);
			e.accept(DISC_REMOVED);
		}
		if (e.getTabKey() == CreativeModeTabs.f_256797_)
		{
			e.accept(SHARD);
			e.accept(TOKEN);
		}
	}

	/**
	 * For example, id("hollow") gives herobrine_recrafted:hollow.
	 */
	public static ResourceLocation id(String path)
	{
		return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
	}

	/**
	 * Looks up the advancement at id(name) and returns without effect if no such advancement is
	 * loaded.
	 */
	public static void award(ServerPlayer player, String name)
	{
		Advancement adv = player.f_8924_.m_129889_().m_136041_(id(name));
		if (adv == null)
		{
			return;
		}
		// Passes every key of the advancement's criteria map to the player's award call, so an
		// advancement with several criteria gets all of them, not just one.
		for (String c : adv.m_138325_().keySet())
		{
			player.m_8960_().m_135988_(adv, c);
		}
	}
}
