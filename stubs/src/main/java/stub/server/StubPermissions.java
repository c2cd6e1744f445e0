// Stand-in of the server API for this project.
package stub.server;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.plugin.Plugin;

/**
 * Permission resolution: explicit per-player grants win; otherwise the plugin.yml permissions apply (default
 * true / false / op / not op, children inherited from granted parents); a node no plugin defines defaults to op.
 */
public class StubPermissions {
    private final StubServer server;

    StubPermissions(StubServer server) { this.server = server; }

    private Map<String, Map<String, Object>> definitions() {
        Map<String, Map<String, Object>> defs = new HashMap<>();
        for (Plugin p : server.getPluginManager().getPlugins())
            for (Map.Entry<String, Map<String, Object>> e : p.getDescription().getPermissionDefinitions().entrySet())
                defs.putIfAbsent(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        return defs;
    }

    private static boolean defaultApplies(Object def, boolean op) {
        String d = def == null ? "op" : def.toString().toLowerCase(Locale.ROOT).trim();
        switch (d) {
            case "true": return true;
            case "false": return false;
            // Bukkit's PermissionDefault also reads "!admin" and "notadmin" as not op, and it
            // drops spaces and other characters before matching. Here those values reach the
            // default branch and count as op, as does any value not listed.
            case "!op": case "not op": case "notop": case "!operator": case "not operator": case "notoperator": return !op;
            default: return op;
        }
    }

    /** Effective node → value for the player. */
    Map<String, Boolean> effective(StubPlayer p) {
        Map<String, Map<String, Object>> defs = definitions();
        Map<String, Boolean> eff = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : defs.entrySet())
            if (defaultApplies(e.getValue().get("default"), p.isOp())) apply(defs, eff, e.getKey(), true, 0);
        for (Map.Entry<String, Boolean> g : p.getGrants().entrySet()) apply(defs, eff, g.getKey(), g.getValue(), 0);
        return eff;
    }

    private static void apply(Map<String, Map<String, Object>> defs, Map<String, Boolean> eff, String node, boolean value, int depth) {
        eff.put(node, value);
        Map<String, Object> d = defs.get(node);
        if (d == null || depth > 32) return;
        Object children = d.get("children");
        if (children instanceof Map) {
            for (Map.Entry<?, ?> c : ((Map<?, ?>) children).entrySet()) {
                boolean cv = !(c.getValue() instanceof Boolean) || (Boolean) c.getValue();
                apply(defs, eff, String.valueOf(c.getKey()).toLowerCase(Locale.ROOT), value ? cv : !cv, depth + 1);
            }
        } else if (children instanceof Iterable) {
            for (Object c : (Iterable<?>) children) apply(defs, eff, String.valueOf(c).toLowerCase(Locale.ROOT), value, depth + 1);
        }
    }

    public boolean has(StubPlayer p, String node) {
        String n = node.toLowerCase(Locale.ROOT);
        Boolean v = effective(p).get(n);
        if (v != null) return v;
        if (definitions().containsKey(n)) return false;
        return p.isOp();
    }

    public boolean isSet(StubPlayer p, String node) { return effective(p).containsKey(node.toLowerCase(Locale.ROOT)); }
}
