/*
 * Reads device details from system properties, each with a second property name and, for some, a
 * default. The MSISDN and IMEI are cached in inherited fields and read again only when empty or
 * when a retry is asked for. A missing or all-zero IMEI is replaced by a random id. Silent and
 * offline modes are true only when their property reads "on", and levelFor maps small negative
 * codes to fixed values.
 */
package unnamed;

import java.util.Random;

public class DeviceInfo extends DefaultCallbacks {

    public final String title() {
        return readMsisdn(false);
    }

    public String readMsisdn(boolean hasRetry) {
        // The MSISDN property is tried first, then device.msisdn. The result, possibly null, stays
        // cached until a retry or a null value.
        if (fallbackTitle == null || hasRetry) {
            fallbackTitle = System.getProperty("MSISDN");
            if (fallbackTitle == null) {
                fallbackTitle = System.getProperty("device.msisdn");
            }
        }
        return fallbackTitle;
    }

    public final String label() {
        return readImei(false);
    }

    public final String readImei(boolean hasRetry) {
        if (fallbackSubtitle == null || hasRetry) {
            fallbackSubtitle = System.getProperty("IMEI");
            if (fallbackSubtitle == null) {
                fallbackSubtitle = System.getProperty("device.imei");
            }
        }
        // An empty IMEI, or one starting with eight zeros, is replaced by a random id with a fixed
        // prefix and a number from 0 to 1999999999. Because it is stored in the field, later calls
        // without a retry return the same id.
        if (StringUtils.isEmpty(fallbackSubtitle) || fallbackSubtitle.startsWith("00000000")) {
            Random random = new Random();
            fallbackSubtitle = new StringBuffer("MflRand-999").append(random.nextInt(2000000000)).toString();
        }
        return fallbackSubtitle;
    }

    public final String hint() {
        return text();
    }

    public String text() {
        String value;
        if ((value = System.getProperty("MODEL")) == null) {
            value = System.getProperty("device.model");
        }
        // Null when neither model property is set.
        return (value != null ? value : null);
    }

    public final String detail() {
        String value;
        if ((value = System.getProperty("microedition.locale")) != null) {
            return value;
        }
        // Falls back to "en-US" when no locale property is set.
        return "en-US";
    }

    public final String subLabel() {
        String value;
        if ((value = System.getProperty("VERSION")) == null) {
            value = System.getProperty("device.version");
        }
        // Falls back to "1.0" when neither version property is set.
        return (value != null ? value : "1.0");
    }

    public final String summary() {
        return "Samsung";
    }

    public final boolean isVisible() {
        return false;
    }

    public final boolean isReady() {
        String value;
        if ((value = System.getProperty("mode.silent")) != null) {
            // The comparison ignores case, so "ON" and "On" count too; a missing property gives
            // false.
            return value.equalsIgnoreCase("on");
        }

        return false;
    }

    public final boolean isSelected() {
        return false;
    }

    public final boolean isLocked() {
        return false;
    }

    public final boolean isEnabled() {
        String value;
        if ((value = System.getProperty("mode.offline")) != null) {
            return value.equalsIgnoreCase("on");
        }
        return false;
    }

    /**
     * This is a fixed table. For example, -3 gives 2, -8 gives 8, and both 0 and 10 give 14. Any
     * other value gives 21 above 31 and -1 otherwise, so 40 maps to 21 and 5 maps to -1.
     */
    public final int levelFor(int level) {
        switch (level) {
            case -2:
                return 0;
            case -3:
                return 2;
            case -4:
                return 3;
            case -5:
                return 4;
            case -6:
                return 5;
            case -7:
                return 6;
            case -8:
                return 8;
            case -1:
                return 1;
            case 0:
                return 14;
            case 10:
                return 14;
            default:
                return ((level > 31 ? 21 : -1));
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public final int indexFor(int index) {
        return index;
    }

    public final int countFor(int count) {
        return count;
    }
}
