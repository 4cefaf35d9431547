/*
 * Formats integer amounts counted in hundredths as display text. precise adds thousands separators
 * and exactly two decimals, optionally after a "¥ " prefix. normalizePrice shortens large amounts
 * with 万 or 亿 through helperString. helper returns a float using the same precision tiers, and
 * removeZero strips trailing zeros from a decimal string.
 */
package com.alibaba.wireless.mmc.mmc_dx.utils;

import java.text.DecimalFormat;

public class PriceUtil {


    public static String precise(long price) {
        return precise(price, false);
    }

    public static String precise(long price, boolean sym) {
        // Negative amounts are negated so preciseInner only sees positive values, and the minus
        // sign goes before the prefix: -12345 with sym gives "-¥ 123.45".
        if (price < 0) {
            if (!sym) {
                return new StringBuilder().append("-").append(preciseInner(-price)).toString();
            }
            return new StringBuilder().append("-").append("¥ ").append(preciseInner(-price)).toString();
        }
        if (!sym) {
            return new StringBuilder().append(preciseInner(price)).toString();
        }
        return new StringBuilder().append("¥ ").append(preciseInner(price)).toString();
    }

    private static String preciseInner(long price) {
        if (price == 0) {
            return new StringBuilder().append("0.00").toString();
        }
        long priceInt = price;
        long cents = priceInt % 100;
        // Example: 123456789 splits into 1234567 and 89 cents, giving "1,234,567.89". An input of
        // 5 gives "0.05" because single-digit cents are padded with a zero.
        return new StringBuilder().append(insertComma("" + (priceInt / 100))).append('.').append((cents < 10) ? ("0" + cents) : (cents)).toString();
    }

    private static String insertComma(long number) {
        return insertComma(String.valueOf(number));
    }

    /**
     * Recursively peels off the last three digits: "1234567" becomes insertComma("1234") + ",567",
     * which ends as "1,234,567".
     */
    private static String insertComma(String number) {
        if (number.length() > 3) {
            String s1 = number.substring(0, number.length() - 3);
            String s2 = number.substring(number.length() - 3, number.length());
            return insertComma(s1) + "," + s2;
        }
        return number;
    }

    public static String normalizePrice(long actualPrice) {
        if (actualPrice == 0) {
            return "0";
        }
        long price = actualPrice;
        // Amounts below 1000000 are shown directly. Below 1e9 the amount is first divided by
        // 10000, so 12345678 becomes helperString(1234) = "12.34" followed by 万. Below 1e13 it is
        // divided by 100000000.
        if (price < 1000000L) {
            return "" + helperString(price);
        }
        if (price < 1000000000L) {
            return new StringBuilder().append(helperString(price / 10000)).append("万").toString();
        }
        if (price < 10000000000000L) {
            return new StringBuilder().append(helperString(price / 100000000)).append("亿").toString();
        }
        return "" + price;
    }

    /**
     * There are three precision tiers: below 10000 two decimals (1234 -> 12.34), below 100000 one
     * truncated decimal (12345 -> 123.4), and below 1000000 none (123456 -> 1234). Larger values
     * come back unscaled.
     */
    public static float helper(long price) {
        if (price < 10000L) {
            long cents = price % 100;
            return Float.parseFloat(new StringBuilder().append("").append(price / 100).append('.').append((cents < 10) ? ("0" + cents) : (cents)).toString());
        }
        if (price < 100000L) {
            return Float.parseFloat(new StringBuilder().append(price / 100).append(".").append(price % 100 / 10).toString());
        } else if (price < 1000000L) {
            return Float.parseFloat(new StringBuilder().append("").append(price / 100).toString());
        } else {
            return price;
        }
    }

    /**
     * Uses the same tiers as helper but returns text, so trailing zeros are kept: 1200 gives
     * "12.00".
     */
    public static String helperString(long price) {
        if (price < 10000L) {
            long cents = price % 100;
            return new StringBuilder().append("").append(price / 100).append('.').append((cents < 10) ? ("0" + cents) : (cents)).toString();
        }
        if (price < 100000L) {
            return new StringBuilder().append(price / 100).append(".").append(price % 100 / 10).toString();
        } else if (price < 1000000L) {
            return new StringBuilder().append("").append(price / 100).toString();
        } else {
            return "XXX";
        }
    }

    public static String removeZero(String price) {
        // 去除未尾0 1.01000 -> 1.01
        try {
            double d =  Double.parseDouble(price);
            // Keeps up to eleven fraction digits and drops trailing zeros. Text that does not
            // parse as a double is returned unchanged.
            DecimalFormat df = new DecimalFormat("#.###########");
            price = df.format(d);
        } catch (Exception e) {
        }

        return price;
    }

}
