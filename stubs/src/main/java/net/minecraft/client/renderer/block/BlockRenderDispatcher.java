// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher (host class; not the real game).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Block models are not drawn; each single block drawn is noted in {@link #RENDERED}. */
public class BlockRenderDispatcher {
    /** "state at x y z" for every block drawn so far (position in camera space). */
    public static final List<String> RENDERED = new ArrayList<>();

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        RENDERED.add(String.format(java.util.Locale.ROOT, "%s at %.1f %.1f %.1f", state, at.x, at.y, at.z));
    }
}
