// Stand-in of the server API for this project.
package org.bukkit.entity;

public interface Boat extends Entity {
}
