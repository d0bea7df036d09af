/*
 * Queues entity ids on "merge_queue" as a long property on an empty text message, at priority 1
 * unless one is passed.
 */
package com.welvotia.util.jms;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class JMSMergeQueue extends JMSQueue {

	
	private static String queueName = "merge_queue";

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
            log.error("Unable to create insert into Merge Queue");
        }
    }

    public void insert(long entityId)
    {
        insert(entityId, 1);
    }
    
    /**
     * Public override of the protected base close, so callers can release the session.
     */
    public void close() throws JMSException{
    	super.close();
    }
}
