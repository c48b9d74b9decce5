package timesheetS;

import javax.swing.table.AbstractTableModel;

/**
 * MyTableModel2 - the one-row totals table shown under the timesheet table.
 * Its columns line up with those of the MyTableModel it is built over; columns 2 to 9
 * show that model's column totals, and no cell is editable.
 */
class MyTableModel2 extends AbstractTableModel
{
  MyTableModel mainModel;

  MyTableModel2(MyTableModel model)
  {  mainModel = model;  }

  public int getColumnCount()
  {   return mainModel.getColumnCount();  }

  public int getRowCount()
  {   return 1;  }

  public String getColumnName(int col)
  {   return mainModel.getColumnName(col);  }

  public Object getValueAt(int row, int col)
  {
    if (col < 2)
      return "";
    return mainModel.getColTotal(col);
  }
}
