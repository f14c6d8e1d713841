/* Stand-in for the Baidu trace SDK (not served by any registry): the entity (person or vehicle)
 * whose track an LBSTraceClient records. */
package com.baidu.trace;

import android.content.Context;

public class Trace {

    final String entityName;
    final long serviceId;

    /**
     * @param serviceId the trace service the track belongs to; no service is contacted here
     * @param entityName the name the track is recorded under
     * @param traceType what is recorded; no positions are gathered here
     */
    public Trace(Context context, long serviceId, String entityName, int traceType) {
        this.entityName = entityName;
        this.serviceId = serviceId;
    }
}
