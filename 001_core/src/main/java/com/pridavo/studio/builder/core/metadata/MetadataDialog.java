/*
 * A JFace dialog for viewing and editing a three-level tree of roles, users and named metadata
 * entries. populateTree copies a MetadataRoot into the roles model, which the GEF tree viewer
 * displays. The add, edit and remove listeners change that model in place, and getMetadataRoot
 * flattens it back into MetadataModel records. A selection listener turns the buttons on and off
 * and shows the selected entry's content read-only. The nested EditDialog collects role, user,
 * name and content, checks them on every keystroke, and hands back new values only when OK is
 * pressed.
 */
package com.pridavo.studio.builder.core.metadata;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.model.data.MetadataModel;
import com.pridavo.studio.builder.core.model.data.MetadataRoot;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.RegularExpressions;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MetadataDialog extends Dialog {

  /**
   * Captions are read from the message bundle once, when the class loads, so they do not follow a
   * locale change made later.
   */
  private static final String DIALOG_TITLE = CoreMessages.getString("MetadataDialog.dialog_title");
  private static final String CONTENT_LABEL_TEXT = CoreMessages.getString("MetadataDialog.content_label_text");
  private static final String ADD_BUTTON_TEXT = CoreMessages.getString("MetadataDialog.add_button_text");
  private static final String EDIT_BUTTON_TEXT = CoreMessages.getString("MetadataDialog.edit_button_text");
  private static final String REMOVE_BUTTON_TEXT = CoreMessages.getString("MetadataDialog.remove_button_text");
  private static final String ADD_DIALOG_TITLE = CoreMessages.getString("MetadataDialog.add_dialog_title");
  private static final String EDIT_DIALOG_TITLE = CoreMessages.getString("MetadataDialog.edit_dialog_title");
  private static final String EDIT_DIALOG_ROLE_LABEL_TEXT = CoreMessages.getString("MetadataDialog.edit_dialog_role_label_text");
  private static final String EDIT_DIALOG_USER_LABEL_TEXT = CoreMessages.getString("MetadataDialog.edit_dialog_user_label_text");
  private static final String EDIT_DIALOG_NAME_LABEL_TEXT = CoreMessages.getString("MetadataDialog.edit_dialog_name_label_text");
  private static final String EDIT_DIALOG_CONTENT_LABEL_TEXT = CoreMessages.getString("MetadataDialog.edit_dialog_content_label_text");

  /**
   * The single editable model, created in the constructor and never replaced. The tree root, every
   * button listener and EditDialog's duplicate-name check all read and change this same object.
   */
  private Roles roles;
  /**
   * Read-only preview of the selected metadata content, cleared whenever the selection is not a
   * metadata node.
   */
  private Text contentText;
  private Button addButton;
  private Button editButton;
  private Button removeButton;
  /**
   * Assigned only in createDialogArea, so the button listeners work only once the dialog area
   * exists.
   */
  private MetadataTreeViewer metadataTreeViewer;

  public MetadataDialog(Shell shell) {
    super(shell);
    roles = new Roles();
  }

  /**
   * Rebuilds the model from metadataRoot. It walks role names, then the users of each role, then
   * the metadata of each role/user pair, and creates one Role, User and Metadata object at each
   * level. For example, a root with role "admin", user "bob" and two metadata entries yields one
   * Role holding one User with two Metadata. It fills the existing Roles object rather than
   * replacing it, so the tree root built over roles keeps pointing at the current data.
   */
  public void populateTree(MetadataRoot metadataRoot) {
    // remove existing roles before filling in pre-existing data.
    roles.getRoles().clear();
    
    // The role order from metadataRoot becomes the order of roles in the model and in the tree.
    List<String> metadataRoleList = metadataRoot.getRoleList();
    int metadataRoleListSize = metadataRoleList.size();
    for (int x = 0; x < metadataRoleListSize; x++) {
      String nextRoleName = metadataRoleList.get(x);
      Role nextRole = new Role(nextRoleName);
      roles.addRole(nextRole);
      List<String> metadataUserList = metadataRoot.getUserList(nextRoleName);
      int metadataUserListSize = metadataUserList.size();
      for (int y = 0; y < metadataUserListSize; y++) {
        String nextUserName = metadataUserList.get(y);
        User nextUser = new User(nextUserName);
        nextRole.addUser(nextUser);
        // populate the metadata list for each role/user tuple
        List<MetadataModel> nextMetadataList = metadataRoot.getMetadataList(nextRoleName, nextUserName);
        int nextMetadataListSize = nextMetadataList.size();
        for (int z = 0; z < nextMetadataListSize; z++) {
          MetadataModel nextMetadata = nextMetadataList.get(z);
          nextUser.addMetadata(new Metadata(nextMetadata.getName(), nextMetadata.getContent()));
        }
      }
    }
  }

  /**
   * Flattens the model into a new MetadataRoot, one MetadataModel per Metadata object, each
   * stamped with its role and user names. Records are produced only in the innermost loop. A role
   * with no users, or a user with no metadata, adds nothing, so such empty nodes are absent from
   * the result.
   */
  public MetadataRoot getMetadataRoot() {
    MetadataRoot metadataRoot = new MetadataRoot();
    List<Role> rolesList = roles.getRoles();
    int rolesListSize = rolesList.size();
    for (int x = 0; x < rolesListSize; x++) {
      Role nextRole = rolesList.get(x);
      String nextRoleName = nextRole.getName();
      List<User> userList = nextRole.getUsers();
      int userListSize = userList.size();
      for (int y = 0; y < userListSize; y++) {
        User nextUser = userList.get(y);
        String nextUserName = nextUser.getName();
        List<Metadata> nextMetadataList = nextUser.getMetadata();
        int nextMetadataListSize = nextMetadataList.size();
        for (int z = 0; z < nextMetadataListSize; z++) {
          Metadata nextMetadata = nextMetadataList.get(z);
          MetadataModel nextMetadataModel = new MetadataModel();
          nextMetadataModel.setRole(nextRoleName);
          nextMetadataModel.setUser(nextUserName);
          nextMetadataModel.setName(nextMetadata.getName());
          nextMetadataModel.setContent(nextMetadata.getContent());
          metadataRoot.addMetadataModel(nextMetadataModel);
        }
      }
    }
    return metadataRoot;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    if (DIALOG_TITLE != null) {
      shell.setText(DIALOG_TITLE);
    }
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite dialogAreaComposite = (Composite)super.createDialogArea(parent);
    dialogAreaComposite.setLayout(new GridLayout());
    dialogAreaComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // Create the top composite to hold the tree and buttons
    Composite topComp = new Composite(dialogAreaComposite, SWT.NONE);
    topComp.setLayout(new GridLayout(2, false));
    topComp.setLayoutData(new GridData(GridData.FILL_BOTH));
    // create the tree viewer to display the list of roles, users and metadata
    metadataTreeViewer = new MetadataTreeViewer(topComp);
    // the root object for the tree viewer
    metadataTreeViewer.setContents(new MetadataTreeRoot(roles));
    GridData metadataTreeLayoutData = new GridData(GridData.FILL_VERTICAL);
    metadataTreeLayoutData.widthHint = 250;
    metadataTreeLayoutData.heightHint = 200;
    metadataTreeViewer.getControl().setLayoutData(metadataTreeLayoutData);
    // Keeps the button states and the preview in step with whichever node is selected.
    metadataTreeViewer.addSelectionChangedListener(new MetadataTreeViewerSelectionListener());

    // Create the buttons
    Composite topRightComp = new Composite(topComp, SWT.NONE);
    GridLayout topRightCompLayout = new GridLayout();
    topRightCompLayout.marginWidth = 0;
    topRightCompLayout.marginHeight = 0;
    topRightComp.setLayout(topRightCompLayout);
    GridData topRightCompLayoutData = new GridData(GridData.FILL_VERTICAL);
    topRightCompLayoutData.widthHint = 100;
    topRightCompLayoutData.heightHint = 200;
    topRightComp.setLayoutData(topRightCompLayoutData);
    
    Composite buttonGroup1 = new Composite(topRightComp, SWT.NONE);
    buttonGroup1.setLayout(new GridLayout());
    GridData buttonGroupLayoutData = new GridData();
    buttonGroupLayoutData.verticalIndent = 0;
    buttonGroupLayoutData.horizontalIndent = 0;
    buttonGroup1.setLayoutData(buttonGroupLayoutData);

    addButton = new Button(buttonGroup1, SWT.PUSH);
    addButton.setText(ADD_BUTTON_TEXT);
    GridData addButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    addButtonLayoutData.widthHint = 90;
    addButton.setLayoutData(addButtonLayoutData);
    addButton.addSelectionListener(new AddButtonListener());

    editButton = new Button(buttonGroup1, SWT.PUSH);
    editButton.setText(EDIT_BUTTON_TEXT);
    GridData editButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    editButtonLayoutData.widthHint = 90;
    editButton.setLayoutData(editButtonLayoutData);
    editButton.addSelectionListener(new EditButtonListener());

    removeButton = new Button(buttonGroup1, SWT.PUSH);
    removeButton.setText(REMOVE_BUTTON_TEXT);
    GridData removeButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    removeButtonLayoutData.widthHint = 90;
    removeButton.setLayoutData(removeButtonLayoutData);
    removeButton.addSelectionListener(new RemoveButtonListener());

    // Create the bottom composite to hold the metadata content
    Composite bottomComp = new Composite(dialogAreaComposite, SWT.NONE);
    bottomComp.setLayout(new GridLayout());
    bottomComp.setLayoutData(new GridData(GridData.FILL_BOTH));
    // create text field for the metadata content
    Label contentLabel = new Label(bottomComp, SWT.NONE);
    contentLabel.setText(CONTENT_LABEL_TEXT);
    contentText = new Text(bottomComp,SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP | SWT.BORDER);
    GridData contentTextLayoutData = new GridData(GridData.FILL_BOTH);
    contentTextLayoutData.widthHint = 350; 
    contentTextLayoutData.heightHint = 200;
    contentText.setLayoutData(contentTextLayoutData);
    // The list background is set explicitly because the field is made non-editable on the next
    // step.
    contentText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    contentText.setEditable(false);
    
    return dialogAreaComposite;
  }

  /**
   * Chooses button states from the first selected element only. Empty selection turns all three
   * buttons off. A Metadata node allows Edit and Remove. The Roles root allows only Add. A Role or
   * User node allows Add and Remove. If the first element is not a MetadataTreeEditPart, the
   * buttons are left as they were.
   */
  class MetadataTreeViewerSelectionListener implements ISelectionChangedListener {

    public void selectionChanged(SelectionChangedEvent event) {
      ISelection selection = event.getSelection();
      if (selection.isEmpty()) {
        addButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        contentText.setText("");
      } else if (selection instanceof IStructuredSelection) {
        IStructuredSelection structuredSelection = (IStructuredSelection)selection;
        Object selectionObject = structuredSelection.getFirstElement();
        if (selectionObject instanceof MetadataTreeEditPart) {
          MetadataTreeEditPart metadataTreeEditPart = (MetadataTreeEditPart)selectionObject;
          Object selectionViewModelObject = metadataTreeEditPart.getModel();
          if (selectionViewModelObject instanceof Metadata) {
            Metadata metadata = (Metadata)selectionViewModelObject;
            // add button disabled when selection is a metadata tree node
            addButton.setEnabled(false);
            // edit button enabled when selection is metadata tree node
            editButton.setEnabled(true);
            // remove button always enabled except when selection is roles tree node
            removeButton.setEnabled(true);
            // contentText set to metadata content
            contentText.setText(metadata.getContent());
          } else {
            // Roles is the tree root, so it cannot be removed. Role and User nodes can.
            if (selectionViewModelObject instanceof Roles) {
              removeButton.setEnabled(false);
            } else {
              removeButton.setEnabled(true);
            }
            // add button enabled for all non-metadata tree nodes
            addButton.setEnabled(true);
            // edit button only enabled when selection is metadata tree node
            editButton.setEnabled(false);
            // contentText set to empty string
            contentText.setText("");
          }
        }
      }
    }
  }

  /**
   * Adds an entry, acting only when exactly one part is selected. A Role node fills in the role. A
   * User node fills in the user, plus the role read from its parent edit part. Any other node
   * leaves all four values null, so every field in the dialog is editable.
   */
  class AddButtonListener implements SelectionListener {

    /**
     * Default selection, for example pressing Enter on the button, is handled the same as a click.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
      widgetSelected(e);
    }

    public void widgetSelected(SelectionEvent e) {
      List<?> selectedEditParts = metadataTreeViewer.getSelectedEditParts();
      if (selectedEditParts.size() == 1) {
        Object editPartObj = selectedEditParts.get(0);
        if (editPartObj instanceof MetadataTreeEditPart) {
          MetadataTreeEditPart metadataTreeEditPart = (MetadataTreeEditPart)editPartObj;
          String role = null;
          String user = null;
          String metadataName = null;
          String metadataContent = null;
          Object targetModelObj = metadataTreeEditPart.getModel();
          if (targetModelObj instanceof Role) {
            Role targetRole = (Role)targetModelObj;
            role = targetRole.getName();
          } else if (targetModelObj instanceof User) {
            User targetUser = (User)targetModelObj;
            user = targetUser.getName();
            // Retrieve role from parent object
            EditPart parentEditPart = metadataTreeEditPart.getParent();
            Object parentModelObj = parentEditPart.getModel();
            if (parentModelObj instanceof Role) {
              Role parentRole = (Role)parentModelObj;
              role = parentRole.getName();
            }
          }
          // Prefilled role and user are shown read-only by EditDialog.initValues, so adding under
          // a node keeps the entry in that branch.
          EditDialog editDialog = new EditDialog(getShell(), ADD_DIALOG_TITLE, role, user, metadataName, metadataContent);
          int dialogReturnCode = editDialog.open();
          // Any other return code, such as Cancel or closing the window, leaves the model
          // untouched.
          if (dialogReturnCode == Dialog.OK) {
            // Retrieve the values from the dialog.
            role = editDialog.getRole();
            user = editDialog.getUser();
            metadataName = editDialog.getName();
            metadataContent = editDialog.getContent();
            
            // Find the appropriate role and create it if necessary.
            Role newRole = roles.getRole(role);
            if (newRole == null) {
              newRole = new Role(role);
              roles.addRole(newRole);
            } 
            // Find the appropriate user and create it if necessary.
            User newUser = newRole.getUser(user);
            if (newUser == null) {
              newUser = new User(user);
              newRole.addUser(newUser);
            }
            // Find the appropriate metadata and create it if necessary.
            Metadata newMetadata = newUser.getMetadata(metadataName);
            // When an entry with this name already exists under the user, only its content is
            // replaced and no second entry is added.
            if (newMetadata == null) {
              newMetadata = new Metadata(metadataName, metadataContent);
              newUser.addMetadata(newMetadata);
            } else {
              newMetadata.setContent(metadataContent);
            }
          }
        }
      }
    }
  }

  /**
   * Edits an entry, acting only when exactly one part is selected. For a Metadata node it climbs
   * two levels of edit-part parents to get the owning User and then the Role, and prefills all
   * four dialog fields. For any other node all three objects stay null and the dialog opens empty.
   */
  class EditButtonListener implements SelectionListener {

    public void widgetDefaultSelected(SelectionEvent e) {
      widgetSelected(e);
    }

    public void widgetSelected(SelectionEvent e) {
      List<?> selectedEditParts = metadataTreeViewer.getSelectedEditParts();
      if (selectedEditParts.size() == 1) {
        Object editPartObj = selectedEditParts.get(0);
        if (editPartObj instanceof MetadataTreeEditPart) {
          MetadataTreeEditPart metadataTreeEditPart = (MetadataTreeEditPart)editPartObj;
          Role role = null;
          User user = null;
          Metadata metadata = null;
          Object targetModelObj = metadataTreeEditPart.getModel();
          if (targetModelObj instanceof Metadata) {
            metadata = (Metadata)targetModelObj;
            // Retrieve user from parent object
            EditPart userEditPart = metadataTreeEditPart.getParent();
            Object userModelObj = userEditPart.getModel();
            if (userModelObj instanceof User) {
              user = (User)userModelObj;
            }
            // Retrieve role from parent object
            EditPart roleEditPart = userEditPart.getParent();
            Object roleModelObj = roleEditPart.getModel();
            if (roleModelObj instanceof Role) {
              role = (Role)roleModelObj;
            }
          }
          // Each value is passed as null when its object was not found. A null value makes the
          // matching field editable, and a non-null one makes it read-only.
          EditDialog editDialog = new EditDialog(getShell(),
                                                 EDIT_DIALOG_TITLE,
                                                 (role == null) ? null : role.getName(),
                                                 (user == null) ? null : user.getName(),
                                                 (metadata == null) ? null : metadata.getName(),
                                                 (metadata == null) ? null : metadata.getContent());
          int dialogReturnCode = editDialog.open();
          if (dialogReturnCode == Dialog.OK) {
            // Retrieve the values from the dialog.
            String roleString = editDialog.getRole();
            String userString = editDialog.getUser();
            String nameString = editDialog.getName();
            String contentString = editDialog.getContent();
            // Create the role if it does not yet exist.
            if (role == null) {
              role = new Role(roleString);
              roles.addRole(role);
            }
            // Create the user if it does not yet exist.
            if (user == null) {
              user = new User(userString);
              role.addUser(user);
            }
            // Create the metadata if it does not yet exist.
            if (metadata == null) {
              metadata = new Metadata(nameString, contentString);
              user.addMetadata(metadata);
            } else {
              // An existing entry is renamed and updated in place, so its position under the user
              // stays the same.
              metadata.setName(nameString);
              metadata.setContent(contentString);
            }
            // The preview is refreshed here, since an edit does not change the tree selection that
            // would otherwise update it.
            contentText.setText(contentString);
          }
        }
      }
    }
  }

  /**
   * Removes the first selected node after a yes/no confirmation, which names the kind of node and
   * its name. A Role is removed from roles, a User from its parent Role, and a Metadata from its
   * parent User. The parent is found through the edit part's parent. Selecting the Roles root
   * matches no branch, so nothing happens.
   */
  class RemoveButtonListener implements SelectionListener {
    
    public void widgetDefaultSelected(SelectionEvent e) {
      widgetSelected(e);
    }

    public void widgetSelected(SelectionEvent e) {
      List<?> selectedEditParts = metadataTreeViewer.getSelectedEditParts();
      // Unlike add and edit, removal does not require exactly one part to be selected. When
      // several are selected, only the first is removed.
      if (selectedEditParts.isEmpty()) {
        return;
      }
        Object editPartObj = selectedEditParts.get(0);
        if (editPartObj instanceof MetadataTreeEditPart) {
          MetadataTreeEditPart metadataTreeEditPart = (MetadataTreeEditPart)editPartObj;
          Object selectionViewModelObject = metadataTreeEditPart.getModel();
          if (selectionViewModelObject instanceof Role) {
            Role role = (Role)selectionViewModelObject;
            // openQuestion returns true only when the user answers Yes.
            boolean deleteResponse = MessageDialog.openQuestion(getShell(),
                                                                REMOVE_BUTTON_TEXT,
                                                                CoreMessages.getString("MetadataDialog.remove_confirmation_text", 
                                                                                       new String[] { "role", role.getName() }));
            if (deleteResponse == true) {
              roles.removeRole(role);
            }
          } else if (selectionViewModelObject instanceof User) {
            EditPart parentEditPart = metadataTreeEditPart.getParent();
            Object parentModelObj = parentEditPart.getModel();
            if (parentModelObj instanceof Role) {
              Role parentRole = (Role)parentModelObj;
              User selectedUser = (User)selectionViewModelObject;
              boolean deleteResponse = MessageDialog.openQuestion(getShell(),
                                                                  REMOVE_BUTTON_TEXT,
                                                                  CoreMessages.getString("MetadataDialog.remove_confirmation_text", 
                                                                                         new String[] { "user", selectedUser.getName() }));
              if (deleteResponse == true) {
                parentRole.removeUser(selectedUser);
              }
            }
          } else if (selectionViewModelObject instanceof Metadata) {
            EditPart parentEditPart = metadataTreeEditPart.getParent();
            Object parentModelObj = parentEditPart.getModel();
            if (parentModelObj instanceof User) {
              User parentUser = (User)parentModelObj;
              Metadata selectedMetadata = (Metadata)selectionViewModelObject;
              boolean deleteResponse = MessageDialog.openQuestion(getShell(),
                                                                  REMOVE_BUTTON_TEXT,
                                                                  CoreMessages.getString("MetadataDialog.remove_confirmation_text", 
                                                                                         new String[] { "metadata", selectedMetadata.getName() }));
              if (deleteResponse == true) {
                parentUser.removeMetadata(selectedMetadata);
              }
            }
          }
        }
    }
  }
  
  /**
   * Modal form for one role/user/name/content entry. The getters return the values passed to the
   * constructor until OK is pressed, then the text typed in the fields. After Cancel they still
   * return the original values.
   */
  class EditDialog extends Dialog {

    private String roleValue;
    private String userValue;
    private String nameValue;
    private String contentValue;
    private Text roleText;
    private Text userText;
    private Text nameText;
    private Text editContentText;
    private Label errorMessageLabel;
    private String dialogTitle;

    /**
     * A null argument means that field starts empty and editable. A non-null role or user is shown
     * read-only.
     */
    public EditDialog(Shell shell, String title, String role, String user, String name, String content) {
      super(shell);
      roleValue = role;
      userValue = user;
      nameValue = name;
      contentValue = content;
      dialogTitle = title;
    }

    public String getRole() {
      return roleValue;
    }

    public String getUser() {
      return userValue;
    }

    public String getName() {
      return nameValue;
    }

    public String getContent() {
      return contentValue;
    }

    @Override
    protected void buttonPressed(int buttonId) {
      if (buttonId == OK) {
        // modify the values before closing the dialog
        roleValue = roleText.getText();
        userValue = userText.getText();
        nameValue = nameText.getText();
        // Content is read through getValueFromText, so carriage returns are stripped before the
        // value is stored.
        contentValue = getValueFromText(editContentText);
      } else if (buttonId == CANCEL) {
        // Determine if the edit values have changed.
        String roleModText = roleText.getText();
        String userModText = userText.getText();
        String nameModText = nameText.getText();
        String contentModText = getValueFromText(editContentText);
        if (roleModText.equals((roleValue == null) ? "" : roleValue) &&
            userModText.equals((userValue == null) ? "" : userValue) &&
            nameModText.equals((nameValue == null) ? "" : nameValue) &&
            contentModText.equals((contentValue == null) ? "" : contentValue)) {
          // unchanged values, no need to confirm
        } else {
          // ask for confirmation before closing
          boolean cancelResponse = MessageDialog.openQuestion(getShell(),
                                                              dialogTitle,
                                                              CoreMessages.getString("MetadataDialog.cancel_confirmation_text"));
          if (!cancelResponse) {
            return;
          }
        }
      }
      super.buttonPressed(buttonId);
    }

    @Override
    protected void configureShell(Shell shell) {
      super.configureShell(shell);
      if (dialogTitle != null) {
        shell.setText(dialogTitle);
      }
    }

    /**
     * initValues can run here because JFace builds the dialog area before the button bar, so the
     * text widgets already exist. It runs after both buttons are created, so any validation set
     * off by filling the fields can reach getButton(OK). Focus goes to the first field still to be
     * filled. Role and user without a name focuses the name field, as for an add from a User node.
     * Role without user focuses the user field. No role focuses the role field. Otherwise focus
     * goes to the content field, which is the edit case.
     */
    protected void createButtonsForButtonBar(Composite parent) {
      createButton(parent, OK, IDialogConstants.OK_LABEL, true);
      createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);

      // set the initial text values
      initValues();
      // first control to receive focus depends on the current text values
      if (roleValue != null && userValue != null && nameValue == null) {
        nameText.setFocus();
      } else if (roleValue != null && userValue == null) {
        userText.setFocus();
      } else if (roleValue == null) {
        roleText.setFocus();
      } else {
        editContentText.setFocus();
      }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
      Composite dialogAreaComposite = (Composite)super.createDialogArea(parent);
      dialogAreaComposite.setLayout(new GridLayout());
      dialogAreaComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
      
      // Create the top composite to hold the role, user and name fields
      GridLayout topCompLayout = new GridLayout(2, false);
      topCompLayout.marginWidth = 0;
      topCompLayout.marginHeight = 0;
      
      Composite topComp = new Composite(dialogAreaComposite, SWT.NONE);
      topComp.setLayout(topCompLayout);
      topComp.setLayoutData(new GridData(GridData.FILL_BOTH));
      // role label
      Label roleLabel = new Label(topComp, SWT.NONE);
      roleLabel.setText(EDIT_DIALOG_ROLE_LABEL_TEXT);
      // role text
      GridData roleTextLayoutData = new GridData(GridData.FILL_HORIZONTAL);
      roleTextLayoutData.widthHint = 200;
      roleTextLayoutData.heightHint = 14;
      roleText = new Text(topComp, SWT.BORDER|SWT.SINGLE);
      roleText.setLayoutData(roleTextLayoutData); 
      // user label
      Label userLabel = new Label(topComp, SWT.NONE);
      userLabel.setText(EDIT_DIALOG_USER_LABEL_TEXT);
      // user text
      GridData userTextLayoutData = new GridData(GridData.FILL_HORIZONTAL);
      userTextLayoutData.widthHint = 200;
      userTextLayoutData.heightHint = 14;
      userText = new Text(topComp, SWT.BORDER|SWT.SINGLE);
      userText.setLayoutData(userTextLayoutData);
      // name label
      Label nameLabel = new Label(topComp, SWT.NONE);
      nameLabel.setText(EDIT_DIALOG_NAME_LABEL_TEXT);
      // name text
      GridData nameTextLayoutData = new GridData(GridData.FILL_HORIZONTAL);
      nameTextLayoutData.widthHint = 200;
      nameTextLayoutData.heightHint = 14;
      nameText = new Text(topComp, SWT.BORDER|SWT.SINGLE);
      nameText.setLayoutData(nameTextLayoutData);

      // Create the bottom composite to hold the content text, etc
      GridLayout bottomCompLayout = new GridLayout();
      bottomCompLayout.marginWidth = 0;
      bottomCompLayout.marginHeight = 0;
      
      Composite bottomComp = new Composite(dialogAreaComposite, SWT.NONE);
      bottomComp.setLayout(bottomCompLayout);
      bottomComp.setLayoutData(new GridData(GridData.FILL_BOTH));
      // create the text field
      Label editContentLabel = new Label(bottomComp, SWT.NONE);
      editContentLabel.setText(EDIT_DIALOG_CONTENT_LABEL_TEXT);
      // content text
      GridData textLayoutData = new GridData(GridData.FILL_BOTH);
      textLayoutData.widthHint = 300;
      textLayoutData.heightHint = 150;
      editContentText = new Text(bottomComp,
                                      SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI |SWT.BORDER);
      editContentText.setLayoutData(textLayoutData);

      // create the error message label field
      errorMessageLabel = new Label(dialogAreaComposite, SWT.NONE);
      errorMessageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      errorMessageLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));

      EditDialogValidationListener editDialogValidationListener = new EditDialogValidationListener();
      roleText.addModifyListener(editDialogValidationListener);
      userText.addModifyListener(editDialogValidationListener);
      nameText.addModifyListener(editDialogValidationListener);
      editContentText.addModifyListener(editDialogValidationListener);

      return dialogAreaComposite;
    }

    /**
     * Strips carriage returns from the text. OK, the Cancel comparison and validation all read
     * content through this method, so they all see the same form of the text.
     */
    protected String getValueFromText(Text text) {
      return BuilderResources.removeCarriageReturns(text.getText());
    }

    /**
     * Non-null role and user are filled in and locked, and given the list background so they read
     * as display fields. The name is filled in but stays editable, so an edit can rename an entry.
     * Content is cleared first and then inserted only when non-null.
     */
    protected void initValues() {
      if (roleValue != null) {
        roleText.setText(roleValue);
        roleText.setEditable(false);
        roleText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      }
      if (userValue != null) {
        userText.setText(userValue);
        userText.setEditable(false);
        userText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      }
      if (nameValue != null) {
        nameText.setText(nameValue);
      }
      editContentText.setText("");
      if (contentValue != null) {
        editContentText.insert(contentValue);
      }
    }

    /**
     * Checks the fields in order, and the first failure sets the message. Role, user and name must
     * each be non-empty and pass RegularExpressions.matchBasic. The name must not clash with
     * another entry under the same role and user. Content must hold at least one non-whitespace
     * character, because the pattern matches a string made only of whitespace. For example,
     * content of two spaces and a newline is rejected. OK is enabled only when no message was set.
     */
    protected void validateInput() {
      String errorMessage = null;
      String roleTextValue = roleText.getText();
      String userTextValue = userText.getText();
      String nameTextValue = nameText.getText();
      String contentTextValue = getValueFromText(editContentText);
      if (roleTextValue == null || roleTextValue.length() == 0 || ! RegularExpressions.matchBasic(roleTextValue)) {
          errorMessage = "Please enter a valid role.";
      } else if (userTextValue == null || userTextValue.length() == 0 || ! RegularExpressions.matchBasic(userTextValue)) {
          errorMessage = "Please enter a valid user.";
      } else if (nameTextValue == null || nameTextValue.length() == 0 || ! RegularExpressions.matchBasic(nameTextValue)) {
          errorMessage = "Please enter a valid metadata name.";
      } else if (metadataNameExists(roleTextValue, userTextValue, nameTextValue)) {
          errorMessage = "Metadata with that name already exists.";
      } else if (contentTextValue == null || contentTextValue.length() == 0 || contentTextValue.matches("\\A\\s*\\z")) {
          errorMessage = "Please enter metdata content.";
      }
      boolean errorMessageIsNull = (errorMessage == null);
      if (errorMessageIsNull) {
        errorMessageLabel.setText("");
      } else {
        errorMessageLabel.setText(errorMessage);
      }
      // Without a valid entry OK stays disabled, so buttonPressed(OK) cannot store values that
      // failed these checks.
      getButton(OK).setEnabled(errorMessageIsNull);
      // update the parent of the error message label so the message is redrawn
      Composite comp = (Composite)errorMessageLabel.getParent();
      comp.update();
    }

    /**
     * Looks the names up in the shared roles model. It returns true only when the role, the user
     * and a metadata entry of that name all exist, and the name differs from the one the dialog
     * opened with (null counts as ""). For example, editing "title" and keeping "title" passes,
     * while renaming it to an existing "desc" fails. When adding, with no starting name, typing an
     * existing "title" fails because "title" differs from "".
     */
    private boolean metadataNameExists(String roleName, String userName, String metadataName) {
      Role role = roles.getRole(roleName);
      if (role == null) {
        return false;
      }
      User user = role.getUser(userName);
      if (user == null) {
        return false;
      }
      Metadata metadata = user.getMetadata(metadataName);
      if (metadata == null) {
        return false;
      }
      // if the metadata name has not changed, then that is OK.  Otherwise metadata
      // with that name already exists.
      return !metadataName.equals((nameValue == null) ? "" : nameValue);
    }

    /**
     * Re-runs validation on every text change in any of the four fields, so the error label and
     * the OK button always reflect the current input.
     */
    class EditDialogValidationListener implements ModifyListener {

      public void modifyText(ModifyEvent e) {
        validateInput();
      }
    }
  }
}
