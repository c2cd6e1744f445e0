// Stand-in of the server API for this project.
package org.bukkit.event;

public interface Listener {
}
