/*
 * Holds three process-wide flags, for the fog, the shadow sun and the debuff, as volatile statics,
 * so a write on one thread is seen by reads on another without locking. reset restores the
 * defaults: fog off, sun off and debuff on.
 */
package syvinor.shadow_fog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 影子迷雾状态管理类
 */
public class ShadowState {

    private static final Logger LOGGER = LogManager.getLogger("ShadowFog");

    private static volatile boolean fogEnabled     = false;
    private static volatile boolean shadowSunActive = false;
    private static volatile boolean debuffEnabled   = true;

    public static boolean isFogEnabled()             { return fogEnabled; }
    public static void setFogEnabled(boolean v)      { fogEnabled = v; }

    public static boolean isShadowSunActive()        { return shadowSunActive; }
    public static void setShadowSunActive(boolean v) { shadowSunActive = v; }

    public static boolean isDebuffEnabled()          { return debuffEnabled; }
    public static void setDebuffEnabled(boolean v)   { debuffEnabled = v; }

    /**
     * Logs before clearing, so the values being discarded appear in the log.
     */
    public static void reset() {
        LOGGER.info("ShadowState.reset() called: fogEnabled={}, shadowSunActive={}, debuffEnabled={}", fogEnabled, shadowSunActive, debuffEnabled);
        fogEnabled     = false;
        shadowSunActive = false;
        debuffEnabled   = true;
    }
}
