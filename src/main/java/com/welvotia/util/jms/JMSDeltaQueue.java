/*
 * Queues plan ids on "delta_queue" as an int property on an empty text message, at the lowest
 * priority, 0.
 */
package com.welvotia.util.jms;

import javax.jms.TextMessage;

public class JMSDeltaQueue extends JMSQueue
{
    private static String queueName = "delta_queue";

    protected String getQueueName()
    {
        return queueName;
    }
    
    public void insert(int planId)
    {
        try
        {
            TextMessage message = getNewTextMessage();
            message.setIntProperty("planId", planId);
            insert(message, 0);
        }
        catch (Exception ex)
        {
            // The exception is swallowed with a fixed message and no stack trace.
            log.error("Unable to create insert into Delta Queue");
        }
    }
}
