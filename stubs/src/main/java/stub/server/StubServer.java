// Stand-in of the server API for this project.
package stub.server;

import io.papermc.paper.event.player.AsyncChatEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.clip.placeholderapi.expansion.Relational;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A small in-process server: worlds, players, plugin loading, events, commands, chat, scheduler ticks. Every
 * message a receiver gets is printed "Name: text" (see {@link Receiver}); server notes start with "* ", log
 * records with "[LEVEL] ". The public action methods (join, command, chat, move, place, ...) are what the console
 * program and tests drive.
 */
public class StubServer implements Server {
    private static volatile StubServer current;

    private final File serverDir;
    private final File pluginsFolder;
    private final Logger logger;
    private final StubConsole console;
    private final Map<String, StubPlayer> players = new LinkedHashMap<>();
    private final List<StubPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<String, StubWorld> worlds = new LinkedHashMap<>();
    private final StubPluginManager pluginManager;
    private final StubScheduler scheduler;
    private final StubScoreboards scoreboards = new StubScoreboards();
    private final StubPermissions permissions;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<StubBossBar> bossBars = new CopyOnWriteArrayList<>();
    private final List<String> transcript = Collections.synchronizedList(new ArrayList<>());
    private final List<URLClassLoader> loaders = new ArrayList<>();
    private final PrintStream out;
    private volatile boolean echo = true;
    private boolean stopped;

    // ------------------------------------------------------------------ start / stop

    /** A server in serverDir printing to out; becomes Bukkit's server. PlaceholderAPI counts as installed. */
    public StubServer(File serverDir, PrintStream out) {
        this.serverDir = serverDir.getAbsoluteFile();
        this.pluginsFolder = new File(this.serverDir, "plugins");
        this.pluginsFolder.mkdirs();
        this.out = out;
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                if (!isLoggable(r)) return;
                String msg = r.getMessage();
                if (r.getParameters() != null && msg != null && msg.contains("{0")) {
                    try { msg = java.text.MessageFormat.format(msg, r.getParameters()); } catch (IllegalArgumentException ignored) { }
                }
                print("[" + r.getLevel().getName() + "] " + msg);
                if (r.getThrown() != null) printTrace(r.getThrown());
            }

