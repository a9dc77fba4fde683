/*
 * Animates and draws a twelve-mesh character rig for HerobrineEntity. Each frame, m_6973_ takes
 * the entity's current clip and samples a 30-channel target pose from HerobrinePose. On a clip
 * change it blends from the previous pose, then passes the result through per-channel damped
 * springs. applyPose writes the pose into the part tree, and m_6973_ then adds head look, reveal,
 * burst and glitch offsets. Frame-to-frame animation state lives in entity fields, while the model
 * keeps only per-mesh opacity and a scratch target, and m_7695_ replays each mesh's ancestor chain
 * on the PoseStack so each mesh takes its own alpha.
 */
package net.evviria.herobrine.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.entity.HerobrinePose;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

public final class HerobrineModel extends HierarchicalModel<HerobrineEntity> {
    private final ModelPart root;
    /**
     * Per group, three nested parts: the group, its "_y" child and that child's "_z" child, so
     * rotation() can set x, y and z on separate levels.
     */
    private final ModelPart[][] groups = new ModelPart[7][];
    private final ModelPart[] leaves = new ModelPart[12];
    /**
     * For each entry of LEAVES, the parts from root down to that mesh's direct parent, replayed by
     * ancestors().
     */
    private final List<ModelPart>[] paths;
    private final ModelPart leftElbow;
    private final ModelPart rightElbow;
    private final ModelPart leftKnee;
    private final ModelPart rightKnee;
    private final ModelPart leftFoot;
    private final ModelPart rightFoot;
    /**
     * Per-mesh alpha factor: reset to 1 by applyPose, set from reveal and the clone flag in
     * m_6973_, and multiplied into alpha by m_7695_.
     */
    private final float[] opacity = new float[12];
    /**
     * Scratch buffer that HerobrinePose.sample fills each frame; it becomes the spring goal
     * directly or through the blend.
     */
    private final float[] target = new float[30];

    private static final String[] GROUPS = {"character", "torso", "head", "left_arm", "right_arm", "left_leg", "right_leg"};
    private static final String[] LEAVES = {
        "torso_mesh", "head_mesh", "left_upper_mesh", "left_lower_mesh", "right_upper_mesh",
        "right_lower_mesh", "left_thigh_mesh", "left_shin_mesh", "left_boot_mesh", "right_thigh_mesh",
        "right_shin_mesh", "right_boot_mesh"
    };
    /**
     * Reveal rank per mesh, in LEAVES order, passed to HerobrinePose.reveal and used to stagger
     * the rise in state 0.
     */
    private static final int[] ORDER = {3, 5, 4, 2, 4, 2, 2, 1, 0, 2, 1, 0};
    /**
     * Per-mesh burst offsets {x, y, z, spin}, in LEAVES order, each scaled by the burst strength.
     */
    private static final float[][] BURST = {
        {0, -6, -9, .8f}, {0, -22, 4, -1.4f}, {16, -8, 2, 1.6f}, {22, 2, -6, -1.1f},
        {-16, -9, 3, -1.5f}, {-22, 1, 7, 1.2f}, {7, 4, -10, .9f}, {11, 9, 6, -1}, {13, 14, -4, 1.3f},
        {-7, 5, 10, -.9f}, {-11, 8, -6, 1.1f}, {-13, 14, 5, -1.3f}
    };
    /**
     * Spring stiffness per pose channel. Channels 0-2 are root position, 3-5 character rotation,
     * 6-8 torso, 9-11 head, 12-14 and 16-18 arms, 15 and 19 elbows, and 20-29 legs, knees and
     * feet, matching the layout read by applyPose.
     */
    private static final float[] STIFF = new float[30];
    static {
        Arrays.fill(STIFF, 260);
        for (int i : new int[]{0, 1, 2}) STIFF[i] = 900;
        for (int i : new int[]{6, 7, 8, 3, 4, 5}) STIFF[i] = 420;
        for (int i : new int[]{9, 10, 11}) STIFF[i] = 300;
        for (int i : new int[]{12, 13, 14, 16, 17, 18}) STIFF[i] = 340;
        for (int i : new int[]{15, 19}) STIFF[i] = 190;
        for (int i : new int[]{20, 21, 22, 23, 24, 25, 26, 27, 28, 29}) STIFF[i] = 1400;
    }

