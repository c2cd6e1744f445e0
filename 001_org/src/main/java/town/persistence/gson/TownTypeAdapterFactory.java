/*
 * A Gson factory that hands out one hand-written adapter for each domain type in a fixed list.
 * Every adapter gets the same index reader and name writer, so all of them encode field names
 * through one shared index table. Gson calls create for each type it needs an adapter for.
 * Returning null tells Gson to ask its other factories, such as its reflective one. Two branches
 * match subtypes through isAssignableFrom, and all the others need an exact raw class, so a
 * subclass of, say, Town is not handled here.
 */
package town.persistence.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.bratemex.burlant.completion.EntityTypeAdapter;
import org.bratemex.burlant.completion.NationJsonAdapter;
import org.bratemex.burlant.completion.NationTypeAdapter;
import org.bratemex.burlant.port.PortPrice;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.world.WorldData;

public final class TownTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Both helpers keep only static tables and no per-instance state, so one shared pair serves
     * every adapter this factory creates.
     */
    private static final FieldNameIndexReader INDEX_READER = new FieldNameIndexReader();
    private static final FieldNameArrayWriter NAME_WRITER = new FieldNameArrayWriter();

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Branches are tried from top to bottom and the first match wins. This check also matches
        // NationPermission itself and any class that extends or implements it.
        if (org.bratemex.burlant.completion.NationPermission.class.isAssignableFrom(type.getRawType())) {
            // The cast is unchecked: the adapter is built for the raw class alone, and any type
            // arguments in the token are ignored.
            return (TypeAdapter<T>) new EntityTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.port.Port.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.port.PortTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.town.Plot.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.town.TownTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.completion.Nation.class) {
            return (TypeAdapter<T>) new NationJsonAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.completion.NationRank.class) {
            return (TypeAdapter<T>) new NationTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.territory.Territory.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.territory.GsonTerritoryTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == Town.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.town.TownSettingsTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.persistence.ServerData.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.persistence.GsonTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.messaging.SerializableLocation.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.messaging.PortTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == PortPrice.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.port.SerializableTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.war.Warzone.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.war.PlotTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.player.PlayerData.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.player.PlayerProfileTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.town.CustomRank.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.town.NationTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == org.bratemex.burlant.world.Resource.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.world.ConfigTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (org.bratemex.burlant.town.TownPermission.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new org.bratemex.burlant.town.TownBaseTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        } else if (type.getRawType() == WorldData.class) {
            return (TypeAdapter<T>) new org.bratemex.burlant.world.SettingsTypeAdapter(gson, INDEX_READER, NAME_WRITER);
        }
        return null; // this factory only adapts the types listed above
    }
}
