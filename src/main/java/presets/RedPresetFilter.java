package presets;

import app.schedule.Filter;

/**
 * Built-in filter "Red": A red tint that keeps night vision.
 */
public class RedPresetFilter extends Filter {
    public RedPresetFilter() {
        super("Red", 700, 140, 255, 0, 0, true);
    }
}
