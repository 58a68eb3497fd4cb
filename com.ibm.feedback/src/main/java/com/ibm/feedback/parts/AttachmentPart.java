/*
 * Builds a form section with a multi-select list of attachment file paths, plus Add and Remove
 * buttons and a check button for including the product's common files. Paths come from a file
 * dialog, from files or directories dropped onto the list, from the product's common files, from a
 * saved property or from XML. Every addition goes through addFile, which skips a path already
 * listed (ignoring case), so the list widget itself is the only store of attachments.
 * putProperties saves the list as a semicolon-joined string along with the check state, and toXML
 * and fromXML turn the same state into XML and back. checkPage runs after each selection and after
 * each load or reset, and keeps the button enablement in step with the list and the product.
 */
package com.ibm.feedback.parts;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.shared.Utils;
import com.ibm.feedback.view.FeedbackView;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AttachmentPart extends IPart implements SelectionListener, DropTargetListener
{

  // button controls
  private List lstAttachment = null;
  private Button btnAdd = null;
  private Button btnRemove = null;
  private Button btnInclude = null;

  /////////////////////////////////////////////////////////////
  // Sub Section constants
  /////////////////////////////////////////////////////////////

  // XML Element Names
  private static final String PROP_ATTACHMENTS = "attachments";
  private static final String NODE_ATTACHMENT = "attachment";
  private static final String ATTR_DRIVE = "drive";
  private static final String PROP_INCLUDECOMMON = "includeCommonAttachments";

  // Properties
  private static final String PROP_LASTATTACHPATH = "lastAttachPath";

  public AttachmentPart(FeedbackView view, Composite parentComposite)
  {

    super(view);

    // create attachment section
    setSection(view.getToolkit().createSection(parentComposite, Section.EXPANDED));
    TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
    td.colspan = 1;
    getSection().setLayoutData(td);
    getSection().setText(Messages.ATTACHMENT_PART_TITLE);
    view.getToolkit().createCompositeSeparator(getSection());

    Composite sectionClient = view.getToolkit().createComposite(getSection());
    getSection().setClient(sectionClient);
    GridData gd = new GridData(GridData.FILL_BOTH);
    sectionClient.setLayoutData(gd);
    // Two columns: the list on the left and the button column on the right.
    GridLayout gl = new GridLayout(2, false);
    sectionClient.setLayout(gl);

    lstAttachment = new List(sectionClient,
        SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
    lstAttachment.addSelectionListener(this);
    gd = new GridData(GridData.FILL_BOTH);
    gd.minimumHeight = 64;
    gd.minimumWidth = 100;
    gd.heightHint = 64;
    gd.widthHint = 400;
    lstAttachment.setLayoutData(gd);
    // Only FileTransfer is registered, so drop always receives its data as a String array of
    // paths.
    DropTarget target = new DropTarget(lstAttachment, DND.DROP_COPY | DND.DROP_MOVE);
    target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
    target.addDropListener(this);

    Composite buttons = view.getToolkit().createComposite(sectionClient);
    gd = new GridData();
    // The button column spans three rows and stays at the top, so it does not stretch with the
    // list.
    gd.verticalSpan = 3;
    gd.horizontalSpan = 1;
    gd.horizontalAlignment = SWT.FILL;
    gd.verticalAlignment = SWT.TOP;
    buttons.setLayoutData(gd);
    gl = new GridLayout(1, true);
    buttons.setLayout(gl);

    btnAdd = view.getToolkit().createButton(buttons, Messages.ATTACHMENT_ADD_BUTTON, SWT.PUSH);
    btnAdd.setToolTipText(Messages.ATTACHMENT_ADD_BUTTON_TT);
    btnAdd.setImage(Feedback.getDefault().getImageDescriptor("add.gif").createImage());
    // createImage allocates a native image that SWT does not free on its own, so each button
    // disposes its image when the button itself is disposed.
    btnAdd.addDisposeListener(e -> btnAdd.getImage().dispose());
    btnAdd.addSelectionListener(this);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    btnAdd.setLayoutData(gd);

    btnRemove = view.getToolkit().createButton(buttons, Messages.ATTACHMENT_REMOVE_BUTTON, SWT.PUSH);
    btnRemove.setToolTipText(Messages.ATTACHMENT_REMOVE_BUTTON_TT);
    btnRemove.setImage(Feedback.getDefault().getImageDescriptor("delete.gif").createImage());
    btnRemove.addDisposeListener(e -> btnRemove.getImage().dispose());
    btnRemove.addSelectionListener(this);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    btnRemove.setLayoutData(gd);

    btnInclude = view.getToolkit().createButton(buttons, Messages.ATTACHMENT_COMMON_BUTTON, SWT.CHECK);
    btnInclude.setToolTipText(Messages.ATTACHMENT_COMMON_BUTTON_TT);
    // parseBoolean yields false for anything but "true" (ignoring case), including null, so a
    // missing property leaves the box unchecked.
    btnInclude.setSelection(Boolean.parseBoolean(getProperty(PROP_INCLUDECOMMON)));
    btnInclude.addSelectionListener(this);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    btnInclude.setLayoutData(gd);
    // Common files are not re-read from the product here; they are restored only as plain entries
    // in the saved semicolon string.
    initAttachments(getProperty(PROP_ATTACHMENTS));

    // Runs after every widget exists, because checkPage reads both the list and the check button.
    checkPage();
    setInit(false);
  }

  /*
   * SelectionListener
   */

  public void widgetDefaultSelected(SelectionEvent e)
  {

  }

  public void widgetSelected(SelectionEvent e)
  {
    // A click in the list itself only needs the checkPage below, which turns Remove on once
    // something is selected.
    if (!e.getSource().equals(lstAttachment))
    {
      if (e.getSource().equals(btnAdd))
      {
        processAddFile();
      } else if (e.getSource().equals(btnRemove))
      {
        processRemoveFile();
      } else if (e.getSource().equals(btnInclude))
      {
        processIncludeCommonFiles();
      }
    }
    checkPage();
  }

  /*
   * DropTargetListener
   */

  @Override
  public void dragEnter(DropTargetEvent e)
  {
  }

  @Override
  public void dragLeave(DropTargetEvent e)
  {
  }

  @Override
  public void dragOperationChanged(DropTargetEvent e)
  {
  }

  @Override
  public void dragOver(DropTargetEvent e)
  {
  }

  @Override
  public void drop(DropTargetEvent e)
  {
    // data is null when the dropped data could not be converted to file paths; the drop is then
    // ignored.
    String[] data = (String[]) e.data;
    if (data == null)
      return;
    // add the each of the files dropped in
    for (int i = 0; i < data.length; i++)
    {
      File file = new File(data[i]);

      // A dropped directory is expanded into all the files beneath it, while a plain path is added
      // directly.
      if (file.isDirectory())
      {
        getDirectoryFiles(data[i]);
      } else
      {
        addFile(data[i]);
      }
    }
  }

  /**
   * Collects every file under the directory at any depth and adds them all, but asks first when
   * there are more than 10. For example, 12 files spread over subfolders bring up the question and
   * a No adds none, while exactly 10 are added without asking. An empty or unreadable directory
   * adds nothing.
   */
  private void getDirectoryFiles(String directory)
  {
    ArrayList<File> files = new ArrayList<File>();
    getDirectoryFiles(files, new File(directory).listFiles());
    // are we dealing with more than 10?
    boolean add = true;
    int size = files.size();
    if (size > 10)
    {
      // NLS.bind fills the message's placeholders with the directory path and the file count.
      String message = NLS.bind(Messages.ATTACHMENT_ATTACH_DIRECTORY_FILE_COUNT_MSG, directory, files.size());
      add = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
          Messages.ATTACHMENT_ATTACH_DIRECTORY_TITLE, message);
    }
    if (add)
    {
      for (int i = 0; i < size; i++)
      {
        addFile(files.get(i).toString());
      }
    }
  }

  /**
   * Walks the tree depth-first: subdirectories are descended into and are never added themselves,
   * and only non-directory entries are appended to existingFiles.
   */
  private void getDirectoryFiles(ArrayList<File> existingFiles, File[] dirFiles)
  {
    // listFiles() returns null when the directory cannot be read
    if (dirFiles == null)
      return;
    for (int i = 0; i < dirFiles.length; i++)
    {
      File file = dirFiles[i];
      if (file.isDirectory())
      {
        getDirectoryFiles(existingFiles, file.listFiles());
      } else
      {
        existingFiles.add(file);
      }
    }
  }

  @Override
  public void dropAccept(DropTargetEvent e)
  {
  }

  /*
   * IPart
   */

  @Override
  public void checkPage()
  {

    // disable the remove button until something is selected
    btnRemove.setEnabled((lstAttachment.getSelectionCount() > 0));

    // disable the common files button if no common files exist
    Product product = getProduct();
    // The check box is usable only when a product is selected and that product reports common
    // files.
    btnInclude.setEnabled(product != null && product.hasCommonFiles());

    // Local enablement is updated before the shared check in the base class runs.
    super.checkPage();
  }

  public void processAddFile()
  {
    // MULTI lets the user pick several files at once; getFileNames then returns names relative to
    // the chosen folder.
    FileDialog fileDialog = new FileDialog(getView().getSite().getShell(), SWT.OPEN | SWT.MULTI);
    // start in the last attachment path
    fileDialog.setFilterPath(getProperty(PROP_LASTATTACHPATH));
    fileDialog.open();

    String[] filenames = fileDialog.getFileNames();
    // Each full path is the folder plus a separator plus the name, e.g. folder C:\docs and name
    // a.txt give C:\docs\a.txt.
    String path = fileDialog.getFilterPath() + File.separator;

    if (filenames != null)
    {
      // add the each of the items selected
      for (int i = 0; i < filenames.length; i++)
      {
        addFile(path + filenames[i]);
      }
      // use the last selected path as the default
      putProperty(PROP_LASTATTACHPATH, path);
      putProperties();
    }
  }

  /**
   * The duplicate test ignores case, so after C:\A.txt a later c:\a.txt is skipped. Each add scans
   * the whole list.
   */
  private void addFile(String filename)
  {
    String[] attachments = lstAttachment.getItems();
    for (int i = 0; i < attachments.length; i++)
    {
      if (attachments[i].equalsIgnoreCase(filename)) return;
    }
    lstAttachment.add(filename);
  }

  private void processRemoveFile()
  {
    // getSelection returns the selected strings as an array, so items can be removed while looping
    // over it.
    String[] values = lstAttachment.getSelection();
    for (int i = 0; i < values.length; i++)
    {
      removeFile(values[i]);
    }
    putProperties();
  }

  private void removeFile(String filename)
  {
    // A common file that the user already removed is skipped, since List.remove throws for it.
    int index = lstAttachment.indexOf(filename);
    if (index != -1)
      lstAttachment.remove(index);
  }

  /**
   * Checking the box adds each common file and unchecking removes each one by exact path. A file
   * the user added under the same path is removed along with them.
   */
  private void processIncludeCommonFiles()
  {
    String[] files = null;
    Product product = getProduct();
    if (product != null && product.hasCommonFiles())
    {
      files = product.getCommonFiles();
    }
    if (files == null)
      return;
    boolean add = btnInclude.getSelection();
    for (int i = 0; i < files.length; i++)
    {
      if (add)
      {
        addFile(files[i]);
      } else
      {
        removeFile(files[i]);
      }
    }
    putProperties();
  }

  /**
   * Each path is followed by a semicolon, so items a and b give "a;b;" and an empty list gives "".
   */
  private String getAttachmentsString()
  {
    String attachments = "";
    int size = lstAttachment.getItemCount();
    for (int i = 0; i < size; i++)
    {
      attachments += lstAttachment.getItem(i) + ';';
    }
    return attachments;
  }

  public String[] getAttachments()
  {
    return lstAttachment.getItems();
  }

  @Override
  public void putProperties()
  {
    putProperty(PROP_ATTACHMENTS, getAttachmentsString());
    putProperty(PROP_INCLUDECOMMON, Boolean.toString(btnInclude.getSelection()));
  }

  @Override
  public void initPropertyDefaults()
  {
    // By default the list is empty and common files are not included.
    initPropertyDefault(PROP_ATTACHMENTS, "");
    initPropertyDefault(PROP_INCLUDECOMMON, Boolean.toString(false));
  }

  @Override
  public void reset()
  {
    // The list and check box are cleared and the empty state is saved before the enablement is
    // refreshed.
    lstAttachment.removeAll();
    btnInclude.setSelection(false);
    putProperties();

    checkPage();
  }

  // escape characters that are not allowed in XML text or attribute values
  private static String escapeXML(String value)
  {
    // & is replaced first so that the & in the entities added afterwards is not escaped a second
    // time.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  @Override
  public String toXML()
  {
    String xml = "";

    // Do the attachments
    String[] attachments = getAttachments();
    // The attachments element is left out when the list is empty, but the include-common element
    // is always written.
    if (attachments.length > 0)
    {
      xml += "  <" + PROP_ATTACHMENTS + ">\n";
      String mount, filename;
      mount = filename = null;
      int index = 0;
      // get each one individually
      for (int i = 0; i < attachments.length; i++)
      {
        mount = "";
        filename = attachments[i];
        // Each path is split at its first separator: on Windows C:\docs\a.txt gives drive C:\ and
        // text docs\a.txt, on Unix /home/a.txt gives drive / and text home/a.txt, and a path with
        // no separator gets an empty drive.
        index = filename.indexOf(File.separator);
        if (index > -1)
        {
          mount = filename.substring(0, index + 1);
          filename = filename.substring(index + 1);
        }
        xml += "    <" + NODE_ATTACHMENT + " " + ATTR_DRIVE + "=\"" + escapeXML(mount) + "\">" + escapeXML(filename)
            + "</" + NODE_ATTACHMENT + ">\n";
      }
      xml += "  </" + PROP_ATTACHMENTS + ">\n";
    }

    // include common attachments
    xml += "  <" + PROP_INCLUDECOMMON + ">" + Boolean.toString(btnInclude.getSelection()) + "</" + PROP_INCLUDECOMMON
        + ">\n";

    return xml;
  }

  /**
   * StringTokenizer skips empty tokens, so the trailing semicolon and an empty string add nothing.
   */
  private void initAttachments(String attachments)
  {
    StringTokenizer st = new StringTokenizer(attachments, ";");
    while (st.hasMoreTokens())
    {
      addFile(st.nextToken());
    }
  }

  @Override
  public void fromXML(NodeList nodes)
  {
    // Clears the current list and box first, so the loaded state replaces it rather than merging
    // with it.
    reset();

    // Process Attachment files
    Node attachmentsNode = Utils.getNode(nodes, PROP_ATTACHMENTS);
    // Process Attachment values
    if (attachmentsNode != null && attachmentsNode.hasChildNodes())
    {
      NodeList attachmentNodes = attachmentsNode.getChildNodes();
      int size = attachmentNodes.getLength();
      Element attachment = null;
      // add each attachment to the list one at a time
      for (int i = 0; i < size; i++)
      {
        // Only elements named attachment are read; whitespace text nodes between them are skipped.
        if (attachmentNodes.item(i).getNodeName().equals(NODE_ATTACHMENT))
        {
          attachment = (Element) attachmentNodes.item(i);
          // Joining the drive attribute and the text undoes the split made in toXML; getAttribute
          // gives an empty string when the attribute is absent.
          addFile(attachment.getAttribute(ATTR_DRIVE) + attachment.getTextContent());
        }
      }
    }

    // Process Include Common Attachments
    String includeCommon = Utils.getNodeValue(nodes, PROP_INCLUDECOMMON);
    // The box is only ever turned on here, since reset already cleared it; the common files
    // themselves come back through the attachment list.
    if (includeCommon != null && includeCommon.equalsIgnoreCase("true"))
    {
      btnInclude.setSelection(true);
    }

    checkPage();
  }

  @Override
  public void setFocus()
  {
    btnAdd.setFocus();
  }

  @Override
  public String getDefaultViewDescription()
  {
    return Messages.ATTACHMENT_PART_DESCRIPTION;
  }
}