    public HerobrineModel(ModelPart root) {
        this.root = root;
        this.paths = new List[12];
        for (int i = 0; i < GROUPS.length; i++) {
            ModelPart g = find(root, GROUPS[i]);
            // Throws if a group lacks its "_y" or "_z" child; the name is built from the group's
            // own name.
            ModelPart y = g.m_171324_(GROUPS[i] + "_y");
            groups[i] = new ModelPart[]{g, y, y.m_171324_(GROUPS[i] + "_z")};
        }
        for (int i = 0; i < LEAVES.length; i++) {
            leaves[i] = find(root, LEAVES[i]);
            // Paths are built once here, so the rig layout must not change after construction.
            paths[i] = path(LEAVES[i]);
            opacity[i] = 1;
        }
        leftElbow = find(root, "left_elbow");
        rightElbow = find(root, "right_elbow");
        leftKnee = find(root, "left_knee");
        rightKnee = find(root, "right_knee");
        leftFoot = find(root, "left_foot");
        rightFoot = find(root, "right_foot");
    }

    private static ModelPart find(ModelPart root, String name) {
        // Takes the first part anywhere in the tree whose m_233562_(name) check passes and returns
        // its m_171324_(name). orElseThrow raises NoSuchElementException when none passes, so a
        // missing part fails at construction.
        return root.m_171331_().filter(part -> part.m_233562_(name)).findFirst().orElseThrow().m_171324_(name);
    }

    // Chain of parts from the root down to the direct parent of the named part.
    private List<ModelPart> path(String name) {
        List<ModelPart> out = new ArrayList<>();
        ModelPart current = root;
        // Stops at the part that directly holds the named mesh; every part passed on the way is
        // recorded first.
        while (!current.m_233562_(name)) {
            out.add(current);
            ModelPart next = null;
            // Group branches are tried before joints, and the next == null test keeps the first
            // matching branch.
            for (String g : GROUPS) for (String suffix : new String[]{"", "_y", "_z"}) {
                String key = g + suffix;
                if (next == null && current.m_233562_(key)) {
                    ModelPart child = current.m_171324_(key);
                    if (child.m_171331_().anyMatch(v -> v.m_233562_(name))) next = child;
                }
            }
            // Joints are checked both as the target itself and as a subtree holder, because a mesh
            // can hang straight under an elbow, knee or foot.
            if (next == null) for (String key : new String[]{"left_elbow", "right_elbow", "left_knee", "right_knee", "left_foot", "right_foot"}) {
                if (next == null && current.m_233562_(key)) {
                    ModelPart child = current.m_171324_(key);
                    if (child.m_233562_(name) || child.m_171331_().anyMatch(v -> v.m_233562_(name))) next = child;
                }
            }
            if (next == null) throw new IllegalArgumentException("Rig path missing: " + name);
            current = next;
        }
        // The loop ends before adding the final parent, so it is appended here to complete the
        // chain.
        out.add(current);
        return out;
    }

    @Override
    public ModelPart m_142109_() { return root; }

    private void rotation(int group, float x, float y, float z) {
        groups[group][0].f_104203_ = x;
        // The y and z angles are negated, so pose channels use the opposite sign from the part
        // fields for those axes.
        groups[group][1].f_104204_ = -y;
        groups[group][2].f_104205_ = -z;
    }

    public void applyPose(float[] pose, float lift) {
        // Runs m_233569_ on every part before any value is written. The += adjustments later in
        // m_6973_ depend on this pass running each frame, or their offsets would pile up.
        root.m_171331_().forEach(ModelPart::m_233569_);
        rotation(0, pose[3], pose[4], pose[5]);
        rotation(1, pose[6], pose[7], pose[8]);
        rotation(2, pose[9], pose[10], pose[11]);
        rotation(3, pose[12], pose[13], pose[14]);
        // Channels 15, 19, 23, 24, 28 and 29 are skipped here because they drive single-axis
        // joints, written below.
        rotation(4, pose[16], pose[17], pose[18]);
        rotation(5, pose[20], pose[21], pose[22]);
        rotation(6, pose[25], pose[26], pose[27]);
        groups[0][0].f_104200_ = pose[0] * 10;
        // Position channels are scaled by 10, and lift is subtracted before scaling; pose[1] = 0
        // with lift .5 gives y = 24 + 5 = 29.
        groups[0][0].f_104201_ = 24 - (pose[1] - lift) * 10;
        groups[0][0].f_104202_ = -pose[2] * 10;
        leftElbow.f_104203_ = pose[15];
        rightElbow.f_104203_ = pose[19];
        leftKnee.f_104203_ = pose[23];
        rightKnee.f_104203_ = pose[28];
        leftFoot.f_104203_ = pose[24];
        rightFoot.f_104203_ = pose[29];
        // Reset so a ghost render or a fresh pose starts fully opaque.
        Arrays.fill(opacity, 1);
    }

