/* Stand-in for the Baidu trace SDK (not served by any registry): how positions would be gathered. */
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy
}
