/*
 * Declares the callback that receives component events, as a standard Java event listener.
 */
package com.ibm.feedback.listeners;

import com.ibm.feedback.events.ComponentEvent;

import java.util.EventListener;

public interface ComponentListener extends EventListener
{
  public void feedbackComponentEvent(ComponentEvent event);
}
