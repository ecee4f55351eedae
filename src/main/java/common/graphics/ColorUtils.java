package common.graphics;

import android.graphics.Color;

public class ColorUtils
{
    /**
     * Scales the red, green and blue channels by factor, clamped to 0..255; alpha is kept.
     */
    public static int changeLum(int color, float factor)
    {
        return Color.argb(Color.alpha(color), scale(Color.red(color), factor),
                scale(Color.green(color), factor), scale(Color.blue(color), factor));
    }

    /**
     * Weighted mix of colors, channel by channel, ratios[i] being the weight of colors[i].
     */
    public static int mixColors(int[] colors, float[] ratios)
    {
        float a = 0, r = 0, g = 0, b = 0;
        for (int i = 0; i < colors.length; i++)
        {
            a += Color.alpha(colors[i]) * ratios[i];
            r += Color.red(colors[i]) * ratios[i];
            g += Color.green(colors[i]) * ratios[i];
            b += Color.blue(colors[i]) * ratios[i];
        }
        return Color.argb(scale((int) a, 1), scale((int) r, 1), scale((int) g, 1), scale((int) b, 1));
    }

    private static int scale(int channel, float factor)
    {
        return Math.max(0, Math.min(255, Math.round(channel * factor)));
    }
}
