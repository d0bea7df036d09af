/*
 * Queues entity ids for incremental indexing as a long property, at priority 1 by default.
 */
package com.welvotia.util.jms;

import javax.jms.TextMessage;

public class JMSIncrementalIndexQueue extends JMSQueue {

	private static String queueName = "incremental_index_queue";

	/**
	 * Protected, so only this package and subclasses can create one; the base constructor opens
	 * the session.
	 */
	protected JMSIncrementalIndexQueue()
    {
        
    }

	
	@Override
	protected String getQueueName()
	{
		return queueName;
	}
	
	public void insert(long entityId, int priority)
    {
        try
        {
            TextMessage message = getNewTextMessage();
            message.setLongProperty("entityId", entityId);
            insert(message, priority);
        }
        catch (Exception ex)
        {
            log.error("Unable to create insert into Incremental Index Queue");
        }
    }

    public void insert(long entityId)
    {
        insert(entityId, 1);
    }

}
