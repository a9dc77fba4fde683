/*
 * Declares the mod's tunable settings as one Forge config spec, built once in a static
 * initializer. The push and pop calls group the values into boss, boss.subjugation, world and
 * client sections, so each key's path in the file follows that nesting. Each public field is a
 * handle that other code reads at run time, and SPEC is what the mod constructor registers as a
 * COMMON config. No instances exist; everything is static.
 */
package net.evviria.herobrine;

import net.minecraftforge.common.ForgeConfigSpec;

public final class HerobrineConfig
{
	/**
	 * Assigned last, in the static block, after every define call, so the built spec contains all
	 * the values below.
	 */
	public static final ForgeConfigSpec SPEC;

	/**
	 * Each handle is filled from the loaded file, so call get() only after Forge has loaded the
	 * config and not while classes are still being set up.
	 */
	public static final ForgeConfigSpec.DoubleValue BOSS_HEALTH;
	public static final ForgeConfigSpec.DoubleValue PER_PLAYER_HEALTH;
	public static final ForgeConfigSpec.DoubleValue DAMAGE_MULT;
	public static final ForgeConfigSpec.DoubleValue THRALL_DAMAGE;
	public static final ForgeConfigSpec.IntValue ANCHORS;
	public static final ForgeConfigSpec.IntValue COOLDOWN_DAYS;
	public static final ForgeConfigSpec.IntValue SIGHTING_CHANCE;
	public static final ForgeConfigSpec.IntValue MAX_THRALLS;
	public static final ForgeConfigSpec.BooleanValue SUBJUGATION;
	public static final ForgeConfigSpec.BooleanValue SUBJUGATE_PETS;
	public static final ForgeConfigSpec.BooleanValue RIFT_CREATURES;
	public static final ForgeConfigSpec.BooleanValue THRALL_TERRAIN;
	public static final ForgeConfigSpec.BooleanValue THRALL_CHARGED_CREEPERS;
	public static final ForgeConfigSpec.BooleanValue GRIEFING;
	public static final ForgeConfigSpec.BooleanValue SIGHTINGS;
	public static final ForgeConfigSpec.BooleanValue MUSIC;
	public static final ForgeConfigSpec.BooleanValue ARENA;
	public static final ForgeConfigSpec.BooleanValue HAUNTING;
	public static final ForgeConfigSpec.BooleanValue TOTEM_SCENE;
	public static final ForgeConfigSpec.BooleanValue REQUIRE_EYE;
	public static final ForgeConfigSpec.BooleanValue AMBUSH;
	public static final ForgeConfigSpec.BooleanValue REJOIN;
	public static final ForgeConfigSpec.BooleanValue KEEP_ARENA_LOOT;
	public static final ForgeConfigSpec.BooleanValue THRESHOLD;
	public static final ForgeConfigSpec.BooleanValue CONSUME_SHRINE;
	public static final ForgeConfigSpec.BooleanValue LIVING_THRESHOLD;

