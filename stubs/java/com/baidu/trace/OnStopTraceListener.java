/* Stand-in for the Baidu trace SDK (not served by any registry): the listener for a trace's stop,
 * which MapMainActivity defines; nothing in the stand-in stops a trace or calls it. */
package com.baidu.trace;

public interface OnStopTraceListener {

    void onStopTraceSuccess();

    void onStopTraceFailed(int errorCode, String message);
}
