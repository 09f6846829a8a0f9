/*
 * Thread-safe FIFO of BLECommand objects: each method locks the queue instance, so producers and
 * consumers on different threads see a consistent list.
 */
package com.garrobex.blelib;

import java.util.LinkedList;
import java.util.Queue;

/*
 * Queue of BLE commands
 */
class BLECommandQueue {
	private Queue<BLECommand> commands = new LinkedList<BLECommand>();
	
	synchronized boolean enqueue(BLECommand epc) {
		return commands.add(epc);
	}
	synchronized BLECommand dequeue() {
		// Throws NoSuchElementException when empty; peek returns null instead.
		return commands.remove();
	}
	synchronized int  size() {
		return commands.size();
	}
	synchronized BLECommand  peek() {
		BLECommand result = null;
		try {
			result = commands.element();
		} catch (Exception e) {}
		return result;
	}
	synchronized void removeByAddr(String Addr) {
		Queue<BLECommand> newQueue;
		
		if ((commands != null) &&  (commands.size()>0)) {
			newQueue = new LinkedList<BLECommand>();
			for (BLECommand command : commands) {
				// Substring match, so any command whose address contains Addr is dropped.
				if (! command.getAddr().contains(Addr)) 	{
					newQueue.add(command);
				}
			}
			commands.clear();
			commands = newQueue;
		}
	}
}
