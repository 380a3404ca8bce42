/*
 * Formats numbers with exactly two decimals, so 0.5 gives "0.50". toInt truncates toward zero, so
 * 2.9 gives 2.
 */
package unnamed;

import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class NumberFormatter {

    /**
     * 格式化float 返回string
     */
    public static String formatFloat(float pc) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(pc);
    }

    public static String formatDouble(double d) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    }

    public static int toInt(float money) {
        return (int)money;
    }
}
