/*
 * Queues result ids for refaceting as an int property at a fixed priority of 1.
 */
package com.welvotia.util.jms;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class JMSRefacetQueue extends JMSQueue
{
    private static String queueName = "refacet_queue";
    
    protected String getQueueName()
    {
        return queueName;
    }
    
    public void insert(int resultId)
    {
        try
        {
            TextMessage message = getNewTextMessage();
            message.setIntProperty("resultId", resultId);
            insert(message, 1);
        }
        catch (Exception ex)
        {
            // Unlike most siblings, it logs the exception's message and stack trace as well.
            log.error("Unable to create insert into Refacet Queue");
            log.error(ex.getMessage(), ex);
        }
    }
    
    /**
     * Widens the protected base close to public.
     */
    public void close() throws JMSException{
    	super.close();
    }
}
