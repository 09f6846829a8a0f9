package com.garrobex.sionfclib;

import java.util.Vector;

/**
 * Represents a basic task.
 */
public class BasicTask {
	
	/** Callback methods for task */
	TaskInteface callback;
	/** A queue to determine next task after this one finishes */
	protected Vector<Integer> pending = new Vector<Integer>();
	
	protected int taskId;
	/** Operating status(on/off) */
	protected boolean running;
	
	public BasicTask(TaskInteface inf, int id){
		callback = inf;
		this.taskId = id;
	}
	
	public void enqueue(int nextTaskToRun){
		pending.add(nextTaskToRun);
	}
	
	public int dequeue(){
		if(pending.size() == 0){
			return -1;
		}
		return pending.remove(0);
	}
	
	public int getTaskId(){
		return taskId;
	}

	public boolean isRunning() {
		return running;
	}
	
	public boolean start(){
		running = true;
		return true;
	}
	
	public boolean stop(){
		running = false;
		return true;
	}
}
