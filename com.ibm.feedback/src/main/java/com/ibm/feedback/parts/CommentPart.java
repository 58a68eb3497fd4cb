/*
 * Builds a form section with a comment text area and a button column holding Submit and radio
 * buttons for email, optional FTP and HTTP transfer. An empty text area shows a grey placeholder
 * message, and getComment treats that message as no text, so every length check and stored value
 * leaves it out. checkPage runs after key, focus and click events and after loads. It enables the
 * text only when a product is set, Submit only when there is a comment, and each transfer only
 * when the view offers it, then selects a fallback transfer. The comment and chosen transfer are
 * saved as properties and as XML, and Submit hands off to the view's processSubmit.
 */
package com.ibm.feedback.parts;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;
import com.ibm.feedback.shared.Utils;
import com.ibm.feedback.view.FeedbackView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.w3c.dom.NodeList;

public class CommentPart extends IPart implements KeyListener, FocusListener, SelectionListener
{

  /**
   * Read when each part is built and at every FTP access. When it is false btnFTP stays null, so
   * it must not be switched to true while a part built without FTP is still in use.
   */
  public static boolean supportsFTP = true;

  // text area
  private Text txtComment = null;
  private Button btnSubmit = null;
  private Button btnEmail = null;
  private Button btnHTTP = null;
  private Button btnFTP = null;

  /////////////////////////////////////////////////////////////
  // Sub Section constants
  /////////////////////////////////////////////////////////////

  // Properties
  private static final String PROP_COMMENT = "comment";
  private static final String PROP_SUBMIT_XFER = "submitXfer";

  // Temps
  private Color txtCommentDefaultForegroundColor = null;

