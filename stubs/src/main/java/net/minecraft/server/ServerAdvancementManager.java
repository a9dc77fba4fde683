// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager (host class; not the real game).
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.jetbrains.annotations.Nullable;

/**
 * The advancements of every data pack on the classpath: data/<namespace>/advancements/<path>.json,
 * read the first time they are asked for.
 */
public class ServerAdvancementManager {
    private Map<ResourceLocation, Advancement> advancements;

    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        return all().get(id);
    }

    public Collection<Advancement> m_136028_() {
        return Collections.unmodifiableCollection(all().values());
    }

    /**
     * Loads lazily on first use from the classpath packs. Minecraft's manager builds its
     * advancements when data packs are loaded or reloaded.
     */
    private synchronized Map<ResourceLocation, Advancement> all() {
        if (advancements == null) {
            Map<ResourceLocation, JsonObject> json = ResourceManager.DATA.listJson("advancements");
            advancements = new LinkedHashMap<>();
            for (ResourceLocation id : json.keySet()) build(id, json);
        }
        return advancements;
    }

    @Nullable
    private Advancement build(ResourceLocation id, Map<ResourceLocation, JsonObject> json) {
        Advancement done = advancements.get(id);
        if (done != null || !json.containsKey(id)) return done;
        Advancement adv = Advancement.fromJson(id, json.get(id), parent -> build(parent, json));
        advancements.put(id, adv);
        return adv;
    }
}
