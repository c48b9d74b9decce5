package timesheetS;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/*****************************
*	MainTimesheetTable
*****************************/
class MainTimesheetTable extends JTable
{
    //-----------------------
    //	MainTimesheetTable
    //-----------------------
    MainTimesheetTable(TableModel tm)
    {
        super(tm);
        // dataModel and columnModel are JTable fields set by super, so this line must come after
        // it.
        System.out.println("y: " + tm.getColumnCount() + "," + dataModel.getColumnCount() + "," + columnModel.getColumnCount() + "," + getColumnCount());
    }
    
    //-----------------
    //	tableChanged
    //-----------------
    public void tableChanged(TableModelEvent e)
    {
        // Prints the model event, then JTable's handler creates the columns and updates the view.
        System.out.println("TableEvent" + e.getColumn() + "," + e.getFirstRow());
        super.tableChanged(e);
    }
};