  public CommentPart(FeedbackView view, Composite parent)
  {

    super(view);

    // create comments section
    setSection(view.getToolkit().createSection(parent, Section.EXPANDED));
    TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
    td.colspan = 1;
    getSection().setLayoutData(td);
    getSection().setText(Messages.COMMENT_PART_TITLE);
    getSection().setDescription(Messages.COMMENT_PART_DESCRIPTION);
    view.getToolkit().createCompositeSeparator(getSection());

    Composite sectionClient = view.getToolkit().createComposite(getSection());
    getSection().setClient(sectionClient);
    GridData gd = new GridData(GridData.FILL_BOTH);
    sectionClient.setLayoutData(gd);
    GridLayout gl = new GridLayout(2, false);
    sectionClient.setLayout(gl);

    txtComment = new Text(sectionClient, SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
    txtComment.setEditable(true);
    // The saved comment is restored before the default colour is captured and before the
    // placeholder logic runs.
    txtComment.setText(getProperty(PROP_COMMENT));
    gd = new GridData(GridData.FILL_BOTH);
    gd.minimumHeight = 111;
    gd.minimumWidth = 100;
    gd.heightHint = 111;
    gd.widthHint = 100;
    txtComment.setLayoutData(gd);
    txtComment.addKeyListener(this);
    txtComment.addFocusListener(this);
    // Keeps the original colour so it can be restored when the grey placeholder is cleared.
    txtCommentDefaultForegroundColor = txtComment.getForeground();
    showCommentGhostMessage(true);

    Composite buttons = view.getToolkit().createComposite(sectionClient);
    gd = new GridData();
    gd.verticalSpan = 3;
    gd.horizontalSpan = 1;
    gd.horizontalAlignment = SWT.FILL;
    gd.verticalAlignment = SWT.TOP;
    buttons.setLayoutData(gd);
    gl = new GridLayout(1, true);
    buttons.setLayout(gl);

    btnSubmit = view.getToolkit().createButton(buttons, Messages.COMMENT_SUBMIT_BUTTON, SWT.PUSH);
    btnSubmit.setToolTipText(Messages.COMMENT_SUBMIT_BUTTON_TT);
    btnSubmit.setImage(Feedback.getDefault().getImageDescriptor("submit.gif").createImage());
    btnSubmit.addDisposeListener(e -> btnSubmit.getImage().dispose());
    btnSubmit.addSelectionListener(this);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    btnSubmit.setLayoutData(gd);

    btnEmail = view.getToolkit().createButton(buttons, Messages.COMMENT_EMAIL_BUTTON, SWT.RADIO);
    btnEmail.setToolTipText(Messages.COMMENT_EMAIL_BUTTON_TT);
    btnEmail.addSelectionListener(this);
    // SWT radios that share a parent exclude each other on user clicks; if the saved choice
    // matches none of them, checkPage picks one.
    btnEmail.setSelection(getProperty(PROP_SUBMIT_XFER).equals("email"));
    gd = new GridData(GridData.FILL_HORIZONTAL);
    btnEmail.setLayoutData(gd);

    if (supportsFTP)
    {
      btnFTP = view.getToolkit().createButton(buttons, Messages.COMMENT_FTP_BUTTON, SWT.RADIO);
      btnFTP.setToolTipText(Messages.COMMENT_FTP_BUTTON_TT);
      btnFTP.addSelectionListener(this);
      btnFTP.setSelection(getProperty(PROP_SUBMIT_XFER).equals("ftp"));
      gd = new GridData(GridData.FILL_HORIZONTAL);
      btnFTP.setLayoutData(gd);
    }

    btnHTTP = view.getToolkit().createButton(buttons, Messages.COMMENT_HTTP_BUTTON, SWT.RADIO);
    btnHTTP.setToolTipText(Messages.COMMENT_HTTP_BUTTON_TT);
    btnHTTP.addSelectionListener(this);
    btnHTTP.setSelection(getProperty(PROP_SUBMIT_XFER).equals("http"));
    gd = new GridData(GridData.FILL_HORIZONTAL);
    btnHTTP.setLayoutData(gd);

    checkPage();
    setInit(false);
  }

  /*
   * KeyListener
   */

  public void keyPressed(KeyEvent e)
  {
    // Clears the placeholder on key down, before the character is inserted, so the typed text does
    // not land after the message.
    if (e.getSource().equals(txtComment))
    {
      showCommentGhostMessage(false);
    }
  }

  public void keyReleased(KeyEvent e)
  {
    if (e.getSource().equals(txtComment))
    {
      // Brings the placeholder back if a key emptied the field, e.g. a Backspace that deleted the
      // last character.
      showCommentGhostMessage(true);
    }
    checkPage();
  }

  /*
   * FocusListener
   */

  public void focusGained(FocusEvent e)
  {
    if (e.getSource().equals(txtComment))
    {
      showCommentGhostMessage(false);
    }
    checkPage();
  }

  public void focusLost(FocusEvent e)
  {
    if (e.getSource().equals(txtComment))
    {
      showCommentGhostMessage(true);
    }
    checkPage();
    // The comment and transfer choice are saved whenever the text area loses focus.
    putProperties();
  }

  /**
   * With show true, the grey message is put up only when there is no real comment and it is not
   * already shown. With show false, the field is emptied only when it holds exactly the message.
   * Real text is never touched.
   */
  private void showCommentGhostMessage(boolean show)
  {
    if (show && getComment().length() == 0 && !txtComment.getText().equals(Messages.COMMENT_TEXTAREA_GHOST_MSG))
    {
      txtComment.setText(Messages.COMMENT_TEXTAREA_GHOST_MSG);
      txtComment.setForeground(new Color(txtComment.getForeground().getDevice(), 128, 128, 128));
    } else if (!show && getComment().length() == 0
        && txtComment.getText().equals(Messages.COMMENT_TEXTAREA_GHOST_MSG))
    {
      txtComment.setText("");
      txtComment.setForeground(txtCommentDefaultForegroundColor);
    }
  }

  /*
   * SelectionListener
   */

  public void widgetDefaultSelected(SelectionEvent e)
  {

  }

  public void widgetSelected(SelectionEvent e)
  {
    // Runs before submitting so Submit and the transfer choice reflect the current state; the
    // transfer choice is stored as it is made.
    checkPage();
    putProperties();

    // Radio clicks are only saved by the calls above; only Submit starts a submission.
    if (e.getSource().equals(btnSubmit))
    {
      getView().processSubmit();
    }
  }

  /*
   * IPart
   */

  @Override
  public void checkPage()
  {

    // comment cannot be entered until a product is selected
    txtComment.setEnabled(getProduct() != null);

    // disable the Submit button until there is a comment in the text area.
    btnSubmit.setEnabled((txtComment.isEnabled() && getComment().length() > 0));

    // The view's own submit control follows this button's state.
    getView().setSubmitEnabled(btnSubmit.getEnabled());

    // disable invalid options
    btnEmail.setEnabled(getView().hasEmail());
    if (supportsFTP)
    {
      btnFTP.setEnabled(getView().hasFTP());
    }
    btnHTTP.setEnabled(getView().hasHTTP());

    // reset default transfer if don't have previous choice available
    if (!btnEmail.isEnabled())
    {
      btnEmail.setSelection(false);
    }
    if (supportsFTP)
    {
      if (!btnFTP.isEnabled())
      {
        btnFTP.setSelection(false);
      }
    }
    if (!btnHTTP.isEnabled())
    {
      btnHTTP.setSelection(false);
    }

    // guarantee there is always a default transfer method set
    if (!btnEmail.getSelection() && !btnHTTP.getSelection() && (!supportsFTP || !btnFTP.getSelection()))
    {
      if (supportsFTP && btnFTP.isEnabled())
      {
        btnFTP.setSelection(true);
      } else if (btnEmail.isEnabled())
      {
        btnEmail.setSelection(true);
      } else if (btnHTTP.isEnabled())
      {
        btnHTTP.setSelection(true);
      }
    }

    super.checkPage();
  }

  private String getComment()
  {
    String comment = txtComment.getText();
    // The placeholder reads as an empty comment.
    if (comment.length() > 0 && comment.equals(Messages.COMMENT_TEXTAREA_GHOST_MSG))
      comment = "";
    return comment;
  }

  @Override
  public void putProperties()
  {
    putProperty(PROP_COMMENT, getComment());
    putProperty(PROP_SUBMIT_XFER, getXfer());
  }

  @Override
  public void initPropertyDefaults()
  {
    // Only the comment gets a default here, an empty string.
    initPropertyDefault(PROP_COMMENT, "");
  }

  @Override
  public void reset()
  {
    // Puts the placeholder back and clears every transfer; the checkPage that follows reselects a
    // default transfer.
    txtComment.setText("");
    showCommentGhostMessage(true);
    btnEmail.setSelection(false);
    if (supportsFTP)
    {
      btnFTP.setSelection(false);
    }
    btnHTTP.setSelection(false);
    putProperties();

    checkPage();
  }

  /**
   * Returns the first selected choice in the order email, ftp, http, or "" when none is selected.
   */
  private String getXfer()
  {
    String xfer = "";
    if (btnEmail.getSelection())
    {
      xfer = "email";
    } else
    {
      if (supportsFTP && btnFTP.getSelection())
      {
        xfer = "ftp";
      } else
      {
        if (btnHTTP.getSelection())
        {
          xfer = "http";
        }
      }
    }
    return xfer;
  }

  @Override
  public String toXML()
  {
    String xml = "";

    // Do the comments
    String comment = getComment();
    if (comment.length() > 0)
    {
      // The comment goes through encode; fromXML applies decode to the same element.
      xml += "  <" + PROP_COMMENT + ">" + encode(comment) + "</" + PROP_COMMENT + ">\n";
    }

    // Do the xfer type
    String xfer = getXfer();
    // The transfer element is left out when no transfer is selected.
    if (xfer.length() > 0)
    {
      xml += "  <" + PROP_SUBMIT_XFER + ">" + xfer + "</" + PROP_SUBMIT_XFER + ">\n";
    }

    return xml;
  }

  @Override
  public void fromXML(NodeList nodes)
  {
    // Starting from reset means elements missing from the XML leave an empty comment and no saved
    // choice.
    reset();

    // Set comment content
    String comment = Utils.getNodeValue(nodes, PROP_COMMENT);
    if (comment != null)
    {
      // Clears the ghost message and its grey colour that reset() put up.
      showCommentGhostMessage(false);
      txtComment.setText(decode(comment));
    }

    // Set xfer content
    String xfer = Utils.getNodeValue(nodes, PROP_SUBMIT_XFER);
    boolean email = false;
    boolean ftp = false;
    boolean http = false;
    if (xfer != null)
    {
      // An unknown value, or ftp when FTP is unsupported, leaves all three false, so checkPage
      // chooses the fallback.
      if (xfer.equals("email"))
        email = true;
      else if (supportsFTP && xfer.equals("ftp"))
        ftp = true;
      else if (xfer.equals("http"))
        http = true;
    }
    btnEmail.setSelection(email);
    if (supportsFTP)
    {
      btnFTP.setSelection(ftp);
    }
    btnHTTP.setSelection(http);

    checkPage();
  }

  @Override
  public void setFocus()
  {
    txtComment.setFocus();
  }

  public boolean isSubmitEmail()
  {
    // A choice counts only when it is both selected and currently enabled.
    if (btnEmail.getSelection() && btnEmail.isEnabled())
    {
      return true;
    }
    return false;
  }

  public boolean isSubmitFTP()
  {
    // Always false when FTP is unsupported.
    if (supportsFTP)
    {
      if (btnFTP.getSelection() && btnFTP.isEnabled())
      {
        return true;
      }
    }
    return false;
  }

  public boolean isSubmitHTTP()
  {
    if (btnHTTP.getSelection() && btnHTTP.isEnabled())
    {
      return true;
    }
    return false;
  }

  public Button getBtnEmail()
  {
    return btnEmail;
  }

  /**
   * Returns null when FTP is unsupported.
   */
  public Button getBtnFTP()
  {
    return btnFTP;
  }

  public Button getBtnHTTP()
  {
    return btnHTTP;
  }

  @Override
  public String getDefaultViewDescription()
  {
    return Messages.VIEW_DESCRIPTION_BRIEF_HTML;
  }
}
