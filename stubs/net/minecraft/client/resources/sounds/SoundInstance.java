// Stand-in for Minecraft 1.20.1: a sound to play: its event id, channel and looping.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    /** host-only name (vanilla: getLocation) */
    ResourceLocation location();

    /** host-only name (vanilla: getSource) */
    SoundSource source();

    /** host-only name (vanilla: isLooping) */
    boolean looping();

    enum Attenuation { NONE, LINEAR }
}
