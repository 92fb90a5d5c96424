/*
 * Delivers events to listener methods marked with @Subscribe, found by reflection. addListener
 * indexes each public one-argument subscribe method under its exact parameter class. post sends an
 * event to the methods registered for exactly its runtime class, each through that listener's
 * executor. The bus starts suspended: events posted before resume are queued and replayed in order
 * once resume runs. Every public method locks the bus, while subscriber methods run later on their
 * executors.
 */
package com.briveto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class EventBus {

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public @interface Subscribe {
    }

    /**
     * Pairs a listener instance with one subscribe method and the executor it runs on; equality
     * uses listener identity plus method.
     */
    final class Subscriber {
        final Executor executor;
        final Method method;
        final Object target;

        Subscriber(Object target, Method method, Executor executor) {
            this.target = target;
            this.method = method;
            this.executor = executor;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj instanceof Subscriber) {
                Subscriber s = (Subscriber) obj;
                return s.target == target && s.method.equals(method);
            }
            return false;
        }
    }

    private long lastDispatchMillis;
    private Set<Object> listeners = new HashSet<>();
    private List<Object> pendingEvents = new ArrayList<>();
    private Map<Class<?>, Set<Subscriber>> subscribers = new HashMap<>();
    /**
     * True until the first resume, so early events are buffered.
     */
    private boolean suspended = true;

    public synchronized void addListener(Object target, Executor executor) {
        // A listener already registered is ignored, so registering it twice neither duplicates
        // deliveries nor changes its executor.
        if (!listeners.contains(target)) {
            // With no executor given, deliveries run on the main loop executor.
            if (executor == null) {
                executor = MainLoop.getExecutor();
            }
            for (Method method : target.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    if (method.isBridge() || method.isSynthetic()) {
                        StringBuilder sb = new StringBuilder(" *** Error method isBridge or isSynthetic: ");
                        sb.append(target.getClass());
                        sb.append(".");
                        sb.append(method.getName());
                    } else {
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        // A subscribe method with other than one parameter, an interface parameter
                        // or non-public access makes the call throw IllegalArgumentException.
                        if (parameterTypes.length != 1) {
                            throw new IllegalArgumentException("Method " + method + " has @Subscribe annotation but requires " + parameterTypes.length + " arguments.  Methods must require a single argument.");
                        }
                        Class<?> paramType = parameterTypes[0];
                        if (paramType.isInterface()) {
                            throw new IllegalArgumentException("Method " + method + " has @Subscribe annotation on " + paramType + " which is an interface.  Subscription must be on a concrete class type.");
                        } else if ((method.getModifiers() & Modifier.PUBLIC) == 0) {
                            throw new IllegalArgumentException("Method " + method + " has @Subscribe annotation on " + paramType + " but is not 'public'.");
                        } else {
                            // Keyed by the exact parameter class, so posting a subclass instance
                            // does not reach a method that takes its superclass.
                            Set<Subscriber> subscribers = this.subscribers.get(paramType);
                            if (subscribers == null) {
                                subscribers = new HashSet<>();
                                this.subscribers.put(paramType, subscribers);
                            }
                            subscribers.add(new Subscriber(target, method, executor));
                        }
                    }
                }
            }
            listeners.add(target);
        }
    }

    /**
     * Matches the listener's exact class, not subclasses, and returns the first match in set
     * order, or null.
     */
    public synchronized Object findListener(Class<?> listenerClazz) {
        for (Object listener : listeners) {
            if (listener.getClass().equals(listenerClazz)) {
                return listener;
            }
        }
        return null;
    }

    public synchronized long getLastDispatchMillis() {
        return lastDispatchMillis;
    }

    public synchronized void post(final Object event) {
        // Null events are ignored.
        if (event != null) {
            if (suspended) {
                pendingEvents.add(event);
            } else {
                Set<Subscriber> subscribers = this.subscribers.get(event.getClass());
                if (subscribers != null) {
                    // Updated only when some subscriber set exists for the event class.
                    lastDispatchMillis = System.currentTimeMillis();
                    for (final Subscriber cur : subscribers) {
                        // Each delivery is a separate task, so subscribers may run concurrently or
                        // out of order depending on their executors. An exception thrown by one is
                        // logged and does not stop the others.
                        cur.executor.execute(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    cur.method.invoke(cur.target, event);
                                }
                                catch (Throwable t) {
                                    Logger.error(this, Logger.stackTrace(t));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public synchronized void removeListener(Object target) {
        if (listeners.contains(target)) {
            for (Map.Entry<Class<?>, Set<Subscriber>> entry : subscribers.entrySet()) {
                Set<Subscriber> subscribers = entry.getValue();
                // Matches are collected first and removed afterwards, since removing while
                // iterating the set would throw ConcurrentModificationException.
                Set<Subscriber> toRemove = new HashSet<>();
                for (Subscriber cur : subscribers) {
                    if (cur.target == target) {
                        toRemove.add(cur);
                    }
                }
                subscribers.removeAll(toRemove);
            }
            listeners.remove(target);
        }
    }

    public synchronized void resume() {
        suspended = false;
        // Clearing the flag first makes each replayed post dispatch directly instead of queueing
        // again. The lock is reentrant, so calling post here is allowed, and events come out
        // oldest first.
        while (!pendingEvents.isEmpty()) {
            post(pendingEvents.remove(0));
        }
    }

    public synchronized void suspend() {
        suspended = true;
    }
}
