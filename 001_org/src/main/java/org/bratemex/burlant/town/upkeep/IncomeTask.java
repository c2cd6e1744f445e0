/*
 * Pays out each town's periodic income. For every territory a town holds, it adds the global base
 * income to the income of each resource on that territory and puts the total into the town's
 * pending per-resource balance (its resource income map). If another town has captured the
 * territory, the captor gets the war tax share, and the power penalty scales what the owner keeps.
 * A town with at least one territory then either pays a nation tax into its capital's bank through
 * sendTaxToCapital, or goes straight to depositResourceIncome, which turns whole units into item
 * stacks in a 54-slot bank and keeps fractions. All towns are saved once at the end.
 */
package org.bratemex.burlant.town.upkeep;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.config.GlobalResourcesConfig;
import org.bratemex.burlant.config.TownPowerConfig;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.world.ConfigLookup;
import org.bratemex.burlant.world.Resource;

public final class IncomeTask extends BukkitRunnable {
    private final BurlanT plugin;

    public IncomeTask(BurlanT plugin) {
        Intrinsics.checkNotNullParameter(plugin, "");
        this.plugin = plugin;
    }

    /**
     * Scheduler entry point, so every scheduled payout also moves the plugin's next income time
     * forward.
     */
    public final void run() {
        collectIncome(true);
    }

