/*
 * Does the reverse of FieldNameArrayWriter: it reads a property name or a string value from a
 * JsonReader and returns that string's index in a fixed table. Unknown strings give -1. The map is
 * filled once, when the class is initialised, and is only read after that. Callers can therefore
 * switch on small integers instead of comparing strings. The index values here and the array
 * positions in the writer must stay identical, or names and fields stop matching.
 */
package town.persistence.gson;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FieldNameIndexReader implements FieldIdReader {
    /**
     * Keys are exact, case-sensitive strings, and the values run from 0 through 85 with no gaps.
     * That range is the same as the bounds of the writer's array.
     */
    private static final Map<String, Integer> INDEX_BY_NAME;

    static {
        // A repeated key would make its later put replace the earlier one, leaving that earlier
        // index with no string that reads back to it.
        INDEX_BY_NAME = new HashMap<>();
        INDEX_BY_NAME.put("separateTownTaxes", 0);
        INDEX_BY_NAME.put("leader", 1);
        INDEX_BY_NAME.put("playtimeMinutes", 2);
        INDEX_BY_NAME.put("deniedPortUsers", 3);
        INDEX_BY_NAME.put("townId", 4);
        INDEX_BY_NAME.put("PVP", 5);
        INDEX_BY_NAME.put("INVITE", 6);
        INDEX_BY_NAME.put("DEPOSIT", 7);
        INDEX_BY_NAME.put("ANNEX", 8);
        INDEX_BY_NAME.put("uuid", 9);
        INDEX_BY_NAME.put("WITHDRAW", 10);
        INDEX_BY_NAME.put("INTERACT", 11);
        INDEX_BY_NAME.put("memberTownIds", 12);
        INDEX_BY_NAME.put("MANAGE_PORT_PERMISSIONS", 13);
        INDEX_BY_NAME.put("COLOR", 14);
        INDEX_BY_NAME.put("permissions", 15);
        INDEX_BY_NAME.put("neighbors", 16);
        INDEX_BY_NAME.put("members", 17);
        INDEX_BY_NAME.put("BREAK", 18);
        INDEX_BY_NAME.put("nextTownUpkeepExecution", 19);
        INDEX_BY_NAME.put("id", 20);
        INDEX_BY_NAME.put("customRanks", 21);
        INDEX_BY_NAME.put("pitch", 22);
        INDEX_BY_NAME.put("capitalTownId", 23);
        INDEX_BY_NAME.put("officers", 24);
        INDEX_BY_NAME.put("structureBlocks", 25);
        INDEX_BY_NAME.put("SET_SPAWN", 26);
        INDEX_BY_NAME.put("item", 27);
        INDEX_BY_NAME.put("allowedPortUsers", 28);
        INDEX_BY_NAME.put("pvp", 29);
        INDEX_BY_NAME.put("nextIncomeExecution", 30);
        INDEX_BY_NAME.put("bankContents", 31);
        INDEX_BY_NAME.put("CLAIM_TERRITORY", 32);
        INDEX_BY_NAME.put("CHEST", 33);
        INDEX_BY_NAME.put("taxRate", 34);
        INDEX_BY_NAME.put("territories", 35);
        INDEX_BY_NAME.put("name", 36);
        INDEX_BY_NAME.put("allies", 37);
        INDEX_BY_NAME.put("separateTownIncomeTaxes", 38);
        INDEX_BY_NAME.put("income", 39);
        INDEX_BY_NAME.put("color", 40);
        INDEX_BY_NAME.put("MANAGE_RELATIONS", 41);
        INDEX_BY_NAME.put("chunks", 42);
        INDEX_BY_NAME.put("icon", 43);
        INDEX_BY_NAME.put("portPrices", 44);
        INDEX_BY_NAME.put("UNCLAIM_TERRITORY", 45);
        INDEX_BY_NAME.put("MANAGE_RANKS", 46);
        INDEX_BY_NAME.put("Companion", 47);
        INDEX_BY_NAME.put("capturedTerritories", 48);
        INDEX_BY_NAME.put("MANAGE_PLOTS", 49);
        INDEX_BY_NAME.put("coreChunk", 50);
        INDEX_BY_NAME.put("worldName", 51);
        INDEX_BY_NAME.put("INCOME", 52);
        INDEX_BY_NAME.put("nextNationUpkeepExecution", 53);
        INDEX_BY_NAME.put("MANAGE_PERMISSIONS", 54);
        INDEX_BY_NAME.put("power", 55);
        INDEX_BY_NAME.put("taxFailureAction", 56);
        INDEX_BY_NAME.put("RENAME", 57);
        INDEX_BY_NAME.put("owner", 58);
        INDEX_BY_NAME.put("amount", 59);
        INDEX_BY_NAME.put("cost", 60);
        INDEX_BY_NAME.put("playerCustomRanks", 61);
        INDEX_BY_NAME.put("unclaimPenalty", 62);
        INDEX_BY_NAME.put("ore", 63);
        INDEX_BY_NAME.put("KICK", 64);
        INDEX_BY_NAME.put("resources", 65);
        INDEX_BY_NAME.put("enemies", 66);
        INDEX_BY_NAME.put("taxesEnabled", 67);
        INDEX_BY_NAME.put("upkeepBank", 68);
        INDEX_BY_NAME.put("incomeTaxRate", 69);
        INDEX_BY_NAME.put("PLACE", 70);
        INDEX_BY_NAME.put("townCustomRanks", 71);
        INDEX_BY_NAME.put("yaw", 72);
        INDEX_BY_NAME.put("nextNationTaxExecution", 73);
        INDEX_BY_NAME.put("coreTerritories", 74);
        INDEX_BY_NAME.put("spawn", 75);
        INDEX_BY_NAME.put("MANAGE_PORTS", 76);
        INDEX_BY_NAME.put("canAssign", 77);
        INDEX_BY_NAME.put("townCreationCooldownUntil", 78);
        INDEX_BY_NAME.put("x", 79);
        INDEX_BY_NAME.put("resourceIncome", 80);
        INDEX_BY_NAME.put("MANAGE_PORT_PRICING", 81);
        INDEX_BY_NAME.put("y", 82);
        INDEX_BY_NAME.put("location", 83);
        INDEX_BY_NAME.put("z", 84);
        INDEX_BY_NAME.put("defaultRank", 85);
    }

    @Override
    public final int selectIndex(JsonReader in) throws IOException {
        // nextName consumes the name token, so the reader must be at a property name inside an
        // object or JsonReader throws. The name is consumed even when it is unknown, so a caller
        // that gets -1 still has to deal with the value that follows, for example with skipValue.
        final String name = in.nextName();
        Integer result = INDEX_BY_NAME.get(name);
        // The explicit null check avoids an unboxing NullPointerException for unknown names. For
        // example, "townId" gives 4, while "TownId" gives -1 because lookups are case-sensitive.
        return result == null ? -1 : result;
    }

    @Override
    public final int selectIndexFromValue(JsonReader in) throws IOException {
        // Reads a value instead of a name. JsonReader.nextString also accepts a number token and
        // returns its text, so a value of 5 is looked up as "5" and gives -1. A null, boolean,
        // array or object token makes it throw.
        final String name = in.nextString();
        Integer result = INDEX_BY_NAME.get(name);
        // The -1 result lets callers tell an unrecognised constant apart from every valid index,
        // since valid indices are never negative.
        return result == null ? -1 : result;
    }
}
