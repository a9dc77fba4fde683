// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (host class; not the real game).
package net.minecraft.core.particles;

// Each constant is a distinct type carrying its game id, so runs can print which particle was sent.
public class ParticleTypes {
    /**
     * None of these is entered in a registry here, while the game registers each type under its
     * id.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block", false);
    public static final ParticleType<BlockParticleOption> f_123814_ = new ParticleType<>("minecraft:falling_dust", false);
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>("minecraft:item", false);
    public static final ParticleType<DustParticleOptions> f_123805_ = new ParticleType<>("minecraft:dust", false);
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame", false);
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("minecraft:soul_fire_flame", false);
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("minecraft:soul", false);
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("minecraft:flash", false);
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:happy_villager", false);
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:large_smoke", false);
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("minecraft:lava", false);
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:poof", false);
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke", false);
    public static final SimpleParticleType f_123765_ = new SimpleParticleType("minecraft:squid_ink", false);
    public static final SimpleParticleType f_123766_ = new SimpleParticleType("minecraft:sweep_attack", false);
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("minecraft:totem_of_undying", false);
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:bubble_pop", false);
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("minecraft:campfire_cosy_smoke", false);
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("minecraft:ash", false);
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("minecraft:reverse_portal", false);
    public static final SimpleParticleType f_123790_ = new SimpleParticleType("minecraft:white_ash", false);
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud", false);
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:crit", false);
    public static final SimpleParticleType f_123808_ = new SimpleParticleType("minecraft:enchanted_hit", false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod", false);
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("minecraft:explosion_emitter", true);
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("minecraft:explosion", false);
    public static final SimpleParticleType f_123815_ = new SimpleParticleType("minecraft:firework", false);
    public static final SimpleParticleType f_175827_ = new SimpleParticleType("minecraft:glow", false);
    public static final SimpleParticleType f_175828_ = new SimpleParticleType("minecraft:electric_spark", false);
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("minecraft:scrape", false);
    public static final SimpleParticleType f_175833_ = new SimpleParticleType("minecraft:spore_blossom_air", false);
    public static final SimpleParticleType f_235898_ = new SimpleParticleType("minecraft:sculk_soul", false);
    public static final SimpleParticleType f_235902_ = new SimpleParticleType("minecraft:sonic_boom", true);
}