    /**
     * Pays one round of income to every town and then saves them. updateNextTime only decides
     * whether the plugin's next income time is advanced afterwards; the payout itself does not
     * depend on it. Income builds up as doubles in each town's resource income map and becomes
     * items only in the deposit step, so fractional or unplaceable amounts carry over to the next
     * call.
     */
    public final void collectIncome(boolean updateNextTime) {
        int territoryId;
        TownManager townManager = this.plugin.getTownManager();
        TerritoryIndex territoryManager = this.plugin.getTerritoryManager();
        ConfigLookup resourceManager = this.plugin.getResourceManager();
        TownPowerConfig powerConfig = this.plugin.getConfigManager().getTownConfig().getPower();
        GlobalResourcesConfig incomeConfig = this.plugin.getConfigManager().getGlobalResources();
        NationManager nationManager = this.plugin.getNationManager();
        // Nation taxes are charged only when this setting is on; when it is off, every town
        // deposits its full income.
        boolean useSeparateTownTaxes = this.plugin.getConfigManager().getNationConfig().getTaxes().getEnabled();
        WarConfig warConfig = this.plugin.getConfigManager().getWarConfig();
        for (Town town : townManager.getAllTowns()) {
            // Becomes true once the town lists at least one territory id, even if that id has no
            // territory record. Only then is the town taxed, paid and notified.
            boolean incomeProcessed = false;
            double powerPenalty = 1.0;
            // Applies while the town uses more power than it has. Example: a penalty percentage of
            // 25 gives a multiplier of 0.75, so 8 units of income become 6.
            if (powerConfig.getIncomePenaltyPercentage() > 0.0 && town.getUsedPower() > town.getEffectivePower()) {
                powerPenalty = 1.0 - (powerConfig.getIncomePenaltyPercentage() / 100.0);
            }
            for (Number territoryElement : town.getTerritories()) {
                territoryId = territoryElement.intValue();
                // Built fresh for each territory, so the global base income is counted once per
                // territory, not once per town. Summing through this map merges a resource that
                // appears both in the global income and on a territory resource.
                Map<String, Double> townTotalIncome = new LinkedHashMap();
                for (Map.Entry<String, Double> entry : incomeConfig.getIncome().entrySet()) {
                    String resourceName = entry.getKey();
                    double amount = entry.getValue().doubleValue();
                    Double previousAmount = townTotalIncome.get(resourceName);
                    townTotalIncome.put(resourceName, Double.valueOf((previousAmount != null ? previousAmount.doubleValue() : 0.0d) + amount));
                }
                // An id with no territory record still yields the global base income gathered
                // above.
                Territory territory = territoryManager.getTerritory(territoryId);
                if (territory != null) {
                    for (String resourceName2 : territory.getResources()) {
                        // Resource names the lookup does not know are skipped and add nothing.
                        Resource resource = resourceManager.getResource(resourceName2);
                        if (resource != null) {
                            for (Map.Entry<String, Double> entry2 : resource.getIncome().entrySet()) {
                                String resourceName3 = entry2.getKey();
                                double amount2 = entry2.getValue().doubleValue();
                                Double previousAmount2 = townTotalIncome.get(resourceName3);
                                townTotalIncome.put(resourceName3, Double.valueOf((previousAmount2 != null ? previousAmount2.doubleValue() : 0.0d) + amount2));
                            }
                        }
                    }
                }
                // A territory captured by another town splits its income: the captor gets the war tax share
                Town capturingTown = townManager.getTownByCapturedTerritory(territoryId);
                // The split applies only when the captor is a different town and the war tax rate
                // is positive; otherwise the owner receives the whole sum in the else branch.
                if (capturingTown != null && capturingTown.getId() != town.getId() && warConfig.getWarTaxRate() > 0.0d) {
                    for (Map.Entry<String, Double> entry3 : townTotalIncome.entrySet()) {
                        String resourceName4 = entry3.getKey();
                        double totalAmount = entry3.getValue().doubleValue();
                        // The war tax rate is used as a plain fraction, while the nation tax
                        // further down is a percentage. Example: a rate of 0.2 on 10 gives the
                        // captor 2 and leaves 8 for the owner, which becomes 6 under a 0.75 power
                        // penalty.
                        double taxAmount = totalAmount * warConfig.getWarTaxRate();
                        double incomeAfterTax = totalAmount - taxAmount;
                        if (taxAmount > 0.0d) {
                            // The captor's share goes into its pending income map without any
                            // power penalty; it becomes items only when a deposit runs for the
                            // captor.
                            Map<String, Double> resourceIncome = capturingTown.getResourceIncome();
                            Object obj = resourceIncome.get(resourceName4);
                            // A missing entry is first stored as zero, so the sum below starts
                            // from it.
                            if (obj == null) {
                                Double defaultAmount = Double.valueOf(0.0d);
                                resourceIncome.put(resourceName4, defaultAmount);
                                obj = defaultAmount;
                            }
                            double currentAmount = ((Number) obj).doubleValue();
                            capturingTown.getResourceIncome().put(resourceName4, Double.valueOf(currentAmount + taxAmount));
                        }
                        if (incomeAfterTax > 0.0d) {
                            Map<String, Double> resourceIncome2 = town.getResourceIncome();
                            Object obj2 = resourceIncome2.get(resourceName4);
                            if (obj2 == null) {
                                Double defaultAmount2 = Double.valueOf(0.0d);
                                resourceIncome2.put(resourceName4, defaultAmount2);
                                obj2 = defaultAmount2;
                            }
                            double currentAmount2 = ((Number) obj2).doubleValue();
                            // The power penalty is applied only after the war tax has been taken
                            // out.
                            town.getResourceIncome().put(resourceName4, Double.valueOf(currentAmount2 + (incomeAfterTax * powerPenalty)));
                        }
                    }
                } else {
                    // Uncaptured territory: the whole sum, scaled by the power penalty, is added
                    // to the town's pending income.
                    for (Map.Entry<String, Double> entry4 : townTotalIncome.entrySet()) {
                        String resourceName5 = entry4.getKey();
                        double amount3 = entry4.getValue().doubleValue();
                        Map<String, Double> resourceIncome3 = town.getResourceIncome();
                        Object obj3 = resourceIncome3.get(resourceName5);
                        if (obj3 == null) {
                            Double defaultAmount3 = Double.valueOf(0.0d);
                            resourceIncome3.put(resourceName5, defaultAmount3);
                            obj3 = defaultAmount3;
                        }
                        double currentAmount3 = ((Number) obj3).doubleValue();
                        town.getResourceIncome().put(resourceName5, Double.valueOf(currentAmount3 + (amount3 * powerPenalty)));
                    }
                }
                incomeProcessed = true;
            }
            if (incomeProcessed) {
                Nation nation = nationManager.getNationByTown(town);
                double effectiveTaxRate = 0.0d;
                // The capital town never pays tax to itself. A per-town rate stored for this
                // town's id overrides the nation's general rate, and both are percentages.
                if (useSeparateTownTaxes && nation != null && nation.getTaxesEnabled() && town.getId() != nation.getCapitalTownId()) {
                    Double d = nation.getSeparateTownIncomeTaxes().get(Integer.valueOf(town.getId()));
                    effectiveTaxRate = d != null ? d.doubleValue() : nation.getIncomeTaxRate();
                }
                if (effectiveTaxRate > 0.0d) {
                    // effectiveTaxRate can rise above zero only when the branch above found a
                    // nation, so this check holds.
                    Intrinsics.checkNotNull(nation);
                    // The tax is taken from the whole pending balance, including amounts left over
                    // from earlier payouts, and the rest is then deposited.
                    sendTaxToCapital(town, nation, effectiveTaxRate);
                } else {
                    depositResourceIncome(town);
                }
                // The leader is looked up at payout time; an offline leader gets no notice and
                // nothing is kept to send later.
                Player leader = Bukkit.getPlayer(town.getLeader());
                if (leader != null && leader.isOnline()) {
                    Messages.guideMessenger.sendInfo(leader, "Town Income", "Your town has received its income.");
                    // Sent whenever the multiplier was below 1, that is, whenever the town was
                    // over its power during this payout.
                    if (powerPenalty < 1.0d) {
                        Messages.guideMessenger.sendWarning(leader, "Town Income", "Your town's income was reduced by " + powerConfig.getIncomePenaltyPercentage() + "% due to low power!");
                    }
                }
            }
        }
        // A single save covers every town changed in this pass, including captors that received
        // war tax.
        townManager.save();
        if (updateNextTime) {
            this.plugin.updateNextIncomeTime();
        }
    }

