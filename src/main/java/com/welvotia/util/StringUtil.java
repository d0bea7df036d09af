package com.welvotia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Extends commons-lang StringUtils so that its static helpers, such as isBlank, can be called
 * unqualified here and through this class.
 */
public class StringUtil extends StringUtils
{

  /**
   * trims the input String on word boundaries instead of hard character boundaries.
   * @param input
   * @param maxLength
   * @param ellipses
   * @return
   */
  public static String trimOnWordBoundary(String input, int maxLength, boolean ellipses)
  {
    // Null input throws. Taking maxLength+1 chars lets a word that ends exactly at maxLength
    // survive. For example "hello world" with maxLength 8 takes "hello wor", cuts at the space at
    // index 5 and gives "hello".
    if (input.length() > maxLength)
    {
      input = input.substring(0, maxLength + 1);
      int lastSpace = input.lastIndexOf(' ');
      // without a space, fall back to a hard cut at maxLength
      input = input.substring(0, Math.min(input.length(), lastSpace < 0 ? maxLength : lastSpace));
      
      // The ellipsis is added on top of the cut, so the result can be up to maxLength+3 long.
      if (ellipses)
        input += "...";
    }

    return input;
  }

  /**
   * Finds the longest string in a list of strings and returns it. If more than one string has that length, the first
   * one is returned.
   * 
   * @param strings
   *          the strings to search through
   * @return the longest string, or "" if there is none
   */
  public static String getLongestString(Iterable<String> strings)
  {
    if (strings == null) return null;

    ArrayList<String> longest = getLongest(strings);

    return longest.size() == 0 ? "" : longest.get(0);
  }

  /**
   * returns all strings of the greatest length found amongst a collection of strings
   * 
   * @param strings
   *          the list of strings to find the longest strings in
   * @return the longest strings
   */
  public static ArrayList<String> getLongest(Iterable<String> strings)
  {
    if (strings == null) { return null; }

    ArrayList<String> longest = new ArrayList<String>();

    int longestLength = 0;
    for (String str : strings)
    {
      // Nulls are skipped. Ties keep iteration order, so get(0) is the first longest string.
      if ((str == null) || (str.length() < longestLength))
      {
        continue;
      }
      if (str.length() > longestLength)
      {
        longest.clear();
        longestLength = str.length();
      }
      longest.add(str);
    }

    return longest;
  }

  /**
   * Finds the shortest string in a list of strings and returns it. If more than one string has that length, the first
   * one is returned.
   * 
   * @param strings
   *          the strings to search through
   * @return the shortest string, or "" if there is none
   */
  public static String getShortestString(Iterable<String> strings)
  {
    if (strings == null) return null;

    ArrayList<String> shortest = getShortest(strings);

    return shortest.size() == 0 ? "" : shortest.get(0);
  }

  /**
   * returns all strings of the smallest length found amongst a collection of strings
   * 
   * @param strings
   *          the list of strings to find the shortest strings in
   * @return the shortest strings
   */
  public static ArrayList<String> getShortest(Iterable<String> strings)
  {
    if (strings == null) { return null; }

    ArrayList<String> shortest = new ArrayList<String>();

    // Starts at MAX_VALUE so the first non-null string always sets the length.
    int shortestLength = Integer.MAX_VALUE;
    for (String str : strings)
    {
      if ((str == null) || (str.length() > shortestLength))
      {
        continue;
      }
      if (str.length() < shortestLength)
      {
        shortest.clear();
        shortestLength = str.length();
      }
      shortest.add(str);
    }

    return shortest;
  }

  /**
   * Finds the most common non-blank string in a list of strings and returns it. If more than one string has the same
   * count, the first one encountered is returned.
   * 
   * @param strings
   *          the strings to search through
   * @return the most common string, or null if there is none
   */
  public static String getMostCommonString(Iterable<String> strings)
  {
    if (strings == null) return null;

    ArrayList<String> common = getMostCommon(strings);

    return common.size() == 0 ? null : common.get(0);
  }

  /**
   * returns the most common strings found in a collection. Can be multiple and not sorted.
   * 
   * @param strings
   *          the list of strings to search through
   * @return the most common strings list
   */
  public static ArrayList<String> getMostCommon(Iterable<String> strings)
  {
    if (strings == null) { return null; }

    ArrayList<String> mostCommon = new ArrayList<String>();

    // Map of every unique string and its count
    Map<String, Integer> strMap = new HashMap<String, Integer>();

    int mostCommonCount = 0;
    for (String str : strings)
    {
      // Blank strings, meaning null, empty or whitespace only, are never counted.
      if (isBlank(str)) continue;

      int tmpCount = (strMap.containsKey(str) ? strMap.get(str) : 0) + 1;
      strMap.put(str, tmpCount);

      if (tmpCount > mostCommonCount) mostCommonCount = tmpCount;
    }

    // Now that we know the count, run through and add strings that match the count
    for (String str : strings)
    {
      if (isBlank(str)) continue;

      // The contains check prevents duplicates, at quadratic cost when many strings tie.
      if ((strMap.get(str) == mostCommonCount) && !mostCommon.contains(str)) mostCommon.add(str);
    }

    return mostCommon;
  }

  /**
   * Removes every non-word character from the string.
   * 
   * @param s the string to strip
   * 
   * @return the string with only word characters left, or null for null input
   */
  public static final String removeNonWordCharacters(String s)
  {
    // \W removes everything outside [a-zA-Z0-9_], including spaces and accented letters.
    return s == null ? null : s.replaceAll("\\W", "");
  }
}
