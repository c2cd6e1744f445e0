// Stand-in of the server API for this project.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;

/**
 * Declares only part of Bukkit's Entity; the real interface also has members such as getType.
 */
public interface Entity extends Metadatable, CommandSender {
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    boolean teleport(Entity destination);
    UUID getUniqueId();
    boolean isValid();
    boolean isDead();
    void remove();
    Entity getVehicle();
    boolean isInsideVehicle();
    boolean leaveVehicle();
    boolean addPassenger(Entity passenger);
    boolean removePassenger(Entity passenger);
    List<Entity> getPassengers();
}
