/*
 * Holds the two global-resource maps built by the configuration loader, with income as doubles and
 * ore as raw objects, and compares, hashes and prints by their contents.
 */
package org.bratemex.burlant.config;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class GlobalResourcesConfig {
    private final Map<String, Double> income;
    private final Map<String, Object> ore;

    /**
     * Both maps are kept by reference without copying and must not be null; ConfigManager passes
     * empty maps when a section is missing.
     */
    public GlobalResourcesConfig(Map<String, Double> map, Map<String, ? extends Object> map2) {
        Intrinsics.checkNotNullParameter(map, "");
        Intrinsics.checkNotNullParameter(map2, "");
        this.income = map;
        this.ore = (Map<String, Object>) map2;
    }

    public final Map<String, Double> getIncome() {
        return this.income;
    }

    public final Map<String, Object> getOre() {
        return this.ore;
    }

    public final String toString() {
        return "GlobalResourcesConfig(income=" + this.income + ", ore=" + this.ore + ")";
    }

    public final int hashCode() {
        return (this.income.hashCode() * 31) + this.ore.hashCode();
    }

    /**
     * Two instances are equal when both map pairs are equal under Map.equals, so entry order does
     * not matter.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof GlobalResourcesConfig)) {
                return false;
            }
            GlobalResourcesConfig globalResourcesConfig = (GlobalResourcesConfig) obj;
            if (!Intrinsics.areEqual(this.income, globalResourcesConfig.income)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.ore, globalResourcesConfig.ore)) {
                return false;
            }
            return true;
        }
        return true;
    }
}
