/* Stand-in for the Ezviz (videogo) camera SDK (not served by any registry): the failure of an SDK
 * call. */
package com.videogo.exception;

public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
