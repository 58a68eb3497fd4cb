/*
 * Declares a public class with no fields or methods, so it keeps no state and adds nothing to what
 * Object provides.
 */
package com.ibm.feedback.shared;

public class FeedbackExtensionPointProxyAction
{
}
