package com.nortafen.m2m.internal.util;

import android.content.Context;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.ActionHandlerFactoryException;
import com.nortafen.m2m.internal.data.DecisionData;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's background executors: one pool for general tasks and action handlers, one scheduled
 * pool for network tasks (optionally delayed). Network tasks are counted per class from the
 * moment they are queued until they finish, for isNetworkTaskActive.
 */
public class ExecutorUtil {
    private static final String TAG = "inmarket.ExecutorUtil";

    private static final ExecutorService taskExecutor =
            Executors.newFixedThreadPool(M2mConstants.MAX_THREAD_SIZE);
    private static final ScheduledExecutorService networkExecutor =
            Executors.newScheduledThreadPool(M2mConstants.MAX_QUEUE_SIZE);
    private static final Map<Class<?>, AtomicInteger> activeNetworkTasks = new ConcurrentHashMap<>();

    private ExecutorUtil() {
    }

    public static void executeTask(Runnable task) {
        taskExecutor.execute(guarded(task));
    }

    public static void executeNetworkTask(Runnable task) {
        executeNetworkTask(task, 0, false);
    }

    /**
     * Runs task on the network pool after delaySeconds (0: at once). isRetry marks a task queued
     * again after a failure; it is only logged.
     */
    public static void executeNetworkTask(final Runnable task, int delaySeconds, boolean isRetry) {
        final AtomicInteger counter = activeNetworkTasks.computeIfAbsent(task.getClass(), c -> new AtomicInteger());
        counter.incrementAndGet();
        Log.v(TAG, "executeNetworkTask() - " + task.getClass().getSimpleName() + " in " + delaySeconds
                + " s" + (isRetry ? " (retry)" : ""));
        Runnable wrapped = () -> {
            try {
                guarded(task).run();
            } finally {
                counter.decrementAndGet();
            }
        };
        if (delaySeconds > 0) {
            networkExecutor.schedule(wrapped, delaySeconds, TimeUnit.SECONDS);
        } else {
            networkExecutor.execute(wrapped);
        }
    }

    public static boolean isNetworkTaskActive(Class<?> taskClass) {
        AtomicInteger counter = activeNetworkTasks.get(taskClass);
        return counter != null && counter.get() > 0;
    }

    /**
     * Runs the deferred action handlers stored in the decision data that may run now and waits for
     * them; the ones that may not run stay deferred.
     */
    public static void executeDeferredActionHandlersSynchronous(Context context) throws InterruptedException {
        DecisionData decisionData = State.singleton().getDecisionData();
        ActionHandlerContext ahContext = new ActionHandlerContext(context);
        List<ActionHandler> runnable = new ArrayList<>();
        JSONArray keep = new JSONArray();
        synchronized (decisionData) {
            JSONArray deferred = decisionData.getDeferredActionHandlers();
            if (deferred.length() == 0) {
                return;
            }
            try {
                for (ActionHandler handler : ActionHandler.Type.factoryArray(deferred)) {
                    if (handler.canRun(ahContext)) {
                        runnable.add(handler);
                    } else {
                        keep.put(handler.getConfig());
                    }
                }
                decisionData.setDeferredActionHandlers(keep);
            } catch (ActionHandlerFactoryException | JSONException e) {
                Log.e(TAG, "executeDeferredActionHandlersSynchronous() - dropping unusable deferred handlers", e);
                try {
                    decisionData.clearDeferredActionHandlers();
                } catch (JSONException ignored) {
                }
                return;
            }
        }
        executeActionHandlersSynchronous(ahContext, runnable);
    }

    /** Runs the handlers with the given context on the task pool and waits until all are done. */
    public static void executeActionHandlersSynchronous(ActionHandlerContext context, List<ActionHandler> handlers)
            throws InterruptedException {
        List<Callable<Void>> callables = new ArrayList<>();
        for (ActionHandler handler : handlers) {
            handler.setContext(context);
            callables.add(handler);
        }
        if (!callables.isEmpty()) {
            taskExecutor.invokeAll(callables);
        }
    }

    private static Runnable guarded(final Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable t) {
                Log.e(TAG, "Uncaught exception in " + task.getClass().getName(), t);
            }
        };
    }
}
