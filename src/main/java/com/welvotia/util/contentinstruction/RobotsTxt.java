/*
 * Holds what was parsed from a site's robots.txt: its URL, an optional crawl delay and the rules
 * listed per user agent.
 */
package com.welvotia.util.contentinstruction;

import java.util.List;

public class RobotsTxt {

	private String url;
	/**
	 * Null means no delay; otherwise HTTPInstruction sleeps this many milliseconds before each
	 * request.
	 */
	private Long   crawlDelay;
	/**
	 * May be null; rule lookup then finds no applicable rule, so every URL is allowed.
	 */
	private List<RobotsTxtRule> rules;
	
	public RobotsTxt(String url, Long crawlDelay, List<RobotsTxtRule> rules) {
		this.url = url;
		this.crawlDelay = crawlDelay;
		this.rules = rules;
	}

	public Long getCrawlDelay() {
		return crawlDelay;
	}

	public void setCrawlDelay(Long crawlDelay) {
		this.crawlDelay = crawlDelay;
	}

	public List<RobotsTxtRule> getRules() {
		return rules;
	}

	public void setRules(List<RobotsTxtRule> rules) {
		this.rules = rules;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "RobotsTxt [url=" + url + ", crawlDelay=" + crawlDelay
				+ ", rules=" + rules + "]";
	}

}
