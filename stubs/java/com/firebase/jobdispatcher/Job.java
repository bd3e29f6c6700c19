// Stand-in for Firebase JobDispatcher 0.8.x (com.firebase.jobdispatcher), not served: a job naming its JobService and tag.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final String service;
    private final String tag;

    Job(String service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.service = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            // Fails with IllegalStateException here, where the library's validator throws its own
            // ValidationEnforcer.ValidationException.
            if (service == null || tag == null) throw new IllegalStateException("A job needs a service and a tag");
            return new Job(service.getName(), tag);
        }
    }
}
