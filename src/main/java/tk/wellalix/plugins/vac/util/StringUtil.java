/*
 * Counts ASCII letters in a string to give its uppercase share as a whole-number percentage.
 */
package tk.wellalix.plugins.vac.util;

public class StringUtil {

    // percentage of upper-case letters in the string
    public static long getUpperCasePercentage(String s) {
        // Integer division rounds down, so 1 capital in 3 characters gives 33; an empty string
        // would divide by zero.
        return 100 * countUpperCase(s) / s.length();
    }
    private static long countUpperCase(String s) {
        // Only A to Z count, so accented capitals and digits count as not upper case.
        return s.codePoints().filter(c -> c>='A' && c<='Z').count();
    }

    private static long countLowerCase(String s) {
        return s.codePoints().filter(c -> c>='a' && c<='z').count();
    }
}
