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
        // Overrides JTable's handler without calling super, so model events are only printed.
        System.out.println("TableEvent" + e.getColumn() + "," + e.getFirstRow());
    }
};
