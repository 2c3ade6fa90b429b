// Stand-in for the host platform's read-only query service, over TableStore.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = TableStore.select(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
