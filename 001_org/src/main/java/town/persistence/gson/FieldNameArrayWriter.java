/*
 * Turns small integer indices into JSON property names or string values by looking them up in one
 * fixed table. Adapters can then write a field by its position instead of by a literal string.
 * Each string's position in the table must equal the number FieldNameIndexReader gives for that
 * string, so that written output reads back to the same indices.
 */
package town.persistence.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class FieldNameArrayWriter implements FieldNameWriter {
    /**
     * The position of each entry is its index. For example, "townId" sits at 4 here and maps to 4
     * in FieldNameIndexReader. Inserting, removing or reordering entries without the same change
     * there makes stored data read back into the wrong fields. Entries differ by case, so "PVP"
     * (5) and "pvp" (29) are separate indices.
     */
    private final static String[] FIELD_NAMES = {
            "separateTownTaxes",
            "leader",
            "playtimeMinutes",
            "deniedPortUsers",
            "townId",
            "PVP",
            "INVITE",
            "DEPOSIT",
            "ANNEX",
            "uuid",
            "WITHDRAW",
            "INTERACT",
            "memberTownIds",
            "MANAGE_PORT_PERMISSIONS",
            "COLOR",
            "permissions",
            "neighbors",
            "members",
            "BREAK",
            "nextTownUpkeepExecution",
            "id",
            "customRanks",
            "pitch",
            "capitalTownId",
            "officers",
            "structureBlocks",
            "SET_SPAWN",
            "item",
            "allowedPortUsers",
            "pvp",
            "nextIncomeExecution",
            "bankContents",
            "CLAIM_TERRITORY",
            "CHEST",
            "taxRate",
            "territories",
            "name",
            "allies",
            "separateTownIncomeTaxes",
            "income",
            "color",
            "MANAGE_RELATIONS",
            "chunks",
            "icon",
            "portPrices",
            "UNCLAIM_TERRITORY",
            "MANAGE_RANKS",
            "Companion",
            "capturedTerritories",
            "MANAGE_PLOTS",
            "coreChunk",
            "worldName",
            "INCOME",
            "nextNationUpkeepExecution",
            "MANAGE_PERMISSIONS",
            "power",
            "taxFailureAction",
            "RENAME",
            "owner",
            "amount",
            "cost",
            "playerCustomRanks",
            "unclaimPenalty",
            "ore",
            "KICK",
            "resources",
            "enemies",
            "taxesEnabled",
            "upkeepBank",
            "incomeTaxRate",
            "PLACE",
            "townCustomRanks",
            "yaw",
            "nextNationTaxExecution",
            "coreTerritories",
            "spawn",
            "MANAGE_PORTS",
            "canAssign",
            "townCreationCooldownUntil",
            "x",
            "resourceIncome",
            "MANAGE_PORT_PRICING",
            "y",
            "location",
            "z",
            "defaultRank"};

    @Override
    public final void writeName(JsonWriter out, int index) throws IOException {
        // An index outside 0 to 85 throws ArrayIndexOutOfBoundsException. The text is emitted as a
        // property key, so the writer must be inside an object and a value must follow.
        out.name(FIELD_NAMES[index]);
    }

    @Override
    public final void writeValue(JsonWriter out, int index) throws IOException {
        // Uses the same lookup but emits the text as a string value, which selectIndexFromValue
        // can later turn back into this index.
        out.value(FIELD_NAMES[index]);
    }
}
