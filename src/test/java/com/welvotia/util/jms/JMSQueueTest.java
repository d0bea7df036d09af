/*
 * Sends one message through each JMS queue wrapper and reads it back from an in-memory ActiveMQ
 * broker. Each check covers the target queue name, message properties and priority. The broker
 * runs inside the JVM, is non-persistent and has no JMX, and starts on the first connection to the
 * vm URL. The URL has to be in jms.url before any wrapper class loads, so the class setup sets it.
 * One consumer connection and one auto-acknowledging session serve all reads.
 */
package com.welvotia.util.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvotia.util.PropertyManager;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JMSQueueTest {

    private static final String BROKER = "vm://jmstest?broker.persistent=false&broker.useJmx=false";
    private static Connection consumer;
    private static Session session;

    @BeforeClass
    public static void startBroker() throws Exception {
        // read by JMSQueue when it loads
        PropertyManager.setProperty("jms.url", BROKER);
        // Opening this connection starts the embedded broker, and the wrappers join it later
        // through the same URL.
        consumer = new ActiveMQConnectionFactory(BROKER).createConnection();
        // Consumers on a connection receive nothing until the connection is started.
        consumer.start();
        session = consumer.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        consumer.close();
    }

    private static TextMessage receive(String queue) throws Exception {
        // Waits up to 5000 ms on a new consumer. A timeout returns null, which the next line turns
        // into a failure naming the queue.
        TextMessage message = (TextMessage) session.createConsumer(session.createQueue(queue)).receive(5000);
        assertTrue("no message on " + queue, message != null);
        return message;
    }

    @Test
    public void eachQueuePutsItsMessageOnItsOwnQueue() throws Exception {
        new JMSMergeQueue().insert(11L, 12);
        TextMessage message = receive("merge_queue");
        assertEquals(11L, message.getLongProperty("entityId"));
        // Priority 12 is expected to arrive as 8 and -3 as 0; JMS itself defines priorities 0 to
        // 9.
        assertEquals(8, message.getJMSPriority());

        new JMSAssimilationQueue().insert(12L, -3);
        message = receive("assimilation_queue");
        assertEquals(12L, message.getLongProperty("entityId"));
        assertEquals(0, message.getJMSPriority());

        new JMSIncrementalIndexQueue().insert(13L);
        // Inserting with only an id is expected to give priority 1.
        assertEquals(1, receive("incremental_index_queue").getJMSPriority());
        new JMSAuthoritativeQueue().insert(14L);
        assertEquals(14L, receive("auth_queue").getLongProperty("entityId"));
        new JMSDeltaQueue().insert(15);
        assertEquals(15, receive("delta_queue").getIntProperty("planId"));
        new JMSRefacetQueue().insert(16);
        assertEquals(16, receive("refacet_queue").getIntProperty("resultId"));

        // Of the eight arguments, three are checked: the plan type string, the sixth value as
        // vwrapperId and the last as priority 7.
        new JMSDigestionQueue().insert(1, 2, 3, 4, 5, "full", 6, 7);
        message = receive("digesting_queue");
        assertEquals("full", message.getStringProperty("planType"));
        assertEquals(6, message.getIntProperty("vwrapperId"));
        assertEquals(7, message.getJMSPriority());

        new JMSHarvestingQueue().insert("p9", 10);
        message = receive("harvesting_queue");
        // JMSXGroupID is the standard JMS grouping property. ActiveMQ hands every message of one
        // group to the same consumer.
        assertEquals("p9", message.getStringProperty("JMSXGroupID"));
        assertEquals(10, message.getIntProperty("planStepId"));

        new JMSSleeperQueue().insert(17, true, 3, 4);
        message = receive("sleeper_queue");
        assertEquals(true, message.getBooleanProperty("forcePurge"));
        assertEquals(3, message.getIntProperty("feedCount"));

        new JMSURLCheckerQueue().insert("http://h/x", 18, 19, "img", "src");
        message = receive("url_checking_queue");
        // This wrapper sends the URL as the text body rather than as a property.
        assertEquals("http://h/x", message.getText());
        assertEquals("img", message.getStringProperty("tagName"));
        // The fourth argument is read back as vWrapperId, spelled with a capital W.
        assertEquals(19, message.getIntProperty("vWrapperId"));
    }
}
