// Stand-in of the server API for this project.
package org.bukkit;

import org.bukkit.block.Block;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0f, 0f); }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public void setWorld(World world) { this.world = world; }
    /**
     * Only a null check on a strong reference, where Bukkit holds the world weakly so that an
     * unloaded world reads as not loaded.
     */
    public boolean isWorldLoaded() { return world != null; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public int getBlockX() { return locToBlock(x); }
    public int getBlockY() { return locToBlock(y); }
    public int getBlockZ() { return locToBlock(z); }

    public static int locToBlock(double v) { return (int) Math.floor(v); }

    public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
    /**
     * Adds the other location's coordinates whatever its world, where Bukkit throws
     * IllegalArgumentException for locations in different worlds.
     */
    public Location add(Location o) { return add(o.x, o.y, o.z); }
    public Location subtract(double dx, double dy, double dz) { x -= dx; y -= dy; z -= dz; return this; }

    public Chunk getChunk() { return requireWorld().getChunkAt(this); }
    public Block getBlock() { return requireWorld().getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    public double distanceSquared(Location o) {
        if (o == null) throw new IllegalArgumentException("Cannot measure distance to a null location");
        if (o.world == null || world == null) throw new IllegalArgumentException("Cannot measure distance to a null world");
        if (!o.world.equals(world))
            throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + o.world.getName());
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(Location o) { return Math.sqrt(distanceSquared(o)); }

    /** Online players of this world within radius blocks along each axis (Paper). */
    public java.util.Collection<org.bukkit.entity.Player> getNearbyPlayers(double radius) {
        // Scans every online player and compares worlds by reference, where Paper queries the
        // world's entities in a box and fails without a world; here a null world yields only
        // players whose location also has none.
        java.util.List<org.bukkit.entity.Player> near = new java.util.ArrayList<>();
        for (org.bukkit.entity.Player p : Bukkit.getOnlinePlayers()) {
            Location l = p.getLocation();
            if (l.getWorld() == world && Math.abs(l.x - x) <= radius && Math.abs(l.y - y) <= radius && Math.abs(l.z - z) <= radius) {
                near.add(p);
            }
        }
        return near;
    }

    private World requireWorld() {
        if (world == null) throw new IllegalArgumentException("Location has no world");
        return world;
    }

    @Override
    public Location clone() {
        try { return (Location) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Location)) return false;
        Location o = (Location) obj;
        return java.util.Objects.equals(world, o.world)
                && Double.doubleToLongBits(x) == Double.doubleToLongBits(o.x)
                && Double.doubleToLongBits(y) == Double.doubleToLongBits(o.y)
                && Double.doubleToLongBits(z) == Double.doubleToLongBits(o.z)
                && Float.floatToIntBits(yaw) == Float.floatToIntBits(o.yaw)
                && Float.floatToIntBits(pitch) == Float.floatToIntBits(o.pitch);
    }

    @Override
    public int hashCode() {
        int h = 3;
        h = 19 * h + (world != null ? world.hashCode() : 0);
        h = 19 * h + Long.hashCode(Double.doubleToLongBits(x));
        h = 19 * h + Long.hashCode(Double.doubleToLongBits(y));
        h = 19 * h + Long.hashCode(Double.doubleToLongBits(z));
        h = 19 * h + Float.floatToIntBits(pitch);
        h = 19 * h + Float.floatToIntBits(yaw);
        return h;
    }

    @Override
    public String toString() {
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z
                + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}
