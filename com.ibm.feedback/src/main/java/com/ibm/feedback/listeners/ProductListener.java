/*
 * Declares the callback that receives product events, as a standard Java event listener.
 */
package com.ibm.feedback.listeners;

import com.ibm.feedback.events.ProductEvent;

import java.util.EventListener;

public interface ProductListener extends EventListener
{
  public void feedbackProductEvent(ProductEvent event);
}
