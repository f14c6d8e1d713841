/* Stand-in for the Baidu trace SDK (not served by any registry): the answer to
 * LBSTraceClient.startTrace. */
package com.baidu.trace;

public interface OnStartTraceListener {

    /** Called on the main thread with messageCode 0 once the trace has started. */
    void onTraceCallback(int messageCode, String message);

    /** A message pushed by the trace service; none are pushed here. */
    void onTracePushCallback(byte messageType, String message);
}
