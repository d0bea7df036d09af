package com.welvotia.util.threading;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * An abstract representation of a single 'thread' or Worker, which is 
 * responsible for handling work of type <T>.    A Runner can run in one of 4 states.
 *	 1) RUNNING: This indicates that work is being processed / performed.
 *	 2) IDLE: This indicates that this runner is currently idle, which is done by 
 *              checking a timer on if any work has been performed recently.
 *	 3) SHUTTING_DOWN: This indicates that the runner is currently attempting to
 *                    shut down, which is done by first completing any work already started.
 *	 4) SHUT_DOWN: The runner has stopped.
 *
 * @param <T>
 */
public abstract class Runner<T> implements Runnable
{
	/**
	 * When a Runner is RUNNING or IDLE and is to be shut down, the following will occur.
	 * 		1) requestShutdown() is called, which sets the state to SHUTTING_DOWN
	 * 		2) the Runner leaves its loop once the current iteration has completed
	 * 		3) the state is set to SHUT_DOWN so that callers blocking on it know the Runner is completed. 
	 */
	public enum State {
		RUNNING,
		IDLE,
		SHUTTING_DOWN,
		SHUT_DOWN
	}
	
	
	
	private LinkedBlockingQueue<T> _workQueue;
	private volatile State _state;
	
	private static Logger log = LogManager.getLogger(Runner.class);
	private static Integer POLL_FOR_STATE_CHANGE_TIME_IN_MS = 1000;
	
	public Runner(LinkedBlockingQueue<T> workQueue)
	{
		_workQueue = workQueue;
		_state = State.RUNNING;
	}
	
	/**
	 * Signals to the Runner that it should shutdown gracefully once current work has completed.  
	 * The Runner will set the state to SHUTTING_DOWN immediately and set it to SHUT_DOWN once the 
	 * shutdown process has completed.
	 */
	public synchronized void requestShutdown()
	{
		_state = State.SHUTTING_DOWN;
	}
	
	/**
	 * Blocks the current thread until the runner is shutdown.
	 */
	public void blockUntilShutDown()
	{
		blockUntilStateChange(State.SHUT_DOWN);
	}
	
	/**
	 * Blocks the current thread until the runner is idle.
	 */
	public void blockUntilIdle()
	{
		blockUntilStateChange(State.IDLE);
	}
	
	/**
	 * Blocks the current thread until the runner reaches the given state.
	 * @param stateToWaitFor
	 */
	public void blockUntilStateChange(State stateToWaitFor)
	{
		// This waits with no timeout and re-checks once a second, so it blocks forever if the
		// target state is never reached.
		while (_state != stateToWaitFor)
		{
			try
			{
				Thread.sleep(POLL_FOR_STATE_CHANGE_TIME_IN_MS);
			}
			catch (Exception ex)
			{
				log.error(ex);
			}
		}
	}
	
	protected State getState()
	{
		return _state;
	}
	
	protected synchronized void setState(State state)
	{
		// Once a shutdown is requested, only SHUT_DOWN may follow.
		if (_state != State.SHUTTING_DOWN || state == State.SHUT_DOWN)
		{
			this._state = state;
		}
	}
	
	protected LinkedBlockingQueue<T> getWorkQueue()
	{
		return _workQueue;
	}
	
}
