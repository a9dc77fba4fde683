// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.PartDefinition (host class; not the real game).
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** A node of the model tree before baking: its boxes, pose and named children. */
public class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder builder, PartPose pose) {
        PartDefinition child = new PartDefinition(builder.m_171557_(), pose);
        children.put(name, child);
        return child;
    }

    /** Bakes this node and everything below into ModelParts set to their initial pose. */
    public ModelPart m_171583_(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.m_171583_(texWidth, texHeight)));
        List<ModelPart.Cube> boxes = cubes.stream().map(c -> c.m_171455_(texWidth, texHeight)).toList();
        ModelPart part = new ModelPart(boxes, baked);
        part.m_233560_(partPose);
        part.m_171322_(partPose);
        return part;
    }
}
