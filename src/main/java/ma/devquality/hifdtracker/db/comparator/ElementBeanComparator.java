/*
 * Sorts ElementBean objects by lastUpdate string order, breaking ties by ascending group id and
 * then by element id; it returns 0 only when all three match.
 */
package ma.devquality.hifdtracker.db.comparator;

import java.util.Comparator;

import ma.devquality.hifdtracker.db.bean.ElementBean;

public class ElementBeanComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        int sort = 0;
        // Both lastUpdate values must be non-null. Example: equal dates with group ids 2 and 3
        // fall through to return -1.
        sort = ((ElementBean)lhs).getLastUpdate().compareTo(((ElementBean)rhs).getLastUpdate());
        if (sort != 0) {
            return sort;
        }
        if (((ElementBean)lhs).getGroupId() > ((ElementBean)rhs).getGroupId()) {
            return 1;
        }
        if (((ElementBean)lhs).getGroupId() < ((ElementBean)rhs).getGroupId()) {
            return -1;
        }
        if (((ElementBean)lhs).getElementId() > ((ElementBean)rhs).getElementId()) {
            return 1;
        }
        if (((ElementBean)lhs).getElementId() < ((ElementBean)rhs).getElementId()) {
            return -1;
        }
        return sort;
    }
}
