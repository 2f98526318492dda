// Stand-in for Minecraft 1.20.1: a plain sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final boolean looping;

    /** volume, pitch, random, delay, attenuation, position and relative are accepted; nothing is heard here */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
                               RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation,
                               double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.looping = looping;
    }

    @Override
    public ResourceLocation location() { return location; }

    @Override
    public SoundSource source() { return source; }

    @Override
    public boolean looping() { return looping; }
}
