/*
 * Queues a digestion job as seven properties on an empty text message, six ints and the plan type
 * string; the shorter overload sends it at priority 1.
 */
package com.welvotia.util.jms;

import javax.jms.TextMessage;

public class JMSDigestionQueue extends JMSQueue
{
    private static String queueName = "digesting_queue";

    protected String getQueueName()
    {
        return queueName;
    }
    
    /**
     * Priority is clamped to 0 through 8 by the base insert, so 9 goes out as 8.
     */
    public void insert(int invId, int wrapperId, int siteReviewId, int planId, int planStepId, String planType, int vwrapperId, int priority)
    {
        try
        {
            TextMessage message = getNewTextMessage();
            message.setIntProperty("invId", invId);
            message.setIntProperty("wrapperId", wrapperId);
            message.setIntProperty("siteReviewId", siteReviewId);
            message.setIntProperty("planId", planId);
            message.setIntProperty("planStepId", planStepId);
            message.setStringProperty("planType", planType);
            message.setIntProperty("vwrapperId", vwrapperId);
            insert(message, priority);
        }
        catch (Exception ex)
        {
            // Any failure, including one while setting properties, is logged without detail and
            // the job is dropped.
            log.error("Unable to create insert into Digestion Queue");
        }
    }
    
    public void insert(int invId, int wrapperId, int siteReviewId, int planId, int planStepId, String planType, int vwrapperId)
    {
        insert(invId, wrapperId, siteReviewId, planId, planStepId, planType, vwrapperId, 1);
    }
    
}
