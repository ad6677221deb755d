/*
 * Walks the pattern in runs of one repeated letter; each run becomes a field value, a label,
 * quoted text or the letters themselves. Numeric fields are zero-padded to the run's length, so
 * day 5 prints as "05" for "dd" and "5" for "d".
 */
package unnamed;

import java.util.Calendar;

/**
 * Formats a date by a small SimpleDateFormat-like pattern: y M d H h m s a; MMM (or longer) is the
 * month name (ResourceLabels.getMenuLabel), a the AM/PM marker (getConfirmLabel(true) = AM).
 * Text in single quotes is copied.
 */
public final class DateFormatter
{
    private DateFormatter()
    {
    }

    public static String formatDate(String pattern, Calendar cal, ResourceLabels labels)
    {
        StringBuffer out = new StringBuffer();
        int n = (pattern == null) ? 0 : pattern.length();

        for (int i = 0; i < n;)
        {
            char c = pattern.charAt(i);
            int count = 1;

            // Counts the run: "yyyy" is one run with count 4.
            while ((i + count < n) && (pattern.charAt(i + count) == c))
                count++;

            i += count;

            int value = -1;

            switch (c)
            {
            case 'y':
                value = cal.get(Calendar.YEAR);
                // A two-letter year keeps only its last two digits, padded to two below.
                if (count == 2)
                    value %= 100;
                break;
            case 'M':
                if (count >= 3)
                    out.append(labels.getMenuLabel(cal.get(Calendar.MONTH) + 1));
                else
                    value = cal.get(Calendar.MONTH) + 1;
                break;
            case 'd':
                value = cal.get(Calendar.DAY_OF_MONTH);
                break;
            case 'H':
                value = cal.get(Calendar.HOUR_OF_DAY);
                break;
            case 'h':
                value = cal.get(Calendar.HOUR);
                // The 12-hour clock shows 12 instead of 0.
                if (value == 0)
                    value = 12;
                break;
            case 'm':
                value = cal.get(Calendar.MINUTE);
                break;
            case 's':
                value = cal.get(Calendar.SECOND);
                break;
            case 'a':
                out.append(labels.getConfirmLabel(cal.get(Calendar.AM_PM) == Calendar.AM));
                break;
            case '\'':
                // The search starts right after the opening quote, and an unclosed quote copies
                // the rest of the pattern; a doubled quote finds its own second quote and yields
                // nothing.
                int end = pattern.indexOf('\'', i - count + 1);
                if (end < 0)
                    end = n;
                out.append(pattern.substring(i - count + 1, end));
                i = end + 1;
                break;
            default:
                for (int k = 0; k < count; k++)
                    out.append(c);
                break;
            }

            // value stays -1 for runs already written: names, markers, quoted text and literals.
            if (value >= 0)
            {
                String digits = String.valueOf(value);

                // Pads up to the run length; longer values are written whole.
                for (int k = digits.length(); k < count; k++)
                    out.append('0');
                out.append(digits);
            }
        }

        return out.toString();
    }
}
