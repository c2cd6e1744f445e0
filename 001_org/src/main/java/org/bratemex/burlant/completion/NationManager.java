package org.bratemex.burlant.completion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.config.RelationsConfig;
import org.bratemex.burlant.data.NationRelation;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Nation lookups and edits over the nations held by NationDataManager; every edit is saved at
 * once. Invites and pending alliance or peace requests live only in this object's maps and are
 * lost on restart.
 */
public final class NationManager {
    private final NationDataManager dataManager;
    private final TownManager townManager;
    private final ConfigManager configManager;

    // Keyed by the invited town's id; holds the ids of the nations that invited it.
    private final Map<Integer, Set<Integer>> invites = new LinkedHashMap<>();

    // Keyed by the requesting nation's id; holds the ids of the nations it asked.
    private final Map<Integer, Set<Integer>> allianceRequests = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> peaceRequests = new LinkedHashMap<>();

    public NationManager(NationDataManager dataManager, TownManager townManager, ConfigManager configManager) {
        this.dataManager = dataManager;
        this.townManager = townManager;
        this.configManager = configManager;
    }

    public void save() {
        this.dataManager.save();
    }

    /**
     * A copy, so callers may delete nations while walking it.
     */
    public List<Nation> getAllNations() {
        return new ArrayList<>(this.dataManager.getNations().values());
    }

    public List<Nation> getNations() {
        return getAllNations();
    }

    public Nation getNationById(int id) {
        return this.dataManager.getNations().get(id);
    }

    /**
     * The first nation, in id order of creation, that counts the town as a member or as its
     * capital; null when none does.
     */
    public Nation getNationByTown(Town town) {
        for (Nation nation : this.dataManager.getNations().values()) {
            if (nation.getAllMemberTowns().contains(town.getId())) {
                return nation;
            }
        }
        return null;
    }

    public Nation getNationOfTown(Town town) {
        return getNationByTown(town);
    }

    public Nation getNationOf(Town town) {
        return getNationByTown(town);
    }

    /**
     * The name is compared ignoring case.
     */
    public Nation getNationByName(String name) {
        for (Nation nation : this.dataManager.getNations().values()) {
            if (nation.getName().equalsIgnoreCase(name)) {
                return nation;
            }
        }
        return null;
    }

    public Nation findNation(String name) {
        return getNationByName(name);
    }

    /**
     * The new nation takes the next free id and the capital as its first member town, with a
     * random color.
     */
    public Nation createNation(String name, Town capital) {
        int id = 0;
        for (Integer key : this.dataManager.getNations().keySet()) {
            id = Math.max(id, key);
        }
        ++id;
        Nation nation = new Nation();
        nation.setId(id);
        nation.setName(name);
        nation.setCapitalTownId(capital.getId());
        nation.getMemberTownIds().add(capital.getId());
        this.dataManager.getNations().put(id, nation);
        save();
        return nation;
    }

    /**
     * Also drops the nation from every other nation's allies and enemies, and its pending invites
     * and requests.
     */
    public void deleteNation(int id) {
        if (this.dataManager.getNations().remove(id) == null) {
            return;
        }
        for (Nation other : this.dataManager.getNations().values()) {
            other.getAllies().remove(id);
            other.getEnemies().remove(id);
        }
        for (Set<Integer> nationIds : this.invites.values()) {
            nationIds.remove(id);
        }
        dropRequests(this.allianceRequests, id);
        dropRequests(this.peaceRequests, id);
        save();
    }

    public void removeNation(int id) {
        deleteNation(id);
    }

    public void addTownToNation(Town town, Nation nation) {
        nation.getMemberTownIds().add(town.getId());
        save();
    }

    public void joinNation(Town town, Nation nation) {
        addTownToNation(town, nation);
    }

    /**
     * Removes the town with its officer status, custom rank and separate tax rates. Callers keep
     * the capital from being removed.
     */
    public void removeTownFromNation(Town town, Nation nation) {
        int townId = town.getId();
        nation.getMemberTownIds().remove(townId);
        nation.getOfficers().remove(townId);
        nation.getTownCustomRanks().remove(townId);
        nation.getSeparateTownTaxes().remove(townId);
        nation.getSeparateTownIncomeTaxes().remove(townId);
        save();
    }

    public void removeFromNation(Town town, Nation nation) {
        removeTownFromNation(town, nation);
    }

