// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer (host class; not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Item models are not drawn; each item shown in the world is noted in {@link #RENDERED}. */
public class ItemRenderer {
    /** "item context at x y z" for every item drawn so far (position in camera space). */
    public static final List<String> RENDERED = new ArrayList<>();

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffer, Level level, int seed) {
        if (stack.m_41619_()) return;
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        RENDERED.add(String.format(java.util.Locale.ROOT, "%s %s at %.1f %.1f %.1f", stack.m_41720_(), context, at.x, at.y, at.z));
    }
}
