package com.welvotia.util.threading;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class Poller<T> extends Runner<T>
{
	private static Integer MAX_POLL_TIME_IN_MS = 1000; // 1 second.
	private static Integer IDLE_DURATION_THRESHOLD_IN_MS = 60000; // 60 seconds.
	
	private static Logger log = LogManager.getLogger(Poller.class);
	
	public Poller(LinkedBlockingQueue<T> workQueue)
	{
		super(workQueue);
	}
	
	@Override
	public void run()
	{
		Long timeLastItemsWerePolledMS = System.currentTimeMillis();
		
		while (getState() != State.SHUTTING_DOWN)
		{
			try
			{
				//Attempt to get all of the items that need processing.  
				Collection<T> itemsToWorkOn = doPoll();
				
				// Both null and empty poll results count as idle polls.
				if (itemsToWorkOn != null && itemsToWorkOn.size() != 0)
				{
					//If there are items, add them to the work queue.
					
					//Update state
					setState(State.RUNNING);
					
					//Add items to work queue.
					getWorkQueue().addAll(itemsToWorkOn);
					
					//Update timeLastItemsWerePolledMS
					timeLastItemsWerePolledMS = System.currentTimeMillis();
				}
				else
				{
					//If we're not shutting down, then lets check the idle 
					//time to see if we should update the state to IDLE.
					//We skip this if we are shutting down because that state takes precedence 
					//and the Worker Manager might not know it is idle & waiting for the work to empty.
					if (getState() != State.SHUTTING_DOWN)
					{
						// The state becomes IDLE only after 60 seconds with no items returned.
						setState(System.currentTimeMillis() - timeLastItemsWerePolledMS >= IDLE_DURATION_THRESHOLD_IN_MS ? State.IDLE
						        : State.RUNNING);
					}
				}
				
				//Sleep the thread
				Thread.sleep(MAX_POLL_TIME_IN_MS);
			}
			catch (Exception ex)
			{
				log.error("Poller threw an exception: " + ex.getMessage(), ex);
			}
		}
		
		setState(State.SHUT_DOWN);
	}
	
	/**
	 * Perform a 'poll' for any data we require.
	 * @return
	 */
	public abstract Collection<T> doPoll();
	
}
