// Stand-in for Minecraft 1.20.1: reads SNBT text (compounds, lists, int arrays, quoted strings, numbers with b/s/L/f/d suffixes).
package net.minecraft.nbt;

class TagParser {
    private final String s;
    private int pos;

    private TagParser(String s) {
        this.s = s;
    }

    static CompoundTag parseCompound(String text) {
        TagParser p = new TagParser(text);
        CompoundTag tag = p.readCompound();
        p.skipSpace();
        if (p.pos != p.s.length()) throw p.error("Trailing data");
        return tag;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + ": " + s);
    }

    private void skipSpace() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skipSpace();
        return pos < s.length() && s.charAt(pos) == c;
    }

    private void expect(char c) {
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek('}')) {
            pos++;
            return tag;
        }
        do {
            skipSpace();
            String key = peek('"') ? readQuoted() : readBare();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, readValue());
        } while (tryComma());
        expect('}');
        return tag;
    }

    private boolean tryComma() {
        if (peek(',')) {
            pos++;
            return true;
        }
        return false;
    }

    private Tag readValue() {
        skipSpace();
        if (peek('{')) return readCompound();
        if (peek('"')) return new StringTag(readQuoted());
        if (peek('[')) return readList();
        String word = readBare();
        if (word.isEmpty()) throw error("Expected value");
        return number(word);
    }

    private Tag readList() {
        expect('[');
        if (s.startsWith("I;", pos)) {
            pos += 2;
            java.util.List<Integer> ints = new java.util.ArrayList<>();
            if (!peek(']')) {
                do {
                    skipSpace();
                    ints.add(Integer.parseInt(readBare()));
                } while (tryComma());
            }
            expect(']');
            return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        // Mixed element types are accepted and [B; and [L; arrays are not, unlike vanilla, which
        // rejects mixed lists and reads both array kinds.
        ListTag list = new ListTag();
        if (!peek(']')) {
            do {
                list.add(readValue());
            } while (tryComma());
        }
        expect(']');
        return list;
    }

    private String readBare() {
        int start = pos;
        while (pos < s.length() && String.valueOf(s.charAt(pos)).matches("[A-Za-z0-9._+-]")) pos++;
        return s.substring(start, pos);
    }

    private String readQuoted() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (pos < s.length() && s.charAt(pos) != '"') {
            char c = s.charAt(pos++);
            if (c == '\\' && pos < s.length()) c = s.charAt(pos++);
            sb.append(c);
        }
        expect('"');
        return sb.toString();
    }

    private Tag number(String word) {
        try {
            char last = Character.toLowerCase(word.charAt(word.length() - 1));
            String body = word.substring(0, word.length() - 1);
            return switch (last) {
                case 'b' -> new NumericTag(Byte.parseByte(body), "b");
                // A short such as 5s becomes an int tag here, unlike vanilla, which keeps a short
                // tag.
                case 's' -> new NumericTag((int) Short.parseShort(body), "");
                case 'l' -> new NumericTag(Long.parseLong(body), "L");
                case 'f' -> new NumericTag(Float.parseFloat(body), "f");
                case 'd' -> new NumericTag(Double.parseDouble(body), "d");
                default -> word.contains(".") || word.contains("E")
                        ? new NumericTag(Double.parseDouble(word), "d") : new NumericTag(Integer.parseInt(word), "");
            };
        } catch (NumberFormatException e) {
            // A bare word that is not a number throws here; vanilla reads true and false as bytes
            // and other bare words as strings.
            throw error("Not a number '" + word + "'");
        }
    }
}
