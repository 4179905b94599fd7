package presets;

import app.schedule.Filter;

/**
 * Built-in filter "Amber": An amber tint with slight dimming.
 */
public class AmberPresetFilter extends Filter {
    public AmberPresetFilter() {
        super("Amber", 900, 100, 255, 190, 0, true);
    }
}
