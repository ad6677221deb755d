/*
 * Settings screen built on SignInScreen that picks its menu ids from two settings flags. It adds
 * an error row at (2,2), which opens an alert when selected, and an auto sign-in checkbox at
 * (3,1), and it clears that checkbox whenever saving is unchecked. Other rows, commands and
 * selections go to the superclass.
 */
package unnamed;

public final class CredentialsSettingsScreen extends SignInScreen
{
  private static final int[] menuIdsShort = { 1127 , 1007 };
  private static final int[] menuIdsLong = { 1127 , 1007, 1135 , 1008 };
  private static final int[] menuIdsShortAlt = { 1127 , 1007 };
  private static final int[] menuIdsLongAlt = { 1127 , 1007, 1135 , 1008 };
  /**
   * Id passed to showErrorDialog for command 1127; it is static, so every instance shares it.
   */
  private static int defaultCommandId = 1217;
  

  public CredentialsSettingsScreen(int id)
  {
    setViewType(id);
    updateTitle(id);
  }

  /**
   * Chooses by Settings.shortMenus first, then by Settings.altMenus; the returned array is a
   * shared static, so callers must not change it.
   */
  public int[] getDomainIds()
  {
    int[] menuResourceIds = null;
  
    if (Settings.shortMenus) 
    {
      if (Settings.altMenus) 
      {
        menuResourceIds = menuIdsShortAlt;
      } 
      else 
      {
        menuResourceIds = menuIdsShort;
      }
    } 
    else 
    {
      if (Settings.altMenus) 
      {
        menuResourceIds = menuIdsLongAlt;
      } 
      else 
      {
        menuResourceIds = menuIdsLong;
      }
    }
  
    return menuResourceIds;
  }

  public void onSavePromptChanged(Checkable checkBox)
  {
    // Only unchecking acts: the auto sign-in box is then cleared both on screen and in autoSignIn,
    // so the two stay in step.
    if (!checkBox.isChecked())
    {
      updateAutoSignInCheckbox();
      
      if (autoSignInCheckbox != null) 
      {
        if(autoSignInCheckbox.inputField.isChecked())
        {
          autoSignInCheckbox.inputField.setState((byte) 0, false);
          autoSignIn = false;
        }
      }
    }
  }

  public void onPasswordPromptChanged(Checkable savePasswordCheckBox)
  {
    // Sets the password box to state 1 and savePassword to true together; does nothing until
    // passwordCheckbox exists.
    if (passwordCheckbox != null) 
    {
      passwordCheckbox.inputField.setState((byte) 1, false);
      savePassword = true;
    }
  }
  
  public void onVisibilityChanged(boolean enabled)
  {
    FacebookApp app = (FacebookApp) this.app;
    app.setAutoSignIn(enabled);
  }
  public boolean hasAltOption() 
  {
    return true;
  }
  public boolean hasPushOption() 
  {
    return false;
  }
  public void onMenuSelected(AutoSuggestPopup menu, int commandId)
  {
    // The superclass sees every command first; only popups with componentId 112 get the extra
    // handling below.
    super.onMenuSelected(menu, commandId);
    if (menu.componentId == 112) 
    {
      switch (commandId) 
      {
        case 1127:
          showErrorDialog(defaultCommandId);
          break;
        case 1007:
          showPendingError(0);
          break;   
        case 1008:
          onBack();
          break;
      }
    }
  }

  public boolean isCellTapAllowed(TableView tv, int section, int row)
  {
    return true;
  }
  
  public TableCell cellForRow(TableView tv, int section, int row)
  {
    TableCell cell;
    
    if((section == 2) && (row == 2))
    {
      // Reuses a cell the table already holds under this name; only a new cell gets the label and
      // styling below.
      cell = tv.findItemByName("TableViewCell");
      if (cell == null) 
      {
        String labelText = null;
        cell = new TableCell("TableViewCell");
        labelText = ResourceStrings.getString(1214);
        
        // Strips one pair of enclosing double quotes from the resource text; text quoted on one
        // side only is kept whole.
        if ((labelText.startsWith("\"")) && (labelText.endsWith("\"")))
        {
          labelText = labelText.substring(1, labelText.length() - 1);
        }
        cell.setLabelText(labelText);
        cell.setAlignment(0);
        cell.setTextColor(0xFF0000);
        cell.setFontSize(8);
        cell.setHeight(10);
        cell.setRowFlags(3);
      }
    }
    else if ( (section == 3) && (row == 1) )
    {
      // Tries the cached checkbox, then one held by the table, then builds a new one; the first
      // one found is cached, with its input enabled from autoSignIn.
      EditFieldPanel checkboxCell = autoSignInCheckbox;
      
      if ( (checkboxCell == null) )
      {
        checkboxCell = (EditFieldPanel) tv.findItemByName("FormCheckboxTableViewCellAutoSignIn");  
      }
      
      if (checkboxCell == null) 
      {
        checkboxCell = new EditFieldPanel("FormCheckboxTableViewCellAutoSignIn" , this);
        checkboxCell.setText(ResourceStrings.getString(1020));
      }
      
      if (autoSignInCheckbox == null) 
      {
        checkboxCell.setInputEnabled(autoSignIn);
        autoSignInCheckbox = checkboxCell;
      }
      cell = checkboxCell;
    }
    else
    {
      cell = super.cellForRow(tv, section, row);
    }
    
    return cell;
  }

  public void didHighlightRow(TableView tv, int section, int row)
  {
  }
  
  public void didSelectRow(TableCell tableCell, TableView tv, int section, int row)
  {
    System.out.println("fbSetCredentials didSelectRow");
    if((section == 2) && (row == 2))
    {
      System.out.println("fbSetCredentials didSelectRow s2 r3");
      // Selecting the error row opens an alert with string 1215, this screen as listener and id
      // 1010.
      AlertDialog dialog = new AlertDialog(null, ResourceStrings.getString(1215), this, 1010);
      dialog.show();
    }
    else
    {
      super.didSelectRow(tableCell, tv, section, row);
    }
  }

  public int rowHeight(TableView tv, int section, int row)
  {
    int height = 0;
    
    if((section == 2) && (row == 2))
    {
      height = 58;
    }
    // Row (3,1) holds auto sign-in here, measured like the base row that has label 1020.
    else if ((section == 3) && (row == 1))
    {
      height = super.rowHeight(tv, section, 2);
    }
    else
    {
      height = super.rowHeight(tv, section, row);
    }
    
    return height;
  }
}