            @Override public void flush() { out.flush(); }
            @Override public void close() { }
        });
        this.console = new StubConsole(this);
        this.pluginManager = new StubPluginManager(this);
        this.scheduler = new StubScheduler(this);
        this.permissions = new StubPermissions(this);
        worlds.put("world", new StubWorld(this, "world", World.Environment.NORMAL));
        worlds.put("world_nether", new StubWorld(this, "world_nether", World.Environment.NETHER));
        worlds.put("world_the_end", new StubWorld(this, "world_the_end", World.Environment.THE_END));
        PlaceholderAPI.unregisterAll();
        current = this;
        Bukkit.setServer(this);
        PlaceholderApiPlugin papi = new PlaceholderApiPlugin(this);
        pluginManager.add(papi);
        papi.enabled = true;
        for (String n : names("players.txt")) ((StubPlayer) getOfflinePlayer(n)).setPlayedBefore(true);
        for (String n : names("ops.txt")) getOfflinePlayer(n).setOp(true);
    }

    /** The names, one a line, in a file of the server folder (none if it is missing). */
    private List<String> names(String file) {
        try {
            File f = new File(serverDir, file);
            return f.isFile() ? Files.readAllLines(f.toPath()).stream().map(String::strip).filter(n -> !n.isEmpty()).toList() : List.of();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Keeps who has joined (players.txt) and who is op (ops.txt) in the server folder for the next session. */
    private synchronized void saveNames() {
        List<String> played = new ArrayList<>(), ops = new ArrayList<>();
        for (StubPlayer p : players.values()) {
            if (p.hasPlayedBefore()) played.add(p.getName());
            if (p.isOp()) ops.add(p.getName());
        }
        try {
            // The real server keeps ops in ops.json together with their UUIDs. This stub writes
            // only plain names to text files.
            Files.write(new File(serverDir, "players.txt").toPath(), played);
            Files.write(new File(serverDir, "ops.txt").toPath(), ops);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not save players.txt and ops.txt", e);
        }
    }

    /** Prints a throwable and its causes, each cut at the first frame of reflection or of this server. */
    private void printTrace(Throwable t) {
        Set<Throwable> seen = new java.util.HashSet<>();
        String head = "    ";
        while (t != null && seen.add(t)) {
            print(head + t);
            StackTraceElement[] st = t.getStackTrace();
            int shown = 0;
            for (StackTraceElement e : st) {
                String c = e.getClassName();
                if (c.startsWith("jdk.internal.reflect.") || c.startsWith("java.lang.reflect.") || c.startsWith("stub.server.")
                        || c.equals("org.bukkit.plugin.RegisteredListener") || c.equals("org.bukkit.command.PluginCommand")) break;
                print("        at " + e);
                shown++;
            }
            if (shown < st.length) print("        ... " + (st.length - shown) + " more");
            t = t.getCause();
            head = "    Caused by: ";
        }
    }

    /** Starts a server in serverDir (printing to System.out) and loads and enables the plugin (jar or classes dir). */
    public static StubServer start(File pluginJarOrClassesDir, File serverDir) {
        StubServer s = new StubServer(serverDir, System.out);
        if (pluginJarOrClassesDir != null) s.loadPlugin(pluginJarOrClassesDir);
        return s;
    }

    /** As {@link #start(File, File)}; echo false keeps stdout quiet (the transcript is still kept). */
    public static StubServer start(File pluginJarOrClassesDir, File serverDir, boolean echo) {
        StubServer s = new StubServer(serverDir, System.out);
        s.setEcho(echo);
        if (pluginJarOrClassesDir != null) s.loadPlugin(pluginJarOrClassesDir);
        return s;
    }

    /** The most recently started server. */
    public static StubServer current() { return current; }

    /** Echo printed lines to the output stream (default true); the transcript is kept either way. */
    public void setEcho(boolean echo) { this.echo = echo; }

    /** Prints one line (and keeps it in the transcript). */
    public void print(String line) {
        synchronized (transcript) {
            transcript.add(line);
            if (echo) { out.println(line); out.flush(); }
        }
    }

    public List<String> transcript() { synchronized (transcript) { return new ArrayList<>(transcript); } }

    public File getServerDir() { return serverDir; }
    public File getPluginsFolder() { return pluginsFolder; }
    public StubPermissions permissions() { return permissions; }

    /** Loads a plugin from a jar or a classes directory holding plugin.yml, then enables it. */
    public Plugin loadPlugin(File jarOrDir) {
        PluginDescriptionFile desc;
        try {
            desc = readDescription(jarOrDir);
        } catch (IOException | InvalidDescriptionException e) {
            throw new IllegalArgumentException("Cannot read plugin.yml of " + jarOrDir + ": " + e.getMessage(), e);
        }
        List<URL> urls = new ArrayList<>();
        try {
            urls.add(jarOrDir.getAbsoluteFile().toURI().toURL());
            for (String lib : desc.getLibraries()) {
                // Bukkit's library loader resolves missing libraries and downloads them from Maven
                // Central. This stub only looks for jars already in the local ~/.m2 repository.
                File f = mavenLocal(lib);
                if (f != null) {
                    urls.add(f.toURI().toURL());
                    logger.info("[" + desc.getName() + "] Loaded library " + f.getName());
                } else logger.warning("[" + desc.getName() + "] Library not found in ~/.m2: " + lib);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        // Each plugin gets its own loader, and that loader's parent is the stub's loader. As a
        // result a plugin cannot load classes of plugins it depends on, which Bukkit allows.
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), StubServer.class.getClassLoader());
        loaders.add(loader);
        File dataFolder = new File(pluginsFolder, desc.getName());
        logger.info("Loading " + desc.getFullName());
        JavaPlugin plugin;
        JavaPlugin.setNextContext(new JavaPlugin.Context(this, desc, dataFolder, loader, logger));
        try {
            Class<?> main = Class.forName(desc.getMain(), true, loader);
            plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            throw new IllegalStateException("Cannot instantiate " + desc.getMain(), e);
        } finally {
            JavaPlugin.setNextContext(null);
        }
        pluginManager.add(plugin);
        registerCommands(plugin, desc);
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while loading " + desc.getFullName(), t);
        }
        // The plugin is enabled straight after onLoad. This stub makes no check of depend,
        // softdepend or load order, whereas the server loads every plugin before enabling any.
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    private static PluginDescriptionFile readDescription(File f) throws IOException, InvalidDescriptionException {
        if (f.isDirectory()) {
            File yml = new File(f, "plugin.yml");
            if (!yml.isFile()) throw new IOException("no plugin.yml in " + f);
            try (InputStream in = Files.newInputStream(yml.toPath())) { return new PluginDescriptionFile(in); }
        }
        try (JarFile jar = new JarFile(f)) {
            ZipEntry e = jar.getEntry("plugin.yml");
            if (e == null) throw new IOException("no plugin.yml in " + f);
            try (InputStream in = jar.getInputStream(e)) { return new PluginDescriptionFile(in); }
        }
    }

    private static File mavenLocal(String coords) {
        String[] p = coords.split(":");
        if (p.length < 3) return null;
        File f = new File(System.getProperty("user.home"), ".m2/repository/" + p[0].replace('.', '/') + "/" + p[1] + "/" + p[2]
                + "/" + p[1] + "-" + p[2] + ".jar");
        return f.isFile() ? f : null;
    }

    private void registerCommands(Plugin plugin, PluginDescriptionFile desc) {
        String prefix = desc.getName().toLowerCase(Locale.ROOT) + ":";
        for (Map.Entry<String, Map<String, Object>> e : desc.getCommands().entrySet()) {
            String name = e.getKey().toLowerCase(Locale.ROOT);
            Map<String, Object> m = e.getValue();
            PluginCommand c = new PluginCommand(e.getKey(), plugin);
            if (m.get("description") != null) c.setDescription(m.get("description").toString());
            if (m.get("usage") != null) c.setUsage(m.get("usage").toString());
            if (m.get("permission") != null) c.setPermission(m.get("permission").toString());
            List<String> aliases = new ArrayList<>();
            Object a = m.get("aliases");
            if (a instanceof List) for (Object x : (List<?>) a) aliases.add(String.valueOf(x));
            else if (a != null) aliases.add(a.toString());
            c.setAliases(aliases);
            commands.putIfAbsent(name, c);
            commands.put(prefix + name, c);
            for (String al : aliases) {
                commands.putIfAbsent(al.toLowerCase(Locale.ROOT), c);
                commands.put(prefix + al.toLowerCase(Locale.ROOT), c);
            }
        }
    }

    /** Players quit, plugins are disabled (onDisable), tasks and listeners dropped. Idempotent. */
    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        for (StubPlayer p : new ArrayList<>(online)) quit(p.getName());
        List<Plugin> list = pluginManager.list();
        Collections.reverse(list);
        for (Plugin p : list) pluginManager.disablePlugin(p);
        for (Plugin p : list) HandlerList.unregisterAll(p);
        PlaceholderAPI.unregisterAll();
        for (URLClassLoader l : loaders) {
            try { l.close(); } catch (IOException ignored) { }
        }
        print("* server stopped");
    }

    public boolean isStopped() { return stopped; }

    // ------------------------------------------------------------------ Server

    @Override public String getName() { return "StubServer"; }
    @Override public String getVersion() { return "stub (MC: 1.21.1)"; }
    @Override public Logger getLogger() { return logger; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(online)); }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase(Locale.ROOT);
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (StubPlayer p : online) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
                int d = Math.abs(p.getName().length() - lower.length());
                if (d < delta) { found = p; delta = d; }
                if (d == 0) break;
            }
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StubPlayer p : online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StubPlayer p : online) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** The player's record (same object for the whole session), created (never joined) when unknown. */
    @Override
    public synchronized OfflinePlayer getOfflinePlayer(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new StubPlayer(this, name, defaultWorld().getSpawnLocation()));
    }

    @Override
    public synchronized OfflinePlayer getOfflinePlayer(UUID id) {
        for (StubPlayer p : players.values()) if (p.getUniqueId().equals(id)) return p;
        return new OfflinePlayer() {
            @Override public String getName() { return null; }
            @Override public UUID getUniqueId() { return id; }
            @Override public boolean isOnline() { return false; }
            @Override public boolean hasPlayedBefore() { return false; }
            @Override public Player getPlayer() { return null; }
            @Override public boolean isOp() { return false; }
            // setOp does nothing on this record. CraftBukkit's offline player adds the player to
            // the op list or removes them.
            @Override public void setOp(boolean op) { }
        };
    }

    /**
     * World names are matched case-sensitively here. CraftBukkit looks worlds up by their
     * lower-cased name.
     */
    @Override public World getWorld(String name) { return name == null ? null : worlds.get(name); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    public StubWorld defaultWorld() { return worlds.get("world"); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    public StubConsole console() { return console; }
    @Override public StubPluginManager getPluginManager() { return pluginManager; }
    @Override public StubScheduler getScheduler() { return scheduler; }
    @Override public StubScoreboards getScoreboardManager() { return scoreboards; }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The flags are ignored and never applied to the bar, unlike Bukkit's createBossBar.
        StubBossBar b = new StubBossBar(title, color, style);
        bossBars.add(b);
        return b;
    }

    private static void checkSize(int size) {
        if (size < 9 || size > 54 || size % 9 != 0)
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        checkSize(size);
        return new StubInventory(owner, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        checkSize(size);
        return new StubInventory(owner, size, title);
    }

    @Override
    public int broadcast(Component message) {
        for (StubPlayer p : online) p.sendMessage(message);
        console.sendMessage(message);
        return online.size();
    }

    @Override
    public int broadcastMessage(String message) {
        // Every online player and the console get the message. Bukkit's broadcastMessage instead
        // sends only to holders of the bukkit.broadcast.user permission.
        for (StubPlayer p : online) p.sendMessage(message);
        console.sendMessage(message);
        return online.size();
    }

    @Override
    public PluginCommand getPluginCommand(String name) { return name == null ? null : commands.get(name.toLowerCase(Locale.ROOT)); }

    /** Runs "/label args" (leading slash optional) for the sender; unknown commands get Bukkit's reply. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        if (parts.length == 0 || parts[0].isEmpty()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String label = parts[0].toLowerCase(Locale.ROOT);
        // Only commands declared in a plugin's plugin.yml resolve here, so vanilla and Bukkit
        // built-ins such as /help count as unknown.
        PluginCommand cmd = getPluginCommand(label);
        // A command of a disabled plugin gets the unknown-command reply here. Bukkit's
        // PluginCommand throws a CommandException in that case.
        if (cmd == null || !cmd.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        try {
            cmd.execute(sender, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin "
                    + cmd.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Completions for a partial command line, as the client's tab key would get them. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        int sp = line.indexOf(' ');
        if (sp < 0) {
            Set<String> labels = new TreeSet<>();
            for (Map.Entry<String, PluginCommand> e : commands.entrySet())
                if (e.getKey().startsWith(line.toLowerCase(Locale.ROOT)) && e.getValue().testPermissionSilent(sender)) labels.add(e.getKey());
            return new ArrayList<>(labels);
        }
        String label = line.substring(0, sp).toLowerCase(Locale.ROOT);
        PluginCommand cmd = getPluginCommand(label);
        if (cmd == null || !cmd.testPermissionSilent(sender)) return new ArrayList<>();
        String[] args = line.substring(sp + 1).split(" ", -1);
        try {
            return new ArrayList<>(cmd.tabComplete(sender, label, args));
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Exception when " + sender.getName() + " attempted to tab complete " + line, t);
            return new ArrayList<>();
        }
    }

    // ------------------------------------------------------------------ actions (console program and tests)

    private CommandSender sender(String name) {
        if (name.equalsIgnoreCase("console")) return console;
        return onlinePlayer(name);
    }

    /** The online player with exactly that name (ignoring case); IllegalArgumentException when not online. */
    public StubPlayer onlinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return (StubPlayer) p;
    }

    /** The player's record (online or not), or null if never seen. */
    public synchronized StubPlayer player(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    /** Joins (or rejoins) a player: online list, PlayerJoinEvent, join message to everyone. */
    public StubPlayer join(String name) {
        StubPlayer p = (StubPlayer) getOfflinePlayer(name);
        if (p.isOnline()) {
            print("* " + p.getName() + " is already online");
            return p;
        }
        p.setOnline(true);
        p.valid = true;
        online.add(p);
        PlayerJoinEvent e = new PlayerJoinEvent(p, "\u00A7e" + p.getName() + " joined the game");
        pluginManager.callEvent(e);
        p.setPlayedBefore(true);
        saveNames();
        if (e.getJoinMessage() != null && !e.getJoinMessage().isEmpty()) broadcastMessage(e.getJoinMessage());
        return p;
    }

    /** PlayerQuitEvent while still online, open inventory closed, then removed; quit message to the rest. */
    public void quit(String name) {
        Player pl = getPlayerExact(name);
        if (pl == null) {
            print("* " + name + " is not online");
            return;
        }
        StubPlayer p = (StubPlayer) pl;
        PlayerQuitEvent e = new PlayerQuitEvent(p, "\u00A7e" + p.getName() + " left the game");
        pluginManager.callEvent(e);
        p.closeInventory();
        p.leaveVehicle();
        online.remove(p);
        p.setOnline(false);
        if (e.getQuitMessage() != null && !e.getQuitMessage().isEmpty()) broadcastMessage(e.getQuitMessage());
    }

    /** Sets the op flag of a player (known or not). */
    public void op(String name, boolean op) {
        StubPlayer p = (StubPlayer) getOfflinePlayer(name);
        p.setOp(op);
        saveNames();
        print("* " + p.getName() + (op ? " is now op" : " is no longer op"));
    }

    /** Grants (true) or denies (false) a permission node; null clears it. */
    public void permission(String name, String node, Boolean value) {
        StubPlayer p = (StubPlayer) getOfflinePlayer(name);
        p.setPermission(node, value);
        print("* " + p.getName() + " " + node + " = " + (value == null ? "unset" : value));
    }

    /** Runs a command for "console" or an online player; returns the lines that sender received meanwhile. */
    public List<String> command(String senderName, String line) {
        CommandSender s = sender(senderName);
        Receiver r = (Receiver) s;
        int before = r.receivedCount();
        org.bukkit.event.player.PlayerCommandPreprocessEvent e = null;
        if (s instanceof Player) {
            e = new org.bukkit.event.player.PlayerCommandPreprocessEvent((Player) s, line.startsWith("/") ? line : "/" + line);
            pluginManager.callEvent(e);
        }
        if (e == null || !e.isCancelled()) {
            dispatchCommand(s, line);
        }
        return r.receivedSince(before);
    }

    /** Tab completions for "console" or an online player. */
    public List<String> tab(String senderName, String line) { return tabComplete(sender(senderName), line); }

    /** Chat: "/..." runs a command; else AsyncChatEvent, and if not cancelled "<name> message" to its viewers. */
    public void chat(String name, String text) {
        StubPlayer p = onlinePlayer(name);
        if (text.startsWith("/")) {
            // No PlayerCommandPreprocessEvent is fired on this path. This differs from command()
            // and from a real server.
            dispatchCommand(p, text);
            return;
        }
        Set<Audience> viewers = new LinkedHashSet<>(online);
        viewers.add(console);
        Component msg = Component.text(text);
        AsyncChatEvent e = new AsyncChatEvent(true, p, viewers, msg, msg);
        pluginManager.callEvent(e);
        if (e.isCancelled()) return;
        // The event's renderer is never used; every viewer gets "<name> " followed by the message.
        // A renderer that a listener sets therefore has no effect, unlike on Paper.
        Component rendered = Component.text("<" + p.getName() + "> ").append(e.message());
        for (Audience a : e.viewers()) a.sendMessage(rendered);
    }

    private static String fmt(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String at(Block b) {
        return b.getWorld().getName() + " " + b.getX() + " " + b.getY() + " " + b.getZ();
    }

    /** PlayerMoveEvent to (x, y, z) in the given world (null: the player's); cancelled → stays. */
    public boolean move(String name, String worldName, double x, double y, double z) {
        StubPlayer p = onlinePlayer(name);
        World w = worldName == null ? p.getWorld() : getWorld(worldName);
        if (w == null) throw new IllegalArgumentException("no world " + worldName);
        Location from = p.getLocation();
        Location to = new Location(w, x, y, z, from.getYaw(), from.getPitch());
        PlayerMoveEvent e = new PlayerMoveEvent(p, from, to.clone());
        pluginManager.callEvent(e);
        if (e.isCancelled() || e.getTo() == null) {
            print("* " + p.getName() + " could not move (cancelled)");
            return false;
        }
        Location dest = e.getTo();
        p.setLocation(dest);
        if (p.vehicle != null) p.vehicle.setLocation(dest);
        print("* " + p.getName() + " is at " + dest.getWorld().getName() + " " + fmt(dest.getX()) + " " + fmt(dest.getY()) + " " + fmt(dest.getZ()));
        return true;
    }

    public boolean move(String name, double x, double y, double z) { return move(name, null, x, y, z); }

    /** Sets the block, fires BlockPlaceEvent; cancelled (or can't build) → reverted. */
    public boolean place(String name, Material material, int x, int y, int z) {
        StubPlayer p = onlinePlayer(name);
        Block b = p.getWorld().getBlockAt(x, y, z);
        Material prev = b.getType();
        b.setType(material);
        // The event gets a new stack rather than the item in the player's hand. Nothing is removed
        // from the inventory afterwards.
        BlockPlaceEvent e = new BlockPlaceEvent(b, b.getRelative(0, -1, 0), new ItemStack(material), p, true);
        pluginManager.callEvent(e);
        if (e.isCancelled() || !e.canBuild()) {
            b.setType(prev);
            print("* " + p.getName() + " could not place " + material + " at " + at(b));
            return false;
        }
        print("* " + p.getName() + " placed " + material + " at " + at(b));
        return true;
    }

    /** Fires BlockBreakEvent; not cancelled → AIR (no drops). */
    public boolean breakBlock(String name, int x, int y, int z) {
        StubPlayer p = onlinePlayer(name);
        Block b = p.getWorld().getBlockAt(x, y, z);
        Material type = b.getType();
        BlockBreakEvent e = new BlockBreakEvent(b, p);
        pluginManager.callEvent(e);
        if (e.isCancelled()) {
            print("* " + p.getName() + " could not break " + type + " at " + at(b));
            return false;
        }
        b.setType(Material.AIR);
        print("* " + p.getName() + " broke " + type + " at " + at(b));
        return true;
    }

    /** PlayerInteractEvent RIGHT_CLICK_BLOCK; true unless the block use was denied. */
    public boolean interact(String name, int x, int y, int z) {
        StubPlayer p = onlinePlayer(name);
        Block b = p.getWorld().getBlockAt(x, y, z);
        ItemStack hand = p.getInventory().getItemInMainHand();
        PlayerInteractEvent e = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, hand.getType().isAir() ? null : hand, b);
        pluginManager.callEvent(e);
        boolean denied = e.useInteractedBlock() == Event.Result.DENY;
        print("* " + p.getName() + " interacted with " + b.getType() + " at " + at(b) + (denied ? " (denied)" : ""));
        return !denied;
    }

    /** InventoryClickEvent (left click) on raw slot of the player's open view; true unless cancelled. Items don't move. */
    public boolean click(String name, int rawSlot) {
        StubPlayer p = onlinePlayer(name);
        InventoryView v = p.getOpenInventory();
        ItemStack item = v.getItem(rawSlot);
        InventoryClickEvent e = new InventoryClickEvent(v, rawSlot, ClickType.LEFT);
        pluginManager.callEvent(e);
        print("* " + p.getName() + " clicked slot " + rawSlot + " of '" + Receiver.plain(v.getTitle()) + "' ("
                + (item == null ? "empty" : item.getType() + " x" + item.getAmount()) + ")" + (e.isCancelled() ? " (cancelled)" : ""));
        return !e.isCancelled();
    }

    /** Adds items to the player's inventory; returns what did not fit. */
    public Map<Integer, ItemStack> give(String name, Material material, int amount) {
        StubPlayer p = (StubPlayer) getOfflinePlayer(name);
        Map<Integer, ItemStack> left = p.getInventory().addItem(new ItemStack(material, amount));
        int l = left.values().stream().mapToInt(ItemStack::getAmount).sum();
        print("* gave " + p.getName() + " " + material + " x" + (amount - l) + (l > 0 ? " (" + l + " did not fit)" : ""));
        return left;
    }

    /** EntityDamageByEntityEvent (attacker hits victim for 1.0); true unless cancelled. */
    public boolean damage(String attacker, String victim) {
        StubPlayer a = onlinePlayer(attacker);
        StubPlayer v = onlinePlayer(victim);
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(a, v, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1.0);
        pluginManager.callEvent(e);
        if (e.isCancelled()) {
            print("* " + a.getName() + " could not hurt " + v.getName() + " (cancelled)");
            return false;
        }
        // Damage is applied without armor reduction, and health is floored at 0. No death event
        // fires when health reaches 0, whereas the server would fire PlayerDeathEvent.
        v.setHealth(Math.max(0, v.getHealth() - e.getDamage()));
        print("* " + a.getName() + " hurt " + v.getName() + " for " + e.getDamage() + " (health " + v.getHealth() + ")");
        return true;
    }

    /** Resolves "identifier_params" (surrounding % optional) for the player through the registered expansion. */
    public String placeholder(String name, String identifierParams) {
        String key = identifierParams.replaceAll("^%|%$", "");
        OfflinePlayer p = name == null ? null : getOfflinePlayer(name);
        int us = key.indexOf('_');
        String id = us < 0 ? key : key.substring(0, us);
        String params = us < 0 ? "" : key.substring(us + 1);
        PlaceholderExpansion e = PlaceholderAPI.getExpansion(id);
        String r = e == null ? null : e.onRequest(p, params);
        print("* %" + key + "% = " + (e == null ? "(no expansion '" + id + "')" : r == null ? "(null)" : r));
        return r;
    }

    /** Resolves a relational "rel_identifier_params" (surrounding % optional) as player one sees player two. */
    public String placeholder(String one, String two, String relIdentifierParams) {
        String key = relIdentifierParams.replaceAll("^%|%$", "");
        String rest = key.startsWith("rel_") ? key.substring(4) : key;
        int us = rest.indexOf('_');
        String id = us < 0 ? rest : rest.substring(0, us);
        String params = us < 0 ? "" : rest.substring(us + 1);
        PlaceholderExpansion e = PlaceholderAPI.getExpansion(id);
        String r = e instanceof Relational ? ((Relational) e).onPlaceholderRequest(onlinePlayer(one), onlinePlayer(two), params) : null;
        print("* %" + key + "% (" + one + " sees " + two + ") = " + (e == null ? "(no expansion '" + id + "')"
                : !(e instanceof Relational) ? "(not relational)" : r == null ? "(null)" : r));
        return r;
    }

    /** Seats the player in a new boat at the player's location. */
    public void boat(String name) {
        StubPlayer p = onlinePlayer(name);
        StubEntity.StubBoat b = new StubEntity.StubBoat(this, p.getLocation());
        b.addPassenger(p);
        print("* " + p.getName() + " sits in a boat");
    }

    /** Advances the scheduler n ticks. */
    public void tick(long n) { scheduler.tick(n); }

    /** Lines received (messages only) by "console" or a player. */
    public List<String> received(String name) {
        if (name.equalsIgnoreCase("console")) return console.getReceived();
        StubPlayer p = player(name);
        return p == null ? new ArrayList<>() : p.getReceived();
    }

    /** The sidebar the player sees: title, then "entry: score" lines. */
    public List<String> sidebar(String name) {
        StubPlayer p = (StubPlayer) getOfflinePlayer(name);
        return StubScoreboards.sidebar(p.getScoreboard());
    }

    /** Boss bars showing to the player. */
    public List<BossBar> bossBars(String name) {
        Player p = (Player) getOfflinePlayer(name);
        List<BossBar> out = new ArrayList<>();
        for (StubBossBar b : bossBars) if (b.getPlayers().contains(p)) out.add(b);
        return out;
    }

    public Material blockAt(String worldName, int x, int y, int z) {
        World w = worldName == null ? defaultWorld() : getWorld(worldName);
        return w.getBlockAt(x, y, z).getType();
    }
}
