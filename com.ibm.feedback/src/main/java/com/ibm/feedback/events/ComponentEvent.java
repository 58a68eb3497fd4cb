/*
 * Plain EventObject subclass that carries only its source and adds nothing else.
 */
package com.ibm.feedback.events;

import java.util.EventObject;

public class ComponentEvent extends EventObject{

	public ComponentEvent(Object source) {
		super(source);
	}

}
