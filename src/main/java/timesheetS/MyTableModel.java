/*
 * Backs a Swing weekly timesheet table with ten columns: LAC, subtask, seven day columns and a
 * computed total. Row data lives in two parallel vectors, lacAndSub for the labels and hrs for the
 * hours, and nRows has to be refreshed from their size after every add or remove. Edits enter
 * through setValueAt, which may ask for a reason and log a TSchgDesc in v_chgs. It then hands off
 * to setValueAt_internal, which validates, stores and repaints the linked tables. LAC and subtask
 * edits need setValidLACsubtasks called first, since their checks loop over that array.
 */
package timesheetS;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import utils.OurDateTime;

class MyTableModel extends AbstractTableModel 
{
  final int nCols = 10;  
  int nRows = 0;
  boolean editable = true;
  /**
   * Day columns 2 through 8 map to hour indices 0 through 6 (col - 2); column 9 is never stored,
   * only summed.
   */
  private String[] columnNames = {"LAC", "Subtask", "Sa", "Su", "M", "Tu", "W", "Th", "F", "Total"};
  JTable mainAssocTable;
  JTable secondTableToUpdate;
  /**
   * EMPLOYEE mode asks for a change reason only when an existing nonzero value is replaced; other
   * modes ask on every change.
   */
  TSpanel.TSpanelMode mode;
  StringPair[] validLACsubtasks = null;  //used to prevent the user from 
  	//entering invalid LAC and subtask combinations.
  Vector<StringPair> lacAndSub = new Vector<StringPair>();
  /**
   * One hour array per row, kept at the same index as its entry in lacAndSub.
   */
  Vector<Array8int> hrs = new Vector<Array8int>();
  boolean fireCellUpdatedEnabled = true;
  boolean chgsPending; //has a change been made to this model, but not saved to the database?
  /**
   * Copied into the agent field of each change record that setValueAt logs.
   */
  byte agentCode;

  /**
   * The flag also gates isCellEditable, so passing false makes every cell read-only.
   */
  public void setMainAssocTable(JTable table, boolean b)
  {
	  mainAssocTable = table;
	  editable = b;
  }
  
  public void setSecondTableToUpdate(JTable table)
  {
	  secondTableToUpdate = table;
  } 
  
  public void setAgentCode(byte agentCode)
  {
  	this.agentCode = agentCode;
  }

  public String getColumnName(int col)
  {   return columnNames[col];  }
  
  public void clearChgsPending()
  /*This resets chgsPending to false and clears the list of changes.  Justifiable only, for example,
    right after changes have been written to the database.
  */
  { System.out.println("clearChgsPending (clearing v_chgs)"); v_chgs.clear(); chgsPending = false; } 
  
  public boolean getChgsPending()
  { return chgsPending; }
  
  /**
   * Change records logged by setValueAt; clearChgsPending and deleteAll empty it, and setValueAt
   * drops an entry whose edit was refused.
   */
  private Vector<TSchgDesc> v_chgs;
  
  /**
   * Returns the field itself, so callers share the list that setValueAt keeps appending to.
   */
  Vector<TSchgDesc> get_v_chgs()
  { return v_chgs; }
  
  /**
   * Keeps a shallow copy: later changes to the caller's vector do not reach this model, but the
   * TSchgDesc objects are shared.
   */
  void set_v_chgs(Vector<TSchgDesc> chgs)
  { v_chgs = (Vector<TSchgDesc>)chgs.clone(); }
  
  /**
   * Starts with the three fixed rows AL, HOL and SL plus one blank row; isCellEditable and
   * deleteRow protect the first three.
   */
  MyTableModel(TSpanel.TSpanelMode newMode)
  {  
    mode = newMode;
    lacAndSub.addElement(new StringPair("AL", ""));
    lacAndSub.addElement(new StringPair("HOL", "")); 
    lacAndSub.addElement(new StringPair("SL", "")); 
    lacAndSub.addElement(new StringPair("", ""));
    nRows = lacAndSub.size();
    for (int j = 0; j < nRows; j++) 
      hrs.addElement(new Array8int());
    v_chgs = new Vector<TSchgDesc>();
  }
  
  public void setValidLACsubtasks(StringPair [] pairs)
  { validLACsubtasks = pairs.clone(); }

  public int getColumnCount()
  {   return nCols;  }

  public int getRowCount()
  {   return nRows;  }

  public Object getValueAt(int row, int col)
  {   
    switch(col)
    {
      case 0:
        return lacAndSub.elementAt(row).a;
      case 1: 
        return lacAndSub.elementAt(row).b;
      // Recomputed from the seven day values on every read, e.g. 8,8,0,0,0,0,0 gives 16.
      case 9: 
        int sum = 0;
        for (int i = 2; i < 9; i++)
          sum += hrs.elementAt(row).vals[i-2];
        return sum;
      default:
        return hrs.elementAt(row).vals[col-2];
    }
  } 
  
