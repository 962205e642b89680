// Stand-in of the platform: queues jobs dispatched from forms until the host's scheduler runs them.
package kd.bos.schedule.form;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;

public class JobForm {
    /** A dispatched job: its info, the view that dispatched it, its task and the progress page shown for it. */
    public static class DispatchedJob {
        public final JobFormInfo info;
        public final IFormView view;
        public final TaskInfo task = new TaskInfo();
        public String progressPageId;

        DispatchedJob(JobFormInfo info, IFormView view) {
            this.info = info;
            this.view = view;
            task.setId(UUID.randomUUID().toString());
        }
    }

    private static final List<DispatchedJob> QUEUE = new ArrayList<>();

    public static synchronized void dispatch(JobFormInfo info, IFormView view) {
        QUEUE.add(new DispatchedJob(info, view));
    }

    /** The queued jobs, taken off the queue. */
    public static synchronized List<DispatchedJob> takeQueued() {
        List<DispatchedJob> jobs = new ArrayList<>(QUEUE);
        QUEUE.clear();
        return jobs;
    }

    public static synchronized List<DispatchedJob> queued() {
        return new ArrayList<>(QUEUE);
    }

    public static synchronized void reset() {
        QUEUE.clear();
    }
}
