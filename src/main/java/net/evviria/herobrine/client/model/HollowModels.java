/*
 * Builds the part trees and texture layout for five creature kinds, and gives each kind's animator
 * its parts in a fixed order. Each builder hangs a body and two legs off the mesh root, puts the
 * head, arms, jaw and four extra slots below the body, and returns a layer on a 64×96 texture.
 * bones and headChain later look those same parts up by name from a ModelPart root. Every name
 * they walk must exist under that exact parent in the matching builder, and the kind index must
 * follow the order of KINDS. EYES gives per-kind eye points in head space, 0.02 px in front of
 * each head's front face.
 */
package net.evviria.herobrine.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The five Hollow creature rigs. Every cube below is one box with its texture offset; every part has its own
 * pivot and rotation.
 *
 * <p>Each model has a {@code body} under the root carrying the head, arms and the {@code ex0..ex3} slots, with
 * the head reached through an extra part on some kinds (crawler: {@code ex2}, watcher: {@code ex0}). Bent limbs
 * are nested (arm → fore, leg → shin). Texture is a 64×96 UV sheet.</p>
 */
public final class HollowModels {

    /**
     * Private, so the class has no instances and callers use only its static tables and methods.
     */
    private HollowModels() {
    }

    /** Kind indices (fixed order — part names & eye layout are per-kind). */
    public static final String[] KINDS = {"shambler", "archer", "crawler", "watcher", "hush"};

    /** Bone names, in the order {@link #bones(int, ModelPart)} returns the parts. */
    public static final String[] BONES = {
            "head", "body", "right_arm", "left_arm", "right_leg", "left_leg",
            "right_fore", "left_fore", "right_shin", "left_shin",
            "jaw", "ex0", "ex1", "ex2", "ex3"};

    /** Eye sockets per kind, [right(-x), left(+x)] as {x,y,z} in model px on the head's front (-Z) face. */
    public static final float[][] EYES = {
            /* shambler */ {-2.0f, -3.5f, -7.02f,  2.0f, -3.5f, -7.02f},
            /* archer   */ {-2.0f, -4.5f, -4.52f,  2.0f, -4.5f, -4.52f},
            /* crawler  */ {-2.0f, -0.5f, -7.02f,  2.0f, -0.5f, -7.02f},
            /* watcher  */ {-1.5f, -7.5f, -3.02f,  1.5f, -7.5f, -3.02f},
            /* hush     */ {-1.5f, -2.5f, -3.02f,  1.5f, -2.5f, -3.02f}};

    // ---------------- builders ----------------------------------------

    public static LayerDefinition shambler() {
        // The shambler. The body and both legs pivot on the hip line at y 12. Each leg is a 6 px
        // thigh plus a 6 px shin, so 12 + 6 + 6 = 24. The archer, watcher and hush also total 24
        // (archer 12+6+6, watcher 7+9+8, hush 17+4+3), so changing any of these lengths moves the
        // foot.
        MeshDefinition mesh = new MeshDefinition();
        // The legs are children of this root, not of the body, so the body's forward tilt of
        // 0.4538 does not carry them.
        PartDefinition root = mesh.m_171576_();

        // The first box, 9×12×6, spans y -12 to 0 above the pivot and takes texels from (0,0).
        // With the usual box unwrap it covers 2·(6+9)=30 by 6+12=18 texels, which is why the
        // head's offset starts at v 18. The second box, 7×5×4, sits behind the torso from z 0 to 4
        // and reaches 1 px above its top.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-4.5f, -12.0f, -3.0f, 9.0f, 12.0f, 6.0f)
                        .m_171514_(0, 52).m_171481_(-3.5f, -13.0f, 0.0f, 7.0f, 5.0f, 4.0f),
                PartPose.m_171423_(0.0f, 12.0f, 0.0f, 0.4538f, 0.0f, 0.0f));

