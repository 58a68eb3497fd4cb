/*
 * Event type that, like EventObject, records just the object it came from.
 */
package com.ibm.feedback.events;

import java.util.EventObject;

public class ProductEvent extends EventObject{

	public ProductEvent(Object source) {
		super(source);
	}

}
