/*
 * Converts Java objects and lists of them to and from XML with JAXB. Each public method builds a
 * fresh JAXBContext per call. The list methods route items through GenericListWrapper and, when
 * writing, wrap it in a JAXBElement whose root name comes from the caller. Reading always goes
 * through the StAX reader from createSafeReader. Every failure is logged via LOGGER, after which
 * the methods that return a String or an object give null.
 */
package com.welvotia.JAXB;

import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JAXBUtil {

  @SuppressWarnings("unchecked")
  public static <T> void marshalListOfObjects(Class<T> clazz, String qNameString, List<T> list, PrintStream ps) {
    try {
      // The context is built from both the wrapper and the item class so that JAXB can bind the
      // items held inside the wrapper.
      JAXBContext jaxbContext = JAXBContext.newInstance(GenericListWrapper.class, clazz);
      GenericListWrapper<T> wrapper = new GenericListWrapper<T>(list);
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

      // A single-argument QName has only a local part and no namespace, so "users" yields a root
      // element named users.
      QName qName = new QName(qNameString);
      JAXBElement<GenericListWrapper> jaxbElement = new JAXBElement<GenericListWrapper>(qName, GenericListWrapper.class, wrapper);

      // On a JAXBException the error is only logged; nothing is thrown back to the caller.
      jaxbMarshaller.marshal(jaxbElement, ps);
    } catch (JAXBException e) {
      LOGGER.error("Unable to marshal the list of " + clazz.getName() + " objects into XML.", e);
    }
  }

  @SuppressWarnings("unchecked")
  public static <T> String marshalListOfObjects(Class<T> clazz, String qNameString, List<T> list) {
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(GenericListWrapper.class, clazz);
      GenericListWrapper<T> wrapper = new GenericListWrapper<T>(list);
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

      QName qName = new QName(qNameString);
      JAXBElement<GenericListWrapper> jaxbElement = new JAXBElement<GenericListWrapper>(qName, GenericListWrapper.class, wrapper);

      StringWriter sw = new StringWriter();
      jaxbMarshaller.marshal(jaxbElement, sw);

      return sw.toString();
    } catch (JAXBException e) {
      LOGGER.error("Unable to marshal the list of " + clazz.getName() + " objects into XML.", e);
      // Null stands for failure, so callers must check for it before using the XML.
      return null;
    }
  }

  public static <T> void marshal(Class<T> clazz, Object obj, PrintStream ps) {
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      // obj is passed as is, not inside a JAXBElement, so its class needs a root element mapping
      // such as @XmlRootElement, or marshalling fails and is only logged.
      jaxbMarshaller.marshal(obj, ps);
    } catch (JAXBException e) {
      LOGGER.error("Unable to marshal the " + clazz.getName() + " object into XML.", e);
    }
  }

  public static <T> String marshal(Class<T> clazz, Object obj) {
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

      StringWriter sw = new StringWriter();
      jaxbMarshaller.marshal(obj, sw);

      return sw.toString();
    } catch (JAXBException e) {
      LOGGER.error("Unable to marshal the " + clazz.getName() + " object into XML.", e);
      return null;
    }
  }

  public static <T> T unmarshal(Class<T> clazz, String xmlString) {
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
      Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
      // Passing clazz binds the document element to that type whatever its element name is;
      // getValue unwraps the resulting JAXBElement.
      return jaxbUnmarshaller.unmarshal(createSafeReader(xmlString), clazz).getValue();
    } catch (JAXBException | XMLStreamException e) {
      LOGGER.error("Unable to unmarshal XML into " + clazz.getName() + " object.", e);
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  public static <T> List<T> unmarshalToListOfObjects(Class<T> clazz, String xmlString) {
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(GenericListWrapper.class, clazz);
      Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

      XMLStreamReader xml = createSafeReader(xmlString);
      // Declaring the wrapper type accepts any root name, so XML written with any qNameString
      // reads back; the cast is unchecked, so the items are not verified to be of type T.
      GenericListWrapper<T> wrapper = (GenericListWrapper<T>) jaxbUnmarshaller.unmarshal(xml, GenericListWrapper.class).getValue();
      return wrapper.getItems();
    } catch (JAXBException | XMLStreamException e) {
      LOGGER.error("Unable to unmarshal XML into a list of " + clazz.getName() + " objects.", e);
      return null;
    }
  }

  // Reader with DTDs and external entities disabled
  private static XMLStreamReader createSafeReader(String xmlString) throws XMLStreamException {
    // The properties are set on this new factory before the reader is created, so they apply to
    // the reader returned here.
    XMLInputFactory factory = XMLInputFactory.newFactory();
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    return factory.createXMLStreamReader(new StringReader(xmlString));
  }

  private final static Logger LOGGER = LogManager.getLogger(JAXBUtil.class);
}
