/*
 * Reports whether a player wears any armor set whose id is listed in the shadowArmorSetIds config,
 * checking each id through ArmorSetAPI.
 */
package syvinor.shadow_fog.common;

import com.armors_api.api.ArmorSetAPI;

import java.util.List;

import net.minecraft.world.entity.player.Player;

public class ArmorCheck {

    public static boolean isWearingShadowArmor(Player player) {
        // A null player, or either player-state check passing, means the player is treated as not
        // wearing a set.
        if (player == null || player.m_5833_() || player.m_7500_()) return false;
        List<? extends String> setIds = ShadowConfig.INSTANCE.shadowArmorSetIds.get();
        for (String setId : setIds) {
            if (setId == null || setId.isEmpty()) continue;
            // An exception from the API for one id is swallowed and the loop moves on, so that id
            // counts as not worn.
            try {
                if (ArmorSetAPI.isWearingSet(player, setId)) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
