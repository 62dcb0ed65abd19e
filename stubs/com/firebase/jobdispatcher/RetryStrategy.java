// Stand-in for the job dispatcher's retry strategies.
// Jobs here run once and are not retried.
package com.firebase.jobdispatcher;

public class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
