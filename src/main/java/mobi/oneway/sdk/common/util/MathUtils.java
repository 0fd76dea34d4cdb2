/*
 * Formats integer ratios as rounded percentages or floats, rounding half-up through BigDecimal.
 */
package mobi.oneway.sdk.common.util;

import java.math.BigDecimal;

public class MathUtils {
    public static String formatPercent(int max, int count) {
        // A zero max is turned into 0/1, so formatPercent(0, n) gives "0.0%" instead of dividing
        // by zero; formatPercent(3, 1) gives 33.333... rounded to "33.3%".
        if (max == 0) {
            max = 1;
            count = 0;
        }

        BigDecimal percent = new BigDecimal(count * 100.0 / max).setScale(1, BigDecimal.ROUND_HALF_UP);
        return percent.floatValue() + "%";
    }

    /**
     * e.g. toFloatRatio(1, 3, 2) returns 0.33; a zero denom produces Infinity or NaN, which new
     * BigDecimal rejects with NumberFormatException.
     */
    public static float toFloatRatio(int num, int denom, int digit) {
        return new BigDecimal(num * 1.0f / denom).setScale(digit, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
