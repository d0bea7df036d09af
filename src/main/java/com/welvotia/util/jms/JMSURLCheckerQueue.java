/*
 * Queues a URL for checking: the URL is the message text, the result id, wrapper id and tag fields
 * are properties, and it is sent at priority 0.
 */
package com.welvotia.util.jms;

import javax.jms.TextMessage;

public class JMSURLCheckerQueue extends JMSQueue
{
    private static String queueName = "url_checking_queue";
    
    protected String getQueueName()
    {
        return queueName;
    }
    
    public void insert(String url, int resultId, int vWrapperId, String tagName, String tagSchema)
    {
        try
        {
            TextMessage message = getNewTextMessage();
            // The int result id is stored as a long property, so consumers must read it with
            // getLongProperty.
            message.setLongProperty("resultId", resultId);
            message.setIntProperty("vWrapperId", vWrapperId);
            message.setStringProperty("tagName", tagName);
            message.setStringProperty("tagSchema", tagSchema);
            message.setText(url);
            insert(message, 0);
        }
        catch (Exception ex)
        {
            log.error("Unable to create insert into URL Checking Queue");
        }
    }
}
