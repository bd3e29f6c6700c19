// Stand-in for Firebase JobDispatcher 0.8.x (com.firebase.jobdispatcher), not served: the parameters a JobService receives.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getService();

    String getTag();
}
