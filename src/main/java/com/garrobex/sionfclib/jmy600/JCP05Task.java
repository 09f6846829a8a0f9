/*
 * A task type whose constructor only passes the callback and task id to BasicTask.
 */
package com.garrobex.sionfclib.jmy600;

import com.garrobex.sionfclib.BasicTask;
import com.garrobex.sionfclib.TaskInteface;

public class JCP05Task extends BasicTask {

	public JCP05Task(final TaskInteface callback, final int taskId)
	{
		super(callback, taskId);
	}


}
