// Stand-in for the Born in Chaos mod (born_in_chaos_v1): its game rule for the Nightmare Stalker's natural appearance.
package net.mcreator.borninchaosv.init;

import net.minecraft.world.level.GameRules;

public class BornInChaosV1ModGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> THEAPPEARANCEOFTHENIGHTMARESTALKER =
            GameRules.register("theappearanceoftheNightmareStalker", true);

    /** class initialisation registers the rule */
    public static void init() {
    }
}
