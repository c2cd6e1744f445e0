package org.bratemex.burlant.port;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.PortConfig;
import org.bratemex.burlant.messaging.SerializableLocation;
import org.bratemex.burlant.town.Town;

/**
 * Port queries and changes. It keeps no state of its own: the ports live in PortDataManager and the
 * settings are read from the config on every call, since the manager is rebuilt on a config
 * reload while some commands keep the instance they were given.
 */
public final class PortManager {
    private final BurlanT plugin;
    private final PortDataManager dataManager;

    public PortManager(BurlanT plugin, PortDataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    /**
     * The town's ports as a new list, so callers may remove ports while iterating it.
     */
    public final List<Port> getTownPorts(int townId) {
        List<Port> result = new ArrayList<>();
        for (Port port : this.dataManager.getPorts().values()) {
            if (port.getTownId() == townId) {
                result.add(port);
            }
        }
        return result;
    }

    public final List<Port> getPortsByTown(int townId) {
        return this.getTownPorts(townId);
    }

    public final List<Port> getPortsByTownId(int townId) {
        return this.getTownPorts(townId);
    }

    public final List<Port> getPorts(int townId) {
        return this.getTownPorts(townId);
    }

    /**
     * The port whose protection radius holds the location, measured horizontally in the same
     * world; the nearest one if several do. Null outside every port.
     */
    public final Port getPortAt(Location location) {
        if (location == null || location.getWorld() == null) {
            return null;
        }
        int radius = this.getConfig().getProtectionRadius();
        return this.nearestPortWithin(location, (double) radius);
    }

    /**
     * True when a port stands within twice the protection radius, so the two protected areas would
     * overlap.
     */
    public final boolean isTooCloseToOtherPort(Location location) {
        int radius = this.getConfig().getProtectionRadius();
        return this.nearestPortWithin(location, 2.0 * radius) != null;
    }

    /**
     * True when the block is part of a port structure.
     */
    public final boolean isPortBlock(Block block) {
        String worldName = block.getWorld().getName();
        for (Port port : this.dataManager.getPorts().values()) {
            List<SerializableLocation> blocks = port.getStructureBlocks();
            if (blocks == null) {
                continue;
            }
            for (SerializableLocation part : blocks) {
                if (worldName.equals(part.getWorldName())
                    && (int) Math.floor(part.getX()) == block.getX()
                    && (int) Math.floor(part.getY()) == block.getY()
                    && (int) Math.floor(part.getZ()) == block.getZ()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registers a port of the town at the location and builds its structure: a column of the main
     * block from ports.structure.start-y, ports.structure.height blocks high, its top block the
     * beacon block. The structure blocks are recorded with the port. The caller checks the rules.
     */
    public final Port createPort(String name, Town town, Location location) {
        Map<Integer, Port> ports = this.dataManager.getPorts();
        int id = 1;
        for (int key : ports.keySet()) {
            if (key >= id) {
                id = key + 1;
            }
        }
        List<SerializableLocation> structureBlocks = this.buildStructure(location);
        Port port = new Port(id, name, town.getId(), SerializableLocation.Companion.fromLocation(location), structureBlocks);
        ports.put(id, port);
        this.dataManager.save();
        return port;
    }

    /**
     * Removes the port, clears its structure blocks and saves.
     */
    public final void removePort(Port port) {
        this.dataManager.getPorts().remove(port.getId());
        List<SerializableLocation> blocks = port.getStructureBlocks();
        if (blocks != null) {
            for (SerializableLocation part : blocks) {
                Location location = part.toLocation();
                if (location != null) {
                    location.getBlock().setType(Material.AIR);
                }
            }
        }
        this.dataManager.save();
    }

    public final void deletePort(Port port) {
        this.removePort(port);
    }

    private List<SerializableLocation> buildStructure(Location location) {
        PortConfig config = this.getConfig();
        List<SerializableLocation> blocks = new ArrayList<>();
        World world = location.getWorld();
        if (world == null) {
            return blocks;
        }
        Material mainBlock = Material.matchMaterial(config.getMainBlock());
        if (mainBlock == null) {
            mainBlock = Material.BEDROCK;
        }
        Material beaconBlock = Material.matchMaterial(config.getBeaconBlock());
        if (beaconBlock == null) {
            beaconBlock = Material.BEACON;
        }
        int height = config.getStructureHeight();
        int startY = config.getStructureStartY();
        int x = location.getBlockX();
        int z = location.getBlockZ();
        for (int i = 0; i < height; i++) {
            Block block = world.getBlockAt(x, startY + i, z);
            block.setType(i == height - 1 ? beaconBlock : mainBlock);
            blocks.add(new SerializableLocation(world.getName(), (double) x, (double) (startY + i), (double) z, 0.0f, 0.0f));
        }
        return blocks;
    }

    private Port nearestPortWithin(Location location, double distance) {
        String worldName = location.getWorld().getName();
        double limit = distance * distance;
        Port nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Port port : this.dataManager.getPorts().values()) {
            SerializableLocation portLocation = port.getLocation();
            if (portLocation == null || !worldName.equals(portLocation.getWorldName())) {
                continue;
            }
            double dx = portLocation.getX() - location.getX();
            double dz = portLocation.getZ() - location.getZ();
            double squared = dx * dx + dz * dz;
            if (squared <= limit && squared < nearestDistance) {
                nearest = port;
                nearestDistance = squared;
            }
        }
        return nearest;
    }

    private PortConfig getConfig() {
        return this.plugin.getConfigManager().getPortsConfig();
    }
}
