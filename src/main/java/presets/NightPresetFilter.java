package presets;

import app.schedule.Filter;

/**
 * Built-in filter "Night": Strong dimming with a deep orange tint for the dark.
 */
public class NightPresetFilter extends Filter {
    public NightPresetFilter() {
        super("Night", 350, 110, 255, 120, 0, true);
    }
}
