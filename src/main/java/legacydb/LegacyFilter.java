/*
 * An immutable holder for one old filter: the constructor copies its seven arguments, in the same
 * order, into final fields that nothing here changes.
 */
package legacydb;

/**
 * One row of the old CustomFilters.db `Filters` table, as OldFiltersImporter reads it.
 */
public class LegacyFilter {
    public final int id;
    public final String name;
    public final int brightness;
    public final int filterStrength;
    public final int red;
    public final int green;
    public final int blue;

    public LegacyFilter(int id, String name, int brightness, int filterStrength, int red, int green, int blue) {
        this.id = id;
        this.name = name;
        this.brightness = brightness;
        this.filterStrength = filterStrength;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
