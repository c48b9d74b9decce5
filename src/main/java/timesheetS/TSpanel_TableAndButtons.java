/*
 * Builds a panel with two stacked tables over one MyTableModel: an editable main table in a
 * fixed-size scroll pane, and a second table whose MyTableModel2 is built from the same model. Add
 * Row and Delete Row buttons sit below the tables. The panel listens both to its buttons and to
 * the model, and each UPDATE event from the model makes the parent TSpanel run
 * generateRows_ttd_changes. Row reads and writes go straight to the model's lacAndSub and hrs
 * vectors, always at the same index for both.
 */
package timesheetS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
* TSpanel_TableAndButtons 
* A class to manage a top-level panel holding the relevant GUI elements for the weekly timesheet.
*/
//===================================================================
class TSpanel_TableAndButtons extends JPanel 
        implements ActionListener, TableModelListener{
//-------------------------------------------------------------------
    public MyTableModel dataModel;
    JPanel panel2Tables;
    JPanel tab2Panel;
    JTable table1;
    JTable table2_totals;
    JScrollPane scrollpane;
    JScrollPane scrollpane2;
    JButton btnDeleteRow, btnAddRow, btnClearHist;
    /**
     * Mode passed to the model's constructor when the panel is built.
     */
    TSpanel.TSpanelMode mode;
    /**
     * Used only by tableChanged, to pass model updates up to the owning panel.
     */
    TSpanel parentTSpanel;
//-------------------------------------------------------------------
    /**
    * Constructor for panel to manages editable Table and associated buttons
    * @param tsMode -- timesheet mode
    * @param editable -- true if table is editable
    */
    TSpanel_TableAndButtons(TSpanel tsPanel, TSpanel.TSpanelMode tsMode, boolean editable, 
            String weekEndedStr, byte agentCode)
    {
        parentTSpanel = tsPanel;
        this.mode = tsMode;
        // ==== Main timesheet table
        dataModel = new MyTableModel(mode);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        table1 = new JTable(dataModel);
        // With this panel registered as a listener, every model event reaches tableChanged and,
        // from there, the parent.
        dataModel.addTableModelListener(this);
        dataModel.setAgentCode(agentCode);
        table1.setPreferredScrollableViewportSize(new Dimension(420,200));
        scrollpane = new JScrollPane(table1);
        scrollpane.setMinimumSize(new Dimension(440,100));
        // Minimum, preferred and maximum are all 440x100, so the Y-axis BoxLayout gives the scroll
        // pane exactly that size whatever the table's 420x200 viewport preference asks for.
        scrollpane.setPreferredSize(new Dimension(440,100));
        scrollpane.setMaximumSize(new Dimension(440,100));
        panel2Tables = new JPanel();
        panel2Tables.setLayout(new BoxLayout(panel2Tables,BoxLayout.Y_AXIS));
        panel2Tables.add(scrollpane);        
        TableColumn col = table1.getColumnModel().getColumn(0);
        // Every column is capped at 58 px and column 1 at 58 + 30 = 88 px, the same in both
        // tables so their columns line up.
        int width = 58;
        int width_SubtaskCol = width+30;
        for (int i=0; i<dataModel.getColumnCount(); i++) {
            col = table1.getColumnModel().getColumn(i);
            if (i != 1) col.setMaxWidth(width);
            else col.setMaxWidth(width_SubtaskCol);
        }
        // The second table's model is built from dataModel, and dataModel is then pointed at this
        // table, so the table must exist before setSecondTableToUpdate runs.
        table2_totals = new JTable(new MyTableModel2(dataModel));
        dataModel.setMainAssocTable(table1, editable); 
        dataModel.setSecondTableToUpdate(table2_totals);
        // Fixing all three sizes at 424x20 keeps this table from being stretched by the BoxLayout.
        table2_totals.setPreferredSize(new Dimension(424,20));
        table2_totals.setMaximumSize(new Dimension(424,20));
        table2_totals.setMinimumSize(new Dimension(424,20));
        for (int i=0; i<dataModel.getColumnCount(); i++) {
            TableColumn col2 = table2_totals.getColumnModel().getColumn(i);
            if (i != 1) col2.setMaxWidth(width);
            else col2.setMaxWidth(width_SubtaskCol);
        }
        // A Y-axis BoxLayout places children by their alignmentX; giving both tables left
        // alignment keeps their left edges, and so their columns, together.
        scrollpane.setAlignmentX(Component.LEFT_ALIGNMENT);
        table2_totals.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        panel2Tables.add(table2_totals);
        panel2Tables.setPreferredSize(new Dimension(500,120));
        panel2Tables.setMinimumSize(new Dimension(500,120));
        panel2Tables.setMaximumSize(new Dimension(500,120));
        this.add(panel2Tables);
        // Buttons go in their own panel so they lay out side by side under the tables.
        JPanel buttonPanel = new JPanel(); 
        this.add(buttonPanel);
        btnAddRow = new JButton("Add Row");
        buttonPanel.add(btnAddRow); btnAddRow.addActionListener(this);
        btnDeleteRow = new JButton("Delete Row");
        buttonPanel.add(btnDeleteRow); btnDeleteRow.addActionListener(this); 
    }
//-------------------------------------------------------------------------
    public int getRowCount() { return dataModel.getRowCount(); }
//-------------------------------------------------------------------------
    /**
     * get row
     * @param row -- row of timesheet to return
     */
    public LAC_subtask_weekHrs getRow(int row) {
        // Builds a fresh result object from the model's row; an index outside the vectors fails in
        // the Vector lookup rather than being checked here.
        LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
        lsw.lac = dataModel.lacAndSub.get(row).a;
        lsw.subtask = dataModel.lacAndSub.get(row).b;
        // The hours field is assigned the model entry's vals directly rather than copied element
        // by element.
        lsw.hrs = dataModel.hrs.get(row).vals;
        return lsw;
    }
//-------------------------------------------------------------------------
    /**
     * Add a row to the table
     */
    public void addRow() {
        dataModel.addRow();
    }
    /**
     * Delete a row from the table
     */
    public void deleteRow(int row) {
        dataModel.deleteRow(row);
    }
//-------------------------------------------------------------------------
    /**
     * Delete all rows in the table
     */
    public void deleteAll() {
        dataModel.deleteAll();
    }
//-------------------------------------------------------------------------
    public void setRow(int row, LAC_subtask_weekHrs lsw) {
        // Rows past the last one are ignored, so setRow never grows the table; addRow must be
        // called first to make room.
        if (row > this.getRowCount()-1) return;
        StringPair pair = new StringPair();
        pair.a = lsw.lac;
        pair.b = lsw.subtask;
        // Entries are replaced in place in the model's vectors, and no fire method is called here.
        dataModel.lacAndSub.setElementAt(pair,row);
        Array8int hrs = new Array8int();
        hrs.vals = lsw.hrs;
        dataModel.hrs.setElementAt(hrs,row);
    }
//----------------------------------------------------------------------------
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == btnAddRow) {
            dataModel.addRow();
            table1.revalidate();
            table1.repaint();
            return;
        } else if (src == btnDeleteRow) {
            // The checks run in order: no selection (-1) returns silently, then the first three
            // rows are protected, then the hours check, and only then the confirmation dialog.
            int selRow = table1.getSelectedRow();
            if (selRow < 0) return;
            if (selRow<3) {
                JOptionPane.showMessageDialog(null,"Cannot delete any of the first 3 rows.");
                return;
            }
            // Column 9 must hold an Integer; any nonzero value blocks deletion. For example, a
            // selected row 4 whose column 9 holds 0 passes on to the dialog, and choosing Yes
            // calls deleteRow(4).
            if (((Integer)dataModel.getValueAt(selRow,9)).intValue() != 0) {
                JOptionPane.showMessageDialog(null,"Cannot delete a nonzero row."
                        +"  You must first zero the hours explicitly");
                return;
            }
            // Only an explicit Yes deletes; No or closing the dialog leaves the table unchanged.
            if (JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the row?", ""
                    ,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null)==JOptionPane.YES_OPTION) {
                dataModel.deleteRow(selRow);
                table1.revalidate();
                table1.repaint();
            } else {
                return;
            }
        } else if (src == btnClearHist) {
            Vector<TSchgDesc> v_chgs_local = new Vector<TSchgDesc>();
            dataModel.set_v_chgs(v_chgs_local);
        }
    }
//--------------------------------------------------------------------------------
    /**
    * tableChanged - method (overriding TableModelListener) to handle events 
    * from changes in the table in the main timesheet window
    */
    public void tableChanged(TableModelEvent e) 
    {
        int type = e.getType();
        // Only UPDATE events are forwarded to the parent; insert and delete events show a message
        // and stop here.
        if (type != TableModelEvent.UPDATE) { JOptionPane.showMessageDialog(null, "Unrecognized table change type"); return; }
        this.parentTSpanel.generateRows_ttd_changes();
    }
    
//===================================================================
}
