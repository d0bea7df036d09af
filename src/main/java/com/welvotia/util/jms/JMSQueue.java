/*
 * Base class for the named point-to-point queue senders: one ActiveMQ connection is opened
 * statically and shared, each instance opens its own session and a producer with no destination,
 * and subclasses build text messages with getNewTextMessage and pass them to insert. The
 * destination is resolved from getQueueName on the first insert and then reused, and priority is
 * clamped before sending. After close an instance can no longer send.
 */
package com.welvotia.util.jms;

import com.welvotia.util.PropertyManager;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class JMSQueue
{
    protected static Logger log = LogManager.getLogger(JMSQueue.class);

    /**
     * Read from the jms.url property when set, otherwise a built-in failover URL with async send.
     */
    private static String jmsHost = PropertyManager.getPropertyOrDefault("jms.url", "failover:(tcp://jms.stage.example:61616?jms.useAsyncSend=true)?initialReconnectDelay=500");
    private static ActiveMQConnectionFactory factory = null;
    private static ActiveMQConnection connection = null;

    /**
     * Runs once at class load; a failure here is only logged, not rethrown.
     */
    static
    {
        try
        {
            initialize();
        }
        catch (Exception ex)
        {
            log.error("Unable to create JMSQueue statically", ex);
        }
    }

    protected Session session = null;
    protected MessageProducer producer = null;
    protected Destination destination = null;

    protected JMSQueue()
    {
        try
        {
            // The session is non-transacted with client acknowledgement; the producer has no
            // destination, so each send names one.
            session = connection.createSession(false, Session.CLIENT_ACKNOWLEDGE);
            producer = session.createProducer(null);
        }
        catch (Exception ex)
        {
            log.error("Unable to create JMSQueue instance", ex);
        }
    }

    private static void initialize() throws JMSException
    {
        factory = new ActiveMQConnectionFactory(jmsHost);
        factory.setUseAsyncSend(true);
        connection = (ActiveMQConnection) factory.createConnection();
        connection.start();
    }
    
    protected void insert(TextMessage message, int priority) throws JMSException
    {
        if (destination == null)
        {
            destination = session.createQueue(getQueueName());
        }
        message.setJMSPriority(normalizePriority(priority));
        // The plain send(destination, message) would stamp the producer's default priority on the
        // message, so the message's own priority is passed on.
        producer.send(destination, message, producer.getDeliveryMode(), message.getJMSPriority(), producer.getTimeToLive());
    }
    
    protected TextMessage getNewTextMessage() throws JMSException
    {
        return session.createTextMessage();
    }

    protected abstract String getQueueName();
    
    protected void close() throws JMSException
    {
        session.close();
        session = null;
        producer = null;
    }
    
    /**
     * Clamps into 0 through 8: -3 becomes 0, 12 becomes 8, 5 stays 5.
     */
    private static int normalizePriority(int priority)
    {
        if (priority < 0)
        {
            priority = 0;
        }
        else if (priority > 8)
        {
            priority = 8;
        }
        return priority;
    }
}
