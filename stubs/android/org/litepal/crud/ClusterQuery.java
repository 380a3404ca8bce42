// Stand-in for LitePal (org.litepal, not served by any registry): a where(..) query; the first
// condition is the where clause, the rest are its ? parameters.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        return DataSupport.query(modelClass, where, DataSupport.args(conditions));
    }
}
