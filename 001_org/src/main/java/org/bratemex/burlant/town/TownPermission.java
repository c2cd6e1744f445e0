package org.bratemex.burlant.town;

import java.util.Locale;

/**
 * Town permissions held by ranks. The defaults per rank live in Town.hasPermission; custom ranks
 * store these constants by name.
 */
public enum TownPermission {
    INVITE,
    KICK,
    CLAIM_TERRITORY,
    UNCLAIM_TERRITORY,
    SET_SPAWN,
    RENAME,
    COLOR,
    INCOME,
    MANAGE_RANKS,
    MANAGE_RELATIONS,
    DEPOSIT,
    WITHDRAW,
    MANAGE_PERMISSIONS,
    MANAGE_PLOTS,
    ANNEX,
    PVP,
    PLACE,
    BREAK,
    CHEST,
    INTERACT,
    MANAGE_PORTS,
    MANAGE_PORT_PERMISSIONS,
    MANAGE_PORT_PRICING;

    public static final PermissionLookup lookup = new PermissionLookup();

    public static TownPermission[] all() {
        return values();
    }

    public static TownPermission[] allValues() {
        return values();
    }

    /**
     * Finds a permission by name, ignoring case; null when the name is unknown.
     */
    public static final class PermissionLookup {
        private PermissionLookup() {
        }

        public static TownPermission fromName(String name) {
            if (name == null) {
                return null;
            }
            String upper = name.toUpperCase(Locale.ROOT);
            for (TownPermission permission : values()) {
                if (permission.name().equals(upper)) {
                    return permission;
                }
            }
            return null;
        }
    }
}
