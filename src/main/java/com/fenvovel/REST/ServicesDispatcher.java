/*
 * Subclass of Dispatcher that declares only a serial version ID and a class-level log4j logger,
 * adding no behavior of its own.
 */
package com.fenvovel.REST;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ServicesDispatcher extends Dispatcher {

	private static final long serialVersionUID = -7457084009982433491L;
	private final static Logger log = LogManager.getLogger(ServicesDispatcher.class);
	
}
