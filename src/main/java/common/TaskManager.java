package common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs background jobs one after another, in the order they were submitted.
 */
public final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public final TaskExecutor executor = new TaskExecutor();

    public void submit(TaskCallbacks.Task<?> task) {
        executor.execute(task);
    }

    public static final class TaskExecutor extends ThreadPoolExecutor {

        TaskExecutor() {
            super(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            allowCoreThreadTimeOut(true);
        }

        /** Wraps a job as a task; callers build tasks through it before they submit them. */
        @Override
        public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new TaskCallbacks.Task<>(runnable, value);
        }
    }
}
