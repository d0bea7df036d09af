/*
 * Queues result ids for the sleeper with a purge flag, a feed count and a site review id as
 * properties; both public overloads send at priority 1.
 */
package com.welvotia.util.jms;

import javax.jms.TextMessage;

public class JMSSleeperQueue extends JMSQueue
{
    private static String queueName = "sleeper_queue";

    protected String getQueueName()
    {
        return queueName;
    }

    /**
     * This is the private full form; callers choose only among the overloads below, so priority
     * cannot be set from outside.
     */
    private void insert(int resultId, int priority, boolean forcePurge,
        int feedCount, int siteReviewId)
    {
        try
        {
            TextMessage message = getNewTextMessage();
            message.setIntProperty("resultId", resultId);
            message.setBooleanProperty("forcePurge", forcePurge);
            message.setIntProperty("feedCount", feedCount);
            message.setIntProperty("siteReviewId", siteReviewId);
            insert(message, priority);
        }
        catch (Exception ex)
        {
            log.error("Unable to create insert into Sleeper Queue");
        }
    }

    public void insert(int resultId, boolean forcePurge)
    {
        // Feed count and site review id default to 0 here.
        insert(resultId, 1, forcePurge, 0, 0);
    }
    
    public void insert(int resultId, boolean forcePurge, int feedCount, int siteReviewId)
    {
        insert(resultId, 1, forcePurge, feedCount, siteReviewId);
    }

}
