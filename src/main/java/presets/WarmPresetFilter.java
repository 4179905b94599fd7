package presets;

import app.schedule.Filter;

/**
 * Built-in filter "Warm": A light warm tint at full brightness.
 */
public class WarmPresetFilter extends Filter {
    public WarmPresetFilter() {
        super("Warm", 1000, 60, 255, 160, 60, true);
    }
}
