// Stand-in for the ad SDK's task chain (SDK not available): the tasks run one after the other
// on a background thread, each given the previous result.
package com.ss.android.downloadlib.settings;

import java.util.ArrayList;
import java.util.List;

public class AsyncTasks {
    public interface Task<P, R> {
        R run(P param);
    }

    private final List<Task<Object, Object>> tasks = new ArrayList<>();
    private final Object param;

    private AsyncTasks(Object param) {
        this.param = param;
    }

    @SuppressWarnings("unchecked")
    public static AsyncTasks create(Task<?, ?> task, Object param) {
        return new AsyncTasks(param).then(task);
    }

    @SuppressWarnings("unchecked")
    public AsyncTasks then(Task<?, ?> task) {
        tasks.add((Task<Object, Object>) task);
        return this;
    }

    public void start() {
        new Thread(() -> {
            Object value = param;
            for (Task<Object, Object> task : tasks) {
                value = task.run(value);
            }
        }).start();
    }
}
