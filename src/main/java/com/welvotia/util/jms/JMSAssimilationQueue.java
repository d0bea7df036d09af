/*
 * Queues entity ids for assimilation as long properties on otherwise empty text messages, with
 * priority 1 unless one is given.
 */
package com.welvotia.util.jms;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class JMSAssimilationQueue extends JMSQueue
{
    private static String queueName = "assimilation_queue";
    
    public JMSAssimilationQueue(String queueName)
    {
        // This is a static field, so it changes the name for every instance, though one that has
        // already sent keeps its cached destination.
        JMSAssimilationQueue.queueName = queueName;
    }
    
    public JMSAssimilationQueue()
    {
        
    }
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
            log.error("Unable to create insert into Assimilation Queue");
            log.error(ex.getMessage(), ex);
        }
    }

    public void insert(long entityId)
    {
        insert(entityId, 1);
    }
    
    /**
     * Widens the protected base close to public.
     */
    public void close() throws JMSException{
    	super.close();
    }
}
