package com.welvotia.util.threading;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class BatchWorker<T> extends Worker<T>
{
	private static Integer MAX_QUEUE_POLL_TIME_IN_MS = 1000; // 1 second.
	private static Integer IDLE_DURATION_THRESHOLD_IN_MS = 60000; // 60 seconds.
	
	/**
	 * This logs under the Worker class name, not under BatchWorker.
	 */
	private static Logger log = LogManager.getLogger(Worker.class);
	
	private Integer _batchSize;
	
	public BatchWorker(LinkedBlockingQueue<T> workQueue, Integer batchSize)
	{
		super(workQueue);
		_batchSize = batchSize;
	}
	
	@Override
	public void run()
	{
		Long timeLastBatchWasWorkedOnInMS = System.currentTimeMillis();
		LinkedList<T> batch = new LinkedList<>();
		
		// Any partial batch is flushed only on a timeout poll after the idle threshold has passed,
		// or during shutdown. A steady trickle of items below the batch size therefore waits until
		// the batch fills.
		while (getState() != State.SHUTTING_DOWN)
		{
			try
			{
				//Attempt to get the next item out of the queue.  If we don't have one in MAX_QUEUE_POLL_TIME_IN_MS, poll() will return null.
				T itemToWorkOn = getWorkQueue().poll(MAX_QUEUE_POLL_TIME_IN_MS, TimeUnit.MILLISECONDS);
				
				if (itemToWorkOn != null)
				{
					//Update state
					setState(State.RUNNING);
					
					//Add to the batch to work on
					batch.add(itemToWorkOn);
					
					//Work on the batch if the batch is ready for processing.
					if (batch.size() >= _batchSize)
					{
						//Work on it!
						try
						{
							doWork(batch);
						}
						finally
						{
							//Reset batch and update timeLastBatchWasWorkedOnInMS, even if the work failed
							batch = new LinkedList<>();
							timeLastBatchWasWorkedOnInMS = System.currentTimeMillis();
						}
					}
				}
				else
				{
					//If we're not shutting down, then lets check the idle 
					//time to see if we should update the state to IDLE.
					//We skip this if we are shutting down because that state takes precedence 
					//and the Worker Manager might not know it is idle & waiting for the work to empty.
					if (getState() != State.SHUTTING_DOWN)
					{
						//Get the duration the worker has been idle for.
						Long timeSinceLastBatchWasWorkedOnInMS = System.currentTimeMillis() - timeLastBatchWasWorkedOnInMS;
						
						//First : check if there is anything left in the batch, and if so, work on it if we've been idle
						//longer than the threshold.
						if (batch.size() > 0)
						{
							//If we have been idle for a long time
							if (timeSinceLastBatchWasWorkedOnInMS >= IDLE_DURATION_THRESHOLD_IN_MS)
							{
								//Work on the batch.
								try
								{
									doWork(batch);
								}
								finally
								{
									//Reset batch
									batch = new LinkedList<>();
									
									//Reset timer for idle
									timeLastBatchWasWorkedOnInMS = System.currentTimeMillis();
								}
							}
							
							//If batch still contains items, we are still running since we are waiting to batch them
							setState(State.RUNNING);
						}
						else
						{
							//Otherwise batch was empty, so just update state 
							//based on idle time in comparison to the threshold.
							setState(timeSinceLastBatchWasWorkedOnInMS >= IDLE_DURATION_THRESHOLD_IN_MS ? State.IDLE
							        : State.RUNNING);
						}
					}
				}
				
			}
			catch (Exception ex)
			{
				// If doWork throws, its batch has already been reset, so those items are dropped.
				log.error("Worker threw an exception: " + ex.getMessage(), ex);
			}
		}
		
		//If we are here, then the state is SHUTTING_DOWN
		if (batch.size() > 0)
		{
			//Work on the batch; a failure is logged so that the state still reaches SHUT_DOWN.
			try
			{
				doWork(batch);
			}
			catch (Exception ex)
			{
				log.error("Worker threw an exception: " + ex.getMessage(), ex);
			}
			
			//Reset batch
			batch = new LinkedList<>();
		}
		
		setState(State.SHUT_DOWN);
	}
	
	/**
	 * Do the work.
	 * @param workItems
	 */
	public abstract void doWork(Collection<T> workItems);
	
	@Override
	public void doWork(T t)
	{
		// A single item is treated as a batch of one, which skips the batching logic.
		doWork(Arrays.asList(t));
	}
}
