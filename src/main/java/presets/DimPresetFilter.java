package presets;

import app.schedule.Filter;

/**
 * Built-in filter "Dim": Dims the screen without a tint.
 */
public class DimPresetFilter extends Filter {
    public DimPresetFilter() {
        super("Dim", 600, 0, 0, 0, 0, true);
    }
}
