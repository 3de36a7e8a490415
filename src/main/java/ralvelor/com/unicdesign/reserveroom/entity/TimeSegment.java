/*
 * Models a clock range written as "HH:mm-HH:mm" with a selection flag, and compares ranges by
 * parsing the two-digit hour and minute fields. isInvalid tests a range string for overlap, while
 * compareTo orders segments and treats overlapping or touching ones as equal.
 */
package ralvelor.com.unicdesign.reserveroom.entity;

import android.support.annotation.NonNull;

import java.util.regex.Pattern;

public class TimeSegment implements Comparable<TimeSegment> {
    private String start, end;
    private boolean isCheck;
    /**
     * find() accepts the shape anywhere in the text, so a longer string containing one range still
     * passes.
     */
    private Pattern pattern = Pattern.compile("\\d{2}:\\d{2}-\\d{2}:\\d{2}");

    public TimeSegment() {
    }

    public TimeSegment(String time) {
        // When the text does not match, start and end stay null.
        if (pattern.matcher(time).find()) {
            String[] times = time.split("-");
            this.start = times[0];
            this.end = times[1];
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return start + "-" + end;
    }

    /**
     * 是否与给定时间区间重叠
     */
    public boolean isInvalid(String time) {
        if (pattern.matcher(time).find()) {
            String[] times = time.split("-");
            // Shared endpoints never count: for segment 09:00-10:00, "10:00-11:00" fails the first
            // test and gives false, while "09:30-11:00" has 09:30 not after 10:00 and 11:00 not
            // before 09:00, so it gives true.
            if (compare(times[0], end) != 0 && compare(times[1], start) != 0)
                if (compare(times[0], end) != 1 && compare(times[1], start) != -1)
                    return true;
                else
                    return false;
            else
                return false;
        } else
            return false;
    }

    /**
     * 比较两个时间大小
     */
    public static int compare(String o1, String o2) {
        // Digits are read at fixed offsets 0-1 and 3-4, so times must be zero-padded like "08:05";
        // shorter or non-digit text throws.
        int h1 = Integer.parseInt(o1.substring(0, 2));
        int m1 = Integer.parseInt(o1.substring(3, 5));
        int h2 = Integer.parseInt(o2.substring(0, 2));
        int m2 = Integer.parseInt(o2.substring(3, 5));
        if (h1 < h2) {
            return -1;
        } else if (h1 == h2) {
            if (m1 > m2)
                return 1;
            else if (m1 == m2)
                return 0;
            else
                return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int compareTo(@NonNull TimeSegment o) {
        // Touching segments compare equal here: 10:00-11:00 against 09:00-10:00 gives 0, because
        // 10:00 is not after 10:00 and 11:00 is not before 09:00.
        if (compare(start, o.getEnd()) == 1)
            return 1;
        else if (compare(end, o.getStart()) == -1)
            return -1;
        else
            return 0;
    }
}
