/*
 * Round-trips a single annotated object through JAXBUtil's XML marshalling, then does the same
 * with a list wrapped under one named root element.
 */
package com.welvotia.JAXB;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class JAXBUtilTest {

  @XmlRootElement
  public static class Item {
    public String name;
    public int count;

    /**
     * JAXB needs this public no-argument constructor to build instances when it unmarshals.
     */
    public Item() {
    }

    Item(String name, int count) {
      this.name = name;
      this.count = count;
    }
  }

  @Test
  public void roundTripsAnObjectAndAList() {
    Item item = JAXBUtil.unmarshal(Item.class, JAXBUtil.marshal(Item.class, new Item("a", 1)));
    assertEquals("a", item.name);
    assertEquals(1, item.count);

    // "items" names the element that wraps the list's entries.
    String xml = JAXBUtil.marshalListOfObjects(Item.class, "items", Arrays.asList(new Item("a", 1), new Item("b", 2)));
    List<Item> items = JAXBUtil.unmarshalToListOfObjects(Item.class, xml);
    assertEquals(2, items.size());
    assertEquals("b", items.get(1).name);
    assertEquals(2, items.get(1).count);
  }
}
