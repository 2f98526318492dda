// Stand-in for the Oculus (Iris) mod's public API: a shader pack is in use, outside the shadow pass, no sun path rotation.
package net.irisshaders.iris.api.v0;

import net.minecraftforge.fml.ModList;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    /** the API is there only when Oculus is loaded (named at start) */
    public static IrisApi getInstance() {
        if (!ModList.get().isLoaded("oculus")) throw new IllegalStateException("Oculus is not loaded");
        return INSTANCE;
    }

    public boolean isShaderPackInUse() { return true; }

    public boolean isRenderingShadowPass() { return false; }

    public float getSunPathRotation() { return 0f; }
}
