/* Stand-in for the Baidu trace SDK (not served by any registry): the answer to
 * LBSTraceClient.stopTrace. */
package com.baidu.trace;

public interface OnStopTraceListener {

    void onStopTraceSuccess();

    void onStopTraceFailed(int errorCode, String message);
}
