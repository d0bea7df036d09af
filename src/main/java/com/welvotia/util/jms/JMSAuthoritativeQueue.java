/*
 * Queues entity ids on "auth_queue" as a long property on an empty text message, at priority 0,
 * the lowest after clamping.
 */
package com.welvotia.util.jms;

import javax.jms.TextMessage;

public class JMSAuthoritativeQueue extends JMSQueue
{
    private static String queueName = "auth_queue";

    protected String getQueueName()
    {
        return queueName;
    }
    
    public void insert(long entityId)
    {
        try
        {
            TextMessage message = getNewTextMessage();
            message.setLongProperty("entityId", entityId);
            insert(message, 0);
        }
        catch (Exception ex)
        {
            // Only a fixed line is logged; the exception itself is dropped.
            log.error("Unable to create insert into Authoritative Queue");
        }
    }
}
