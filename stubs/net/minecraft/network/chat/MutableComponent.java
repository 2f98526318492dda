// Stand-in for Minecraft 1.20.1: a component that other components can be appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no Style, unlike the game's MutableComponent, so only plain text survives appends and
 * getString.
 */
public class MutableComponent implements Component {
    private final String text;     // literal text, or null
    private final String key;      // translation key, or null
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, key, args == null ? new Object[0] : args.clone());
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : LanguageTable.format(key, args));
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }
}
