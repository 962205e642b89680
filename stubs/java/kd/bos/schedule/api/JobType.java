// Stand-in of the platform: how a background job runs.
package kd.bos.schedule.api;

public enum JobType {
    REALTIME
}
