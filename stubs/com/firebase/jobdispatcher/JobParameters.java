// Stand-in for the job dispatcher's JobParameters: the job handed to a JobService.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
