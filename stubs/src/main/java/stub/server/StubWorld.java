// Stand-in of the server API for this project.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

/** A sparse block world: STONE below y=64, AIR from y=64 up, unless set; metadata kept per position. */
public class StubWorld implements World {
    record Pos(int x, int y, int z) { }

    private final StubServer server;
    private final String name;
    private final UUID uid;
    private final Environment environment;
    private final Map<Pos, Material> blocks = new ConcurrentHashMap<>();
    private final Map<Pos, Map<String, List<MetadataValue>>> metadata = new ConcurrentHashMap<>();
    private final Map<Long, StubChunk> chunks = new ConcurrentHashMap<>();
    private final List<Item> drops = new ArrayList<>();

    StubWorld(StubServer server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        // The ID is derived only from the world name, so it is the same on every run, unlike
        // Bukkit, where each world has its own ID saved with the world.
        this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    @Override public Environment getEnvironment() { return environment; }
    /**
     * Height limits are fixed for every environment in this stub, unlike Bukkit, where they depend
     * on the world's dimension.
     */
    @Override public int getMaxHeight() { return 320; }
    @Override public int getMinHeight() { return -64; }
    /**
     * The spawn point is always fixed here and cannot be changed, unlike Bukkit, where each world
     * keeps its own settable spawn.
     */
    @Override public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }

    public Material defaultType(int y) { return y < 64 ? Material.STONE : Material.AIR; }

    public Material getType(int x, int y, int z) {
        Material m = blocks.get(new Pos(x, y, z));
        return m != null ? m : defaultType(y);
    }

    public void setType(int x, int y, int z, Material m) {
        Pos p = new Pos(x, y, z);
        if (m == defaultType(y)) blocks.remove(p); else blocks.put(p, m);
    }

    @Override public Block getBlockAt(int x, int y, int z) { return new StubBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    @Override
    public Chunk getChunkAt(int cx, int cz) {
        return chunks.computeIfAbsent(((long) cx << 32) ^ (cz & 0xffffffffL), k -> new StubChunk(this, cx, cz));
    }

    @Override public Chunk getChunkAt(Location l) { return getChunkAt(l.getBlockX() >> 4, l.getBlockZ() >> 4); }

    @Override
    public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) if (p.getWorld() == this) out.add(p);
        return out;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

    @Override
    public Item dropItem(Location l, ItemStack item) {
        StubEntity.StubItem e = new StubEntity.StubItem(server, l, item);
        synchronized (drops) { drops.add(e); }
        server.print("* dropped " + item.getType().name() + " x" + item.getAmount() + " at " + name + " "
                + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
        return e;
    }

    /** Items dropped so far. */
    public List<Item> getDrops() { synchronized (drops) { return new ArrayList<>(drops); } }

    Map<String, List<MetadataValue>> metadataAt(int x, int y, int z, boolean create) {
        Pos p = new Pos(x, y, z);
        return create ? metadata.computeIfAbsent(p, k -> new ConcurrentHashMap<>()) : metadata.getOrDefault(p, Map.of());
    }

    @Override
    public String toString() { return "StubWorld{name=" + name + "}"; }

    /** Block handle: equal by world and coordinates; state lives in the world. */
    public static final class StubBlock implements Block, Metadatable {
        private final StubWorld world;
        private final int x, y, z;

        StubBlock(StubWorld world, int x, int y, int z) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public Material getType() { return world.getType(x, y, z); }
        @Override public void setType(Material type) { world.setType(x, y, z, type); }
        /**
         * The physics flag is ignored, unlike Bukkit, where passing false skips physics updates
         * around the changed block.
         */
        @Override public void setType(Material type, boolean applyPhysics) { world.setType(x, y, z, type); }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getZ() { return z; }
        @Override public World getWorld() { return world; }
        @Override public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
        @Override public Location getLocation() { return new Location(world, x, y, z); }
        @Override public Block getRelative(int dx, int dy, int dz) { return new StubBlock(world, x + dx, y + dy, z + dz); }
        @Override public boolean isEmpty() { return getType().isAir(); }

        @Override
        public void setMetadata(String key, MetadataValue value) {
            List<MetadataValue> l = world.metadataAt(x, y, z, true).computeIfAbsent(key, k -> new ArrayList<>());
            synchronized (l) {
                l.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
                l.add(value);
            }
        }

        @Override
        public List<MetadataValue> getMetadata(String key) {
            List<MetadataValue> l = world.metadataAt(x, y, z, false).get(key);
            if (l == null) return new ArrayList<>();
            synchronized (l) { return new ArrayList<>(l); }
        }

        @Override public boolean hasMetadata(String key) { return !getMetadata(key).isEmpty(); }

        @Override
        public void removeMetadata(String key, Plugin owningPlugin) {
            List<MetadataValue> l = world.metadataAt(x, y, z, false).get(key);
            if (l != null) synchronized (l) { l.removeIf(v -> v.getOwningPlugin() == owningPlugin); }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof StubBlock)) return false;
            StubBlock b = (StubBlock) o;
            return b.world == world && b.x == x && b.y == y && b.z == z;
        }

        @Override public int hashCode() { return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z; }

        @Override
        public String toString() { return "StubBlock{" + world.name + "," + x + "," + y + "," + z + "," + getType() + "}"; }
    }

    /** Chunk handle (one object per chunk coordinate). */
    public static final class StubChunk implements Chunk {
        private final StubWorld world;
        private final int cx, cz;

        StubChunk(StubWorld world, int cx, int cz) {
            this.world = world;
            this.cx = cx;
            this.cz = cz;
        }

        @Override public int getX() { return cx; }
        @Override public int getZ() { return cz; }
        @Override public World getWorld() { return world; }
        @Override public Block getBlock(int x, int y, int z) { return world.getBlockAt((cx << 4) + (x & 15), y, (cz << 4) + (z & 15)); }

        @Override
        public boolean equals(Object o) {
            return o instanceof StubChunk && ((StubChunk) o).world == world && ((StubChunk) o).cx == cx && ((StubChunk) o).cz == cz;
        }

        @Override public int hashCode() { return (world.hashCode() * 31 + cx) * 31 + cz; }
        @Override public String toString() { return "StubChunk{" + world.name + "," + cx + "," + cz + "}"; }
    }
}
