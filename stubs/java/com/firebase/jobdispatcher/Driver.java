// Stand-in for Firebase JobDispatcher 0.8.x (com.firebase.jobdispatcher), not served: what carries out scheduled jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
