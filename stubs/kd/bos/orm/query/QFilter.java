// Stand-in for the host platform's query filter: one property compared by "=" or "in".
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean matches(DynamicObject row) {
        Object actual = row.get(property);
        if ("=".equals(cp)) {
            return same(actual, value);
        }
        if ("in".equals(cp)) {
            return ((Collection<?>) value).stream().anyMatch(item -> same(actual, item));
        }
        // Only "=" and "in" work here; other compare types throw, though the platform's QFilter
        // accepts more.
        throw new IllegalArgumentException("unsupported compare type: " + cp);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }
}
