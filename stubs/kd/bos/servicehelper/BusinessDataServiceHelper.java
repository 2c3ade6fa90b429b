// Stand-in for the host platform's business data service, over TableStore.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return TableStore.select(entityName, selectFields, filters).toArray(new DynamicObject[0]);
    }

    /**
     * Empty here; the platform builds it from entity metadata.
     */
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }
}
