// Stand-in for Tencent Bugly crashreport 2.6.x (com.tencent.bugly), whose SDK uploads to Bugly's servers: nothing is
// uploaded, so the upload-process setting has no effect.
package com.tencent.bugly;

public class BuglyStrategy {
    public synchronized BuglyStrategy setUploadProcess(boolean uploadProcess) {
        return this;
    }
}
