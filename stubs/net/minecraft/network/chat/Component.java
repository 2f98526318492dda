// Stand-in for Minecraft 1.20.1: a chat text (literal or translatable, with appended siblings); getString() gives the English text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** the plain text: translation keys resolved, siblings appended */
    @Override
    String getString();

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable, with arguments filling the %s slots */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }
}
