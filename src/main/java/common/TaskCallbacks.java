package common;

import android.util.Log;

import java.util.concurrent.FutureTask;

public final class TaskCallbacks {

    /** A job for the task manager's executor; a job that fails is reported to the log. */
    public static class Task<T> extends FutureTask<T> {

        public Task(Runnable runnable, T result) {
            super(runnable, result);
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (Exception e) {
                Log.e("TaskManager", "task failed", e);
            }
        }
    }
}
