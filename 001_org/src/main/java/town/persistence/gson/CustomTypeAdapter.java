package town.persistence.gson;

/**
 * Marks the adapters TownTypeAdapterFactory hands out. TypeAdapterResolver tests for it to prefer
 * an adapter registered for the declared type.
 */
public interface CustomTypeAdapter {
}