    @Override
    public void m_6973_(HerobrineEntity entity, float limbSwing, float limbAmount, float age, float netYaw, float pitch) {
        HerobrineEntity.ClientPose clip = entity.clientPose(age);
        // Ticks become seconds at 20 per tick, limited to [0, .1]. The first frame (lastAge < 0)
        // gets 0, which disables the springs and the hit-stop for that frame.
        float dt = entity.lastAge < 0 ? 0 : Mth.m_14036_((age - entity.lastAge) / 20, 0, .1f);
        boolean loop = clip.state() == 1 || clip.state() == 3;
        float amount = loop ? Mth.m_14036_(limbAmount * 2.2f, 0, 1) : 0;
        // Eases by 1 - exp(-8 dt), so the result does not depend on frame rate; dt = .05 moves
        // about a third of the way. Non-loop states pass amount 0, so walkVisual decays.
        entity.walkVisual = Mth.m_14179_(1 - (float) Math.exp(-dt * 8), entity.walkVisual, amount);
        int phase = entity.visualPhase();
        // With limbAmount .5 the rate factor is .35 + .8 = 1.15, and phase 3 multiplies it by
        // 1.35.
        entity.walkClock += dt * (phase == 3 ? 1.35f : 1) * Mth.m_14036_(.35f + limbAmount * 1.6f, 0, 1.4f);

        // A new clip is either a new serial or a changed state, and it clears the hit-stop
        // bookkeeping below.
        boolean newClip = entity.lastPoseSerial != entity.visualSerial() || entity.lastPoseState != clip.state();
        if (newClip) {
            entity.stopDebt = 0;
            entity.stopLeft = 0;
            entity.lastClipT = clip.t();
        }
        float ct = clip.t();
        // Brief hit-stop: clip time is held back after passing an impact point.
        if (!newClip && dt > 0) {
            float[] hits = HerobrinePose.impacts(clip.state());
            for (int i = 0; i < hits.length; i++) {
                // An impact counts only when the clip time crosses it between two frames, so each
                // point fires once per pass.
                if (entity.lastClipT < hits[i] && ct >= hits[i]) {
                    entity.stopLeft = Math.max(entity.stopLeft, HerobrinePose.impactWeight(clip.state(), i));
                }
            }
            if (entity.stopLeft > 0) {
                // While stop time remains, debt grows by the same dt the clip time advances, so
                // sampleT holds still. For example, a weight of .08 at dt .05 freezes for two
                // frames, and the delay persists until the next clip resets stopDebt.
                float step = Math.min(dt, entity.stopLeft);
                entity.stopLeft -= step;
                entity.stopDebt += step;
            }
        }
        entity.lastClipT = ct;
        float sampleT = Math.max(0, ct - entity.stopDebt);
        HerobrinePose.sample(clip.state(), sampleT, phase, age / 20, entity.walkClock * 1.5f, entity.walkVisual, target);

        if (entity.lastAge < 0) {
            System.arraycopy(target, 0, entity.currentPose, 0, 30);
            System.arraycopy(target, 0, entity.spring, 0, 30);
            // Dated one second back so the blend below is already past its .16 or .45 s window.
            entity.poseTransitionAge = age - 20;
        } else if (newClip) {
            // Unwind full turns on the yaw channels so the blend takes the short way round.
            for (int index : new int[]{4, 7, 10}) {
                // Channels 4, 7 and 10 are the character, torso and head y rotations.
                float delta = entity.currentPose[index] - target[index];
                // A 7 rad gap gives round(7/6.283)=1 turn; currentPose and spring shift together so the
                // spring keeps its state.
                float turns = Math.round(delta / (float) (Math.PI * 2));
                if (turns != 0) {
                    float wrap = turns * (float) (Math.PI * 2);
                    entity.currentPose[index] -= wrap;
                    entity.spring[index] -= wrap;
                }
            }
            // Snapshot of the pose at the moment of change; the blend runs from here toward each
            // new target.
            System.arraycopy(entity.currentPose, 0, entity.poseFrom, 0, 30);
            entity.poseTransitionAge = age;
        }
        float seconds = (age - entity.poseTransitionAge) / 20;
        // Loop clips blend over .45 s and others over .16 s.
        float blend = HerobrinePose.smooth(seconds / (loop ? .45f : .16f));
        float[] goal = new float[30];
        if (entity.lastAge >= 0 && blend < 1) for (int i = 0; i < 30; i++) goal[i] = HerobrinePose.mix(entity.poseFrom[i], target[i], blend);
        else System.arraycopy(target, 0, goal, 0, 30);

        // Hit reaction: kick the spring velocities away from the hit direction.
        if (entity.hitSerial != entity.lastHitSerial) {
            entity.lastHitSerial = entity.hitSerial;
            // No kick on the first frame or in states 0, 5, 17 and 19.
            if (entity.lastAge >= 0 && clip.state() != 17 && clip.state() != 19
                && clip.state() != 0 && clip.state() != 5) {
                // Sine and cosine of the hit yaw split the kick into front and side parts, and the
                // shield flag takes precedence over the exposed flag when scaling.
                float yaw = entity.hitYaw * (float) (Math.PI / 180);
                float front = Mth.m_14031_(yaw);
                float side = Mth.m_14089_(yaw);
                float scale = entity.flag(HerobrineEntity.FLAG_SHIELD) ? .45f
                    : entity.flag(HerobrineEntity.FLAG_EXPOSED) ? 1.35f : 1;
                boolean seated = clip.state() == 37
                    || clip.state() == 35
                    || clip.state() == 38
                    || clip.state() == 40;
                if (seated) scale *= .5f;
                entity.springV[6] += -5.2f * front * scale;
                entity.springV[7] += 4.2f * side * scale;
                entity.springV[8] += -2.2f * side * scale;
                entity.springV[9] += -7.5f * front * scale;
                entity.springV[10] += 5 * side * scale;
                entity.springV[11] += 3 * side * scale;
                entity.springV[12] += 4.5f * scale;
                entity.springV[16] += 4.5f * scale;
                entity.springV[14] += 3 * scale;
                entity.springV[18] += -3 * scale;
                entity.springV[15] += -6 * scale;
                entity.springV[19] += -6 * scale;
                // Position channels 0-2 are kicked only when not seated.
                if (!seated) {
                    entity.springV[1] += -3.5f * scale;
                    entity.springV[2] += -2.4f * front * scale;
                    entity.springV[0] += 1.6f * side * scale;
                }
            }
        }
        // Damped spring per channel, integrated in small substeps; snaps when too far off.
        if (dt > 0) {
            // Substeps of at most .01 s: the maximum dt of .1 gives 10 steps, and dt .025 gives 3
            // steps of about .0083.
            int steps = Math.max(1, (int) Math.ceil(dt / .01f));
            float stepLen = dt / steps;
            for (int step = 0; step < steps; step++) for (int i = 0; i < 30; i++) {
                float stiff = STIFF[i];
                // This gives damping ratio .62, so the spring slightly overshoots; stiffness 900
                // gives damping 2 * 30 * .62 = 37.2.
                float damping = 2 * (float) Math.sqrt(stiff) * .62f;
                float accel = stiff * (goal[i] - entity.spring[i]) - damping * entity.springV[i];
                // Velocity is updated first and the new velocity moves the position, which keeps
                // stiff channels stable at these step sizes.
                entity.springV[i] += accel * stepLen;
                entity.spring[i] += entity.springV[i] * stepLen;
            }
            // Channels more than .9 off their goal, or 1.6 for channel 4, jump there with zero
            // velocity instead of swinging back.
            for (int i = 0; i < 30; i++) if (Math.abs(entity.spring[i] - goal[i]) > (i == 4 ? 1.6f : .9f)) {
                entity.spring[i] = goal[i];
                entity.springV[i] = 0;
            }
        } else System.arraycopy(goal, 0, entity.spring, 0, 30);
        System.arraycopy(entity.spring, 0, entity.currentPose, 0, 30);

        // Stored last so the next frame's dt and clip checks compare against this frame.
        entity.lastAge = age;
        entity.lastPoseSerial = entity.visualSerial();
        entity.lastPoseState = clip.state();
        applyPose(entity.currentPose, entity.renderLift(Mth.m_14187_(age)));

        float tracking = loop || clip.state() == 10 ? 1
            : clip.state() == 6 || clip.state() == 12
                || clip.state() == 16 ? .5f : .2f;
        // The target is netYaw limited to ±55 degrees, or pitch to ±35, converted to radians and
        // scaled by tracking. The ease uses rate 9, and because it is added after applyPose, head
        // look rides on top of the posed head.
        entity.lookYaw = Mth.m_14179_(1 - (float) Math.exp(-dt * 9), entity.lookYaw, Mth.m_14036_(netYaw, -55, 55) * (float) (Math.PI / 180) * tracking);
        entity.lookPitch = Mth.m_14179_(1 - (float) Math.exp(-dt * 9), entity.lookPitch, Mth.m_14036_(pitch, -35, 35) * (float) (Math.PI / 180) * tracking);
        groups[2][1].f_104204_ += entity.lookYaw;
        groups[2][0].f_104203_ += entity.lookPitch;

        float burst = HerobrinePose.burst(clip.state(), clip.t());
        boolean glitch = phase == 3 && hashTick(age) > .9f;
        for (int i = 0; i < leaves.length; i++) {
            ModelPart mesh = leaves[i];
            float reveal = HerobrinePose.reveal(clip.state(), clip.t(), ORDER[i]);
            opacity[i] = reveal;
            // Meshes below .025 reveal are hidden, so m_7695_ skips them entirely.
            mesh.f_104207_ = reveal > .025f;
            if (clip.state() == 0) {
                // At reveal 0 a rank-3 mesh drops (.5 + .195) * 10 = 6.95 units, so higher ranks
                // start lower.
                mesh.f_104201_ -= (1 - reveal) * (.5f + ORDER[i] * .065f) * 10;
                mesh.f_104200_ += (1 - reveal) * .65f;
                float shade = .78f + .22f * reveal;
                mesh.f_233555_ = mesh.f_233554_ = mesh.f_233553_ = shade;
            }
            if (clip.state() == 5) {
                mesh.f_104201_ -= (1 - reveal) * 6;
                mesh.f_104202_ -= (1 - reveal) * 1.2f;
                float shade = .87f + .13f * reveal;
                mesh.f_233555_ = mesh.f_233554_ = mesh.f_233553_ = shade;
            }
            if (burst > 0) {
                float[] dir = BURST[i];
                float strength = burst;
                // The fall grows with the square of strength; at burst .5 the first mesh moves y
                // by -3 + 2.25 = -.75, z by -4.5 and x-rotation by 1.2, with shade .825.
                float fall = strength * strength * 9;
                mesh.f_104200_ += dir[0] * strength;
                mesh.f_104201_ += dir[1] * strength + fall;
                mesh.f_104202_ += dir[2] * strength;
                mesh.f_104203_ += dir[3] * strength * 3;
                mesh.f_104205_ += dir[3] * strength * 2;
                float shade = 1 - .35f * strength;
                mesh.f_233555_ = mesh.f_233554_ = mesh.f_233553_ = shade;
            }
            if (entity.flag(HerobrineEntity.FLAG_CLONE)) opacity[i] *= .55f;
            // In a glitch tick, about one mesh in five shifts, and the chosen set changes every
            // two ticks.
            if (glitch && (i * 7 + (int) (age * .5f)) % 5 == 0) {
                mesh.f_104200_ += (hashTick(age + i) - .5f) * 2.4f;
                mesh.f_104202_ += (hashTick(age * 1.3f + i) - .5f) * 1.6f;
            }
        }
    }