  /**
   * Returns 0 for the LAC and subtask columns, so setValueAt can turn any hour cell into a
   * comparable string.
   */
  public int getIntAt(int row, int col)
  { 
    if (col > 1)
      return hrs.elementAt(row).vals[col-2];
    else
      return 0;
  }

  public boolean isCellEditable(int row, int col)
  {
  	if (!editable)
  		return false;
  	else if (col == 9)  //"Totals" column
      return false;
    else if (col < 2 && row < 3) //LAC or subtask of fixed rows
      return false;
    else
    {
    	// The HOL row is fully locked, hours included, while the AL and SL rows still accept
    	// hours.
    	String tempLAC = (String)this.getValueAt(row, 0);
    	if (tempLAC.equals("HOL"))
    		return false;
    	else
        return true;
    }
    
  }

  public void setValueAt(Object value, int row, int col)
  {
  	// The editor is expected to supply a String; hour cells are compared as the text of their
  	// stored int.
  	String newValStr = (String)value;
  	Object oldValue = getValueAt(row, col);
  	String oldValStr;
  	if (oldValue instanceof String) //LAC and subtask columns
  		oldValStr = (String)oldValue;
  	else
  		oldValStr = Integer.toString(getIntAt(row, col));
  	String [] options = new String [] {"Wrong row", "Wrong column", "Assessment error", "Other (explanation required)", "Cancel"};
  	int optionSelected = -1; //set to illegal value, will go to Cancel
  	System.out.println("row="+row+",col="+col+",oldValStr="+oldValStr+",newValStr="+newValStr);
  	boolean changeCodeReqd = false;
  	TSchgDesc cd = null;
  	if (this.mode == TSpanel.TSpanelMode.EMPLOYEE)
  	{
  		//First check that there was an original value.  The reason for a change is not
  		//required if there was no value before (value = "" or 0).
  	  if (!oldValStr.equals("") && !oldValStr.equals("0"))
  	  	//Finally, check whether the entered value is different than the original value
  	  {
  	    if (!newValStr.equals(oldValStr))
  	    {
  	    	changeCodeReqd = true;
  	  	}
  		}
    }
  	else //not employee mode
  	{
  		if (!newValStr.equals(oldValStr))
  			changeCodeReqd = true;
  	}
  	// Choosing Cancel or closing the dialog restores the old value and returns without logging
  	// anything or marking changes pending.
  	if (changeCodeReqd)
  	{
  		optionSelected = JOptionPane.showOptionDialog(null, "Reason for Change",  "Reason",
      		JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[3]);
  		if (optionSelected == 4 || optionSelected == JOptionPane.CLOSED_OPTION)
  			{ this.setValueAt_internal(oldValue, row, col); return; }
  		cd = new TSchgDesc();
  		switch(optionSelected)
  		{
  			case 0:
  				cd.chgCode = TSchgDesc.ChgCode.WRONG_ROW; break;
  			case 1:
  				cd.chgCode = TSchgDesc.ChgCode.WRONG_COL; break;
  			case 2:
  				cd.chgCode = TSchgDesc.ChgCode.ASSESSMENT_ERROR; break;
  			case 3:
  				cd.chgCode = TSchgDesc.ChgCode.OTHER; break;
  			default: break;
  		}
  		String comment = "";
  		// Other needs a nonblank comment; a cancelled or empty input aborts the edit the same way
  		// Cancel does.
  		if (cd.chgCode == TSchgDesc.ChgCode.OTHER)
  		{
  			comment = JOptionPane.showInputDialog("Enter comment, or blank to cancel the change");
  			if (comment == null || comment.equals(""))
  				{ this.setValueAt_internal(oldValue, row, col); return; }
  		}
  		cd.agent = this.agentCode;
  		// Encodes the cell position as one number, e.g. row 4, column 3 gives 9*4+3 = 39.
  		cd.cellCode = (short)(9 * row + col);
  		cd.dateTime = new OurDateTime();
  		cd.newValStr = newValStr;
  		cd.oldValStr = oldValStr;
  		cd.comment = comment;
  		this.v_chgs.add(cd);
  		System.out.println("v_chgs.size="+v_chgs.size());
  	} //end: if (changeCodeReqd)
  	
    if (!newValStr.equals(oldValStr))
    {
      setValueAt_internal(value, row, col);
      // A refused edit leaves the old value in place, so the logged record is removed; entering 08
      // over 8 also reads back as 8 and is dropped the same way.
      if (getValueAt(row, col).toString().equals(oldValStr)) //refused by setValueAt_internal
        v_chgs.remove(cd);
      else
      {
        // Repaints every row so the Total column and the column totals reflect the new hours.
        this.chgsPending = true;
        this.fireTableDataChanged();
      }
    }  
  }
  
