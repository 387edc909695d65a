// Stand-in for the Wayz location SDK (vendor jar, no Maven coordinates), used by TestActivity only:
// com.wayz.location.WzException, a failed location request. Plain stand-in written from the app's calls.
package com.wayz.location;

public class WzException extends Exception {

    public WzException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
