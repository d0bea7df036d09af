/*
 * Tests WorkManager, BatchWorker and PollingWorkManager by giving them workers that record what
 * they process into shared lists. Each test queues items or supplies a poller, then starts the
 * manager and waits for the expected number of results. It then stops the manager and compares the
 * results, sorted where several threads may finish in any order.
 */
package com.welvotia.util.threading;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Function;

import org.junit.Test;

public class WorkManagerTest {

	/**
	 * Worker threads add to these lists while the test thread reads them, so copy-on-write lists
	 * keep those reads consistent without locking.
	 */
	private final List<Integer> done = new CopyOnWriteArrayList<>();
	private final List<Integer> batchSizes = new CopyOnWriteArrayList<>();

	private class Collector extends Worker<Integer> {
		Collector(LinkedBlockingQueue<Integer> queue) {
			super(queue);
		}

		@Override
		public void doWork(Integer item) {
			done.add(item);
		}
	}

	/**
	 * Polls at most 200 times at 50 ms, so about 10 seconds, and returns quietly if the count is
	 * never reached, leaving the shortfall for the assertion that follows to report.
	 */
	private void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 200 && done.size() < count; i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Sorts a copy because two workers can finish items in any order.
	 */
	private List<Integer> sortedDone() {
		List<Integer> sorted = new ArrayList<>(done);
		Collections.sort(sorted);
		return sorted;
	}

	@Test(timeout = 60000)
	public void workersProcessEveryItemAndStop() throws Exception {
		WorkManager<Collector, Integer> manager = new WorkManager<Collector, Integer>(2) {
			@Override
			public Collector generateWorker(LinkedBlockingQueue<Integer> queue) {
				return new Collector(queue);
			}
		};
		manager.addWork(Arrays.asList(1, 2, 3));
		manager.addWork(4);
		manager.start();
		waitFor(4);
		manager.stop();
		assertEquals(Arrays.asList(1, 2, 3, 4), sortedDone());
	}

	@Test(timeout = 60000)
	public void batchWorkerDropsAFailedBatchAndFlushesTheLastPartialBatchOnShutdown() throws Exception {
		WorkManager<BatchWorker<Integer>, Integer> manager = new WorkManager<BatchWorker<Integer>, Integer>(1) {
			@Override
			public BatchWorker<Integer> generateWorker(LinkedBlockingQueue<Integer> queue) {
				return new BatchWorker<Integer>(queue, 3) {
					@Override
					public void doWork(Collection<Integer> items) {
						batchSizes.add(items.size());
						if (items.stream().anyMatch(item -> item < 0)) {
							throw new IllegalStateException("bad item");
						}
						done.addAll(items);
					}
				};
			}
		};
		// With batches of 3, [1, 2, -3] throws and is dropped, [4, 5, 6] succeeds, and [-7] is the
		// partial batch that only stop() can flush.
		manager.addWork(Arrays.asList(1, 2, -3, 4, 5, 6, -7));
		manager.start();
		// Waits only for 4, 5 and 6, because the last batch of one item does not run before
		// stop().
		waitFor(3);
		manager.stop();
		// The third batch of size 1 shows the partial batch was passed on at shutdown even though
		// it throws.
		assertEquals(Arrays.asList(3, 3, 1), batchSizes);
		assertEquals(Arrays.asList(4, 5, 6), sortedDone());
	}

	private PollingWorkManager<Collector, Poller<Integer>, Integer> pollingManager(Function<LinkedBlockingQueue<Integer>, Poller<Integer>> pollers) {
		// Every poller is built by the supplied function, and the index argument is ignored.
		return new PollingWorkManager<Collector, Poller<Integer>, Integer>(2, 1) {
			@Override
			public Collector generateWorker(LinkedBlockingQueue<Integer> queue) {
				return new Collector(queue);
			}

			@Override
			public Poller<Integer> generatePoller(LinkedBlockingQueue<Integer> queue, Integer index) {
				return pollers.apply(queue);
			}
		};
	}

	@Test(timeout = 60000)
	public void pollersFeedTheWorkers() throws Exception {
		PollingWorkManager<Collector, Poller<Integer>, Integer> manager = pollingManager(queue -> new Poller<Integer>(queue) {
			private boolean polled;

			@Override
			public Collection<Integer> doPoll() {
				// Gives three items on the first poll and null on every poll after that.
				Collection<Integer> items = polled ? null : Arrays.asList(10, 20, 30);
				polled = true;
				return items;
			}
		});
		manager.start();
		waitFor(3);
		manager.stop();
		assertEquals(Arrays.asList(10, 20, 30), sortedDone());
	}

	@Test(timeout = 30000)
	public void stopReturnsWhileAPollerKeepsFindingItems() throws Exception {
		PollingWorkManager<Collector, Poller<Integer>, Integer> manager = pollingManager(queue -> new Poller<Integer>(queue) {
			@Override
			public Collection<Integer> doPoll() {
				// every poll finds an item, and the one under way when stop() is called ends after it
				for (int i = 0; i < 40 && getState() != State.SHUTTING_DOWN; i++) {
					// 40 parks of 50 ms bound each poll to about 2 seconds, so stop() ends well
					// inside the 30 second timeout.
					LockSupport.parkNanos(50000000L);
				}
				return Arrays.asList(1);
			}
		});
		manager.start();
		// The test passes if stop() returns at all; there is nothing to assert.
		manager.stop();
	}
}
