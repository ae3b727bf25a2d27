// Stand-in for LitePal's query builder: where(...) with offset and limit, then find.
package org.litepal.crud;

import java.util.List;

/**
 * LitePal's query builder also offers select, order and count; this stub has none of them.
 */
public class ClusterQuery {
    private final String[] conditions;
    private int offset = -1;
    private int limit = -1;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery offset(int offset) {
        this.offset = offset;
        return this;
    }

    public ClusterQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String limitClause = null;
        if (limit >= 0 || offset >= 0) {
            limitClause = (offset >= 0 ? offset : 0) + "," + (limit >= 0 ? limit : -1);
        }
        return DataSupport.query(modelClass, conditions, limitClause);
    }
}
