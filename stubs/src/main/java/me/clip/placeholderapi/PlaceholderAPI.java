// Stand-in of the server API for this project.
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.clip.placeholderapi.expansion.Relational;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** Registry of expansions and "%identifier_params%" replacement ("%rel_identifier_params%" for relational ones). */
public final class PlaceholderAPI {
    /**
     * Expansions sit only in this static map, keyed by lower-cased identifier, so registering
     * fires no event, unlike PlaceholderAPI, which registers through its plugin's expansion
     * manager.
     */
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%\\s]+?)_([^%]*)%");
    private static final Pattern REL = Pattern.compile("%rel_([^%\\s]+?)_([^%]*)%");

    private PlaceholderAPI() {}

    public static boolean registerExpansion(PlaceholderExpansion e) {
        return EXPANSIONS.putIfAbsent(e.getIdentifier().toLowerCase(Locale.ROOT), e) == null;
    }

    public static boolean unregisterExpansion(PlaceholderExpansion e) {
        return EXPANSIONS.remove(e.getIdentifier().toLowerCase(Locale.ROOT), e);
    }

    public static void unregisterAll() { EXPANSIONS.clear(); }

    public static PlaceholderExpansion getExpansion(String identifier) {
        return identifier == null ? null : EXPANSIONS.get(identifier.toLowerCase(Locale.ROOT));
    }

    public static List<PlaceholderExpansion> getExpansions() { return new ArrayList<>(EXPANSIONS.values()); }

    public static boolean isRegistered(String identifier) { return getExpansion(identifier) != null; }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion e = getExpansion(m.group(1));
            String r = e == null ? null : e.onRequest(player, m.group(2));
            m.appendReplacement(sb, Matcher.quoteReplacement(r == null ? m.group() : r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String setRelationalPlaceholders(Player one, Player two, String text) {
        if (text == null) return null;
        Matcher m = REL.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion e = getExpansion(m.group(1));
            String r = e instanceof Relational ? ((Relational) e).onPlaceholderRequest(one, two, m.group(2)) : null;
            m.appendReplacement(sb, Matcher.quoteReplacement(r == null ? m.group() : r));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
