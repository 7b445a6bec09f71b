/*
 * Holds default values as public static fields that other classes read, such as TimePreference and
 * DatabaseHelper.
 */
package ma.devquality.hifdtracker.constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DefaultValuesConstants {
    // RAPPELS MANAGER DEFAULTS
    public static String TIME = "20:00";
    public static boolean ACTIVATE_NOTIFICATION = true;
    public static int PERIODICITY = 1;
    public static String MANAGING = "1";
    public static String MOTIVATION_DATE = "";
    public static DateFormat DF = new SimpleDateFormat("yyyy-MM-dd");

    // COLORS
    public static String KEY_MEMORIZED_COLOR = "#008000";
    public static String KEY_FORGOTTEN_COLOR = "#FF0000";
    public static String KEY_NOTMEMORIZED_COLOR = "#373737";

}
