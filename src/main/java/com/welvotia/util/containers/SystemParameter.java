package com.welvotia.util.containers;

import org.apache.commons.lang.StringUtils;

/**
 * SystemParameter - one value of a system parameter, for an environment, an os and a host.
 */
public class SystemParameter
{
	private final String name;
	
	private final String environmentName;
	
	private final String os;
	
	private final String hostName;
	
	private final String value;

	public SystemParameter(String name, String environmentName, String os, String hostName, String value)
	{
		this.name = name;
		this.environmentName = environmentName;
		this.os = os;
		this.hostName = hostName;
		this.value = value;
	}

	/**
	 * The key that PropertyManager looks up: host, environment, os and name joined by dots, empty
	 * parts left out, e.g. "h1.prod.linux.x".
	 */
	public String getFullParameterName()
	{
		StringBuilder fullName = new StringBuilder();
		for (String part : new String[] {hostName, environmentName, os})
		{
			// Null and empty parts are skipped. With host and os unset and environment "prod",
			// name x gives "prod.x".
			if (StringUtils.isNotEmpty(part))
			{
				fullName.append(part).append('.');
			}
		}
		return fullName.append(name).toString();
	}

	public String getValue()
	{
		return value;
	}
}
