/*
 * Runs Expirable tasks once they expire, on the thread of the given Handler. schedule adds a task
 * to a pending list and posts the drain runnable at once. Each drain moves pending tasks into a
 * queue sorted by getInterval, replacing any queued task with the same key, then calls reset on
 * each task at the head that reports itself expired. If tasks remain, the runnable is posted again
 * with a delay taken from the head task. The lists are touched only under one lock.
 */
package com.elderix.sdk.campaign;

import android.os.Handler;
import android.os.SystemClock;

import com.elderix.sdk.spi.Expirable;

import java.util.LinkedList;
import java.util.ListIterator;

public class TimedTaskQueue {

    private Handler handler = null;
    private LinkedList<Expirable> pendingTasks = null;
    private LinkedList<Expirable> dueTasks = null;
    private Object lock = new Object();

    private Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                drainDueTasks(dueTasks, SystemClock.elapsedRealtime());

                if (dueTasks.size() != 0) {
                    Expirable nextTask = dueTasks.get(0);
                    // The wait is the head task's getInterval minus the current elapsed-realtime
                    // clock, clamped at zero so an overdue head drains at once; an interval of
                    // 5000 at clock 3000 waits 2000 ms.
                    long timeToWait = nextTask.getInterval() - SystemClock.elapsedRealtime();
                    timeToWait = (timeToWait < 0) ? 0 : timeToWait;
                    scheduleDrain(timeToWait);
                }
            }
        }
    };

    public TimedTaskQueue(Handler handler) {
        super();

        this.pendingTasks = new LinkedList<Expirable>();
        this.dueTasks = new LinkedList<Expirable>();
        this.handler = handler;
    }

    public void schedule(Expirable task) {
        if (task != null) {
            synchronized (lock) {
                this.pendingTasks.add(task);
                scheduleDrain(0);
            }
        }
    }

    private void scheduleDrain(long interval) {
        if (this.handler != null) {
            // Removing the earlier post first keeps at most one drain pending, so repeated calls
            // collapse into the latest delay; with no handler nothing is ever drained.
            this.handler.removeCallbacks(this.drainRunnable);
            this.handler.postDelayed(this.drainRunnable, interval);
        }
    }

    /**
     * Hands the whole pending list to the caller and starts a fresh one, so tasks scheduled from
     * here on wait for the next pass.
     */
    private LinkedList<Expirable> swapPendingTasks() {
        synchronized (lock) {
            LinkedList<Expirable> tasks = this.pendingTasks;
            this.pendingTasks = new LinkedList<Expirable>();
            return tasks;
        }
    }

    private void insertSorted(LinkedList<Expirable> scheduleQueue) {
        LinkedList<Expirable> pendingTasks = swapPendingTasks();
        ListIterator<Expirable> pendingTaskIterator = pendingTasks.listIterator(0);

        while (pendingTaskIterator.hasNext()) {
            Expirable task = pendingTaskIterator.next();

            // remove task with same key if exists
            ListIterator<Expirable> scheduleQueueIterator = scheduleQueue.listIterator(0);
            while (scheduleQueueIterator.hasNext()) {
                Expirable itTask = scheduleQueueIterator.next();
                // Keys must be non-null; only the first match is removed, which keeps one queued
                // task per key as long as keys were unique before.
                if (itTask.getKey().equals(task.getKey())) {
                    scheduleQueueIterator.remove();
                    break;
                }
            }

            // locate inserting position
            ListIterator<Expirable> insertPos = scheduleQueue.listIterator(0);
            boolean found = false;
            // Stops at the first item with a strictly larger interval, so tasks with equal
            // intervals keep their arrival order.
            while (insertPos.hasNext()) {
                Expirable item = insertPos.next();
                if (item.getInterval() > task.getInterval()) {
                    found = true;
                    break;
                }
            }

            if (found) {
                // After next, previousIndex is the index of that larger item, so the task lands
                // just before it: for intervals [10, 20, 30] and a new 20 the index is 2, giving
                // [10, 20, 20, 30].
                int indexToAdd = insertPos.previousIndex();
                if (indexToAdd == -1) {
                    scheduleQueue.addFirst(task);
                } else {
                    scheduleQueue.add(indexToAdd, task);
                }
            } else {
                scheduleQueue.addLast(task);
            }
        }
    }

    private void drainDueTasks(LinkedList<Expirable> sortedQueue, long now) {
        insertSorted(sortedQueue);

        LinkedList<Expirable> expiredTasks = new LinkedList<Expirable>();
        // Only the expired prefix is taken, and the scan stops at the first unexpired task, which
        // relies on the queue being sorted.
        while (sortedQueue.size() > 0) {
            Expirable nextTask = sortedQueue.getFirst();
            if (nextTask.isExpired(now)) {
                sortedQueue.removeFirst();
                expiredTasks.add(nextTask);
            } else {
                break;
            }
        }

        // invoke tasks
        for (Expirable task : expiredTasks) {
            try {
                // Tasks are reset only after the queue is settled, and a task that throws does not
                // stop the ones after it.
                task.reset();
            } catch (Exception e) {
            }
        }
    }
}