        // The head is pivoted 1 px below the body's top (y -12) and 2 px forward. Its box runs z
        // -7 to 1, so most of it juts forward. The shambler's EYES z of -7.02 sits 0.02 px ahead
        // of that -7 face.
        PartDefinition head = body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(-4.0f, -6.0f, -7.0f, 8.0f, 6.0f, 8.0f),
                PartPose.m_171423_(0.0f, -11.0f, -2.0f, -0.5236f, 0.0f, 0.0f));
        // The jaw pivots at the head's origin, which is the bottom face of the head box (y -6 to
        // 0). At 7 wide it fits inside the head's 8. bones returns it at index 10.
        head.m_171599_("jaw",
                CubeListBuilder.m_171558_().m_171514_(20, 42).m_171481_(-3.5f, 0.0f, -6.5f, 7.0f, 2.0f, 7.0f),
                PartPose.m_171423_(0.0f, 0.0f, -0.5f, 0.5236f, 0.0f, 0.1047f));

        // The right arm pivots at x -5, just outside the body's -4.5 edge, and its box runs from
        // -5 to 0 beyond the pivot. The forearm's pivot x of -2.5 is the middle of that span, and
        // its y of 5 is the arm box's bottom (-2 to 5).
        PartDefinition rArm = body.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(32, 18).m_171481_(-5.0f, -2.0f, -2.5f, 5.0f, 7.0f, 5.0f),
                PartPose.m_171423_(-5.0f, -10.0f, 0.0f, -0.4887f, 0.0f, 0.1396f));
        // At 7×9×7 the forearm is wider than the upper arm. The claws and spike below are its
        // children, so they follow any forearm rotation.
        PartDefinition rFore = rArm.m_171599_("right_fore",
                CubeListBuilder.m_171558_().m_171514_(30, 0).m_171481_(-3.5f, 0.0f, -3.5f, 7.0f, 9.0f, 7.0f),
                PartPose.m_171423_(-2.5f, 5.0f, 0.0f, -0.2094f, 0.0f, 0.0f));
        // The three claws hang from the forearm's bottom at y 9. They sit at x -2.5, 0 and 2.5,
        // spread across the forearm's -3.5 to 3.5 width, near its front at z -2.5. Each uses its
        // own texture offset at u 30, 34 and 38.
        rFore.m_171599_("rclaw0",
                CubeListBuilder.m_171558_().m_171514_(30, 52).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 3.0f, 1.0f),
                PartPose.m_171423_(-2.5f, 9.0f, -2.5f, -0.4363f, 0.0f, 0.0f));
        rFore.m_171599_("rclaw1",
                CubeListBuilder.m_171558_().m_171514_(34, 52).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 3.0f, 1.0f),
                PartPose.m_171423_(0.0f, 9.0f, -2.5f, -0.4363f, 0.0f, 0.0f));
        rFore.m_171599_("rclaw2",
                CubeListBuilder.m_171558_().m_171514_(38, 52).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 3.0f, 1.0f),
                PartPose.m_171423_(2.5f, 9.0f, -2.5f, -0.4363f, 0.0f, 0.0f));
        // The spike pivots on the forearm's outer face (x -3.5). Its box grows upward from the
        // pivot (y -4 to 0) and is tilted 0.9599 about Z.
        rFore.m_171599_("rspike",
                CubeListBuilder.m_171558_().m_171514_(22, 52).m_171481_(-1.0f, -4.0f, -1.0f, 2.0f, 4.0f, 2.0f),
                PartPose.m_171423_(-3.5f, 3.0f, 0.0f, 0.0f, 0.0f, 0.9599f));

        // The left arm mirrors the right arm's pivot x (5 against -5) but not its shape. It is a
        // thin 3×7×3 box with a 2×8×2 forearm.
        PartDefinition lArm = body.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 42).m_171481_(-1.0f, -2.0f, -1.5f, 3.0f, 7.0f, 3.0f),
                PartPose.m_171423_(5.0f, -10.0f, 0.0f, -0.6981f, 0.0f, -0.1047f));
        lArm.m_171599_("left_fore",
                CubeListBuilder.m_171558_().m_171514_(12, 42).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 8.0f, 2.0f),
                PartPose.m_171423_(0.5f, 5.0f, 0.0f, -0.4363f, 0.0f, 0.0f));

        // These four slots have no boxes and a zero pose. They exist so that bones finds
        // body→ex0..ex3 for this kind, and they draw nothing when animated.
        body.m_171599_("ex0", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));
        body.m_171599_("ex1", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));
        body.m_171599_("ex2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));
        body.m_171599_("ex3", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));

        // The legs pivot at x ∓2.2. Each shin pivots at y 6, the thigh box's bottom. The thigh and
        // shin X rotations differ in sign, which gives the knee its bend.
        PartDefinition rLeg = root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f),
                PartPose.m_171423_(-2.2f, 12.0f, 0.0f, -0.3142f, 0.0f, -0.0698f));
        rLeg.m_171599_("right_shin",
                CubeListBuilder.m_171558_().m_171514_(16, 32).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f),
                PartPose.m_171423_(0.0f, 6.0f, 0.0f, 0.4189f, 0.0f, 0.0f));

        PartDefinition lLeg = root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(32, 32).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f),
                PartPose.m_171423_(2.2f, 12.0f, 0.0f, -0.1396f, 0.0f, 0.0698f));
        lLeg.m_171599_("left_shin",
                CubeListBuilder.m_171558_().m_171514_(48, 32).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f),
                PartPose.m_171423_(0.0f, 6.0f, 0.0f, 0.2094f, 0.0f, 0.0f));

        // The 64×96 size matches the class comment. All five builders pass the same size, so every
        // texture offset plus its box area must fit inside it.
        return LayerDefinition.m_171565_(mesh, 64, 96);
    }

    public static LayerDefinition archer() {
        // The archer. It is a slim figure whose body and legs pivot at y 12 like the shambler. It
        // has two-part arms, a bow held by the left forearm, and its ex2 and ex3 slots live on the
        // forearms instead of the body.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // From top to bottom: an 8×7×4 chest from y -12 to -5, a 2×6.5×1 piece inside the chest
        // span, and a 2×5×2 column from -5 to 0 linking the chest to the hip pivot.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 39).m_171481_(-4.0f, -12.0f, -2.0f, 8.0f, 7.0f, 4.0f)
                        .m_171514_(40, 50).m_171481_(-1.0f, -11.5f, -0.5f, 2.0f, 6.5f, 1.0f)
                        .m_171514_(54, 50).m_171481_(-1.0f, -5.0f, -1.0f, 2.0f, 5.0f, 2.0f),
                PartPose.m_171423_(0.0f, 12.0f, 0.0f, 0.1047f, 0.0f, -0.0524f));

        // Both head boxes have the same 8×8×8 bounds. CubeDeformation(0.5) grows the second box
        // (offset (0,23)) by 0.5 on every side, so its front face is at z -4.5. That is why the
        // archer's EYES z is -4.52 instead of -4.02.
        PartDefinition head = body.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(8, 0).m_171481_(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f)
                        .m_171514_(0, 23).m_171488_(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.5f)),
                PartPose.m_171423_(0.0f, -12.0f, 0.0f, 0.2443f, 0.0f, 0.2793f));
        // This jaw has no boxes. It is only there so that bones can resolve head→jaw, and
        // animating it shows nothing.
        head.m_171599_("jaw", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));
        // A 0.5×22×0.5 rod rising from 8.5 px above the head's origin, 0.5 px above the head box
        // top at -8. Its Z rotation of -0.2793 is opposite in sign to the head's own 0.2793.
        head.m_171599_("string_head",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-0.25f, -22.0f, -0.25f, 0.5f, 22.0f, 0.5f),
                PartPose.m_171423_(0.5f, -8.5f, 0.0f, 0.0f, 0.0f, -0.2793f));

        // The arms pivot at x ∓5, y -11, with Z tilts mirrored at ±0.1745. The upper arm box runs
        // y -1 to 5, so each forearm pivots at y 5. The wires on the forearms rise 20 px from y 6
        // with opposite Z tilts.
        PartDefinition rArm = body.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(54, 39).m_171481_(-1.0f, -1.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(-5.0f, -11.0f, 0.0f, 0.1396f, 0.0f, 0.1745f));
        PartDefinition rFore = rArm.m_171599_("right_fore",
                CubeListBuilder.m_171558_().m_171514_(38, 39).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 7.0f, 2.0f),
                PartPose.m_171423_(0.0f, 5.0f, 0.0f, -0.2443f, 0.0f, 0.0f));
        rFore.m_171599_("right_wire",
                CubeListBuilder.m_171558_().m_171514_(2, 0).m_171481_(-0.25f, -20.0f, -0.25f, 0.5f, 20.0f, 0.5f),
                PartPose.m_171423_(0.0f, 6.0f, 0.0f, 0.0f, 0.0f, 0.1047f));
        // This ex3 is a 1×10×1 rod hanging from the right forearm at y 6.5. Being its child, it
        // follows the whole arm, which is why bones reaches it through right_arm→right_fore rather
        // than through the body.
        rFore.m_171599_("ex3",
                CubeListBuilder.m_171558_().m_171514_(24, 39).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 10.0f, 1.0f),
                PartPose.m_171419_(0, 6.5f, 0));

        PartDefinition lArm = body.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 50).m_171481_(-1.0f, -1.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(5.0f, -11.0f, 0.0f, 0.1396f, 0.0f, -0.1745f));
        PartDefinition lFore = lArm.m_171599_("left_fore",
                CubeListBuilder.m_171558_().m_171514_(46, 39).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 7.0f, 2.0f),
                PartPose.m_171423_(0.0f, 5.0f, 0.0f, -0.2443f, 0.0f, 0.0f));
        lFore.m_171599_("left_wire",
                CubeListBuilder.m_171558_().m_171514_(4, 0).m_171481_(-0.25f, -20.0f, -0.25f, 0.5f, 20.0f, 0.5f),
                PartPose.m_171423_(0.0f, 6.0f, 0.0f, 0.0f, 0.0f, -0.1047f));
        // This ex2 is a 1×4×1 grip spanning y -2 to 2 around its pivot on the left forearm. Its
        // limbs attach at the grip's ends, so rotating ex2 (bones index 13) moves the grip, both
        // limbs and the string together.
        PartDefinition ex2 = lFore.m_171599_("ex2",
                CubeListBuilder.m_171558_().m_171514_(0, 58).m_171481_(-0.5f, -2.0f, -0.5f, 1.0f, 4.0f, 1.0f),
                PartPose.m_171419_(1.5f, 4.5f, 0));
        // The upper limb starts at the grip top and grows 7 px upward, tilted 0.4887. Its tip
        // lands about 7·cos 0.4887 ≈ 6.18 above the pivot, so it sits near y -8.2 in grip space
        // and about 3.3 px to the side.
        ex2.m_171599_("bow_top",
                CubeListBuilder.m_171558_().m_171514_(46, 50).m_171481_(-0.5f, -7.0f, -0.5f, 1.0f, 7.0f, 1.0f),
                PartPose.m_171423_(0.0f, -2.0f, 0.0f, 0.0f, 0.0f, 0.4887f));
        // The lower limb mirrors the upper one from the grip's bottom, with the opposite tilt. Its
        // tip lands near y 8.2 and on the same side, about 3.3 px out.
        ex2.m_171599_("bow_bot",
                CubeListBuilder.m_171558_().m_171514_(50, 50).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 7.0f, 1.0f),
                PartPose.m_171423_(0.0f, 2.0f, 0.0f, 0.0f, 0.0f, -0.4887f));
        // The string spans y -8.2 to 8.2 at x 3.4, which matches the ±8.2 limb-tip heights worked
        // out above. If a limb's length or tilt changes, these numbers must change with it.
        ex2.m_171599_("bow_string",
                CubeListBuilder.m_171558_().m_171514_(6, 0).m_171481_(-0.15f, -8.2f, -0.15f, 0.3f, 16.4f, 0.3f),
                PartPose.m_171419_(3.4f, 0.0f, 0.0f));

        // The quiver is pinned to the body's back face (the chest box ends at z 2) and leans 0.384
        // about Z. Its two 1×3×1 arrows rise from its top edge with small opposite X tilts.
        PartDefinition quiver = body.m_171599_("quiver",
                CubeListBuilder.m_171558_().m_171514_(28, 39).m_171481_(-1.5f, 0.0f, 0.0f, 3.0f, 8.0f, 2.0f),
                PartPose.m_171423_(1.5f, -11.0f, 2.0f, 0.0f, 0.0f, 0.384f));
        quiver.m_171599_("arrow0",
                CubeListBuilder.m_171558_().m_171514_(4, 58).m_171481_(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f),
                PartPose.m_171423_(-0.5f, 0.0f, 1.0f, -0.1396f, 0.0f, 0.0f));
        quiver.m_171599_("arrow1",
                CubeListBuilder.m_171558_().m_171514_(8, 58).m_171481_(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f),
                PartPose.m_171423_(0.5f, 0.0f, 1.0f, 0.1047f, 0.0f, 0.0f));

        // ex0 and ex1 hang from the back of the chest top at z 2 and x ∓2.5, 14 and 11 px long.
        // Their Z tilts are mirrored and their X tilts are slightly different.
        body.m_171599_("ex0",
                CubeListBuilder.m_171558_().m_171514_(32, 23).m_171481_(-1.5f, 0.0f, 0.0f, 3.0f, 14.0f, 1.0f),
                PartPose.m_171423_(-2.5f, -12.0f, 2.0f, 0.1745f, 0.0f, 0.0698f));
        body.m_171599_("ex1",
                CubeListBuilder.m_171558_().m_171514_(40, 23).m_171481_(-1.5f, 0.0f, 0.0f, 3.0f, 11.0f, 1.0f),
                PartPose.m_171423_(2.5f, -12.0f, 2.0f, 0.1047f, 0.0f, -0.0698f));

        // The legs use 2×6×2 boxes, so each shin pivots at y 6. Their X rotations differ left to
        // right (-0.1047 against 0.1396), so the stance is not symmetric.
        PartDefinition rLeg = root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(8, 50).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(-2.0f, 12.0f, 0.0f, -0.1047f, 0.0f, -0.0349f));
        rLeg.m_171599_("right_shin",
                CubeListBuilder.m_171558_().m_171514_(16, 50).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(0.0f, 6.0f, 0.0f, 0.2094f, 0.0f, 0.0f));

        PartDefinition lLeg = root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(24, 50).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(2.0f, 12.0f, 0.0f, 0.1396f, 0.0f, 0.0349f));
        lLeg.m_171599_("left_shin",
                CubeListBuilder.m_171558_().m_171514_(32, 50).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(0.0f, 6.0f, 0.0f, 0.0698f, 0.0f, 0.0f));

        // The size is shared with the other builders. The highest texture offset used here,
        // (0,58), still fits in the 96 rows.
        return LayerDefinition.m_171565_(mesh, 64, 96);
    }

    public static LayerDefinition crawler() {
        // The crawler. A long, low body is pivoted at y 15. The head hangs off a neck part named
        // ex2, and each of the four limbs hangs off a box-less yaw part that fixes its sideways
        // splay.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The main box runs z -11 to 2, 13 px front to back. The second, smaller box continues
        // behind it from z 2 to 6.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-4.0f, -3.0f, -11.0f, 8.0f, 5.0f, 13.0f)
                        .m_171514_(0, 32).m_171481_(-3.0f, -2.0f, 2.0f, 6.0f, 4.0f, 4.0f),
                PartPose.m_171423_(0.0f, 15.0f, 2.0f, -0.0698f, 0.0f, 0.0f));

        // The neck pivots on the body's front face (z -11) and extends forward (z -5 to 0). The
        // head and jaw are its children, so rotating ex2 (bones index 13) swings them too, and the
        // head's own rotation at index 0 applies on top of it.
        PartDefinition ex2 = body.m_171599_("ex2",
                CubeListBuilder.m_171558_().m_171514_(20, 32).m_171481_(-1.5f, -1.5f, -5.0f, 3.0f, 3.0f, 5.0f),
                PartPose.m_171423_(0.0f, -0.5f, -11.0f, -0.4887f, 0.0f, 0.0f));
        // The head pivots 4.5 px along the 5 px neck. Its box runs z -7 to 0, which puts the
        // crawler's EYES z of -7.02 just ahead of its front face.
        PartDefinition head = ex2.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(-4.0f, -4.0f, -7.0f, 8.0f, 7.0f, 7.0f),
                PartPose.m_171423_(0.0f, 0.0f, -4.5f, 0.6981f, 0.0f, 3.002f));
        // The jaw pivot's y of 3 is the bottom face of the head box (y -4 to 3).
        head.m_171599_("jaw",
                CubeListBuilder.m_171558_().m_171514_(30, 18).m_171481_(-3.5f, 0.0f, -6.0f, 7.0f, 2.0f, 6.0f),
                PartPose.m_171423_(0.0f, 3.0f, -1.0f, 0.4887f, 0.0f, -0.1047f));

        // This part only turns the shoulder by -0.5585 about Y at (-3.5,-0.5,-8.5). bones returns
        // its child right_arm, so any rotation an animator sets on the arm stacks on this fixed
        // yaw instead of replacing it.
        PartDefinition rArmYaw = body.m_171599_("right_arm_yaw", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(-3.5f, -0.5f, -8.5f, 0.0f, -0.5585f, 0.0f));
        // The right limb grows toward -x. The arm box spans -9 to 0, the forearm pivots at -9 (the
        // arm's end) and spans -14 to 0, and the hand pivots at -14 (the forearm's end). The Z
        // rotations of 0.6981 and then -1.9897 fold it into a bent limb.
        PartDefinition rArm = rArmYaw.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 48).m_171481_(-9.0f, -1.0f, -1.0f, 9.0f, 2.0f, 2.0f),
                PartPose.m_171423_(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.6981f));
        PartDefinition rFore = rArm.m_171599_("right_fore",
                CubeListBuilder.m_171558_().m_171514_(0, 40).m_171481_(-14.0f, -1.0f, -1.0f, 14.0f, 2.0f, 2.0f),
                PartPose.m_171423_(-9.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.9897f));
        rFore.m_171599_("right_hand",
                CubeListBuilder.m_171558_().m_171514_(44, 52).m_171481_(-3.0f, -0.5f, -1.0f, 3.0f, 1.0f, 2.0f),
                PartPose.m_171423_(-14.0f, 0.0f, 0.0f, 0.0f, 0.0f, -0.5236f));

        // The rear limbs repeat the pattern near the body's back at z 3.5 with a 0.4887 yaw. A leg
        // of 9 plus a shin of 12 puts the foot pivot at -12 on the shin.
        PartDefinition rLegYaw = body.m_171599_("right_leg_yaw", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(-3.0f, -0.3f, 3.5f, 0.0f, 0.4887f, 0.0f));
        PartDefinition rLeg = rLegYaw.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(22, 48).m_171481_(-9.0f, -1.0f, -1.0f, 9.0f, 2.0f, 2.0f),
                PartPose.m_171423_(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.7679f));
        PartDefinition rShin = rLeg.m_171599_("right_shin",
                CubeListBuilder.m_171558_().m_171514_(0, 44).m_171481_(-12.0f, -1.0f, -1.0f, 12.0f, 2.0f, 2.0f),
                PartPose.m_171423_(-9.0f, 0.0f, 0.0f, 0.0f, 0.0f, -2.0246f));
        rShin.m_171599_("right_foot",
                CubeListBuilder.m_171558_().m_171514_(54, 52).m_171481_(-3.0f, -0.5f, -1.0f, 3.0f, 1.0f, 2.0f),
                PartPose.m_171423_(-12.0f, 0.0f, 0.0f, 0.0f, 0.0f, -0.5236f));

        // The left side mirrors the right. Its boxes grow from 0 toward +x, and every x position
        // and every Y and Z rotation flips sign, for example yaw 0.5585 against -0.5585. Edits to
        // one side need the mirrored edit on the other.
        PartDefinition lArmYaw = body.m_171599_("left_arm_yaw", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(3.5f, -0.5f, -8.5f, 0.0f, 0.5585f, 0.0f));
        PartDefinition lArm = lArmYaw.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 52).m_171481_(0.0f, -1.0f, -1.0f, 9.0f, 2.0f, 2.0f),
                PartPose.m_171423_(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -0.6981f));
        PartDefinition lFore = lArm.m_171599_("left_fore",
                CubeListBuilder.m_171558_().m_171514_(32, 40).m_171481_(0.0f, -1.0f, -1.0f, 14.0f, 2.0f, 2.0f),
                PartPose.m_171423_(9.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.9897f));
        lFore.m_171599_("left_hand",
                CubeListBuilder.m_171558_().m_171514_(0, 56).m_171481_(0.0f, -0.5f, -1.0f, 3.0f, 1.0f, 2.0f),
                PartPose.m_171423_(14.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5236f));

        PartDefinition lLegYaw = body.m_171599_("left_leg_yaw", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(3.0f, -0.3f, 3.5f, 0.0f, -0.4887f, 0.0f));
        PartDefinition lLeg = lLegYaw.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(22, 52).m_171481_(0.0f, -1.0f, -1.0f, 9.0f, 2.0f, 2.0f),
                PartPose.m_171423_(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -0.7679f));
        PartDefinition lShin = lLeg.m_171599_("left_shin",
                CubeListBuilder.m_171558_().m_171514_(28, 44).m_171481_(0.0f, -1.0f, -1.0f, 12.0f, 2.0f, 2.0f),
                PartPose.m_171423_(9.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0246f));
        lShin.m_171599_("left_foot",
                CubeListBuilder.m_171558_().m_171514_(10, 56).m_171481_(0.0f, -0.5f, -1.0f, 3.0f, 1.0f, 2.0f),
                PartPose.m_171423_(12.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5236f));

        // ex0 and ex1 hang 5 px from the body's underside (the main box's bottom is y 2) near the
        // front at z -8.5. They sit at x ∓2 with mirrored Z tilts.
        body.m_171599_("ex0",
                CubeListBuilder.m_171558_().m_171514_(36, 32).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 5.0f, 1.0f),
                PartPose.m_171423_(-2.0f, 2.0f, -8.5f, 0.8727f, 0.0f, 0.3142f));
        body.m_171599_("ex1",
                CubeListBuilder.m_171558_().m_171514_(40, 32).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 5.0f, 1.0f),
                PartPose.m_171423_(2.0f, 2.0f, -8.5f, 0.8727f, 0.0f, -0.3142f));
        // This kind has no ex3 geometry. The empty part exists so that bones can resolve body→ex3.
        body.m_171599_("ex3", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));

        return LayerDefinition.m_171565_(mesh, 64, 96);
    }

    public static LayerDefinition watcher() {
        // The watcher. It is a tall, thin figure whose body and legs pivot at y 7. The head sits
        // on a neck part named ex0, and the long two-part arms end in three fingers.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(24, 0).m_171481_(-3.0f, -12.0f, -1.5f, 6.0f, 12.0f, 3.0f),
                PartPose.m_171423_(0.0f, 7.0f, 0.0f, 0.1396f, 0.0f, 0.0f));

        // The neck pivots on the body's top (y -12) and rises 6 px. The head pivots at its top (y
        // -6), so rotating ex0 (bones index 11) carries the head and jaw.
        PartDefinition ex0 = body.m_171599_("ex0",
                CubeListBuilder.m_171558_().m_171514_(48, 16).m_171481_(-1.0f, -6.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(0.0f, -12.0f, -0.5f, -0.2443f, 0.0f, 0.4189f));
        // The 6×10×6 head rises from its pivot with its front face at z -3. That places the
        // watcher's EYES (z -3.02, y -7.5) in the upper part of its -10 to 0 height.
        PartDefinition head = ex0.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-3.0f, -10.0f, -3.0f, 6.0f, 10.0f, 6.0f),
                PartPose.m_171423_(0.0f, -6.0f, 0.0f, 0.1745f, 0.0f, 0.2793f));
        // The jaw pivots on the head's front face, halfway up at y -5, with no rotation. It is a
        // narrow 2×7×1 box.
        head.m_171599_("jaw",
                CubeListBuilder.m_171558_().m_171514_(56, 16).m_171481_(-1.0f, -3.5f, 0.3f, 2.0f, 7.0f, 1.0f),
                PartPose.m_171419_(0.0f, -5.0f, -3.0f));

        // The upper arm box spans y -1 to 11, so the forearm pivots at 11, its end. The forearm is
        // 11 long and the fingers pivot at its end, at y 11. The right fingers are 7, 6 and 5 px
        // long.
        PartDefinition rArm = body.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(42, 0).m_171481_(-1.0f, -1.0f, -1.0f, 2.0f, 12.0f, 2.0f),
                PartPose.m_171423_(-4.0f, -11.5f, 0.0f, -0.1047f, 0.0f, 0.0698f));
        PartDefinition rFore = rArm.m_171599_("right_fore",
                CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 11.0f, 2.0f),
                PartPose.m_171423_(0.0f, 11.0f, 0.0f, -0.2094f, 0.0f, 0.0f));
        rFore.m_171599_("right_finger0",
                CubeListBuilder.m_171558_().m_171514_(0, 29).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 7.0f, 1.0f),
                PartPose.m_171423_(-0.5f, 11.0f, -0.5f, -0.1745f, 0.0f, -0.0698f));
        rFore.m_171599_("right_finger1",
                CubeListBuilder.m_171558_().m_171514_(8, 29).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 6.0f, 1.0f),
                PartPose.m_171423_(0.5f, 11.0f, -0.5f, -0.0349f, 0.0f, 0.0698f));
        rFore.m_171599_("right_finger2",
                CubeListBuilder.m_171558_().m_171514_(16, 29).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 5.0f, 1.0f),
                PartPose.m_171423_(-0.5f, 11.0f, 0.5f, 0.1047f, 0.0f, -0.0698f));

        // The left arm mirrors the right arm's x and Z rotations, and its fingers repeat the 7, 6
        // and 5 lengths with their own texture offsets.
        PartDefinition lArm = body.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(50, 0).m_171481_(-1.0f, -1.0f, -1.0f, 2.0f, 12.0f, 2.0f),
                PartPose.m_171423_(4.0f, -11.5f, 0.0f, -0.1047f, 0.0f, -0.0698f));
        PartDefinition lFore = lArm.m_171599_("left_fore",
                CubeListBuilder.m_171558_().m_171514_(8, 16).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 11.0f, 2.0f),
                PartPose.m_171423_(0.0f, 11.0f, 0.0f, -0.2094f, 0.0f, 0.0f));
        lFore.m_171599_("left_finger0",
                CubeListBuilder.m_171558_().m_171514_(4, 29).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 7.0f, 1.0f),
                PartPose.m_171423_(-0.5f, 11.0f, -0.5f, -0.1745f, 0.0f, -0.0698f));
        lFore.m_171599_("left_finger1",
                CubeListBuilder.m_171558_().m_171514_(12, 29).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 6.0f, 1.0f),
                PartPose.m_171423_(0.5f, 11.0f, -0.5f, -0.0349f, 0.0f, 0.0698f));
        lFore.m_171599_("left_finger2",
                CubeListBuilder.m_171558_().m_171514_(20, 29).m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 5.0f, 1.0f),
                PartPose.m_171423_(0.5f, 11.0f, 0.5f, 0.1047f, 0.0f, 0.0698f));

        // There are empty slots for the three ex names this kind does not use for geometry, so
        // that bones can resolve them.
        body.m_171599_("ex1", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));
        body.m_171599_("ex2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));
        body.m_171599_("ex3", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));

        // The legs hang 9 px from y 7 and the shins pivot at the thigh's end (y 9). The shins are
        // 8 long, so 7 + 9 + 8 = 24.
        PartDefinition rLeg = root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 9.0f, 2.0f),
                PartPose.m_171423_(-1.5f, 7.0f, 0.0f, -0.1745f, 0.0f, -0.0349f));
        rLeg.m_171599_("right_shin",
                CubeListBuilder.m_171558_().m_171514_(32, 16).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 8.0f, 2.0f),
                PartPose.m_171423_(0.0f, 9.0f, 0.0f, 0.2443f, 0.0f, 0.0f));

        PartDefinition lLeg = root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(24, 16).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 9.0f, 2.0f),
                PartPose.m_171423_(1.5f, 7.0f, 0.0f, -0.1745f, 0.0f, 0.0349f));
        lLeg.m_171599_("left_shin",
                CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 8.0f, 2.0f),
                PartPose.m_171423_(0.0f, 9.0f, 0.0f, 0.2443f, 0.0f, 0.0f));

        return LayerDefinition.m_171565_(mesh, 64, 96);
    }

    public static LayerDefinition hush() {
        // The hush. It is a squat body pivoted at y 17, level with its legs. The body pose sets no
        // rotation, and the shape adds a front cavity between two side boxes, back growths and
        // short folded arms.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The main box spans z 0 to 5, entirely behind its pivot. The parts added in front (maw,
        // ex0, ex1) fill the space from z 0 forward.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-5.0f, -12.0f, 0.0f, 10.0f, 12.0f, 5.0f),
                PartPose.m_171419_(0.0f, 17.0f, 0.0f));

        // The maw is not in BONES, so no animator receives it and it only follows the body. Its
        // box spans z -3.5 to 0.5 after the 0.5 pivot offset and is 8 px wide.
        body.m_171599_("maw",
                CubeListBuilder.m_171558_().m_171514_(20, 17).m_171481_(-4.0f, -5.0f, -4.0f, 8.0f, 10.0f, 4.0f),
                PartPose.m_171419_(0.0f, -6.0f, 0.5f));
        // ex0 and ex1 are mirrored. Their pivots sit on the body's side edges at x ∓5, and each
        // box reaches 5 px inward and 5 px forward (z -5 to 0), so together they cover x -5 to 5
        // in front of the maw. Rotating one turns it about its own side edge.
        body.m_171599_("ex0",
                CubeListBuilder.m_171558_().m_171514_(30, 0).m_171481_(0.0f, -6.0f, -5.0f, 5.0f, 12.0f, 5.0f),
                PartPose.m_171419_(-5.0f, -6.0f, 0.0f));
        body.m_171599_("ex1",
                CubeListBuilder.m_171558_().m_171514_(0, 17).m_171481_(-5.0f, -6.0f, -5.0f, 5.0f, 12.0f, 5.0f),
                PartPose.m_171419_(5.0f, -6.0f, 0.0f));

        // The three growths sit on the body's back face (z 5) and protrude 1.5, 1.5 and 1 px.
        body.m_171599_("boil0",
                CubeListBuilder.m_171558_().m_171514_(0, 52).m_171481_(-1.0f, -1.0f, 0.0f, 2.0f, 2.0f, 1.5f),
                PartPose.m_171419_(-2.5f, -8.0f, 5.0f));
        body.m_171599_("boil1",
                CubeListBuilder.m_171558_().m_171514_(7, 52).m_171481_(-1.0f, -1.0f, 0.0f, 2.0f, 2.0f, 1.5f),
                PartPose.m_171419_(2.5f, -4.0f, 5.0f));
        body.m_171599_("boil2",
                CubeListBuilder.m_171558_().m_171514_(14, 52).m_171481_(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 1.0f),
                PartPose.m_171419_(0.5f, -11.0f, 5.0f));

        // The head pivots on the body's top (y -12). Its box spans z -3 to 3, which puts the
        // hush's EYES z of -3.02 just ahead of the front.
        PartDefinition head = body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 34).m_171481_(-3.0f, -5.0f, -3.0f, 6.0f, 5.0f, 6.0f),
                PartPose.m_171423_(0.0f, -12.0f, 0.0f, 0.2094f, 0.0f, -0.1396f));
        // This jaw has no boxes. It is only there so that bones can resolve head→jaw.
        head.m_171599_("jaw", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));

        // The arms are set forward at z -2 and folded by all three rotations. The left arm flips
        // the sign of the Y and Z values, so the pair stays symmetric.
        PartDefinition rArm = body.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(32, 45).m_171481_(-1.0f, -1.0f, -1.0f, 2.0f, 5.0f, 2.0f),
                PartPose.m_171423_(-5.5f, -9.5f, -2.0f, -1.0472f, -0.5236f, 0.3491f));
        rArm.m_171599_("right_fore",
                CubeListBuilder.m_171558_().m_171514_(40, 45).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 5.0f, 2.0f),
                PartPose.m_171423_(0.0f, 4.5f, 0.0f, -0.8727f, 0.0f, -0.6981f));

        PartDefinition lArm = body.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(48, 45).m_171481_(-1.0f, -1.0f, -1.0f, 2.0f, 5.0f, 2.0f),
                PartPose.m_171423_(5.5f, -9.5f, -2.0f, -1.0472f, 0.5236f, -0.3491f));
        lArm.m_171599_("left_fore",
                CubeListBuilder.m_171558_().m_171514_(56, 45).m_171481_(-1.0f, 0.0f, -1.0f, 2.0f, 5.0f, 2.0f),
                PartPose.m_171423_(0.0f, 4.5f, 0.0f, -0.8727f, 0.0f, 0.6981f));

        // These are empty slots so that bones can resolve ex2 and ex3 for this kind.
        body.m_171599_("ex2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));
        body.m_171599_("ex3", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 0, 0));

        // The legs pivot at y 17 with 4 px thighs and 3 px shins (shin pivot y 4), giving 17 + 4 +
        // 3 = 24.
        PartDefinition rLeg = root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(24, 34).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 4.0f, 4.0f),
                PartPose.m_171423_(-2.5f, 17.0f, 1.5f, -0.1396f, 0.0f, -0.1047f));
        rLeg.m_171599_("right_shin",
                CubeListBuilder.m_171558_().m_171514_(0, 45).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 3.0f, 4.0f),
                PartPose.m_171423_(0.0f, 4.0f, 0.0f, 0.1745f, 0.0f, 0.0698f));

        PartDefinition lLeg = root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(40, 34).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 4.0f, 4.0f),
                PartPose.m_171423_(2.5f, 17.0f, 1.5f, -0.1396f, 0.0f, 0.1047f));
        lLeg.m_171599_("left_shin",
                CubeListBuilder.m_171558_().m_171514_(16, 45).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 3.0f, 4.0f),
                PartPose.m_171423_(0.0f, 4.0f, 0.0f, 0.1745f, 0.0f, -0.0698f));

        // The texture size is the same as for every other kind.
        return LayerDefinition.m_171565_(mesh, 64, 96);
    }

    // ---------------- bone selection ----------------------------------

    /** The bones a kind's animator drives, in the order of {@link #BONES}. */
    public static ModelPart[] bones(int kind, ModelPart root) {
        // Each element is resolved by name, walking again from root. Index i holds the part named
        // BONES[i], reached through whatever parents that kind's builder gave it. The kind index
        // must be 0 to 4; anything else throws IllegalArgumentException. For example, with kind 2,
        // index 0 is body→ex2→head and index 13 is body→ex2, so that slot is the head's own
        // parent.
        switch (kind) {
            // Shambler: the head, arms and ex slots sit straight under the body, and the legs and
            // shins come from the root.
            case 0:
                return new ModelPart[]{root.m_171324_("body").m_171324_("head"), root.m_171324_("body"),
                        root.m_171324_("body").m_171324_("right_arm"),
                        root.m_171324_("body").m_171324_("left_arm"), root.m_171324_("right_leg"), root.m_171324_("left_leg"),
                        root.m_171324_("body").m_171324_("right_arm").m_171324_("right_fore"),
                        root.m_171324_("body").m_171324_("left_arm").m_171324_("left_fore"),
                        root.m_171324_("right_leg").m_171324_("right_shin"), root.m_171324_("left_leg").m_171324_("left_shin"),
                        root.m_171324_("body").m_171324_("head").m_171324_("jaw"),
                        root.m_171324_("body").m_171324_("ex0"), root.m_171324_("body").m_171324_("ex1"),
                        root.m_171324_("body").m_171324_("ex2"), root.m_171324_("body").m_171324_("ex3")};
            // Archer: same as the shambler except for indices 13 and 14. ex2 comes from under the
            // left forearm and ex3 from under the right forearm, matching where the builder
            // attached them.
            case 1:
                return new ModelPart[]{root.m_171324_("body").m_171324_("head"), root.m_171324_("body"),
                        root.m_171324_("body").m_171324_("right_arm"),
                        root.m_171324_("body").m_171324_("left_arm"), root.m_171324_("right_leg"), root.m_171324_("left_leg"),
                        root.m_171324_("body").m_171324_("right_arm").m_171324_("right_fore"),
                        root.m_171324_("body").m_171324_("left_arm").m_171324_("left_fore"),
                        root.m_171324_("right_leg").m_171324_("right_shin"), root.m_171324_("left_leg").m_171324_("left_shin"),
                        root.m_171324_("body").m_171324_("head").m_171324_("jaw"),
                        root.m_171324_("body").m_171324_("ex0"), root.m_171324_("body").m_171324_("ex1"),
                        root.m_171324_("body").m_171324_("left_arm").m_171324_("left_fore").m_171324_("ex2"),
                        root.m_171324_("body").m_171324_("right_arm").m_171324_("right_fore").m_171324_("ex3")};
            // Crawler: each limb is reached through its box-less yaw parent, and the head and jaw
            // through the ex2 neck. The legs here come from under the body, not the root.
            case 2:
                return new ModelPart[]{root.m_171324_("body").m_171324_("ex2").m_171324_("head"), root.m_171324_("body"),
                        root.m_171324_("body").m_171324_("right_arm_yaw").m_171324_("right_arm"),
                        root.m_171324_("body").m_171324_("left_arm_yaw").m_171324_("left_arm"),
                        root.m_171324_("body").m_171324_("right_leg_yaw").m_171324_("right_leg"),
                        root.m_171324_("body").m_171324_("left_leg_yaw").m_171324_("left_leg"),
                        root.m_171324_("body").m_171324_("right_arm_yaw").m_171324_("right_arm").m_171324_("right_fore"),
                        root.m_171324_("body").m_171324_("left_arm_yaw").m_171324_("left_arm").m_171324_("left_fore"),
                        root.m_171324_("body").m_171324_("right_leg_yaw").m_171324_("right_leg").m_171324_("right_shin"),
                        root.m_171324_("body").m_171324_("left_leg_yaw").m_171324_("left_leg").m_171324_("left_shin"),
                        root.m_171324_("body").m_171324_("ex2").m_171324_("head").m_171324_("jaw"),
                        root.m_171324_("body").m_171324_("ex0"), root.m_171324_("body").m_171324_("ex1"),
                        root.m_171324_("body").m_171324_("ex2"), root.m_171324_("body").m_171324_("ex3")};
            // Watcher: the head and jaw are reached through ex0, and index 11 returns that same
            // ex0.
            case 3:
                return new ModelPart[]{root.m_171324_("body").m_171324_("ex0").m_171324_("head"), root.m_171324_("body"),
                        root.m_171324_("body").m_171324_("right_arm"),
                        root.m_171324_("body").m_171324_("left_arm"), root.m_171324_("right_leg"), root.m_171324_("left_leg"),
                        root.m_171324_("body").m_171324_("right_arm").m_171324_("right_fore"),
                        root.m_171324_("body").m_171324_("left_arm").m_171324_("left_fore"),
                        root.m_171324_("right_leg").m_171324_("right_shin"), root.m_171324_("left_leg").m_171324_("left_shin"),
                        root.m_171324_("body").m_171324_("ex0").m_171324_("head").m_171324_("jaw"),
                        root.m_171324_("body").m_171324_("ex0"), root.m_171324_("body").m_171324_("ex1"),
                        root.m_171324_("body").m_171324_("ex2"), root.m_171324_("body").m_171324_("ex3")};
            // Hush: the same paths as the shambler.
            case 4:
                return new ModelPart[]{root.m_171324_("body").m_171324_("head"), root.m_171324_("body"),
                        root.m_171324_("body").m_171324_("right_arm"),
                        root.m_171324_("body").m_171324_("left_arm"), root.m_171324_("right_leg"), root.m_171324_("left_leg"),
                        root.m_171324_("body").m_171324_("right_arm").m_171324_("right_fore"),
                        root.m_171324_("body").m_171324_("left_arm").m_171324_("left_fore"),
                        root.m_171324_("right_leg").m_171324_("right_shin"), root.m_171324_("left_leg").m_171324_("left_shin"),
                        root.m_171324_("body").m_171324_("head").m_171324_("jaw"),
                        root.m_171324_("body").m_171324_("ex0"), root.m_171324_("body").m_171324_("ex1"),
                        root.m_171324_("body").m_171324_("ex2"), root.m_171324_("body").m_171324_("ex3")};
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }

    /**
     * The bone chain from the body to the head, parent before child, following each kind's mesh parent
     * structure (crawler through {@code ex2}, watcher through {@code ex0}).
     */
    public static ModelPart[] headChain(int kind, ModelPart root) {
        // Kinds whose head sits straight on the body return two parts. Those with a neck return
        // three. The root and the legs are never part of the chain.
        switch (kind) {
            case 0: return new ModelPart[]{root.m_171324_("body"), root.m_171324_("body").m_171324_("head")};
            case 1: return new ModelPart[]{root.m_171324_("body"), root.m_171324_("body").m_171324_("head")};
            // Crawler: the neck is the ex2 part, matching the builder's body→ex2→head.
            case 2: return new ModelPart[]{root.m_171324_("body"), root.m_171324_("body").m_171324_("ex2"),
                                           root.m_171324_("body").m_171324_("ex2").m_171324_("head")};
            // Watcher: the neck is the ex0 part, matching body→ex0→head.
            case 3: return new ModelPart[]{root.m_171324_("body"), root.m_171324_("body").m_171324_("ex0"),
                                           root.m_171324_("body").m_171324_("ex0").m_171324_("head")};
            case 4: return new ModelPart[]{root.m_171324_("body"), root.m_171324_("body").m_171324_("head")};
            // Kinds outside 0 to 4 throw, the same as in bones.
            default: throw new IllegalArgumentException("kind " + kind);
        }
    }
}
