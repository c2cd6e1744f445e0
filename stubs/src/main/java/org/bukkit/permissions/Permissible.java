// Stand-in of the server API for this project.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);
    boolean isPermissionSet(String name);
    boolean isOp();
    void setOp(boolean value);
}
