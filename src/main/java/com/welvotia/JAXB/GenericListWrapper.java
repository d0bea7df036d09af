package com.welvotia.JAXB;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;

/**
 * Holds a list for JAXBUtil, so that a list of @XmlRootElement objects can be marshalled as the
 * children of one element.
 */
public class GenericListWrapper<T> {

  private List<T> items;

  public GenericListWrapper() {
    items = new ArrayList<T>();
  }

  /**
   * The given list is used as is, not copied.
   */
  public GenericListWrapper(List<T> items) {
    this.items = items;
  }

  @XmlAnyElement(lax = true)
  public List<T> getItems() {
    return items;
  }
}
