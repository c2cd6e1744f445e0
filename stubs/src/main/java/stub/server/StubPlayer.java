// Stand-in of the server API for this project.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

/** A player: one object per name for the whole server session (also while offline). */
public class StubPlayer extends StubEntity implements Player {
    private final String name;
    private String displayName;
    private boolean op;
    private boolean online;
    private boolean playedBefore;
    private final Map<String, Boolean> grants = new LinkedHashMap<>();
    private final StubInventory.PlayerInv inventory;
    private StubInventoryView openView;
    private StubInventoryView craftingView;
    private Scoreboard scoreboard;
    private double health = 20.0;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    StubPlayer(StubServer server, String name, Location spawn) {
        super(server, offlineUuid(name), spawn);
        this.name = name;
        this.displayName = name;
        this.inventory = new StubInventory.PlayerInv(this);
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    /** The offline-mode UUID of a name, as servers without authentication use. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public String getName() { return name; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String n) { this.displayName = n == null ? name : n; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean isValid() { return online && valid; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public Player getPlayer() { return online ? this : null; }

    void setOnline(boolean online) { this.online = online; }
    void setPlayedBefore(boolean b) { this.playedBefore = b; }

    // ---- permissions

    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { this.op = value; }

    /** Grants (true) or denies (false) a node for this player; null removes the explicit setting. */
    public void setPermission(String node, Boolean value) {
        if (value == null) grants.remove(node.toLowerCase(Locale.ROOT));
        else grants.put(node.toLowerCase(Locale.ROOT), value);
    }

    Map<String, Boolean> getGrants() { return grants; }

    @Override
    public boolean hasPermission(String node) { return server.permissions().has(this, node); }

    @Override
    public boolean isPermissionSet(String node) { return server.permissions().isSet(this, node); }

    // ---- movement

    @Override
    public boolean teleport(Location to) {
        PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        server.getPluginManager().callEvent(e);
        if (e.isCancelled() || e.getTo() == null) return false;
        return super.teleport(e.getTo());
    }

    // ---- inventories

    @Override public PlayerInventory getInventory() { return inventory; }

    @Override
    public InventoryView openInventory(Inventory inv) {
        // Unlike the server, no InventoryOpenEvent is fired, so a listener cannot cancel the
        // opening and make this return null.
        if (openView != null) closeInventory();
        if (inv == inventory) return getOpenInventory();
        StubInventory top = (StubInventory) inv;
        openView = new StubInventoryView(top, inventory, this);
        top.viewers.add(this);
        note("[open] " + openView.getTitle());
        return openView;
    }

    @Override
    public InventoryView getOpenInventory() {
        if (openView != null) return openView;
        if (craftingView == null) craftingView = new StubInventoryView(new StubInventory(this, 9, "Crafting"), inventory, this);
        return craftingView;
    }

    @Override
    public void closeInventory() {
        StubInventoryView v = openView;
        if (v == null) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(v));
        ((StubInventory) v.getTopInventory()).viewers.remove(this);
        if (openView == v) openView = null;
        note("[close] " + v.getTitle());
    }

    // ---- the rest

    @Override public Scoreboard getScoreboard() { return scoreboard; }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) throw new IllegalArgumentException("Scoreboard cannot be null");
        this.scoreboard = scoreboard;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // fadeIn, stay and fadeOut are ignored here; the server sends them to the client as the
        // title's timing.
        note("[title] " + plain(title == null ? "" : title) + " | " + plain(subtitle == null ? "" : subtitle));
    }

    @Override public void sendActionBar(String message) { note("[actionbar] " + plain(message)); }

    @Override
    public void kickPlayer(String message) {
        // Unlike the server, no PlayerKickEvent is fired, so a listener cannot cancel the kick.
        note("[kick] " + plain(message == null ? "" : message));
        if (online) server.quit(name);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Effects never wear off here, as their duration is not counted down.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    @Override public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
    @Override public double getHealth() { return health; }
    /**
     * Any value is stored, with no death at zero, unlike the server, which rejects values outside
     * 0 to the max health with IllegalArgumentException.
     */
    @Override public void setHealth(double health) { this.health = health; }

    @Override
    public String toString() { return "StubPlayer{name=" + name + "}"; }
}
