package com.welvotia.util.contentinstruction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Parser for robots.txt file on websites.
 */
public class RobotsTxtParser {

    private static final int MS_IN_A_SECOND = 1000;
    private static final String GOBYBOT = "GobyBot";
    private static final String NO_ROBOTSTXT = "NO_ROBOTSTXT";

    /**
     * Results are cached per host for the life of the class, in a plain HashMap with no
     * synchronization and no eviction.
     */
    private static Map<String, RobotsTxt> robotsTxtMap = new HashMap<String, RobotsTxt>();

    private static Logger	    logger			= LogManager.getLogger(RobotsTxtParser.class);

    /**
     * Utility class, not to be instantiated.
     */
    protected RobotsTxtParser() {
        throw new UnsupportedOperationException();
    }

    /**
     * Parse the robots.txt of the host of a given url.
     * The parsed result is stored in a map keyed by host.
     * 
     * @param url any url of the website
     * @return the parsed robots.txt
     */
    public static RobotsTxt getRobotsTxt(String url) {

        // A url with no parsable host has no robots.txt to read, so it gets one without rules.
        String host = getHost(url);
        if (host == null) {
            return new RobotsTxt(url, null, null);
        }
        String baseUrl = host.trim();

        RobotsTxt robotsTxt = robotsTxtMap.get(baseUrl);

        // Each host's robots.txt is fetched once and then served from the map.
        if (robotsTxt == null) {
            // build robots.txt url
            String robotsTxtUrl = "http://" + baseUrl + "/robots.txt";
            // parse the robots.txt
            robotsTxt = parseRobotsTxt(robotsTxtUrl);

            // store the result for this host
            robotsTxtMap.put(baseUrl, robotsTxt);
        }

        return robotsTxt;
    }

    /**
     * 
     * Parse a robots.txt from a given url
     * 
     * Example of a robot.txt file...
     * 
     * # Allow all the kind of robots to crawl our portal, Specify pages that
     * should not # be indexed and also crawl delay
     * 
     * User-agent: *
     * Disallow: /private/
     * Disallow: /admin/login.asp
     * Disallow: /scripts/popup.js
     * Crawl-delay: 10
     *
     * 
     * @param robotsTxtUrl url of the robots.txt file
     * @return the parsed robots.txt, without rules if it could not be read
     */
    private static RobotsTxt parseRobotsTxt(String robotsTxtUrl) {

        // This object is returned as it is, with null rules and delay, when the file cannot be
        // downloaded.
        RobotsTxt rt = new RobotsTxt(robotsTxtUrl, null, null);

        String content = getContent(robotsTxtUrl);

        // NO_ROBOTSTXT is the marker getContent returns after an HTTP or I/O failure; null is a
        // response with no body.
        if (content == null || content.equals(NO_ROBOTSTXT)) {
            return rt;
        }

        List<RobotsTxtRule> robotDirectivesList = new ArrayList<RobotsTxtRule>();

        // Lines ending in "\r\n" keep the trailing '\r', which getValue trims from the values.
        String[] split = content.split("\n");

        List<String> lines = new ArrayList<String>();

        // init the list
        for (String line : split) {
            lines.add(line);
        }
        List<String> toBeRemoved = new ArrayList<String>();

        // remove the comment line and the blank lines
        for (String rLine : lines) {
            // Only lines that start with '#' or are completely empty are dropped, so a line
            // holding only spaces, or an indented comment, is kept as a rule.
            if (rLine.startsWith("#") || rLine.isEmpty()) {
                toBeRemoved.add(rLine);
            }
        }

        // remove the comment line and the blank line
        lines.removeAll(toBeRemoved);

        // a user-agent is a robot that is trying to check our file
        Map<String, List<String>> userAgentRuleMap = new HashMap<String, List<String>>();
        List<String> rules = new ArrayList<String>();
        String userAgent = null;

        for (int i = 0; i < lines.size(); i++) {

            String txt = lines.get(i);
            // val is null for a line with no ':', which makes userAgent null, and the rules under
            // it are then dropped.
            String val = getValue(txt);

            // Directive names are matched case-sensitively and must sit at the very start of the
            // line.
            if (txt.startsWith("User-agent")) {
                // we already visited a useragent
                if (userAgent != null) {
                    // A repeated User-agent name adds its rules to the earlier group.
                    userAgentRuleMap.computeIfAbsent(userAgent, k -> new ArrayList<String>()).addAll(rules);
                }
                // creates a new list for the new user agent
                rules = new ArrayList<String>();
                userAgent = val;
            } else {
                // add the rules to the list
                rules.add(txt);
            }
        }

        // the last user agent
        if (userAgent != null) {
            userAgentRuleMap.computeIfAbsent(userAgent, k -> new ArrayList<String>()).addAll(rules);
        }

        // iterate the map to get the information
        for (String key : userAgentRuleMap.keySet()) {

            // we focus on the rules applied to all or Mozilla/5 or GobyBot
            // or '*' means that the rule is valid for all
            if (key.equals("*") || key.equalsIgnoreCase(GOBYBOT) || key.equalsIgnoreCase("Mozilla/5")) {

                List<String> allowRules = new ArrayList<String>();
                List<String> disallowRules = new ArrayList<String>();
                // get all the rules by user agent
                List<String> allRules = userAgentRuleMap.get(key);

                for (String rule : allRules) {

                    String val = getValue(rule);

                    // allow
                    if (rule.startsWith("Allow")) {
                        // An Allow line with no ':' adds null to the list.
                        allowRules.add(val);
                    }

                    // disallow
                    if (rule.startsWith("Disallow")) {
                        // An empty Disallow, or one with no ':', allows everything, so it is
                        // skipped and not added as an empty path.
                        if (val != null && !val.trim().isEmpty()) {
                            // Disallow: / is valid as it is
                            // others like Disallow: /whales or
                            // Disallow: /whales/ have to be with a '/' as the
                            // final
                            val = normalizeDisallow(val);

                            disallowRules.add(val);

                        }
                    }

                    // time to wait before next page (from the website)
                    if (rule.startsWith("Crawl-delay")) {

                        Long delay = extractDelay(val);
                        // The crawl delay is shared by every matching group, so the last
                        // Crawl-delay seen wins, and a Crawl-delay with no digits resets it to
                        // null.
                        rt.setCrawlDelay(delay);
                    }

                }
                // create Robots.txt object
                robotDirectivesList.add(new RobotsTxtRule(key, allowRules, disallowRules));

            }
        }

        rt.setRules(robotDirectivesList);

        return rt;

    }

