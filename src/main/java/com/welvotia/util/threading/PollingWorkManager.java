package com.welvotia.util.threading;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class PollingWorkManager<W extends Worker<T>, P extends Poller<T>, T> extends
        WorkManager<W, T>
{
	private Collection<P> _pollers;
	
	protected Integer _numberOfPollers;
	
	private static Logger log = LogManager.getLogger(PollingWorkManager.class);
	
	public PollingWorkManager(Integer numberOfWorkers, Integer numberOfPollers)
	{
		super(numberOfWorkers);
		_numberOfPollers = numberOfPollers;
		
		_pollers = new LinkedList<>();
	}
	
	/**
	 * Generate the poller.
	 * @param workQueue
	 * @param pollerIndex
	 * @return
	 */
	public abstract P generatePoller(LinkedBlockingQueue<T> workQueue, Integer pollerIndex);
	
	@Override
	public void start()
	{
		Long startTime = System.currentTimeMillis();
		
		// Pollers are created and started before the workers. Because the queue is unbounded,
		// items pile up until the workers run.
		for (int i = 0; i < _numberOfPollers; i++)
		{
			_pollers.add(generatePoller(_workQueue, i));
		}
		
		//Start each poller in its own thread.
		for (P poller : _pollers)
		{
			new Thread(poller).start();
		}
		
		log.info("Starting Pollers took " + (System.currentTimeMillis() - startTime) + " ms.");
		
		//Start the workers
		super.start();
	}
	
	@Override
	public void stop()
	{
		Long shutdownTime = System.currentTimeMillis();
		
		//Send shutdown signal to each poller.
		for (P poller : _pollers)
		{
			poller.requestShutdown();
		}
		
		//Block until poller is shutdown.
		for (P poller : _pollers)
		{
			poller.blockUntilShutDown();
		}
		_pollers.clear();
		
		log.info("Shutting down Pollers took " + (System.currentTimeMillis() - shutdownTime) + " ms.");
		
		//Stop the workers
		super.stop();
	}
}
