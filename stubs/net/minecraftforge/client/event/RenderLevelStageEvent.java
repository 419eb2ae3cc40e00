// Stand-in for Forge's RenderLevelStageEvent: one stage of a level frame, with its camera, pose and frustum.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final Camera camera;
    private final PoseStack poseStack;
    private final Frustum frustum;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, Camera camera, PoseStack poseStack, Frustum frustum, float partialTick) {
        this.stage = stage;
        this.camera = camera;
        this.poseStack = poseStack;
        this.frustum = frustum;
        this.partialTick = partialTick;
    }

    public Stage getStage() { return stage; }
    public Camera getCamera() { return camera; }
    public PoseStack getPoseStack() { return poseStack; }
    public Frustum getFrustum() { return frustum; }
    public float getPartialTick() { return partialTick; }

    /**
     * Only three stages exist here; Forge defines more, such as after solid or translucent blocks,
     * and fires the event once for each stage.
     */
    public static final class Stage {
        public static final Stage AFTER_SKY = new Stage();
        public static final Stage AFTER_PARTICLES = new Stage();
        public static final Stage AFTER_LEVEL = new Stage();

        private Stage() {}
    }
}
