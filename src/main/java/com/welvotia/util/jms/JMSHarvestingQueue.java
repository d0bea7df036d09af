package com.welvotia.util.jms;

import javax.jms.TextMessage;

/**
 * Queues harvesting steps with the plan id as the message group and the step id as an int
 * property, at priority 1 by default.
 */
public class JMSHarvestingQueue extends JMSQueue
{
    private static String queueName = "harvesting_queue";

    protected String getQueueName()
    {
        return queueName;
    }
    
    public void insert(String planId, int planStepId, int priority)
    {
        try
        {
            TextMessage message = getNewTextMessage();
            // As JMSXGroupID, the plan id keeps each plan's steps with one consumer; a null planId
            // becomes the group "null".
            message.setStringProperty("JMSXGroupID", planId+"");
            message.setIntProperty("planStepId", planStepId);
            insert(message, priority);
        }
        catch (Exception ex)
        {
            log.error("Unable to create insert into Harvesting Queue");
        }
    }
    
    public void insert(String planId, int planStepId)
    {
        insert(planId, planStepId, 1);
    }

}