  /**
   * Validates and stores one cell without asking for a reason; setValueAt also calls it with the
   * old value to restore a cancelled edit.
   */
  public void setValueAt_internal(Object value, int row, int col)
  {
    switch(col)
    {
      case 0: //set LAC (labor and acc. category) to a given value
        String msg;
        int found = -1;
        msg = "Must be one of the following: ";
        // The message collects the LACs passed over before a match, so it lists every valid LAC
        // only when none matches.
        for (int i = 0; i < validLACsubtasks.length; i++)
        {
          if (value.equals(validLACsubtasks[i].a))
          {
            found = i;  break;
          }
          msg += validLACsubtasks[i].a + " ";
        }
        if (found == -1)
          JOptionPane.showMessageDialog(null, msg, null, JOptionPane.INFORMATION_MESSAGE);
        else
        {
          String oldSub = lacAndSub.elementAt(row).b; //old subtask
          StringPair newSP = new StringPair((String)value, oldSub);
          lacAndSub.set(row, newSP);
        }
        break;
      case 1: //set the subtask that may be associated with the LAC.  Something 
        //of the form (LAC, null) or (LAC, subtask) is acceptable
        found = -1;
        msg = "LAC/subtask combination must be one of the following: ";
        String sval = (String)value;
        // Subtasks are uppercased before matching and storing, while the LAC column is matched as
        // typed.
        sval = sval.toUpperCase();
        for (int i = 0; i < validLACsubtasks.length; i++)
        { //next line verifies that LAC/sub combination is valid
          // An empty entry matches a valid pair whose subtask is null, and is stored as an empty
          // string rather than null.
          if ((lacAndSub.elementAt(row).a.equals(validLACsubtasks[i].a)) &&
              (sval.equals(validLACsubtasks[i].b) || 
              (sval.equals("") && (validLACsubtasks[i].b == null))))
          {
            found = i;  break;
          }  
          msg += "(" + validLACsubtasks[i].a + "," + validLACsubtasks[i].b + ");";
        }
        if (found == -1)
          JOptionPane.showMessageDialog(null, msg, null, JOptionPane.INFORMATION_MESSAGE);
        else
        {
          String oldLAC = lacAndSub.elementAt(row).a; //old LAC
          StringPair newSP = new StringPair(oldLAC, sval);
          lacAndSub.set(row, newSP);
        }
        break;
      default: //generic number
        msg = "Must be a positive number or 0";
        boolean error = false;
        // Edits a copy of the row's array and puts it back; on bad input the copy is unchanged, so
        // the row keeps its old hours.
        Array8int hrsOld = new Array8int();
        hrsOld.vals = hrs.elementAt(row).vals.clone();
        int temp = 0;  
        try
        {
        	// Integers arrive when setValueAt restores a cancelled edit; user input arrives as
        	// text, e.g. "-3" parses but then fails the sign check.
        	if (!(value instanceof Integer))
          	temp = Integer.parseInt((String)value);
          else
          	temp = ((Integer)value).intValue();
        }
        catch (NumberFormatException e)
        { error = true; }
        if (error || temp < 0)
          JOptionPane.showMessageDialog(null, msg);
        else
          hrsOld.vals[col - 2] = temp;
        hrs.set(row, hrsOld);
        break;
    }
    // Both linked tables are repainted even when validation refused the value.
    if (mainAssocTable != null)
    	mainAssocTable.repaint();
    if (secondTableToUpdate != null)
    	secondTableToUpdate.repaint();
  }
  
  /**
   * Columns 2 to 8 sum one day over all rows; column 9 sums every day cell, which equals the sum
   * of the row totals; any other column throws Error.
   */
  public int getColTotal(int col)
  { 
    if (col > 1 && col < nCols)
    {
      int total = 0;
      if (col < 9)
      {
        for (int i = 0; i < nRows; i++)
          total += hrs.elementAt(i).vals[col-2];
        return total;
      }
      else //total column
      {
        for (int i = 0; i < nRows; i++)
          for (int j = 2; j < 9; j++) // j = column
         	  total += hrs.elementAt(i).vals[j-2]; //-2 = correction for colCodes/models
        return total;
      }
    }
    throw new Error ("Invalid column request");
  }
  
  /**
   * The new row has an empty LAC and subtask, and nRows is refreshed so getRowCount sees it.
   */
  public void addRow()
  {
    lacAndSub.addElement(new StringPair());
    nRows = lacAndSub.size();
    hrs.addElement(new Array8int());
  }

  public void deleteRow(int selRow)
  {
    // Indices 0 to 2 are ignored without any message.
    if (selRow > 2) //keep the static first three rows
    {
      lacAndSub.remove(selRow);
      hrs.remove(selRow);
      nRows = lacAndSub.size();
    }
  }	 

  /**
   * Unlike deleteRow, this also removes the fixed rows, leaving zero rows, and discards the change
   * log.
   */
  public void deleteAll()
  { 
    lacAndSub.clear();
    hrs.clear();
    nRows = lacAndSub.size();
    clearChgsPending();
  }  
}
