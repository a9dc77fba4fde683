// Stand-in for Minecraft's net.minecraft.client.Options (host class; not the real game).
package net.minecraft.client;

/** Player settings that the mod reads. */
public class Options {
    /** F1: the HUD is hidden. */
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        this.cameraType = type;
    }
}
