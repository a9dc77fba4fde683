// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (host class; not the real game).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

// Distinct events with ids. Where the stand-in's author could not pin the vanilla name of an SRG
// field, the id is the field name itself ("minecraft:f_NNNN_"), which is still unique.
public class SoundEvents {
    public static final SoundEvent f_11669_ = register("f_11669_");
    public static final SoundEvent f_11679_ = register("f_11679_");
    public static final Holder.Reference<SoundEvent> f_11689_ = new Holder.Reference<>(register("ambient.cave"));
    public static final SoundEvent f_11733_ = register("f_11733_");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11737_ = register("block.beacon.ambient");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11746_ = register("f_11746_");
    public static final SoundEvent f_11752_ = register("entity.egg.throw");
    public static final SoundEvent f_11794_ = register("f_11794_");
    public static final Holder.Reference<SoundEvent> f_11848_ = new Holder.Reference<>(register("f_11848_"));
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    public static final SoundEvent f_11874_ = register("f_11874_");
    public static final SoundEvent f_11908_ = register("f_11908_");
    public static final SoundEvent f_11912_ = register("entity.generic.eat");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11923_ = register("f_11923_");
    public static final SoundEvent f_11924_ = register("f_11924_");
    public static final SoundEvent f_11937_ = register("f_11937_");
    public static final SoundEvent f_11942_ = register("f_11942_");
    public static final SoundEvent f_11983_ = register("block.glass.break");
    public static final SoundEvent f_11993_ = register("f_11993_");
    public static final SoundEvent f_11998_ = register("f_11998_");
    public static final SoundEvent f_12001_ = register("f_12001_");
    public static final SoundEvent f_12018_ = register("f_12018_");
    public static final SoundEvent f_12030_ = register("f_12030_");
    public static final SoundEvent f_12057_ = register("f_12057_");
    public static final SoundEvent f_12089_ = register("entity.lightning_bolt.impact");
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12098_ = register("entity.llama.spit");
    public static final Holder.Reference<SoundEvent> f_12209_ = new Holder.Reference<>(register("block.note_block.bass"));
    public static final Holder.Reference<SoundEvent> f_12211_ = new Holder.Reference<>(register("block.note_block.chime"));
    public static final Holder.Reference<SoundEvent> f_12216_ = new Holder.Reference<>(register("block.note_block.pling"));
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12318_ = register("f_12318_");
    public static final Holder.Reference<SoundEvent> f_12325_ = new Holder.Reference<>(register("f_12325_"));
    public static final SoundEvent f_12346_ = register("item.shield.block");
    public static final SoundEvent f_12347_ = register("item.shield.break");
    public static final Holder.Reference<SoundEvent> f_12377_ = new Holder.Reference<>(register("block.respawn_anchor.deplete"));
    public static final SoundEvent f_12382_ = register("f_12382_");
    public static final SoundEvent f_12432_ = register("f_12432_");
    public static final SoundEvent f_12442_ = register("f_12442_");
    public static final SoundEvent f_12507_ = register("f_12507_");
    public static final SoundEvent f_12513_ = register("f_12513_");
    public static final SoundEvent f_144169_ = register("f_144169_");
    public static final SoundEvent f_144170_ = register("f_144170_");
    public static final SoundEvent f_144242_ = register("f_144242_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_144245_ = register("f_144245_");
    public static final SoundEvent f_215750_ = register("f_215750_");
    public static final SoundEvent f_215762_ = register("entity.warden.heartbeat");
    public static final SoundEvent f_276532_ = register("f_276532_");

    /**
     * No registry is touched here, unlike the game, whose register also puts each event into the
     * built-in sound event registry.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
