package net.evviria.herobrine.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Layer definition for the Herobrine model.
 * Each joint is a chain of empty pivot parts (base, _y, _z) with the visible mesh attached to the last one.
 */
public final class HerobrineLayer {
    private HerobrineLayer() {}

    /**
     * Builds the part tree. Every offset is relative to the parent's pivot, and model Y grows
     * downward, so negative Y moves a part up from the root at y=24.
     */
    public static LayerDefinition create() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // CHARACTER_ROOT: (0, 24, 0)
        PartDefinition root = partdefinition.m_171599_("character", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        
        // Y and Z pivots for root
        PartDefinition rootY = root.m_171599_("character_y", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The _y and _z parts have zero offsets, so a rotation set on the base part or on either
        // of them turns about the same point. The same holds for every joint below.
        PartDefinition rootZ = rootY.m_171599_("character_z", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // TORSO: (0, -12, 0). Mesh at (0, -6, 0) from pivot: (-4, -12, -2) to (4, 0, 2). Total torso pivot at (0, 12, 0).
        PartDefinition torso = rootZ.m_171599_("torso", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -12.0F, 0.0F));
        PartDefinition torsoY = torso.m_171599_("torso_y", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        PartDefinition torsoZ = torsoY.m_171599_("torso_z", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // cube relative to the mesh pivot starts at (-4, -6, -2) and spans 8x12x4
        torsoZ.m_171599_("torso_mesh", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-4.0F, -6.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.m_171419_(0.0F, -6.0F, 0.0F));

        // HEAD: (0, -12, 0). Mesh at (0,-4,0) from pivot: cube (-4, -8, -4) to (4, 0, 4). Mesh is (-4,-4,-4) to (4,4,4).
        PartDefinition head = torsoZ.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -12.0F, 0.0F));
        // The head and arms hang from torsoZ, so they follow any torso rotation. The legs hang
        // from rootZ and do not.
        PartDefinition headY = head.m_171599_("head_y", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        PartDefinition headZ = headY.m_171599_("head_z", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        headZ.m_171599_("head_mesh", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.m_171419_(0.0F, -4.0F, 0.0F));

        // LEFT_ARM: (6, -11.5, 0). Upper mesh at (0, 2.5, 0) from pivot.
        PartDefinition leftArm = torsoZ.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(6.0F, -11.5F, 0.0F));
        // The arm pivot sits at y 12 - 11.5 = 0.5. The upper mesh spans y 0..6, and the lower
        // mesh, from the elbow at 6, spans 6..12, matching the torso's 0..12. At x ±6 with width 4
        // the arms cover 4..8, flush with the torso's -4..4.
        PartDefinition leftArmY = leftArm.m_171599_("left_arm_y", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        PartDefinition leftArmZ = leftArmY.m_171599_("left_arm_z", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // mesh is (-2, -3, -2) to (2, 3, 2). It spans 4x6x4. tex at 56,0
        leftArmZ.m_171599_("left_upper_mesh", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171481_(-2.0F, -3.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.m_171419_(0.0F, 2.5F, 0.0F));
        
        // LEFT_ELBOW: (0, 5.5, 0) from arm pivot. Lower mesh at (0, 3, 0) from elbow, spans 4x6x4.
        PartDefinition leftElbow = leftArmZ.m_171599_("left_elbow", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 5.5F, 0.0F));
        // The elbow, knee and foot are single parts with no _y/_z chain.
        leftElbow.m_171599_("left_lower_mesh", CubeListBuilder.m_171558_().m_171514_(72, 0).m_171481_(-2.0F, -3.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.m_171419_(0.0F, 3.0F, 0.0F));

        // RIGHT_ARM: (-6, -11.5, 0). Upper mesh at (0, 2.5, 0) from pivot, spans 4x6x4.
        PartDefinition rightArm = torsoZ.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-6.0F, -11.5F, 0.0F));
        PartDefinition rightArmY = rightArm.m_171599_("right_arm_y", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        PartDefinition rightArmZ = rightArmY.m_171599_("right_arm_z", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        rightArmZ.m_171599_("right_upper_mesh", CubeListBuilder.m_171558_().m_171514_(88, 0).m_171481_(-2.0F, -3.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.m_171419_(0.0F, 2.5F, 0.0F));

        PartDefinition rightElbow = rightArmZ.m_171599_("right_elbow", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 5.5F, 0.0F));
        rightElbow.m_171599_("right_lower_mesh", CubeListBuilder.m_171558_().m_171514_(104, 0).m_171481_(-2.0F, -3.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.m_171419_(0.0F, 3.0F, 0.0F));

        // LEFT_LEG: (2, -12, 0). Thigh mesh at (0, 3, 0) from pivot: cube (-2, -3, -2) spanning 4x6x4.
        PartDefinition leftLeg = rootZ.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(2.0F, -12.0F, 0.0F));
        PartDefinition leftLegY = leftLeg.m_171599_("left_leg_y", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        PartDefinition leftLegZ = leftLegY.m_171599_("left_leg_z", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        leftLegZ.m_171599_("left_thigh_mesh", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2.0F, -3.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.m_171419_(0.0F, 3.0F, 0.0F));

        // LEFT_KNEE: relative to leftLeg pivot: (0, 6, 0). Shin mesh at (0, 2, 0) from knee, spans 4x4x4.
        PartDefinition leftKnee = leftLegZ.m_171599_("left_knee", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 6.0F, 0.0F));
        leftKnee.m_171599_("left_shin_mesh", CubeListBuilder.m_171558_().m_171514_(32, 16).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        // LEFT_FOOT: relative to leftKnee pivot: (0, 4, 0). Boot mesh at (0, 1, 0) from foot, spans 4x2x4.
        PartDefinition leftFoot = leftKnee.m_171599_("left_foot", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 4.0F, 0.0F));
        // The leg heights add up to 12: pivot at 12, thigh 12..18, shin 18..22, boot 22..24, so
        // the boot bottom meets the root's y of 24. Changing any offset in the chain moves the
        // feet off that line.
        leftFoot.m_171599_("left_boot_mesh", CubeListBuilder.m_171558_().m_171514_(64, 16).m_171481_(-2.0F, -1.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.m_171419_(0.0F, 1.0F, 0.0F));

        // RIGHT_LEG: (-2, -12, 0). Thigh mesh at (0, 3, 0) from pivot: cube (-2, -3, -2) spanning 4x6x4.
        PartDefinition rightLeg = rootZ.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-2.0F, -12.0F, 0.0F));
        PartDefinition rightLegY = rightLeg.m_171599_("right_leg_y", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        PartDefinition rightLegZ = rightLegY.m_171599_("right_leg_z", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        rightLegZ.m_171599_("right_thigh_mesh", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-2.0F, -3.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.m_171419_(0.0F, 3.0F, 0.0F));

        PartDefinition rightKnee = rightLegZ.m_171599_("right_knee", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 6.0F, 0.0F));
        rightKnee.m_171599_("right_shin_mesh", CubeListBuilder.m_171558_().m_171514_(48, 16).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        PartDefinition rightFoot = rightKnee.m_171599_("right_foot", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 4.0F, 0.0F));
        rightFoot.m_171599_("right_boot_mesh", CubeListBuilder.m_171558_().m_171514_(80, 16).m_171481_(-2.0F, -1.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.m_171419_(0.0F, 1.0F, 0.0F));

        // Everything fits a 128x64 sheet. Each box takes 2*(depth+width) by depth+height texels
        // from its texture offset. For example, the head uses 32x16 at (0,0), the right lower arm
        // uses 16x10 ending at x=120, and the right boot uses 16x6 ending at x=96. Changing a box
        // size without moving the later offsets makes boxes overlap.
        return LayerDefinition.m_171565_(meshdefinition, 128, 64);
    }
}
