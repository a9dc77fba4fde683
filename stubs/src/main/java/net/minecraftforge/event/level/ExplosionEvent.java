// Stand-in for Forge's net.minecraftforge.event.level.ExplosionEvent (host class; not the real game).
package net.minecraftforge.event.level;

public class ExplosionEvent {
    public static class Detonate {
    }
    public static class Start {
    }
}
