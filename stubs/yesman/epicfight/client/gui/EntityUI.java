// Stand-in for Epic Fight's EntityUI: the overlays Epic Fight draws above entities.
package yesman.epicfight.client.gui;

public final class EntityUI {
    public static final HealthBar HEALTH_BAR = new HealthBar();
    public static final TargetIndicator TARGET_INDICATOR = new TargetIndicator();

    private EntityUI() {
    }
}
