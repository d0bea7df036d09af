package com.welvotia.util.contentinstruction;

import java.util.List;

/**
 * Rule applied for one user agent
 */
public class RobotsTxtRule {

    /**
     * One group of rules for one User-agent line, as built by RobotsTxtParser.
     */
    private String userAgent;

    private List<String> allows;

    private List<String> disallows;

    /**
     * 
     * @param userAgent is the Robots User-Agent for this set of rules
     * @param allowRules are a list of the allow rules for this user
     * @param disallowRules are a list of the dissallow rules for this user
     */
    public RobotsTxtRule(String userAgent, List<String> allowRules, List<String> disallowRules) {
        // The lists are stored by reference, with no copy made.
        this.userAgent = userAgent;
        // Allow values may contain null for lines that have no ':'.
        this.allows = allowRules;
        // Disallow values are normalized and never empty when built by RobotsTxtParser.
        this.disallows = disallowRules;

    }

    /**
     * @return the user agent of the set of the rules
     */
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public List<String> getAllows() {
        return allows;
    }

    public void setAllows(List<String> allows) {
        this.allows = allows;
    }

    public List<String> getDisallows() {
        return disallows;
    }

    public void setDisallows(List<String> disallows) {
        this.disallows = disallows;
    }

    @Override
    public String toString() {
        String allowTxt = this.listToString(allows);
        String disallowTxt = this.listToString(disallows);

        return "RobotsTxtRule [userAgent=" + userAgent + ", allows=" + allowTxt + ", disallows=" + disallowTxt + "]";
    }

    /**
     * Every value is followed by a comma, so "[a,b,]" is the result for a and b.
     */
    private String listToString(List<String> list) {
        if (list == null) {
            return "[null]";
        }
        String txt = "[";
        for (String val : list) {
            txt += val + ",";
        }
        return txt + "]";

    }

}
