// Stand-in of the server API for this project.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