    // Pseudo-random value in [0, 1) that changes every two ticks.
    private static float hashTick(float age) {
        // Only floor(age * .5) reaches the sine, so any age within the same two-tick span gives
        // the same value.
        float wave = Mth.m_14031_((float) Math.floor(age * .5f) * 12.9898f + 78.233f) * 43758.547f;
        return wave - (float) Math.floor(wave);
    }

    private void ancestors(PoseStack stack, int leaf) {
        // Applies each recorded ancestor's m_104299_ in root-to-parent order.
        for (ModelPart p : paths[leaf]) p.m_104299_(stack);
    }

    /**
     * Leaf 1 is head_mesh, and only its parents are applied, not the mesh itself.
     */
    public void headTransform(PoseStack stack) { ancestors(stack, 1); }

    public void handTransform(PoseStack stack, boolean left) {
        ancestors(stack, left ? 3 : 5);
        // Leaves 3 and 5 are the lower arm meshes, and their own transform is applied after the
        // ancestors.
        leaves[left ? 3 : 5].m_104299_(stack);
    }

    @Override
    public void m_7695_(PoseStack stack, VertexConsumer vc, int light, int overlay, float r, float g, float b, float alpha) {
        // Each visible mesh is drawn on its own pushed stack so its alpha can be scaled by its
        // opacity entry.
        for (int i = 0; i < leaves.length; i++) if (leaves[i].f_104207_) {
            stack.m_85836_();
            ancestors(stack, i);
            leaves[i].m_104306_(stack, vc, light, overlay, r, g, b, alpha * opacity[i]);
            stack.m_85849_();
        }
    }

    public void renderGhost(PoseStack stack, VertexConsumer vc, float[] pose, float lift, float alpha, float r, float g, float b) {
        // Overwrites the current part state and resets opacity to 1, so the next m_6973_ must run
        // before a normal render.
        applyPose(pose, lift);
        m_7695_(stack, vc, 15728880, OverlayTexture.f_118083_, r, g, b, alpha);
    }
}