    public void inviteTown(Town town, Nation nation) {
        this.invites.computeIfAbsent(town.getId(), key -> new LinkedHashSet<>()).add(nation.getId());
    }

    public boolean hasInvite(Town town, Nation nation) {
        Set<Integer> nationIds = this.invites.get(town.getId());
        return nationIds != null && nationIds.contains(nation.getId());
    }

    public void clearInvites(Town town) {
        this.invites.remove(town.getId());
    }

    /**
     * The nations that invited the town and still exist, in invite order.
     */
    public Collection<Nation> getInvites(Town town) {
        Set<Integer> nationIds = this.invites.get(town.getId());
        if (nationIds == null) {
            return Collections.emptyList();
        }
        List<Nation> result = new ArrayList<>();
        for (Integer nationId : nationIds) {
            Nation nation = this.dataManager.getNations().get(nationId);
            if (nation != null) {
                result.add(nation);
            }
        }
        return result;
    }

    public void sendAllianceRequest(Nation from, Nation to) {
        this.allianceRequests.computeIfAbsent(from.getId(), key -> new LinkedHashSet<>()).add(to.getId());
    }

    /**
     * True when sender has asked receiver for an alliance. Note the order: receiver first.
     */
    public boolean hasAllianceRequest(Nation receiver, Nation sender) {
        Set<Integer> asked = this.allianceRequests.get(sender.getId());
        return asked != null && asked.contains(receiver.getId());
    }

    public void removeAllianceRequest(Nation from, Nation to) {
        Set<Integer> asked = this.allianceRequests.get(from.getId());
        if (asked != null) {
            asked.remove(to.getId());
        }
    }

    public void sendPeaceRequest(Nation from, Nation to) {
        this.peaceRequests.computeIfAbsent(from.getId(), key -> new LinkedHashSet<>()).add(to.getId());
    }

    /**
     * True when sender has asked receiver for peace. Note the order: receiver first.
     */
    public boolean hasPeaceRequest(Nation receiver, Nation sender) {
        Set<Integer> asked = this.peaceRequests.get(sender.getId());
        return asked != null && asked.contains(receiver.getId());
    }

    public void removePeaceRequest(Nation from, Nation to) {
        Set<Integer> asked = this.peaceRequests.get(from.getId());
        if (asked != null) {
            asked.remove(to.getId());
        }
    }

    /**
     * Sets the relation on both nations. When the matching nation.relations.affect-town-* option
     * is on, every member town of one nation gets the same relation to every member town of the
     * other.
     */
    public void setRelation(Nation a, Nation b, NationRelation relation) {
        applyRelation(a.getAllies(), a.getEnemies(), b.getId(), relation);
        applyRelation(b.getAllies(), b.getEnemies(), a.getId(), relation);

        RelationsConfig relations = this.configManager.getNationConfig().getRelations();
        boolean affectTowns;
        switch (relation) {
            case ALLY:
                affectTowns = relations.getAffectTownAlliances();
                break;
            case ENEMY:
                affectTowns = relations.getAffectTownEnemies();
                break;
            default:
                affectTowns = relations.getAffectTownNeutrality();
                break;
        }
        if (affectTowns) {
            List<Town> townsA = memberTowns(a);
            List<Town> townsB = memberTowns(b);
            for (Town townA : townsA) {
                for (Town townB : townsB) {
                    applyRelation(townA.getAllies(), townA.getEnemies(), townB.getId(), relation);
                    applyRelation(townB.getAllies(), townB.getEnemies(), townA.getId(), relation);
                }
            }
            this.townManager.save();
        }
        save();
    }

    private static void applyRelation(Set<Integer> allies, Set<Integer> enemies, int otherId, NationRelation relation) {
        switch (relation) {
            case ALLY:
                allies.add(otherId);
                enemies.remove(otherId);
                break;
            case ENEMY:
                enemies.add(otherId);
                allies.remove(otherId);
                break;
            default:
                allies.remove(otherId);
                enemies.remove(otherId);
                break;
        }
    }

    private List<Town> memberTowns(Nation nation) {
        List<Town> towns = new ArrayList<>();
        for (int townId : nation.getAllMemberTowns()) {
            Town town = this.townManager.findTownById(townId);
            if (town != null) {
                towns.add(town);
            }
        }
        return towns;
    }

    private static void dropRequests(Map<Integer, Set<Integer>> requests, int nationId) {
        requests.remove(nationId);
        for (Set<Integer> asked : requests.values()) {
            asked.remove(nationId);
        }
    }
}
