// Stand-in of the server API for this project.
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/** Common entity state: location, vehicle and passengers, per-entity metadata. */
public abstract class StubEntity extends Receiver implements Entity {
    protected final UUID uuid;
    protected Location location;
    protected boolean valid = true;
    protected StubEntity vehicle;
    protected final List<Entity> passengers = new ArrayList<>();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    protected StubEntity(StubServer server, UUID uuid, Location location) {
        super(server);
        this.uuid = uuid;
        this.location = location.clone();
    }

    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isValid() { return valid; }
    @Override public boolean isDead() { return !valid; }
    @Override public void remove() { valid = false; leaveVehicle(); }

    /** Sets the location without events. */
    public void setLocation(Location l) { this.location = l.clone(); }

    @Override
    public boolean teleport(Location to) {
        if (!passengers.isEmpty()) return false;
        leaveVehicle();
        setLocation(to);
        return true;
    }

    @Override public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }
    @Override public Entity getVehicle() { return vehicle; }
    @Override public boolean isInsideVehicle() { return vehicle != null; }

    @Override
    public boolean leaveVehicle() {
        if (vehicle == null) return false;
        vehicle.removePassenger(this);
        return true;
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        if (!(passenger instanceof StubEntity) || passenger == this || passengers.contains(passenger)) return false;
        StubEntity p = (StubEntity) passenger;
        p.leaveVehicle();
        p.vehicle = this;
        passengers.add(p);
        return true;
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        ((StubEntity) passenger).vehicle = null;
        return true;
    }

    @Override public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

    @Override public boolean hasPermission(String name) { return false; }
    @Override public boolean isPermissionSet(String name) { return false; }
    @Override public boolean isOp() { return false; }
    @Override public void setOp(boolean value) { }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> l = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        // When no value is stored under the key yet, a null value is added here without error,
        // unlike Bukkit's metadata store, which rejects a null value with
        // IllegalArgumentException.
        l.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        l.add(value);
    }

    @Override public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    @Override public boolean hasMetadata(String key) { return !metadata.getOrDefault(key, List.of()).isEmpty(); }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> l = metadata.get(key);
        if (l != null) l.removeIf(v -> v.getOwningPlugin() == owningPlugin);
    }

    /** A dropped item on the ground. */
    public static final class StubItem extends StubEntity implements org.bukkit.entity.Item {
        private org.bukkit.inventory.ItemStack stack;

        StubItem(StubServer server, Location l, org.bukkit.inventory.ItemStack stack) {
            super(server, UUID.randomUUID(), l);
            this.stack = stack.clone();
        }

        @Override public String getName() { return "Item"; }
        @Override public org.bukkit.inventory.ItemStack getItemStack() { return stack.clone(); }
        @Override public void setItemStack(org.bukkit.inventory.ItemStack s) { this.stack = s.clone(); }
    }

    /** A boat a player can sit in (console action "boat NAME"). */
    public static final class StubBoat extends StubEntity implements org.bukkit.entity.Boat {
        StubBoat(StubServer server, Location l) { super(server, UUID.randomUUID(), l); }

        @Override public String getName() { return "Boat"; }
    }
}