    /**
     * Examples: "/whales" becomes "/whales/", while "/a.html" and "/" stay as they are.
     */
    private static String normalizeDisallow(String val) {
        // Disallow: /whales will be translated into
        // Disallow: /whales/ (whales will be considered as a folder).
        // Values containing a '.' or already ending with '/' are kept as they are

        if (!val.contains(".") && !val.endsWith("/")) {
            val += '/';
        }
        return val;
    }

    /**
     * Returns the value of a directive line, the trimmed text after the first ':'.
     * 
     * @param val the directive line
     * @return the value, or null if the line has no ':'
     */
    private static String getValue(String val) {

        // get the index until the :
        int index = val.indexOf(':');
        if (index < 0) {
            return null;
        } else {
            return val.substring(index + 1).trim();
        }

    }

    /**
     * Get delays in milliseconds associated to the Crawl-delay directive.
     * The first number found is taken, with at most 3 digits
     * (hundreds of seconds).
     * 
     * @param content to extract delay from
     * @return number of millisecond to wait before before make another server
     *         request to the currently parsing website, or null if none found.
     * 
     */
    private static Long extractDelay(String content) {

        if (content == null) {
            return null;
        }

        // The pattern takes the first run of up to three digits, so "10" gives 10000 ms, "2.5"
        // gives 2000 ms, and "1500" gives 150000 ms.
        Pattern p = Pattern.compile("([0-9]{1,3})");

        Matcher m = p.matcher(content);
        if (m.find()) {
            String delayTxt = m.group(1);

            // The product is computed as an int and then widened; at most 999 * 1000, so it cannot
            // overflow.
            long delayLong = Integer.parseInt(delayTxt) * MS_IN_A_SECOND;

            return delayLong;
        }
        return null;

    }

    /**
     * 
     * @param url
     *            of the resource
     * @return the content of the download file
     */
    private static String getContent(String url) {

        HttpMethod method = new GetMethod(url);
        String responseBody = null;
        HttpClient client = new HttpClient();

        try {
            // Defaults should suit our purpose
            client.executeMethod(method);
            responseBody = method.getResponseBodyAsString();
        } catch (HttpException e) {
            logger.info(e.getMessage());
            return NO_ROBOTSTXT;
        } catch (IOException e) {
            logger.info(e.getMessage());
            return NO_ROBOTSTXT;
        } finally {
            // The connection is released on every path, including the early returns from the catch
            // blocks.
            method.releaseConnection();
        }

        return responseBody;
    }

    private static String getHost(String url) {

        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URIException e1) {
            logger.info(e1.getMessage());
            return null;
        }
        String host = null;
        try {
            host = uri.getHost();
        } catch (URIException e) {
            logger.info(e.getMessage());
        }
        return host;

    }
}
