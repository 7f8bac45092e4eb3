/*
 * Wraps an IabResult as a checked exception. Each constructor ends in the (IabResult, Exception)
 * one, which takes the result's message as the exception message and keeps the result so getResult
 * can return it.
 */
package com.calnolin.BillingHelper;

public class IabException extends Exception
{
    IabResult mResult;


    /**
     * CONSTRUCTORS
     */
    public IabException(IabResult r)
    {
        this(r, null);
    }
    public IabException(int response, String message)
    {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause)
    {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause)
    {
        this(new IabResult(response, message), cause);
    }


    /**
     * PUBLIC METHODS
     */
    // Returns the IAB result (error) that this exception signals.
    public IabResult getResult() { return mResult; }
}
