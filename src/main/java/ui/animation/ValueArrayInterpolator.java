/*
 * Linearly interpolates between equally spaced samples: with values {0, 0.2, 0.9, 1}, input 0.5
 * lands halfway between 0.2 and 0.9, giving 0.55, while inputs at or beyond 0 and 1 return exactly
 * 0 and 1.
 */
package ui.animation;

import android.view.animation.Interpolator;

public abstract class ValueArrayInterpolator implements Interpolator
{
    public final float[] values;
    public final float step;

    public ValueArrayInterpolator(float[] values) {
        this.values = values;
        step = 1.0f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1f)
            return 1f;
        else if (input <= 0f)
            return 0f;

        int left = Math.min((int)((values.length - 1) * input), values.length - 2);
        float fraction = (input - left * step) / step;
        return values[left] + (values[left + 1] - values[left]) * fraction;
    }
}
