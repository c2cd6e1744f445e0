// Stand-in of the server API for this project.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
    GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), MAGIC('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true),
    ITALIC('o', true), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");
    private static final Map<Character, ChatColor> BY_CHAR = new HashMap<>();

    static {
        for (ChatColor c : values()) BY_CHAR.put(c.code, c);
    }

    private final char code;
    private final boolean format;
    private final String text;

    ChatColor(char code) { this(code, false); }

    ChatColor(char code, boolean format) {
        this.code = code;
        this.format = format;
        this.text = new String(new char[] {COLOR_CHAR, code});
    }

    public char getChar() { return code; }
    public boolean isFormat() { return format; }
    public boolean isColor() { return !format && this != RESET; }

    @Override
    public String toString() { return text; }

    /**
     * Upper-case codes are lowered first, so 'A' gives AQUA here, whereas Bukkit looks the
     * character up as given.
     */
    public static ChatColor getByChar(char c) { return BY_CHAR.get(Character.toLowerCase(c)); }

    public static ChatColor getByChar(String s) {
        // Null or empty input gives null here, where Bukkit rejects both with an
        // IllegalArgumentException.
        return s == null || s.isEmpty() ? null : getByChar(s.charAt(0));
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] b = textToTranslate.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }

    public static String getLastColors(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = input.length() - 1; i > -1; i--) {
            if (input.charAt(i) == COLOR_CHAR && i < input.length() - 1) {
                ChatColor c = getByChar(input.charAt(i + 1));
                if (c != null) {
                    result.insert(0, c);
                    if (c.isColor() || c == RESET) break;
                }
            }
        }
        return result.toString();
    }
}
