// Stand-in for Minecraft's net.minecraft.world.level.GameType (host class; not the real game).
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL(0, "survival"),
    CREATIVE(1, "creative"),
    ADVENTURE(2, "adventure"),
    SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return this.id; }
    public String getName() { return this.name; }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }

    public void updatePlayerAbilities(Abilities a) {
        if (this == CREATIVE) {
            a.f_35936_ = true;
            a.f_35937_ = true;
            a.f_35934_ = true;
        } else if (this == SPECTATOR) {
            a.f_35936_ = true;
            a.f_35937_ = false;
            a.f_35934_ = true;
            a.f_35935_ = true;
        } else {
            a.f_35936_ = false;
            a.f_35937_ = false;
            a.f_35934_ = false;
            a.f_35935_ = false;
        }
        a.f_35938_ = this != ADVENTURE && this != SPECTATOR;
    }

    public static GameType byName(String name) {
        for (GameType t : values()) {
            if (t.name.equals(name)) return t;
        }
        return SURVIVAL;
    }

    public static GameType byId(int id) {
        for (GameType t : values()) {
            if (t.id == id) return t;
        }
        return SURVIVAL;
    }
}
