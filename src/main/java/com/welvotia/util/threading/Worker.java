package com.welvotia.util.threading;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class Worker<T> extends Runner<T>
{
	private static Integer MAX_QUEUE_POLL_TIME_IN_MS = 1000; // 1 second.
	private static Integer IDLE_DURATION_THRESHOLD_IN_MS = 60000; // 60 seconds.
	
	private static Logger log = LogManager.getLogger(Worker.class);
	
	public Worker(LinkedBlockingQueue<T> workQueue)
	{
		super(workQueue);
	}
	
	@Override
	public void run()
	{
		Long timeLastItemWasWorkedOnInMS = System.currentTimeMillis();
		
		// The loop checks for shutdown at least once per poll timeout, which is 1 second.
		while (getState() != State.SHUTTING_DOWN)
		{
			try
			{
				//Attempt to get the next item out of the queue.  If we don't have one in MAX_QUEUE_POLL_TIME_IN_MS, poll() will return null.
				T itemToWorkOn = getWorkQueue().poll(MAX_QUEUE_POLL_TIME_IN_MS,
				        TimeUnit.MILLISECONDS);
				
				if (itemToWorkOn != null)
				{
					//Update state
					setState(State.RUNNING);
					
					//Work on it!
					doWork(itemToWorkOn);
					
					//Update timeLastItemWasWorkedOnInMS
					timeLastItemWasWorkedOnInMS = System.currentTimeMillis();
				}
				else
				{
					//If we're not shutting down, then lets check the idle 
					//time to see if we should update the state to IDLE.
					//We skip this if we are shutting down because that state takes precedence 
					//and the Worker Manager might not know it is idle & waiting for the work to empty.
					if (getState() != State.SHUTTING_DOWN)
					{
						setState(System.currentTimeMillis() - timeLastItemWasWorkedOnInMS >= IDLE_DURATION_THRESHOLD_IN_MS ? State.IDLE
						        : State.RUNNING);
					}
				}
				
			}
			catch (Exception ex)
			{
				log.error("Worker threw an exception: " + ex.getMessage(), ex);
			}
			
			Integer workQueueSize = getWorkQueue().size();
			
			// Queue sizes are logged at error level only when the size is an exact nonzero
			// multiple of 10000.
			if (workQueueSize % 10000 == 0 && workQueueSize != 0)
			{
				log.error("Work Queue Size: " + workQueueSize);
			}
		}
		
		setState(State.SHUT_DOWN);
	}
	
	/**
	 * Do the work.
	 * @param workItem
	 */
	public abstract void doWork(T workItem);
}
