// Host's part: a plain form data model that holds the rows of its entry grids.
package example;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;

public class EntryDataModel implements IDataModel {
    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();

    public EntryDataModel put(String entryName, DynamicObjectCollection rows) {
        entries.put(entryName, rows);
        return this;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryName) {
        return entries.get(entryName);
    }
}
