/*
 * Holds three process-wide flags for shadow fog, shadow sun and the debuff, each read and set on
 * its own through static accessors. reset puts all three back to their starting values and logs
 * the old ones first.
 */
package syvinor.etbw2_addon.shadow_fog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Common-side state for shadow fog and shadow sun.
 */
public class ShadowState {

    private static final Logger LOGGER =
            LogManager.getLogger("ShadowFog");

    /**
     * Volatile makes each write visible across threads, but the three flags are not updated
     * together as one step.
     */
    private static volatile boolean fogEnabled = false;
    private static volatile boolean shadowSunActive = false;
    private static volatile boolean debuffEnabled = true;

    public static boolean isFogEnabled() {
        return fogEnabled;
    }

    public static void setFogEnabled(boolean enabled) {
        fogEnabled = enabled;
    }

    public static boolean isShadowSunActive() {
        return shadowSunActive;
    }

    public static void setShadowSunActive(boolean active) {
        shadowSunActive = active;
    }

    public static boolean isDebuffEnabled() {
        return debuffEnabled;
    }

    public static void setDebuffEnabled(boolean enabled) {
        debuffEnabled = enabled;
    }

    /**
     * Logs the old values before overwriting them, then restores the field defaults: fog off,
     * shadow sun off, debuff on.
     */
    public static void reset() {
        LOGGER.info("ShadowState.reset() called: fogEnabled={}, shadowSunActive={}, debuffEnabled={}", fogEnabled, shadowSunActive, debuffEnabled);
        fogEnabled = false;
        shadowSunActive = false;
        debuffEnabled = true;
    }
}
