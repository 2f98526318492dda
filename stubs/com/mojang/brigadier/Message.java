// Stand-in for Brigadier: a message text (Minecraft's Component can implement it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
