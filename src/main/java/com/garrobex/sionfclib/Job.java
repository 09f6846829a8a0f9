package com.garrobex.sionfclib;

import java.util.Vector;

/**
 *
 * Class represents a queue of tasks.
 *
 *
 */
public class Job {

    /**
     * id for identification
     */
    protected int jobId;
    /**
     * Queue of tasks to process.
     */
    protected Vector<Integer> queue = new Vector<Integer>();
    /**
     * Indicates if this job is in process.
     */
    protected boolean active;

    /**
     * Constructor
     * @param id
     */
    public Job(int id) {
        jobId = id;
    }

    /**
     * Add an item to queue.
     * @param taskId
     */
    public void addItem(int taskId) {
        queue.add(taskId);
    }

    /**
     * Remove an item from queue.
     * @param taskId
     */
    public void removeItem(int taskId) {
        queue.remove((Integer) taskId);
    }

    /**
     * Returns first item in queue (first in queue = first item to execute).
     * @return
     */
    public int pollItem() {
        if (queue.size() == 0) {
            return -1;
        }
        return queue.remove(0);
    }

    public boolean isJobActive() {
        BasicChip.logger.putt("Job.isJobActive %b\n", active);
        return active;
    }

    /**
     * Mark this as active.
     */
    public void startJob() {
        BasicChip.logger.putt("Job.startJob!!!!!!!!\n");
        active = true;
    }

    /**
     * Mark this as inactive.
     */
    public void endJob() {
        BasicChip.logger.putt("Job.endJob!!!!!!!!!\n");
        active = false;
    }

    public int getJobId() {
        return jobId;
    }
}
