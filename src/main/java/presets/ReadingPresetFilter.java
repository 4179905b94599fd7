package presets;

import app.schedule.Filter;

/**
 * Built-in filter "Reading": A soft paper tone for reading.
 */
public class ReadingPresetFilter extends Filter {
    public ReadingPresetFilter() {
        super("Reading", 850, 50, 255, 220, 170, true);
    }
}
