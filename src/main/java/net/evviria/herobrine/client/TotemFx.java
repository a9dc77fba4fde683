/*
 * Draws spinning totem items in the world after entities render, for each HerobrineEntity within
 * 64 blocks of the local player whose visualAction is TOTEM or TOTEM_PULL. The action timer picks
 * the phase. TOTEM shakes a shrinking totem at one hand, while TOTEM_PULL flies a totem from a
 * chosen victim's chest to the palm and then holds it there. Every item goes through draw() into
 * one shared buffer source, on which a single closing call follows the loop.
 */
package net.evviria.herobrine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrinePose;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/// Client-side totem visuals for Herobrine's totem actions: a shaking
/// totem at his hand, and one pulled from a nearby player into his palm.
/// Driven by his synced action and its timer.
public final class TotemFx {
    private TotemFx() {}

    /**
     * One shared stack, reused for every draw.
     */
    private static final ItemStack TOTEM = new ItemStack(Items.f_42747_);

    public static void render(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        float pt = e.getPartialTick();
        Vec3 cam = e.getCamera().m_90583_();
        var buf = mc.m_91269_().m_110104_();
        var ps = e.getPoseStack();
        for (Entity en : mc.f_91073_.m_104735_()) {
            if (!(en instanceof HerobrineEntity h)
                    || en.m_20280_(mc.f_91074_) > 64 * 64) continue;
            byte a = h.visualAction();
            // Only these two actions draw anything.
            if (a != HerobrinePose.TOTEM
                    && a != HerobrinePose.TOTEM_PULL) continue;
            float t = h.actionTime(pt);
            if (a == HerobrinePose.TOTEM) {
                // Visible only for t in [0.3, 2.0).
                if (t < 0.3f || t >= 2.0f) continue;
                // k runs 0..1 across that span. At t = 1.15, k = 0.5, which gives a scale of
                // 0.55*(1 - 0.0875) ≈ 0.502 and a jitter of 0.0245.
                float k = (t - 0.3f) / 1.7f;
                // Shrinks and shakes harder as it goes on.
                float s = 0.55f * (1 - 0.35f * k * k);
                float j = 0.012f + 0.05f * k * k;
                draw(ps, buf, cam, HerobrineEffects.hand(h, false), s, h.f_19797_ * 9f, j, h.f_19797_ + pt);
                continue;
            }
            // The totem flies from the victim into his palm, then is held
            // there briefly.
            Vec3 palm = HerobrineEffects.hand(h, true);
            // Pull timeline: nothing before 0.35 or from 1.2 on, flight from 0.35 to 0.9, held
            // above the palm from 0.9 to 1.2.
            if (t >= 1.2f) continue;
            if (t >= 0.9f) {
                // Over the hold, k goes 0..1, the scale shrinks from 0.5 to 0.35 and the jitter
                // grows from 0.01 to 0.05.
                float k = (t - 0.9f) / (1.2f - 0.9f);
                draw(ps, buf, cam, palm.m_82520_(0, 0.12, 0), 0.50f * (1 - 0.3f * k),
                        (h.f_19797_ + pt) * 12f, 0.01f + 0.04f * k, h.f_19797_ + pt);
                continue;
            }
            if (t < 0.35f) continue;
            Player v = nearestVictim(mc, h);
            // With no victim, nothing is drawn during the flight phase.
            if (v == null) continue;
            Vec3 chest = v.m_20318_(pt).m_82520_(0, v.m_20206_() * 0.62, 0);
            // Arc from the victim's chest to the palm.
            float u = (t - 0.35f) / (0.9f - 0.35f);
            float uu = u * u * (3 - 2 * u);
            Vec3 p = chest.m_165921_(palm, uu)
                    .m_82520_(0, Mth.m_14031_(u * 3.1415927f) * 0.55, 0);
            if (v == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_())
                p = p.m_82549_(v.m_20154_().m_82490_(0.35 * (1 - u))); // keep it in view in first person
            draw(ps, buf, cam, p, 0.38f + 0.20f * uu, (h.f_19797_ + pt) * 30f, 0f, h.f_19797_ + pt);
        }
        // Runs once after the loop, after every draw has been queued into buf.
        buf.m_109911_();
    }

    private static Player nearestVictim(Minecraft mc, HerobrineEntity h) {
        // Prefers the synced target when it is a player within 4 blocks (squared distance under
        // 16). Otherwise returns the closest player under 3 blocks, or null if none qualifies.
        if (h.syncedTarget() instanceof Player v && v.m_20280_(h) < 16) return v;
        Player best = null;
        double d = 9.0; // 3 blocks
        for (Player p : mc.f_91073_.m_6907_()) {
            double q = p.m_20280_(h);
            if (q < d) { d = q; best = p; }
        }
        return best;
    }

    private static void draw(PoseStack ps,
                             MultiBufferSource buf, Vec3 cam,
                             Vec3 at, float scale, float spin, float jitter, float time) {
        ps.m_85836_();
        // Positions are made relative to the camera. The jitter offsets two axes only, each with
        // amplitude jitter.
        ps.m_85837_(at.f_82479_ - cam.f_82479_ + Mth.m_14031_(time * 2.7f) * jitter,
                at.f_82480_ - cam.f_82480_ + Mth.m_14089_(time * 3.1f) * jitter, at.f_82481_ - cam.f_82481_);
        // Upright, turning about the vertical axis.
        ps.m_252781_(Axis.f_252436_.m_252977_(spin));
        ps.m_85841_(scale, scale, scale);
        Minecraft.m_91087_().m_91291_().m_269128_(TOTEM, ItemDisplayContext.FIXED,
                15728880, OverlayTexture.f_118083_, ps, buf,
                Minecraft.m_91087_().f_91073_, 0);
        // Pops the push at the start so that every draw leaves the stack as it found it.
        ps.m_85849_();
    }
}
