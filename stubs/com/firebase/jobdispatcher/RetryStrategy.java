// Stand-in for the job dispatcher's retry strategies; b is the default (exponential back-off).
// Jobs here run once and are not retried.
package com.firebase.jobdispatcher;

public class RetryStrategy {
    public static final RetryStrategy b = new RetryStrategy();

    private RetryStrategy() {
    }
}
