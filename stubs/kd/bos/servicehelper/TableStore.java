// Stand-in for the host platform's database: one in-memory table per entity, rows keyed by "id".
// QueryServiceHelper, BusinessDataServiceHelper and SaveServiceHelper share it.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class TableStore {
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1_000_000L);

    /** Copies of the matching rows, holding the selected fields; a dotted name is a plain field. */
    public static synchronized List<DynamicObject> select(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : table(entityName).values()) {
            boolean match = true;
            for (QFilter filter : filters) {
                match &= filter.matches(row);
            }
            if (match) {
                DynamicObject copy = new DynamicObject(entityName);
                for (String field : selectFields.split(",")) {
                    copy.set(field.trim(), row.get(field.trim()));
                }
                result.add(copy);
            }
        }
        return result;
    }

    /** Stores a row without an id under a new id; a row with an id is written into that row. */
    public static synchronized void save(DynamicObject object) {
        long id = object.getLong("id");
        if (id == 0L) {
            id = NEXT_ID.incrementAndGet();
            object.set("id", id);
        }
        DynamicObject row = table(object.getEntityName()).computeIfAbsent(id, key -> new DynamicObject(object.getEntityName()));
        for (String field : object.getFieldNames()) {
            row.set(field, object.get(field));
        }
    }

    private static Map<Long, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, key -> new LinkedHashMap<>());
    }
}
