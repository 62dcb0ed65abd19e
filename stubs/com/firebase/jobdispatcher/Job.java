// Stand-in for the job dispatcher's Job: which JobService to run, under which tag, when.
package com.firebase.jobdispatcher;

public class Job implements JobParameters {
    final Class<? extends JobService> service;
    final String tag;
    final Trigger trigger;

    Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        trigger = builder.trigger;
    }

    public static class Builder {
        Class<? extends JobService> service;
        String tag;
        Trigger trigger = Trigger.executionWindow(0, 0);

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * The strategy is ignored, so a failed job here is never run again.
         */
        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        // lifetime, recurring, replace current: the job runs once here, within this process,
        // whatever they say.
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Job build() {
            // There is no check here, while the real builder's build rejects a job that has no
            // service or tag.
            return new Job(this);
        }
    }
}
