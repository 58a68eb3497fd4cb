/*
 * Localized text for the feedback UI, loaded through Eclipse NLS. When the class is first used,
 * NLS.initializeMessages fills each public static String field from the properties bundle
 * com.ibm.feedback.Messages, using the entry whose key equals the field name. The same bundle is
 * also kept as a ResourceBundle, so callers can look up keys by string through getResourceBundle.
 * Renaming a field therefore requires renaming its key in the properties files, and the fields
 * must stay non-final so NLS can assign them.
 */
package com.ibm.feedback;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	  private static final String BUNDLE_NAME = "com.ibm.feedback.Messages"; //$NON-NLS-1$
	  
	  /**
	   * Runs before the static block because static initializers execute in textual order. If the
	   * bundle cannot be found, getBundle throws MissingResourceException and class initialization
	   * fails, so no field here is ever usable.
	   */
	  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	  static {
	    // initialize resource bundle
	    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	  }
	  
	  /**
	   * Gets the resource bundle
	   * 
	   * @return the resource bundle
	   */
	  public static ResourceBundle getResourceBundle(){
	    return RESOURCE_BUNDLE;
	  }

	  /**
	   * Private so the class is never instantiated; every member is reached statically.
	   */
	  private Messages() {
	    // empty constructor
	  }
	  
	  
	  
		/**
		 * Fields are assigned by NLS through reflection when the class loads, not by code here, so
		 * none should be written at runtime.
		 */
		public static String VIEW_TITLE;
		public static String VIEW_DESCRIPTION_HTML;
		public static String VIEW_DESCRIPTION_BRIEF_HTML;
		
		/**
		 * Texts for the attachment section; each _TT field pairs with the label or button field of
		 * the same prefix.
		 */
		public static String ATTACHMENT_PART_TITLE;
		public static String ATTACHMENT_PART_DESCRIPTION;
		public static String ATTACHMENT_ADD_BUTTON;
		public static String ATTACHMENT_ADD_BUTTON_TT;
		public static String ATTACHMENT_REMOVE_BUTTON;
		public static String ATTACHMENT_REMOVE_BUTTON_TT;
		public static String ATTACHMENT_COMMON_BUTTON;
		public static String ATTACHMENT_COMMON_BUTTON_TT;
  
		/**
		 * Texts for the comment section, including one button and one _TT text for each way of
		 * sending: submit, email, FTP and HTTP.
		 */
		public static String COMMENT_PART_TITLE;
		public static String COMMENT_PART_DESCRIPTION;
		public static String COMMENT_SUBMIT_BUTTON;
		public static String COMMENT_SUBMIT_BUTTON_TT;
		public static String COMMENT_EMAIL_BUTTON;
		public static String COMMENT_EMAIL_BUTTON_TT;
		public static String COMMENT_FTP_BUTTON;
		public static String COMMENT_FTP_BUTTON_TT;
		public static String COMMENT_HTTP_BUTTON;
		public static String COMMENT_HTTP_BUTTON_TT;
		
		
		/**
		 * Contact section labels; the view reads name, company and email through these.
		 */
		public static String CONTACT_PART_TITLE;
		public static String CONTACT_PART_DESCRIPTION;
		public static String CONTACT_NAME_LABEL;
		public static String CONTACT_NAME_TT;
		public static String CONTACT_COMPANY_LABEL;
		public static String CONTACT_COMPANY_TT;
		public static String CONTACT_EMAIL_LABEL;
		public static String CONTACT_EMAIL_TT;
  

		/**
		 * Product section texts. The three DEFAULT entries match the three selections that
		 * getSelected in Feedback reports.
		 */
		public static String PRODUCT_PART_TITLE;
		public static String PRODUCT_PART_DESCRIPTION;
		public static String PRODUCT_PRODUCT_LABEL;
		public static String PRODUCT_PRODUCT_TT;
		public static String PRODUCT_PART_DEFAULT_PRODUCT;
		public static String PRODUCT_COMPONENT_LABEL;
		public static String PRODUCT_COMPONENT_TT;
		public static String PRODUCT_PART_DEFAULT_COMPONENT;
		public static String PRODUCT_CATEGORY_LABEL;
		public static String PRODUCT_CATEGORY_TT;
		public static String PRODUCT_PART_DEFAULT_CATEGORY;



		/**
		 * Action labels, each with a _TT partner; the toolbar submit action has its own pair
		 * further down.
		 */
		public static String ACTION_SUBMIT_LABEL;
		public static String ACTION_SUBMIT_TT;
		public static String ACTION_OPEN_LABEL;
		public static String ACTION_OPEN_TT;
		public static String ACTION_SAVE_LABEL;
		public static String ACTION_SAVE_TT;
		public static String ACTION_ATTACH_LABEL;
		public static String ACTION_ATTACH_TT;  
		public static String ACTION_RESET_LABEL;
		public static String ACTION_RESET_TT;
		public static String ACTION_PREFERENCES_LABEL; 
		public static String ACTION_PREFERENCES_TT;
  
		public static String TOOLBAR_ACTION_SUBMIT_LABEL; 
		public static String TOOLBAR_ACTION_SUBMIT_TT;
  
		/**
		 * Shown when opening or saving a file does not succeed.
		 */
		public static String MSG_OPEN_FILE_FAILED;
		public static String MSG_SAVE_FILE_FAILED;

  
		/**
		 * Texts for the submit steps: last path, license, terms of use, privacy and the final
		 * choice between FTP and ZIP, each with its own agree or always option.
		 */
		public static String SUBMIT_TITLE;
		public static String SUBMIT_LASTSUBMITPATH_TITLE;
		public static String SUBMIT_LASTSUBMITPATH_DESCRIPTION;
		public static String SUBMIT_LICENSE_TITLE; 
		public static String SUBMIT_LICENSE_DESCRIPTION;
		public static String SUBMIT_LICENSE_AGREE_BUTTON;
		public static String SUBMIT_LICENSE_AGREE_TT;
		public static String SUBMIT_TERMSOFUSE_TITLE;
		public static String SUBMIT_TERMSOFUSE_DESCRIPTION;
		public static String SUBMIT_TERMSOFUSE_AGREE_BUTTON;
		public static String SUBMIT_TERMSOFUSE_AGREE_TT;
		public static String SUBMIT_PRIVACY_TITLE;
		public static String SUBMIT_PRIVACY_DESCRIPTION;
		public static String SUBMIT_PRIVACY_AGREE_BUTTON;
		public static String SUBMIT_PRIVACY_AGREE_TT;
		public static String SUBMIT_SUBMIT_TITLE;
		public static String SUBMIT_SUBMIT_DESCRIPTION;
		public static String SUBMIT_SUBMIT_FTP_LABEL;
		public static String SUBMIT_SUBMIT_FTP_TT;
		public static String SUBMIT_SUBMIT_FTP_ALWAYS_LABEL;
		public static String SUBMIT_SUBMIT_FTP_ALWAYS_TT;
		public static String SUBMIT_SUBMIT_ZIP_LABEL;
		public static String SUBMIT_SUBMIT_ZIP_TT;
		public static String SUBMIT_SUBMIT_ZIP_ALWAYS_LABEL;
		public static String SUBMIT_SUBMIT_ZIP_ALWAYS_TT;
		public static String SUBMIT_SAVE_ZIP_ERROR_MSG;
		public static String SUBMIT_SAVE_ZIP_FAILED_TITLE;
		public static String SUBMIT_SAVE_ZIP_FAILED_MSG;
		public static String SUBMIT_SAVE_ZIP_SUCCESSFUL_MSG;
		public static String SUBMIT_SAVE_ZIP_SUCCESSFUL_ERROR_MSG;
		public static String SUBMIT_SAVE_ZIP_SUCCESSFUL_ERRORS_MSG;
		public static String SUBMIT_SAVE_ZIP_SUCCESSFUL_EMAIL_MSG_HTML;
		public static String SUBMIT_ADD_TO_ZIP_MSG;
		
		
		/**
		 * Texts used when a whole directory is attached, including its file count.
		 */
		public static String ATTACHMENT_ATTACH_DIRECTORY_TITLE;
		public static String ATTACHMENT_ATTACH_DIRECTORY_FILE_COUNT_MSG;
		
		public static String ERROR;


		/**
		 * Pieces used to build the subject and body of an email submission.
		 */
		public static String EMAIL_SUBMIT_SUBJECT_PRODUCT;
		public static String EMAIL_SUBMIT_SUBJECT_COMPONENT;
		public static String EMAIL_SUBMIT_SUBJECT_CATEGORY;
		public static String EMAIL_SUBMIT_BODY;

		/**
		 * Built-in category names offered in the product section.
		 */
		public static String CATEGORY_DEFAULT_BUG;
		public static String CATEGORY_DEFAULT_COMMENT;
		public static String CATEGORY_DEFAULT_DOCUMENTATION;
		public static String CATEGORY_DEFAULT_EASE_OF_USE;
		public static String CATEGORY_DEFAULT_EFFICIENCY;
		public static String CATEGORY_DEFAULT_FEATURE;
		public static String CATEGORY_DEFAULT_NAVIGATION;
		public static String CATEGORY_DEFAULT_PROBLEM;
		public static String CATEGORY_DEFAULT_SUGGESTION;
		public static String CATEGORY_DEFAULT_UI;
  

		/**
		 * Messages for FTP submission outcomes; the _HTML variants sit beside plain ones for the
		 * same case.
		 */
		public static String SUBMIT_FTP_FAILED_TITLE;
		public static String SUBMIT_FTP_FAILED_TO_CONNECT_MSG;
		public static String SUBMIT_FTP_FAILED_TO_LOGIN_MSG;
		public static String SUBMIT_FTP_FAILED_OTHER_MSG;
		public static String SUBMIT_FTP_FAILED_USE_EMAIL_MSG_HTML;
		public static String SUBMIT_FTP_SUCCESSFUL_MSG;
		public static String SUBMIT_FTP_FAILED_MSG;
		public static String SUBMIT_FTP_STARTED_MSG;
		public static String SUBMIT_HTTP_MSG_HTML;

		/**
		 * HTTP submission texts in DIR, UID and DIRUID variants, matched by the web browser launch
		 * messages below.
		 */
		public static String SUBMIT_HTTP_DIR_MSG_HTML;
		public static String SUBMIT_HTTP_UID_MSG_HTML;
		public static String SUBMIT_HTTP_DIRUID_MSG_HTML;
		public static String SUBMIT_LAUNCH_EMAIL_TITLE;


		public static String SUBMIT_LAUNCH_EMAIL_MSG;

		public static String SUBMIT_LAUNCH_WEB_BROWSER_TITLE;
		public static String SUBMIT_LAUNCH_WEB_BROWSER_MSG;
		public static String SUBMIT_LAUNCH_WEB_BROWSER_DIR_MSG;
		public static String SUBMIT_LAUNCH_WEB_BROWSER_UID_MSG;
		public static String SUBMIT_LAUNCH_WEB_BROWSER_DIRUID_MSG;

		/**
		 * Labels for the checkbox dialog and its yes and no answers.
		 */
		public static String CHECKBOX_DIALOG_DO_NOT_ASK_AGAIN_LABEL;


		public static String CHECKBOX_DIALOG_YES_LABEL;
		public static String CHECKBOX_DIALOG_NO_LABEL;
  
		/**
		 * Task names and step messages for ZIP and FTP work, plus retry and continue prompts.
		 */
		public static String ZIP_TASK_NAME;
		public static String FTP_TASK_NAME;
		public static String FTP_TASK_CONNECT_MSG;
		public static String FTP_TASK_LOGIN_MSG;
		public static String FTP_TASK_UPLOAD_MSG;
		public static String FTP_TASK_DISCONNECT_MSG;
		public static String RETRY_MSG;
		public static String CONTINUE_MSG;
		  
		/**
		 * Tab captions for comments, attachments and other content.
		 */
		public static String COMMENTS_TAB;
		public static String ATTACHMENTS_TAB;
		public static String OTHER_TAB;
		
		/**
		 * Shown when no product has been registered, in plain and _HTML form.
		 */
		public static String NO_PRODUCTS_FOUND;
		public static String NO_PRODUCTS_FOUND_HTML;
		public static String PRODUCT_LISTITEM_NO_PRODUCTS;
		public static String PRODUCT_LISTITEM_SHELLSHARED;
		
		/**
		 * Placeholder text shown in the empty comment area.
		 */
		public static String COMMENT_TEXTAREA_GHOST_MSG;

	}