	/**
	 * The builder is stateful. Each define lands in whatever section is open at that moment, so
	 * moving a line between push and pop calls changes its key path.
	 */
	static
	{
		ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
		b.push("boss");
		// The min and max form the spec's valid range, so a file value of 20 falls outside the
		// accepted range of 50 to 5000.
		BOSS_HEALTH = b.comment("Base max health of the boss").defineInRange("health", 420.0, 50.0, 5000.0);
		PER_PLAYER_HEALTH = b.comment("Extra health fraction per additional nearby player").defineInRange("perPlayerHealth", 0.45, 0.0, 3.0);
		DAMAGE_MULT = b.comment("Multiplier for all boss damage").defineInRange("damageMultiplier", 1.0, 0.1, 5.0);
		// The range of 1 to 8 means a valid config always asks for at least one anchor.
		ANCHORS = b.comment("Echo Anchors that shield him in phase II").defineInRange("anchors", 4, 1, 8);
		GRIEFING = b.comment("Allow terrain effects (thrown blocks, cave-ins, craters, flowers). Also requires the mobGriefing gamerule").define("terrainEffects", true);
		ARENA = b.comment("Phase III: he snaps his fingers and pulls the fight into his own realm (The Throne). Players are returned afterwards").define("throneArena", true);
		REJOIN = b.comment("Multiplayer: a fighter who dies in his realm is pulled back into the same fight a few seconds after respawning (as long as it is still running)").define("rejoinArena", true);
		KEEP_ARENA_LOOT = b.comment("Items and XP of a player who dies in his realm (the throne island, the Abyss) are kept and given back on respawn instead of falling into the void").define("keepArenaLoot", true);
		THRESHOLD = b.comment("After the calling he tears everyone near the shrine out of their world into the Threshold, the antechamber of his realm, and fights phases I-II there (phase III still moves to the throne). false = the fight starts where he was summoned").define("summonThreshold", true);
		LIVING_THRESHOLD = b.comment("The Threshold is alive: ash, souls and crumbling fragments of other worlds; in phase II its standing stones rise and circle him and crash down where his anchors break; its rim crumbles when he snaps to the throne; standing on towers there gets you pulled down. false = a quiet, static island").define("livingThreshold", true);
		CONSUME_SHRINE = b.comment("The calling consumes the shrine: in the storm he lifts it apart block by block and swallows it. Its materials are returned to the caller when the fight ends, however it ends").define("consumeShrine", true);
		REQUIRE_EYE = b.comment("The shrine only answers once a Removed Eye (crafted from Code Fragments) has been set into its netherrack. false = the legend's original: flint and steel alone").define("requireEye", true);
		// "boss" is still open here, so this section nests inside it and its keys come out as
		// boss.subjugation.enabled, boss.subjugation.maxThralls and so on.
		b.push("subjugation");
		SUBJUGATION = b.comment("Subjugation: he seizes ordinary creatures around him (any mob - chickens, villagers, skeletons, fish...), their eyes ignite white and they fight for him").define("enabled", true);
		// A range of 1 to 24 keeps a valid config from setting the limit to zero.
		MAX_THRALLS = b.comment("How many creatures he can hold at once").defineInRange("maxThralls", 6, 1, 24);
		THRALL_DAMAGE = b.comment("Damage multiplier for thralls' own attacks (leaps, charges, claws, swoops, special moves)").defineInRange("thrallDamage", 1.0, 0.1, 5.0);
		SUBJUGATE_PETS = b.comment("Allow him to take tamed and named creatures too (your dog, your horse, a named villager)").define("takePets", false);
		RIFT_CREATURES = b.comment("Where there is nothing to take (his realm, the Threshold) he tears creatures out of the world through white rifts. They burn to ash when released").define("riftCreatures", true);
		THRALL_TERRAIN = b.comment("Thrall spiders leave short-lived cobwebs where they pounce").define("thrallWebs", true);
		THRALL_CHARGED_CREEPERS = b.comment("A creeper he takes becomes charged").define("chargedCreepers", true);
		// Closes subjugation only; the next pop closes boss.
		b.pop();
		// pop() returns the builder, so the chained push opens "world" at the top level rather
		// than inside boss.
		b.pop().push("world");
		AMBUSH = b.comment("At very high dread, alone in the dark, a Hollow may claw its way up near you. Only these wild Hollows drop Code Fragments").define("hollowAmbush", true);
		// The range allows 0, which by the key's own description leaves no cold period after a
		// farewell.
		COOLDOWN_DAYS = b.comment("In-game days the shrine stays cold after a farewell").defineInRange("shrineCooldownDays", 3, 0, 100);
		SIGHTINGS = b.comment("Rare sightings in the dark").define("sightings", true);
		HAUNTING = b.comment("The Presence: alone in the dark, dread builds and small wrong things happen (footsteps, knocks, whispers, glimpses, dying torches, signs). Torches / signs also need terrainEffects + mobGriefing").define("haunting", true);
		// A lower bound of 1 keeps N above zero; at N = 1 every eligible 10 s check succeeds by
		// the stated 1-in-N rule.
		SIGHTING_CHANCE = b.comment("1 in N chance per 10 s check once the minimum gap has passed").defineInRange("sightingChance", 45, 1, 10000);
		// Same chaining as above: world is closed and client opens at the top level.
		b.pop().push("client");
		MUSIC = b.comment("Custom boss music").define("bossMusic", true);
		TOTEM_SCENE = b.comment("Phase III in his realm: a firing Totem of Undying is snatched and crushed in a cutscene (you survive on one heart, every other totem you carry is torn out and crushed too)").define("totemScene", true);
		// Closes client, so no section is left open when the spec is built.
		b.pop();
		SPEC = b.build();
	}

	/**
	 * Private constructor so the class cannot be instantiated; it only holds the static spec and
	 * handles.
	 */
	private HerobrineConfig() {}
}
