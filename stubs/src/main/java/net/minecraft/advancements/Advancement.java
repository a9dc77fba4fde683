// Stand-in for Minecraft's net.minecraft.advancements.Advancement (host class; not the real game).
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Advancement {
    private final ResourceLocation id;
    @Nullable
    private final Advancement parent;
    @Nullable
    private final DisplayInfo display;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, @Nullable Advancement parent, @Nullable DisplayInfo display, Map<String, Criterion> criteria,
            String[][] requirements) {
        this.id = id;
        this.parent = parent;
        this.display = display;
        this.criteria = Map.copyOf(criteria);
        this.requirements = requirements;
    }

    public ResourceLocation m_138327_() {
        return id;
    }

    @Nullable
    public Advancement m_138319_() {
        return parent;
    }

    @Nullable
    public DisplayInfo m_138320_() {
        return display;
    }

    public Map<String, Criterion> m_138325_() {
        return criteria;
    }

    public String[][] m_138329_() {
        return requirements;
    }

    public int m_138328_() {
        return requirements.length;
    }

    // "[Title]" in the frame's colour, as the chat announcement shows it.
    public Component m_138330_() {
        // Without display, the game gives the bare id with no brackets, and with display it adds a
        // hover showing title and description. This stub brackets the id too and adds no hover.
        MutableComponent name = Component.m_237113_("[").m_7220_(display == null ? Component.m_237113_(id.toString()) : display.m_14977_())
                .m_130946_("]");
        return display == null ? name : name.m_130940_(display.m_14992_().m_15552_());
    }

    // Reads an advancement data file (the game's JSON shape: parent, display, criteria, requirements).
    public static Advancement fromJson(ResourceLocation id, JsonObject json, Function<ResourceLocation, Advancement> parents) {
        Advancement parent = json.has("parent") ? parents.apply(new ResourceLocation(json.get("parent").getAsString())) : null;
        DisplayInfo display = null;
        if (json.has("display")) {
            JsonObject d = json.getAsJsonObject("display");
            ResourceLocation icon = d.has("icon") && d.getAsJsonObject("icon").has("item")
                    ? new ResourceLocation(d.getAsJsonObject("icon").get("item").getAsString()) : null;
            display = new DisplayInfo(icon, text(d.get("title")), text(d.get("description")),
                    d.has("frame") ? FrameType.m_15549_(d.get("frame").getAsString()) : FrameType.TASK,
                    !d.has("show_toast") || d.get("show_toast").getAsBoolean(),
                    !d.has("announce_to_chat") || d.get("announce_to_chat").getAsBoolean(),
                    d.has("hidden") && d.get("hidden").getAsBoolean());
        }
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        JsonObject c = json.getAsJsonObject("criteria");
        if (c != null) {
            for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                JsonObject o = e.getValue().getAsJsonObject();
                criteria.put(e.getKey(), new Criterion(new ResourceLocation(o.get("trigger").getAsString()),
                        o.has("conditions") ? o.getAsJsonObject("conditions") : new JsonObject()));
            }
        }
        String[][] req;
        if (json.has("requirements")) {
            JsonArray arr = json.getAsJsonArray("requirements");
            req = new String[arr.size()][];
            for (int i = 0; i < arr.size(); i++) {
                JsonArray a = arr.get(i).getAsJsonArray();
                req[i] = new String[a.size()];
                for (int j = 0; j < a.size(); j++) req[i][j] = a.get(j).getAsString();
            }
        } else {
            List<String[]> l = new ArrayList<>();
            for (String k : criteria.keySet()) l.add(new String[] {k});
            req = l.toArray(new String[0][]);
        }
        // Nothing here ties requirement names to criteria. The game rejects a requirement that
        // names an unknown criterion and a criterion that no requirement names.
        return new Advancement(id, parent, display, criteria, req);
    }

    /**
     * Missing text gives empty text here, where the game requires both title and description. Only
     * plain strings or objects with translate or text and a named color are read, not the full
     * chat-component JSON.
     */
    private static Component text(@Nullable JsonElement e) {
        if (e == null) return Component.m_237119_();
        if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        MutableComponent c = o.has("translate") ? Component.m_237115_(o.get("translate").getAsString())
                : Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
        if (o.has("color")) {
            ChatFormatting f = ChatFormatting.m_126657_(o.get("color").getAsString());
            if (f != null) c.m_130940_(f);
        }
        return c;
    }

    @Override
    public String toString() {
        return "Advancement{" + id + "}";
    }
}
