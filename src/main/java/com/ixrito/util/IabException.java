/*
 * Checked exception that carries an IabResult. The int-and-message constructors wrap their
 * arguments in a new IabResult, and every constructor ends in the last one, which uses the
 * result's message as the exception message and keeps the result for getResult.
 */
package com.ixrito.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabResult getResult() { return mResult; }
}
