// Stand-in for Minecraft's net.minecraft.advancements.Criterion (host class; not the real game).
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

// A criterion as its data file names it: the trigger id and its conditions.
public class Criterion {
    private final ResourceLocation trigger;
    private final JsonObject conditions;

    public Criterion(ResourceLocation trigger, JsonObject conditions) {
        this.trigger = trigger;
        this.conditions = conditions;
    }

    public ResourceLocation trigger() {
        return trigger;
    }

    public JsonObject conditions() {
        return conditions;
    }

    @Override
    public String toString() {
        return "Criterion{" + trigger + "}";
    }
}
