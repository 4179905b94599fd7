package presets;

import app.schedule.Filter;

/**
 * Built-in filter "Blue light": An orange tint that holds back blue light.
 */
public class BlueLightPresetFilter extends Filter {
    public BlueLightPresetFilter() {
        super("Blue light", 1000, 90, 255, 140, 0, true);
    }
}
