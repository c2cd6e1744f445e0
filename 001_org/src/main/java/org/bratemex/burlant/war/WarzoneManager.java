package org.bratemex.burlant.war;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Warzone queries and changes. Every change is saved at once; callers do not save.
 */
public final class WarzoneManager {
   private final WarzoneDataManager dataManager;

   public WarzoneManager(WarzoneDataManager dataManager) {
      this.dataManager = dataManager;
   }

   /**
    * The warzone that contains the territory, or null.
    */
   public final Warzone getWarzone(int territoryId) {
      for (Warzone warzone : this.dataManager.getWarzones().values()) {
         if (warzone.getTerritories().contains(territoryId)) {
            return warzone;
         }
      }
      return null;
   }

   public final Warzone getClaim(int territoryId) {
      return this.getWarzone(territoryId);
   }

   /**
    * The warzone of that name, ignoring case, or null.
    */
   public final Warzone getWarzone(String name) {
      for (Warzone warzone : this.dataManager.getWarzones().values()) {
         if (warzone.getName().equalsIgnoreCase(name)) {
            return warzone;
         }
      }
      return null;
   }

   /**
    * Creates and saves an empty warzone; null when the name is taken.
    */
   public final Warzone createWarzone(String name) {
      if (this.getWarzone(name) != null) {
         return null;
      }
      Warzone warzone = new Warzone(name, new LinkedHashSet<>());
      this.dataManager.getWarzones().put(name, warzone);
      this.dataManager.save();
      return warzone;
   }

   public final void deleteWarzone(String name) {
      Warzone warzone = this.getWarzone(name);
      if (warzone != null) {
         this.dataManager.getWarzones().entrySet().removeIf(entry -> entry.getValue() == warzone);
         this.dataManager.save();
      }
   }

   public final void addTerritory(Warzone warzone, int territoryId) {
      warzone.getTerritories().add(territoryId);
      this.dataManager.save();
   }

   public final void removeTerritory(Warzone warzone, int territoryId) {
      warzone.getTerritories().remove(territoryId);
      this.dataManager.save();
   }

   /**
    * A snapshot of all warzones.
    */
   public final List<Warzone> getWarzones() {
      return new ArrayList<>(this.dataManager.getWarzones().values());
   }
}
