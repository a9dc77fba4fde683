// Stand-in for Minecraft's net.minecraft.client.main.Main (host entry point; not the real game): loads the mod as FML does, makes a single-player world with one player, and reads the player's actions as typed lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * The example: {@code mvn -q compile exec:java -Dexec.args=run} (or any folder) reads lines such
 * as {@code /give @s herobrine_recrafted:removed_eye}, {@code tick 40} or {@code frame} from
 * standard input and prints what the player sees and hears after each. {@code help} lists them.
 */
public class Main {
    public static final String MOD_CLASS = "net.evviria.herobrine.HerobrineMod";
    private static ModLoader loader;

    /**
     * Unlike the game's Main, which parses launcher options and opens a window, this takes only an
     * optional folder (default run) and then runs one typed command per input line until end of
     * input or quit, skipping blank lines and lines that start with #.
     */
    public static void main(String[] args) throws IOException {
        Session s = Session.start(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.print(s.drain());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.trim().equals("quit")) break;
            System.out.println("> " + line);
            System.out.print(s.run(line));
        }
        s.stop();
        System.out.print(s.drain());
    }

    /** The mod is loaded once per process, as the game does; its registries then stay. */
    public static synchronized ModLoader loadMod(Path configDir) {
        if (loader != null) return loader;
        try (Reader r = resource("assets/herobrine_recrafted/lang/en_us.json")) {
            if (r != null) Language.load(r);
            // The few lines of the game's own language file that the host itself prints.
            Language.STRINGS.putAll(Map.of("multiplayer.player.joined", "%s joined the game", "multiplayer.player.left", "%s left the game",
                    "chat.type.advancement.task", "%s has made the advancement %s", "block.minecraft.set_spawn", "Respawn point set",
                    "death.attack.player", "%s was slain by %s", "death.attack.mob", "%s was slain by %s", "death.attack.generic", "%s died",
                    "death.attack.outOfWorld", "%s fell out of the world", "death.attack.magic", "%s was killed by magic"));
            Language.STRINGS.putAll(Map.of("death.attack.arrow", "%s was shot by %s", "death.attack.explosion", "%s blew up",
                    "death.attack.explosion.player", "%s was blown up by %s", "death.attack.fall", "%s hit the ground too hard",
                    "death.attack.genericKill", "%s was killed"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            // Other mods beside this one (-Dmods=id,...): the stand-ins of the mods folder (package mods) with those ids.
            List<Class<?>> others = new ArrayList<>();
            for (String id : System.getProperty("mods", "").split(",")) {
                if (id.isBlank()) continue;
                others.add(AutomaticEventSubscriber.scan("mods").stream().filter(c -> c.isAnnotationPresent(Mod.class)
                        && c.getAnnotation(Mod.class).value().equals(id.trim())).findFirst().orElseThrow(() -> new IllegalArgumentException("no mod " + id)));
            }
            loader = ModLoader.load(Class.forName(MOD_CLASS), "net.evviria.herobrine", configDir, others);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        var bus = loader.getModEventBus();
        for (var key : List.of(CreativeModeTabs.f_256731_, CreativeModeTabs.f_256869_, CreativeModeTabs.f_256797_)) {
            List<String> ids = new ArrayList<>();
            for (ItemStack st : loader.buildTabContents(key, null)) ids.add(ForgeRegistries.ITEMS.getKey(st.m_41720_()).toString());
            System.out.println("[fml] tab " + key.m_135782_() + " gets " + ids);
        }
        // The mods' own tabs, built as the game builds a tab: its generator's items, then what mods add to it.
        ForgeRegistry<CreativeModeTab> tabs = ForgeRegistry.of(Registries.f_279569_.m_135782_());
        for (ResourceLocation k : tabs.getKeys()) {
            CreativeModeTab tab = tabs.getValue(k);
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
            List<ItemStack> items = new ArrayList<>(tab.m_260957_());
            items.addAll(loader.buildTabContents(ResourceKey.m_135785_(Registries.f_279569_, k), tab));
            System.out.println("[fml] tab " + k + " \"" + tab.m_40786_().getString() + "\" (icon " + ForgeRegistries.ITEMS.getKey(tab.m_40787_().m_41720_())
                    + ", after " + tab.getTabsBefore().stream().map(ResourceKey::m_135782_).toList() + ") gets "
                    + items.stream().map(st -> ForgeRegistries.ITEMS.getKey(st.m_41720_()).toString()).toList());
        }
        // The client's own loading (Dist.CLIENT: the integrated server runs in this process).
        Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
        bus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        bus.post(new EntityRenderersEvent.RegisterRenderers());
        Minecraft mc = Minecraft.m_91087_();
        var renderers = mc.m_91290_().createRenderers(mc.m_91289_(), new EntityModelSet(layers));
        bus.post(new EntityRenderersEvent.AddLayers(renderers));
        GuiOverlayManager.init(bus::post);
        System.out.println("[client] " + layers.size() + " model layers, " + renderers.size() + " renderers, "
                + GuiOverlayManager.getOverlays().size() + " gui overlays");
        return loader;
    }

    static Reader resource(String path) {
        var in = Main.class.getClassLoader().getResourceAsStream(path);
        return in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** One world with one player, client and integrated server in this process. */
    public static final class Session {
        public final Path dir;
        public MinecraftServer server;
        public ServerPlayer player;
        private final Minecraft mc = Minecraft.m_91087_();
        private final StringBuilder out = new StringBuilder();

        private Session(Path dir) {
            this.dir = dir;
        }

        /** Loads the mod (once), the COMMON config from dir/config, and the world in dir/world. */
        public static Session start(Path dir) {
            Session s = new Session(dir);
            Path config = dir.resolve("config");
            loadMod(config);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, config);
            s.open();
            return s;
        }

        private void open() {
            Path world = dir.resolve("world");
            boolean fresh = !Files.exists(world.resolve("level.dat"));
            server = new MinecraftServer(world.toFile());
            ServerLevel overworld = server.m_129783_();
            if (fresh) {
                // A plain flat world: bedrock, then stone, dirt and grass up to y 63, under every column.
                overworld.setFlat(60, block("bedrock"), block("stone"), block("dirt"), block("grass_block"));
                overworld.m_8733_(new BlockPos(0, 64, 0), 0);
            }
            login();
        }

        private void login() {
            ServerLevel overworld = server.m_129783_();
            BlockPos spawn = overworld.m_220360_();
            // The UUID comes from the name and the absolute folder, so the same folder gives the
            // same player on every run; the game instead takes the UUID from the signed-in
            // account.
            player = new ServerPlayer(server, overworld, UUID.nameUUIDFromBytes(("Dev@" + dir.toAbsolutePath()).getBytes(StandardCharsets.UTF_8)), "Dev");
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
            server.m_6846_().m_11261_(player);
            mc.f_91073_ = new ClientLevel(player.m_9236_());
            mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_20183_(), player.m_146908_(), player.m_20148_(), player.m_6302_());
            mirror();
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91074_));
        }

        private void logout() {
            if (player.m_20148_().equals(mc.f_91074_.m_20148_())) {
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
                mc.f_91065_.m_93076_().m_93795_(false);
            }
            server.m_6846_().m_11286_(player);
        }

        /** Saves the world, the server stops (ServerStoppedEvent). */
        public void stop() {
            logout();
            server.stop();
        }

        /** One game tick: the server's, then the client's. */
        public void tick() {
            // Server and client tick one after the other on this thread, and only when a command
            // asks; the game runs its integrated server on its own thread at 20 ticks a second.
            server.m_5705_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            mirror();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            mc.f_91065_.m_193832_(false);
            mc.m_91397_().m_120183_();
            mc.m_91106_().m_120389_(false);
        }

        /**
         * The client follows the server's player: its level (a new one when the dimension changes), what the server
         * sent it (chat, hurt animations, a teleport's look) and its state. The client owns its look: the server hears it.
         */
        private void mirror() {
            // The game carries this state in network packets; here the client's fields are copied
            // straight from the server player, and the queued chat, hurt yaws and teleport look
            // are cleared once applied, so each takes effect only once.
            ServerPlayer p = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
            if (p == null) return;
            if (mc.f_91073_.m_46472_() != p.m_9236_().m_46472_()) {
                mc.m_91152_(new ReceivingLevelScreen());
                mc.f_91073_ = new ClientLevel(p.m_9236_());
                LocalPlayer old = mc.f_91074_;
                mc.f_91074_ = new LocalPlayer(mc.f_91073_, p.m_20183_(), p.m_146908_(), p.m_20148_(), p.m_6302_());
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, mc.f_91074_));
                if (mc.f_91080_ instanceof ReceivingLevelScreen) mc.m_91152_(null);
            }
            mc.f_91073_.sync();
            LocalPlayer l = mc.f_91074_;
            for (Component c : p.f_8906_.chat) mc.f_91065_.m_93076_().m_93785_(c);
            for (float yaw : p.f_8906_.hurts) l.m_6053_(yaw);
            p.f_8906_.chat.clear();
            p.f_8906_.hurts.clear();
            if (p.f_8906_.look != null) { l.m_146922_(p.f_8906_.look[0]); l.m_146926_(p.f_8906_.look[1]); p.f_8906_.look = null; }
            l.m_6075_(); // the client ticks its player (the hurt time counts down)
            l.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_());
            p.m_146922_(l.m_146908_()); p.m_146926_(l.m_146909_()); p.m_5616_(l.m_146908_()); // the client's move packet
            l.m_20260_(p.m_6144_());
            l.m_21153_(p.m_21223_());
            l.f_19797_ = p.f_19797_;
            l.setGameMode(p.f_8941_.m_9290_());
            l.m_150109_().f_35977_ = p.m_150109_().f_35977_;
            for (int i = 0; i < p.m_150109_().f_35974_.size(); i++) l.m_150109_().f_35974_.set(i, p.m_150109_().f_35974_.get(i).m_41777_());
            l.m_21219_();
            for (MobEffectInstance e : p.m_21220_()) l.m_7292_(new MobEffectInstance(e));
        }

        /** Runs one typed line and returns what the player saw and heard. */
        public String run(String line) {
            try {
                // A RuntimeException from any command, such as a bad number or a missing argument,
                // becomes one error line and the run goes on.
                exec(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                say("error: " + e);
            }
            return drain();
        }

        /** What was recorded since the last call: chat, sounds, particles (counted), screens, client sounds. */
        public String drain() {
            Map<String, Integer> particles = new LinkedHashMap<>();
            for (String r : new ArrayList<>(Level.RECORD)) {
                // Particle lines are summed per name: for example, "particles smoke x4 at (" and
                // "particle smoke at (" give smoke=5. Any other record line is printed as it is.
                var m = java.util.regex.Pattern.compile("\\] particles? (.+?)(?: x(\\d+))? at \\(").matcher(r);
                if (m.find()) particles.merge(m.group(1), m.group(2) == null ? 1 : Integer.parseInt(m.group(2)), Integer::sum);
                else out.append(r).append('\n');
            }
            if (!particles.isEmpty()) out.append("particles: ").append(particles).append('\n');
            Level.RECORD.clear();
            for (String s : Minecraft.SCREENS) out.append("[screen] ").append(s).append('\n');
            Minecraft.SCREENS.clear();
            Map<String, Integer> sounds = new LinkedHashMap<>();
            for (String s : SoundManager.PLAYED) sounds.merge(s, 1, Integer::sum);
            if (!sounds.isEmpty()) out.append("[client sounds] ").append(sounds).append('\n');
            SoundManager.PLAYED.clear();
            String s = out.toString();
            out.setLength(0);
            return s;
        }

        private void say(String s) {
            out.append(s).append('\n');
        }

        private void exec(String[] a) {
            ServerLevel level = player.m_284548_();
            switch (a[0]) {
                case "help" -> say("tick [n] | /give @s <item> [n] | /setblock x y z <block> | /fill x1 y1 z1 x2 y2 z2 <block>\n"
                        + "place x y z <block> | break x y z | use | useon x y z [face] | useentity <#id|type> | attack <#id|type>\n"
                        + "select <slot> | look <x y z|#id|type> | sneak on|off | chat <text> | sleep | craft <item> | tooltip | loot <table> [n]\n"
                        + "/summon <type> [x y z] | /tp [dimension] x y z | /time set|add <n|day|night|noon|midnight>\n"
                        + "/difficulty <name> | /gamemode <mode> | /gamerule <rule> <value> | /kill [@s|#id|type]\n"
                        + "/spawnpoint [@s|name] [x y z] | join <name> [x y z] | as <name> <line> | moves (what -Dmods=recrafted_moves got)\n"
                        + "respawn | logout | login | save | reload | frame | status | quit");
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) tick();
                }
                case "/give" -> {
                    Item item = ForgeRegistries.ITEMS.getValue(id(a[2]));
                    if (item == null) { say("Unknown item '" + a[2] + "'"); return; }
                    int n = a.length > 3 ? Integer.parseInt(a[3]) : 1;
                    player.m_150109_().m_36054_(new ItemStack(item, n));
                    say("Gave " + n + " [" + new ItemStack(item).m_41786_().getString() + "] to " + player.m_6302_());
                }
                case "/setblock" -> level.m_7731_(pos(a, 1), block(a[4]), 3);
                // The game's /fill refuses a box of more than 32768 blocks; this one sets every
                // block of the box with no limit, and either corner may come first.
                case "/fill" -> fill(level, i(a[1], 0), i(a[2], 1), i(a[3], 2), i(a[4], 0), i(a[5], 1), i(a[6], 2), block(a[7]));
                case "place" -> {
                    BlockPos p = pos(a, 1);
                    BlockState old = level.m_8055_(p);
                    level.m_7731_(p, block(a[4]), 3);
                    // The block is set first so that the event sees the new state; if a handler
                    // cancels it, the old state is put back.
                    if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, p, level.m_8055_(p), level.m_8055_(p.m_7495_()), player))) {
                        level.m_7731_(p, old, 3);
                        say("(placing was refused)");
                    }
                }
                case "break" -> say(player.f_8941_.m_9280_(pos(a, 1)) ? "broken" : "(breaking was refused)");
                case "use" -> {
                    // As the game does: the client uses the item first (its screens open there), then the server.
                    mirror();
                    // Only the client's own player uses the item on the client; under the as
                    // command, another player's item is used only on the server.
                    if (player.m_20148_().equals(mc.f_91074_.m_20148_())) mc.f_91074_.m_21205_().m_41682_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
                    say("use: " + player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND));
                }
                case "useon" -> {
                    BlockPos p = pos(a, 1);
                    Direction face = a.length > 4 ? Direction.valueOf(a[4].toUpperCase(Locale.ROOT)) : Direction.UP;
                    Vec3 hit = Vec3.m_82512_(p).m_82549_(new Vec3(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5));
                    say("use on block: " + player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                            new BlockHitResult(hit, face, p, false)));
                }
                case "useentity" -> say("use on entity: " + player.m_36157_(target(level, a[1]), InteractionHand.MAIN_HAND));
                case "attack" -> {
                    if (!player.m_6084_()) { say("You died! (respawn first)"); return; }
                    Entity t = target(level, a[1]);
                    player.m_5706_(t);
                    say("attacked " + describe(t));
                }
                case "select" -> player.m_150109_().f_35977_ = Integer.parseInt(a[1]);
                case "look" -> {
                    Vec3 at = a.length > 3 ? new Vec3(d(a[1], 0), d(a[2], 1), d(a[3], 2)) : target(level, a[1]).m_146892_();
                    Vec3 d = at.m_82546_(player.m_146892_());
                    // The player turns on its client; the server hears it.
                    float yaw = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90);
                    float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
                    if (player.m_20148_().equals(mc.f_91074_.m_20148_())) { mc.f_91074_.m_146922_(yaw); mc.f_91074_.m_146926_(pitch); }
                    player.m_146922_(yaw); player.m_146926_(pitch); player.m_5616_(yaw);
                }
                case "sneak" -> player.m_20260_(a.length < 2 || a[1].equals("on"));
                case "chat" -> {
                    String text = String.join(" ", List.of(a).subList(1, a.length));
                    Component msg = Component.m_237113_("<" + player.m_6302_() + "> " + text);
                    if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, player.m_6302_(), text, msg))) server.m_6846_().m_240416_(msg, false);
                }
                case "sleep" -> {
                    player.m_5802_(player.m_20183_());
                    // The game lets a player sleep only in a bed at night; here the player lies
                    // down where it stands at any time, and the clock jumps to the next multiple
                    // of 24000: day time 30000 becomes 48000, and 24000 itself becomes 48000, a
                    // whole day later.
                    level.m_8615_(level.m_46468_() + 24000L - level.m_46468_() % 24000L);
                    player.m_6145_(false, true);
                    say("slept until morning");
                }
                case "craft" -> craft(a[1]);
                case "tooltip" -> {
                    ItemStack st = player.m_21205_();
                    List<Component> tip = new ArrayList<>(List.of(st.m_41786_()));
                    st.m_41720_().m_7373_(st, mc.f_91073_, tip, net.minecraft.world.item.TooltipFlag.f_256752_);
                    for (Component c : tip) say("[tooltip] " + c.getString());
                }
                case "loot" -> {
                    // A chest with this table opened n times: the table as loaded (LootTableLoadEvent), rolled each time.
                    var table = new net.minecraft.world.level.storage.loot.LootTable();
                    MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.LootTableLoadEvent(id(a[1]), table));
                    Map<String, Integer> got = new LinkedHashMap<>();
                    // A missing count rolls the table once; a count of 0 or less rolls it not at
                    // all, and the pools are still printed.
                    for (int k = a.length > 2 ? Integer.parseInt(a[2]) : 1; k > 0; k--)
                        for (ItemStack st : table.roll(level.m_213780_())) got.merge(ForgeRegistries.ITEMS.getKey(st.m_41720_()).toString(), st.m_41613_(), Integer::sum);
                    say("loot " + a[1] + ": pools " + table.pools().stream().map(p -> p.getName()).toList() + ", got " + got);
                }
                case "/summon" -> {
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(a[1]));
                    if (type == null) { say("Unknown entity '" + a[1] + "'"); return; }
                    Entity e = type.m_20615_(level);
                    Vec3 at = a.length > 4 ? new Vec3(d(a[2], 0), d(a[3], 1), d(a[4], 2)) : player.m_20182_();
                    e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
                    if (e instanceof Mob m) m.m_6518_(level, level.m_6436_(e.m_20183_()), MobSpawnType.COMMAND, null, null);
                    level.m_7967_(e);
                    say("Summoned new " + describe(e));
                }
                case "/tp" -> {
                    // With more than four words, the second word is the dimension and the
                    // coordinates start at the third: "/tp minecraft:the_nether 0 70 0" uses k 2,
                    // while "/tp 0 70 0" stays in the player's level with k 1.
                    int k = a.length > 4 ? 2 : 1;
                    ServerLevel to = k == 2 ? server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id(a[1]))) : level;
                    if (to == null) { say("Unknown dimension '" + a[1] + "'"); return; }
                    player.m_8999_(to, d(a[k], 0), d(a[k + 1], 1), d(a[k + 2], 2), player.m_146908_(), player.m_146909_());
                    say("Teleported " + player.m_6302_() + " to " + to.m_46472_().m_135782_() + " " + player.m_20182_());
                }
                case "/time" -> {
                    long t = switch (a[2]) {
                        case "day" -> 1000; case "noon" -> 6000; case "night" -> 13000; case "midnight" -> 18000;
                        default -> Long.parseLong(a[2]);
                    };
                    for (ServerLevel l : server.m_129785_()) l.m_8615_(a[1].equals("add") ? l.m_46468_() + t : t);
                    say("The time is " + level.m_46468_());
                }
                case "/difficulty" -> server.m_129827_(Difficulty.valueOf(a[1].toUpperCase(Locale.ROOT)), true);
                case "/gamemode" -> {
                    player.f_8941_.m_143473_(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                    say("Game mode set to " + a[1]);
                }
                case "/gamerule" -> {
                    level.m_46469_().set(a[1], a[2]);
                    say("Gamerule " + a[1] + " is now set to: " + a[2]);
                }
                case "/kill" -> {
                    Entity t = a.length < 2 || a[1].equals("@s") ? player : target(level, a[1]);
                    t.m_6074_();
                    say("Killed " + describe(t));
                }
                case "/spawnpoint" -> {
                    // [targets] [x y z]: a player's respawn point, in this dimension, forced as the command sets it.
                    int k = a.length % 3 == 2 ? 2 : 1;
                    ServerPlayer t = k == 1 || a[1].equals("@s") ? player : server.m_6846_().m_11255_(a[1]);
                    if (t == null) { say("No player was found"); return; }
                    BlockPos p = a.length > k ? pos(a, k) : t.m_20183_();
                    t.m_9158_(level.m_46472_(), p, 0.0F, true, false);
                    say("Set spawn point to " + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_() + " [0.0] in "
                            + level.m_46472_().m_135782_() + " for " + t.m_6302_());
                }
                case "respawn" -> {
                    LocalPlayer old = mc.f_91074_;
                    player = server.m_6846_().m_11236_(player, false);
                    // The client's level and player are rebuilt only when the respawned player is
                    // the one this client shows.
                    if (!player.m_20148_().equals(old.m_20148_())) return; // another player's (as): this client stays
                    mc.f_91073_ = new ClientLevel(player.m_9236_());
                    mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_20183_(), player.m_146908_(), player.m_20148_(), player.m_6302_());
                    MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, mc.f_91074_));
                    mirror();
                }
                case "join" -> {
                    // Another player joins (as from another client) at x y z, or where this one stands.
                    ServerPlayer p = new ServerPlayer(server, level, UUID.nameUUIDFromBytes((a[1] + "@" + dir.toAbsolutePath()).getBytes(StandardCharsets.UTF_8)), a[1]);
                    Vec3 at = a.length > 4 ? new Vec3(d(a[2], 0), d(a[3], 1), d(a[4], 2)) : player.m_20182_();
                    p.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
                    server.m_6846_().m_11261_(p);
                }
                case "as" -> {
                    // The rest of the line, typed by that player.
                    ServerPlayer me = player, other = server.m_6846_().m_11255_(a[1]);
                    if (other == null) { say("No player was found"); return; }
                    player = other;
                    try {
                        // The player field is swapped only for the nested command and restored in
                        // finally, even when that command throws.
                        exec(java.util.Arrays.copyOfRange(a, 2, a.length));
                    } finally {
                        player = me;
                    }
                }
                case "logout" -> logout();
                case "login" -> {
                    if (server.m_6846_().m_11259_(player.m_20148_()) != null) say("Dev is already in the game");
                    else login();
                }
                case "save", "/save-all" -> say(server.m_195514_(true, true, true) ? "Saved the game" : "Saving failed");
                case "reload" -> {
                    // The client player logs out and the world is saved and stopped, then loaded
                    // again from disk with a new login.
                    stop();
                    open();
                    say("world reloaded from " + dir.resolve("world"));
                }
                case "moves" -> {
                    mirror();
                    say(mods.RecraftedMoves.ask(mc.f_91074_.m_21205_()));
                }
                case "frame" -> frame();
                case "status" -> status(level);
                default -> say("Unknown command '" + a[0] + "' (help lists them)");
            }
        }

        /** Renders one client frame: camera, fog, the world's entities and effects, then the HUD; prints what it drew. */
        private void frame() {
            // The game renders every frame; here a single frame is built only on the frame
            // command, with partial tick 1, base FOV 70 and fog from 0 to 192, and nothing reaches
            // a screen: the recorded draws are printed instead.
            Camera camera = new Camera();
            camera.m_90575_(mc.f_91073_, mc.f_91074_, false, false, 1.0F);
            var angles = new ViewportEvent.ComputeCameraAngles(camera, 1.0, mc.f_91074_.m_146908_(), mc.f_91074_.m_146909_(), 0);
            MinecraftForge.EVENT_BUS.post(angles);
            var fov = new ViewportEvent.ComputeFov(camera, 1.0, 70.0);
            MinecraftForge.EVENT_BUS.post(fov);
            var fog = new ViewportEvent.RenderFog(camera, 1.0F, 0.0F, 192.0F);
            MinecraftForge.EVENT_BUS.post(fog);
            say(String.format(Locale.ROOT, "[camera] yaw %.1f pitch %.1f roll %.1f, fov %.1f, fog %.1f..%.1f",
                    angles.getYaw(), angles.getPitch(), angles.getRoll(), fov.getFOV(), fog.getNearPlaneDistance(), fog.getFarPlaneDistance()));
            MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
            MultiBufferSource.BufferSource.DRAWN.clear();
            net.minecraft.client.renderer.block.BlockRenderDispatcher.RENDERED.clear();
            net.minecraft.client.renderer.entity.ItemRenderer.RENDERED.clear();
            Vec3 eye = camera.m_90583_();
            for (Entity e : mc.f_91073_.m_104735_()) {
                // The player's own entity is skipped, so it never shows among the drawn entities.
                if (e.m_20148_().equals(player.m_20148_())) continue;
                mc.m_91290_().m_114384_(e, e.m_20185_() - eye.f_82479_, e.m_20186_() - eye.f_82480_, e.m_20189_() - eye.f_82481_,
                        e.m_146908_(), 1.0F, new PoseStack(), buf, 15728880);
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), 1.0F, camera));
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), 1.0F, camera));
            buf.m_109911_();
            if (!MultiBufferSource.BufferSource.DRAWN.isEmpty()) say("[world drawn] " + MultiBufferSource.BufferSource.DRAWN);
            if (!net.minecraft.client.renderer.block.BlockRenderDispatcher.RENDERED.isEmpty())
                say("[blocks drawn] " + net.minecraft.client.renderer.block.BlockRenderDispatcher.RENDERED);
            if (!net.minecraft.client.renderer.entity.ItemRenderer.RENDERED.isEmpty())
                say("[items drawn] " + net.minecraft.client.renderer.entity.ItemRenderer.RENDERED);
            GuiGraphics.TEXT.clear();
            GuiGraphics.SHAPES.clear();
            mc.f_91065_.m_280421_(new GuiGraphics(mc, buf), 1.0F);
            for (String t : GuiGraphics.TEXT) say("[hud] " + t);
            if (!GuiGraphics.SHAPES.isEmpty()) say("[hud] " + GuiGraphics.SHAPES.size() + " shapes");
        }

        private void status(ServerLevel level) {
            ServerPlayer p = player;
            say(String.format(Locale.ROOT, "%s in %s at (%.1f, %.1f, %.1f), health %.1f/%.1f, %s, xp level %d, day time %d (%s)",
                    p.m_6302_(), level.m_46472_().m_135782_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_21223_(), p.m_21233_(),
                    p.f_8941_.m_9290_(), p.f_36078_, level.m_46468_(), level.m_46462_() ? "night" : "day"));
            List<String> inv = new ArrayList<>();
            for (int i = 0; i < p.m_150109_().f_35974_.size(); i++) {
                ItemStack st = p.m_150109_().f_35974_.get(i);
                if (!st.m_41619_()) inv.add((i == p.m_150109_().f_35977_ ? "*" : "") + i + ":" + st);
            }
            say("inventory " + inv);
            if (!p.m_21220_().isEmpty()) say("effects " + p.m_21220_());
            List<Entity> near = new ArrayList<>(level.allEntities());
            // Only entities within 96 blocks are listed; distances are compared as squares, so 96
            // * 96 is the limit.
            near.removeIf(e -> e == p || e.m_20280_(p) > 96 * 96);
            near.sort(Comparator.comparingDouble(e -> e.m_20280_(p)));
            for (Entity e : near) say("  " + describe(e));
        }

        private static String describe(Entity e) {
            String s = String.format(Locale.ROOT, "%s #%d at (%.1f, %.1f, %.1f)", ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()), e.m_19879_(),
                    e.m_20185_(), e.m_20186_(), e.m_20189_());
            if (e instanceof net.minecraft.world.entity.item.ItemEntity ie) return s + " " + ie.m_32055_();
            return e instanceof LivingEntity l ? s + String.format(Locale.ROOT, " health %.1f/%.1f", l.m_21223_(), l.m_21233_()) : s;
        }

        /** Crafts one item from the recipes the mod ships (data/<ns>/recipes/<item>.json), taking its ingredients from the inventory. */
        private void craft(String what) {
            ResourceLocation item = id(what);
            JsonObject recipe;
            try (Reader r = resource("data/" + item.m_135827_() + "/recipes/" + item.m_135815_() + ".json")) {
                if (r == null) { say("No recipe for " + item); return; }
                recipe = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            Map<Item, Integer> need = new LinkedHashMap<>();
            List<JsonElement> ingredients = new ArrayList<>();
            if (recipe.has("ingredients")) recipe.getAsJsonArray("ingredients").forEach(ingredients::add);
            else for (JsonElement row : recipe.getAsJsonArray("pattern"))
                for (char c : row.getAsString().toCharArray()) if (c != ' ') ingredients.add(recipe.getAsJsonObject("key").get(String.valueOf(c)));
            for (JsonElement in : ingredients) {
                JsonObject o = in.isJsonArray() ? ((JsonArray) in).get(0).getAsJsonObject() : in.getAsJsonObject();
                need.merge(ForgeRegistries.ITEMS.getValue(new ResourceLocation(o.get("item").getAsString())), 1, Integer::sum);
            }
            var inv = player.m_150109_();
            for (var e : need.entrySet()) {
                int have = 0;
                // Matching stacks are summed over every slot, so two stacks of 3 meet a need of 5.
                for (ItemStack st : inv.f_35974_) if (st.m_150930_(e.getKey())) have += st.m_41613_();
                if (have < e.getValue()) { say("Missing ingredients: " + e.getValue() + " " + ForgeRegistries.ITEMS.getKey(e.getKey())); return; }
            }
            for (var e : need.entrySet()) {
                int left = e.getValue();
                // Ingredients are taken from the first matching slots in order until the needed
                // count is reached.
                for (ItemStack st : inv.f_35974_) if (left > 0 && st.m_150930_(e.getKey())) { int k = Math.min(left, st.m_41613_()); st.m_41774_(k); left -= k; }
            }
            JsonObject result = recipe.getAsJsonObject("result");
            int count = result.has("count") ? result.get("count").getAsInt() : 1;
            ItemStack made = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(result.get("item").getAsString())), count);
            inv.m_36054_(made.m_41777_());
            say("Crafted " + count + " [" + made.m_41786_().getString() + "]");
        }

        private Entity target(ServerLevel level, String t) {
            if (t.startsWith("#")) {
                Entity e = level.m_6815_(Integer.parseInt(t.substring(1)));
                if (e == null) throw new IllegalArgumentException("no entity " + t);
                return e;
            }
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(t));
            // Picks the nearest living entity of that type that is not the acting player, and
            // fails when there is none.
            return level.allEntities().stream().filter(e -> e.m_6095_() == type && e != player && e.m_6084_())
                    .min(Comparator.comparingDouble(e -> e.m_20280_(player)))
                    .orElseThrow(() -> new IllegalArgumentException("no " + t + " here"));
        }

        private ResourceLocation id(String s) {
            // A name without a namespace becomes herobrine_recrafted:name when that id is a
            // registered entity type or item, and minecraft:name otherwise; the game's commands
            // default to minecraft.
            return s.contains(":") ? new ResourceLocation(s) : ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("herobrine_recrafted", s))
                    || ForgeRegistries.ITEMS.containsKey(new ResourceLocation("herobrine_recrafted", s))
                    ? new ResourceLocation("herobrine_recrafted", s) : new ResourceLocation(s);
        }

        private static BlockState block(String s) {
            String id = s.contains(":") ? s : "minecraft:" + s;
            if (Blocks.byId(id) == null) throw new IllegalArgumentException("Unknown block type '" + id + "'");
            return Blocks.byId(id).m_49966_();
        }

        private BlockPos pos(String[] a, int from) {
            return BlockPos.m_274446_(new Vec3(d(a[from], 0), d(a[from + 1], 1), d(a[from + 2], 2)));
        }

        /** A coordinate, with ~ relative to the player as in commands. */
        private double d(String s, int axis) {
            if (!s.startsWith("~")) return Double.parseDouble(s);
            // With the player at x 10.5, "~5" gives 15.5 and a bare "~" gives 10.5.
            double base = axis == 0 ? player.m_20185_() : axis == 1 ? player.m_20186_() : player.m_20189_();
            return base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0);
        }

        private int i(String s, int axis) {
            // The value is floored, not truncated, so -0.5 gives -1.
            return (int) Math.floor(d(s, axis));
        }
    }

    static void fill(Level level, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) level.m_7731_(new BlockPos(x, y, z), state, 3);
    }
}
