// Stand-in of the server API for this project.
package stub.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import org.bukkit.Material;
import org.bukkit.boss.BossBar;

/**
 * Console program: {@code java -jar burlant-server-stub-1.0.0-all.jar <pluginJar|classesDir> <serverDir>}.
 * Reads one action per line from stdin (see {@link #USAGE}); prints each input line as "> line", then what the
 * players and the console receive ("Name: text"), server notes ("* ...") and log records ("[LEVEL] ...").
 */
public final class Console {
    static final String USAGE = String.join("\n",
            "actions (one per line; blank lines and # comments are skipped):",
            "  join NAME | quit NAME | op NAME | deop NAME | perm NAME NODE [true|false|unset]",
            "  NAME /command args...      console /command args...      tab NAME|console /command args...",
            "  chat NAME text...          move NAME x y z [world]       boat NAME",
            "  place NAME MATERIAL x y z  break NAME x y z              interact NAME x y z",
            "  click NAME SLOT            close NAME                    hold NAME SLOT",
            "  give NAME MATERIAL AMOUNT  damage ATTACKER VICTIM        placeholder NAME IDENTIFIER_PARAMS",
            "  placeholder VIEWER VIEWED rel_IDENTIFIER_PARAMS",
            "  inv NAME | sidebar NAME | bars NAME | block x y z [world] | tick N | stop");

    private Console() {}

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java -jar burlant-server-stub-all.jar <pluginJar|classesDir> <serverDir>");
            System.err.println(USAGE);
            System.exit(2);
        }
        StubServer server = new StubServer(new File(args[1]), System.out);
        try {
            server.loadPlugin(new File(args[0]));
        } catch (RuntimeException e) {
            server.getLogger().log(java.util.logging.Level.SEVERE, "Could not load " + args[0], e);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String t = line.replace("\r", "").stripLeading();
            if (t.isBlank() || t.startsWith("#")) continue;
            server.print("> " + t);
            if (!run(server, t)) break;
        }
        server.stop();
        System.out.flush();
        System.exit(0);
    }

    /** Runs one action line; false after "stop". Errors in the line are printed, not thrown. */
    public static boolean run(StubServer s, String line) {
        String[] w = line.split("\\s+");
        String op = w[0].toLowerCase(Locale.ROOT);
        try {
            switch (op) {
                case "join": s.join(w[1]); return true;
                case "quit": s.quit(w[1]); return true;
                case "op": s.op(w[1], true); return true;
                case "deop": s.op(w[1], false); return true;
                case "perm": {
                    String v = w.length > 3 ? w[3].toLowerCase(Locale.ROOT) : "true";
                    s.permission(w[1], w[2], v.equals("unset") ? null : Boolean.valueOf(v));
                    return true;
                }
                case "tab": {
                    List<String> r = s.tab(w[1], rest(line, 2));
                    s.print("* completions: " + String.join(", ", r));
                    return true;
                }
                case "chat": s.chat(w[1], rest(line, 2)); return true;
                case "move": s.move(w[1], w.length > 5 ? w[5] : null, d(w[2]), d(w[3]), d(w[4])); return true;
                case "boat": s.boat(w[1]); return true;
                case "place": s.place(w[1], material(w[2]), i(w[3]), i(w[4]), i(w[5])); return true;
                case "break": s.breakBlock(w[1], i(w[2]), i(w[3]), i(w[4])); return true;
                case "interact": s.interact(w[1], i(w[2]), i(w[3]), i(w[4])); return true;
                case "click": s.click(w[1], i(w[2])); return true;
                case "close": s.onlinePlayer(w[1]).closeInventory(); return true;
                case "hold": {
                    s.onlinePlayer(w[1]).getInventory().setHeldItemSlot(i(w[2]));
                    s.print("* " + w[1] + " holds slot " + w[2]);
                    return true;
                }
                case "give": s.give(w[1], material(w[2]), w.length > 3 ? i(w[3]) : 1); return true;
                case "damage": s.damage(w[1], w[2]); return true;
                case "placeholder":
                    if (w.length > 3) s.placeholder(w[1], w[2], w[3]);
                    else s.placeholder(w[1], w[2]);
                    return true;
                case "inv": {
                    StubPlayer p = (StubPlayer) s.getOfflinePlayer(w[1]);
                    List<String> l = ((StubInventory) p.getInventory()).describe();
                    s.print("* inventory of " + p.getName() + " (held " + p.getInventory().getHeldItemSlot() + "): " + (l.isEmpty() ? "empty" : String.join(", ", l)));
                    return true;
                }
                case "sidebar": {
                    List<String> l = s.sidebar(w[1]);
                    if (l.isEmpty()) s.print("* sidebar of " + w[1] + ": none");
                    else {
                        s.print("* sidebar of " + w[1] + ": " + l.get(0));
                        for (String x : l.subList(1, l.size())) s.print("*   " + x);
                    }
                    return true;
                }
                case "bars": {
                    List<BossBar> l = s.bossBars(w[1]);
                    s.print("* boss bars of " + w[1] + ": " + (l.isEmpty() ? "none" : l.toString()));
                    return true;
                }
                case "block": {
                    Material m = s.blockAt(w.length > 4 ? w[4] : null, i(w[1]), i(w[2]), i(w[3]));
                    s.print("* block " + w[1] + " " + w[2] + " " + w[3] + " is " + m);
                    return true;
                }
                case "tick": s.tick(w.length > 1 ? Long.parseLong(w[1]) : 1); return true;
                case "stop": return false;
                case "help": s.print(USAGE); return true;
                default:
                    if (w.length > 1 && w[1].startsWith("/")) {
                        s.command(w[0], rest(line, 1));
                        return true;
                    }
                    s.print("* unknown action: " + line);
                    return true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            s.print("* missing arguments: " + line);
        } catch (IllegalArgumentException e) {
            s.print("* " + e.getMessage());
        } catch (RuntimeException e) {
            s.getLogger().log(java.util.logging.Level.SEVERE, "Action failed: " + line, e);
        }
        return true;
    }

    /** The text after the first n words (original spacing kept). */
    private static String rest(String line, int n) {
        String r = line;
        for (int k = 0; k < n; k++) {
            r = r.stripLeading();
            int sp = r.indexOf(' ');
            r = sp < 0 ? "" : r.substring(sp + 1);
        }
        return r.stripLeading();
    }

    private static double d(String s) { return Double.parseDouble(s); }
    private static int i(String s) { return Integer.parseInt(s); }

    private static Material material(String s) {
        Material m = Material.matchMaterial(s);
        if (m == null) throw new IllegalArgumentException("unknown material " + s);
        return m;
    }
}
