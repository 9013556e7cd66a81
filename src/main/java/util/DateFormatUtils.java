package util;

/**
 * Dates in a forum's formats, such as "dd/mm/yyyy", "mm-dd-yyyy" or "nnnn-nn-nn": a part of four
 * letters or of y's is the year, d's the day, m's the month, and two n's the month, then the day.
 */
public final class DateFormatUtils {

    /** The day, month and year of the value, or null when it does not have the format's three parts. */
    public static String[] splitDate(String format, String value) {
        if (format == null || value == null) {
            return null;
        }
        String[] kinds = format.split("[^A-Za-z]+");
        // The digit runs of the value: 5/3/1990 gives 5, 3 and 1990. Any count other than three
        // returns null.
        String[] values = value.split("[^0-9]+");
        if (kinds.length != 3 || values.length != 3) {
            return null;
        }
        String[] date = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each value goes to the slot its kind names, so the result is day, month, year
            // whatever the format's order.
            date[part(kinds[i], date)] = values[i];
        }
        return date;
    }

    /** The date (day, month, year) written in the format. */
    public static String formatDate(String format, String[] date) {
        String[] kinds = format.split("[^A-Za-z]+");
        String[] result = new String[3];
        StringBuilder text = new StringBuilder(format);
        int at = 0;
        for (String kind : kinds) {
            int index = part(kind, result);
            // Pads to the kind's length: 3 in nn gives 03, and 1990 in nnnn stays 1990. A longer
            // value is not cut.
            result[index] = String.format("%0" + kind.length() + "d", Integer.parseInt(date[index]));
            // The search starts past the previous part, so each kind is matched in order.
            at = text.indexOf(kind, at);
            text.replace(at, at + kind.length(), result[index]);
            at += kind.length();
        }
        return text.toString();
    }

    private static int part(String kind, String[] taken) {
        char c = Character.toLowerCase(kind.charAt(0));
        // Four letters means the year whatever the letter, so nnnn is a year.
        if (kind.length() == 4 || c == 'y') {
            return 2;
        }
        // The first n part is the month. Once the month is taken, a later n part is the day. Any
        // other letter except d means the month.
        return c == 'd' || (c == 'n' && taken[1] != null) ? 0 : 1;
    }
}
