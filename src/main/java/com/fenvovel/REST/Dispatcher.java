package com.fenvovel.REST;

import java.io.Serializable;

/**
 * Parent of the service dispatchers.
 */
public class Dispatcher implements Serializable {

	/**
	 * Kept fixed so that instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 1L;

}
