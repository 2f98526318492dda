/*
 * Tells whether a player wears any armor set listed in the config, asking the armor API about each
 * set id and stopping at the first match.
 */
package syvinor.etbw2_addon.shadow_fog.common;

import com.armors_api.api.ArmorSetAPI;

import net.minecraft.world.entity.player.Player;

public class ArmorCheck {

    public static boolean isWearingShadowArmor(Player player) {
        if (player == null || player.m_5833_() || player.m_7500_()) return false;

        for (String setId : ShadowConfig.INSTANCE.shadowArmorSetIds.get()) {
            // Null or empty ids are skipped rather than passed to the API.
            if (setId == null || setId.isEmpty()) continue;
            try {
                if (ArmorSetAPI.isWearingSet(player, setId)) {
                    return true;
                }
            } catch (Exception e) {
                // a set the armor API can't check counts as not worn
            }
        }

        return false;
    }
}
