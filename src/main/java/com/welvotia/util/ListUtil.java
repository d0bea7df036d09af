/*
 * Splits a list into consecutive chunks of at most size elements.
 */
package com.welvotia.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {


    public static final <T> ArrayList<List<T>> subset(List<T> ts, int size) {
      if (ts == null) {
        return null;
      }
      if (size <= 0) {
        throw new IllegalArgumentException("Size must be greater than 0.  Found " + size + ".");
      }

      ArrayList<List<T>> lists = new ArrayList<List<T>>();
      for(int i = 0; i < ts.size(); i = i + size) {
        // Math.min clamps the last chunk: 5 items with size 2 give [0,2), [2,4) and [4,5), and
        // each chunk is a subList view of ts.
        List<T> list = ts.subList(i, Math.min(i+size, ts.size()));
        lists.add(list);
      }
      return lists;
    }

    private ListUtil() {
      // nothing here
    }
}