    /**
     * Moves the nation tax from the town's pending income into the capital's bank, then deposits
     * what the town has left. Only whole items move: the tax is placed as item stacks, and the
     * town's balance drops only by the count actually placed. If the capital id matches no town,
     * nothing is taxed and the town simply deposits.
     */
    private final void sendTaxToCapital(Town town, Nation nation, double taxRate) {
        Town capital = this.plugin.getTownManager().findTownById(nation.getCapitalTownId());
        if (capital == null) {
            depositResourceIncome(town);
            return;
        }
        // The keys are copied to a list because the loop writes back into the same map.
        for (String str : CollectionsKt.toList(town.getResourceIncome().keySet())) {
            Double d = town.getResourceIncome().get(str);
            if (d != null) {
                double taxableAmount = d.doubleValue();
                // Balances below one unit are not taxed and stay pending for later.
                if (!(taxableAmount < 1.0d)) {
                    // Example: a rate of 10 on 25.5 gives a tax of 2.55. The capital receives 2
                    // items and the town keeps 23.5.
                    double rate = taxRate / 100.0d;
                    double taxAmount = taxableAmount * rate;
                    double taxPlaced = 0.0d;
                    if (taxAmount > 0.0d) {
                        double remainingTax = taxAmount;
                        // A name that matches no material is not taxed, so taxPlaced stays zero
                        // and the balance is unchanged.
                        Material material = Material.matchMaterial(str);
                        if (material != null) {
                            Material mat = material;
                            // The bank holds 54 slots; top up matching stacks first
                            for (int i = 0; i < 54 && remainingTax > 0.0d; i++) {
                                Map<Integer, Map<String, Object>> bankContents = capital.getBankContents();
                                Integer slotKey = Integer.valueOf(i);
                                Map<String, Object> serialized = bankContents.get(slotKey);
                                ItemStack stack = serialized != null ? ItemStack.deserialize(serialized) : null;
                                if (stack != null && stack.getType() == mat && stack.getAmount() < stack.getMaxStackSize()) {
                                    // The cast drops the fraction of the remaining tax, so at most
                                    // its whole part goes onto a stack.
                                    int canAdd = Math.min(stack.getMaxStackSize() - stack.getAmount(), (int) remainingTax);
                                    stack.setAmount(stack.getAmount() + canAdd);
                                    capital.getBankContents().put(slotKey, stack.serialize());
                                    remainingTax -= canAdd;
                                }
                            }
                            // Each pass places one new stack in the lowest free slot. It stops
                            // when no slot is free or when less than one whole item is left.
                            while (remainingTax > 0.0d) {
                                // Scans slots 0 to 53 for the first key missing from the bank map;
                                // obj ends up null when all 54 slots are taken.
                                IntRange slotRange = new IntRange(0, 53);
                                Iterator iterator = slotRange.iterator();
                                Object obj;
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        obj = null;
                                        break;
                                    }
                                    obj = iterator.next();
                                    int it = ((Number) obj).intValue();
                                    if (!capital.getBankContents().containsKey(Integer.valueOf(it))) {
                                        break;
                                    }
                                }
                                Integer nextEmptySlot = (Integer) obj;
                                if (nextEmptySlot == null) {
                                    break;
                                }
                                int slot = nextEmptySlot;
                                // Example: 130 remaining with a max stack size of 64 fills three
                                // slots with 64, 64 and 2, then leaves the fraction.
                                int toStack = Math.min((int) remainingTax, mat.getMaxStackSize());
                                // Reached when less than one item remains, which ends the loop
                                // instead of placing an empty stack.
                                if (toStack == 0) {
                                    break;
                                }
                                ItemStack newStack = new ItemStack(mat, toStack);
                                capital.getBankContents().put(Integer.valueOf(slot), newStack.serialize());
                                remainingTax -= toStack;
                            }
                            // Tax that did not fit, plus any fraction, counts as not placed and
                            // stays with the town.
                            taxPlaced = taxAmount - remainingTax;
                        }
                    }
                    // The town is reduced only by the tax that was placed in the capital's
                    // bank.
                    town.getResourceIncome().put(str, Double.valueOf(taxableAmount - taxPlaced));
                }
            }
        }
        // The capital's bank is changed only in memory here; it is written by the caller's final
        // save.
        depositResourceIncome(town);
    }

    /**
     * Turns the whole part of each pending balance into items in the town's own bank, topping up
     * matching partial stacks before filling empty slots. A balance below one unit, or a name that
     * matches no material, is left untouched.
     */
    private static void depositResourceIncome(Town town) {
        for (String str : CollectionsKt.toList(town.getResourceIncome().keySet())) {
            Double d = town.getResourceIncome().get(str);
            if (d != null) {
                double amount = d.doubleValue();
                if (!(amount < 1.0d)) {
                    // Only whole units are placed; the fraction stays in the balance.
                    int wholePart = (int) amount;
                    Material material = Material.matchMaterial(str);
                    if (material != null) {
                        Material mat = material;
                        for (int i = 0; i < 54 && wholePart > 0; i++) {
                            Map<Integer, Map<String, Object>> bankContents = town.getBankContents();
                            Integer slotKey = Integer.valueOf(i);
                            Map<String, Object> serialized = bankContents.get(slotKey);
                            ItemStack stack = serialized != null ? ItemStack.deserialize(serialized) : null;
                            if (stack != null && stack.getType() == mat && stack.getAmount() < stack.getMaxStackSize()) {
                                int canAdd = Math.min(stack.getMaxStackSize() - stack.getAmount(), wholePart);
                                stack.setAmount(stack.getAmount() + canAdd);
                                town.getBankContents().put(slotKey, stack.serialize());
                                wholePart -= canAdd;
                            }
                        }
                        // Uses the same lowest-free-slot scan as the tax placement and stops once
                        // all 54 slots are filled.
                        while (wholePart > 0) {
                            IntRange slotRange = new IntRange(0, 53);
                            Iterator iterator = slotRange.iterator();
                            Object obj;
                            while (true) {
                                if (!iterator.hasNext()) {
                                    obj = null;
                                    break;
                                }
                                obj = iterator.next();
                                int it = ((Number) obj).intValue();
                                if (!town.getBankContents().containsKey(Integer.valueOf(it))) {
                                    break;
                                }
                            }
                            Integer nextEmptySlot = (Integer) obj;
                            if (nextEmptySlot == null) {
                                break;
                            }
                            int slot = nextEmptySlot;
                            // Example: a balance of 70.4 with an empty bank and a max stack size
                            // of 64 puts 64 in slot 0 and 6 in slot 1, leaving 0.4 pending.
                            int toStack = Math.min(wholePart, mat.getMaxStackSize());
                            ItemStack newStack = new ItemStack(mat, toStack);
                            town.getBankContents().put(Integer.valueOf(slot), newStack.serialize());
                            wholePart -= toStack;
                        }
                        // Keep the fractional part plus whatever did not fit into the bank
                        town.getResourceIncome().put(str, Double.valueOf((amount - ((int) amount)) + wholePart));
                    }
                }
            }
        }
    }
}
