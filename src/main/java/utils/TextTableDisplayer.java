/*
 * Shows a titled String table whose rows live in textData, a Vector of String arrays with nCols
 * cells each, which the inner MyTableModel reads and writes. Editing rules differ for the last
 * row: rows above it follow per-column editable flags, while the last row uses lastRowEditable and
 * a first editable column. The public methods set, insert, delete and read rows directly on
 * textData and fire no model events, so callers refresh the view with revalidate_repaint; the
 * button handler does this itself after each change.
 */
package utils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
* TextTableDisplayer - class 
* A class to manage a panel holding a String table with features for 
* certain rows and columns editable, and others not
*/
//===================================================================
public class TextTableDisplayer extends JPanel implements ActionListener 
{
//-------------------------------------------------------------------
    private int nCols;
    /**
     * Its length fixes nCols and the size of editable, so it sets the shape of every row.
     */
    private String[] colNames = null;
    private Vector<String[]> textData = null;
        // in the last row, columns from inLastRow_FirstEditableCol on are editable
        // (a value of 0 makes the whole last row editable)
    private boolean lastRowEditable;
    private int inLastRow_FirstEditableCol = 0;
    /**
     * Per-column edit flags for every row except the last. All are false unless the longer
     * constructor copies in its own.
     */
    private boolean[] editable;
    private JTable table1;
    private MyTableModel dataModel;
    public JScrollPane scrollpane;
    private JButton btnAddRowBefore, btnAddRowAfter, btnDeleteRow, btnSaveChanges;
//-------------------------------------------------------------------------
    private class MyTableModel extends AbstractTableModel {
    
        public MyTableModel() {}
        public int getColumnCount() { return nCols; }    
        /**
         * Row count comes straight from textData, so a row added or removed there shows up on the
         * next repaint.
         */
        public int getRowCount() { return textData.size(); }
        public String getColumnName(int col) { return colNames[col]; }
        public Object getValueAt(int row, int col) {
            // A row past the end reads as an empty string instead of failing.
            if (row < textData.size()) 
                return textData.elementAt(row)[col];
            return "";
        }
        public boolean isCellEditable(int row, int col) {
            // Example: with 3 rows, lastRowEditable true and inLastRow_FirstEditableCol 2, rows 0
            // and 1 use editable[col]; in row 2, column 1 is locked and column 2 is editable.
            if (row < this.getRowCount()-1) 
                return editable[col];
            else {
                if ((!lastRowEditable) || (col < inLastRow_FirstEditableCol)) 
                    return false;
                else
                    return true;
            }
        }
        
        public void setValueAt(Object value, int row, int col) {
            if (row > textData.size()-1) return;
            if (col > nCols-1) return;
            String oldVal = (textData.elementAt(row)[col]);
            (textData.elementAt(row)[col]) = (String)value;
            // The new value is always stored, but an update event is fired only for rows above the
            // last, or for any row when the last row is not editable, and only if the value
            // changed. Edits to an editable last row are stored with no event.
            if ((row < this.getRowCount()-1) || (!lastRowEditable)) {
                if (!oldVal.equals(value)) {
                    this.fireTableCellUpdated(row, col);
                }
            }
        }    
    }
    /**
    * Constructor for panel to manages editable Table and associated elements
    * @param rowEditable -- true if the last row is editable
    * @param firstEditableCol -- first editable column in the last row
    * @param editableCols -- which columns are editable in the other rows
    * @param names -- column names of table
    */
    public TextTableDisplayer(boolean rowEditable, 
                            int firstEditableCol, boolean[] editableCols, 
                                    String title, Dimension minDim, Dimension maxDim, 
                                        int maxWidth,
                                            String[] names) 
    {
        // editableCols is copied up to names.length entries, so it must be at least as long as the
        // column names.
        this(rowEditable,title,minDim,maxDim,maxWidth,names);
        for (int i=0; i<editable.length;i++) {
            editable[i] = editableCols[i];
        }
        this.inLastRow_FirstEditableCol = firstEditableCol;
    }
    
    public JTable getTable() { return table1; }
    
    /**
    * Constructor for panel to manages editable Table and associated elements
    * @param rowEditable -- true if the last row is editable
    * @param names -- column names of table
    */
    public TextTableDisplayer(boolean rowEditable, String title, 
                                    Dimension minDim, Dimension maxDim, 
                                        int maxWidth,
                                                String[] names) 
    {
        this.lastRowEditable = rowEditable;
        this.colNames = names;
        
        editable = new boolean[colNames.length];
        for (int i=0; i<editable.length; i++) {
            editable[i] = false;
        }
        nCols = colNames.length;
        
        textData = new Vector<String[]>();
        
        dataModel = new MyTableModel();
        table1 = new JTable(dataModel);
        dataModel.addTableModelListener(table1);
        if (minDim != null) this.setMinimumSize(minDim);
        if (maxDim != null) this.setMaximumSize(maxDim);
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        JLabel label1 = new JLabel(title,null,SwingConstants.LEFT);
		this.add(label1);
        // With auto-resize off, columns keep their own widths and the scroll pane can scroll
        // sideways; the loop below caps each column at maxWidth.
        table1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollpane = new JScrollPane(table1);
        this.add(scrollpane);
        TableColumn col = table1.getColumnModel().getColumn(0);
        for (int i=0; i<dataModel.getColumnCount(); i++) {
            col = table1.getColumnModel().getColumn(i);
                col.setMaxWidth(maxWidth);
        }
    }
//----------------------------------------------------------------------------
    public void actionPerformed(ActionEvent evt) {
        Object srcObj = evt.getSource();
        // With no row selected, getSelectedRow is -1. Add-before then passes -1, which
        // insertRowBefore ignores, while add-after passes 0 and inserts at the top.
        if (srcObj == btnAddRowBefore) {
            int selRow = table1.getSelectedRow();
            this.insertRowBefore(selRow);
            table1.revalidate();
            table1.repaint();
            return;
        } else if (srcObj == btnAddRowAfter) {
            int selRow = table1.getSelectedRow();
            this.insertRowBefore(selRow+1);
            table1.revalidate();
            table1.repaint();
            return;
        } else if (srcObj == btnDeleteRow) {
            int selRow = table1.getSelectedRow();
            this.deleteRow(selRow);
            table1.revalidate();
            table1.repaint();
            return;
        }        
    }
//---------------------------------------------------------------------
// GETTERS AND SETTERS
//---------------------------------------------------------------------
    public JButton getSaveChangesButton() { return btnSaveChanges; }
    public int getSelectedRow() { return table1.getSelectedRow(); }
    public int[] getSelectedRows() { return table1.getSelectedRows(); }
    public void clear() { textData.clear(); }
    /**
     * A row or column out of range is ignored. The stored array itself is changed, and no event is
     * fired.
     */
    public void set(int row, int col, String value) {
        if (col > nCols-1 || col < 0) return;
        if ((row <0) || (row > textData.size()-1)) return;
        String[] temp = textData.elementAt(row);
        temp[col] = value;
        textData.setElementAt(temp, row);
    }    
    public void insertRowBefore(int row) {
        // Valid positions run from 0 to size inclusive. For example, with 3 rows, 3 appends a row
        // and 1 inserts at index 1 and shifts the old rows 1 and 2 down. Any other value does
        // nothing.
        if ((row > this.textData.size()) || (row < 0)) return;
        String[] temp = new String[this.nCols];
        for (int j=0; j<this.nCols; j++) {
            // New rows are filled with empty strings, not nulls, so the model's oldVal.equals
            // comparison has a value to call on.
            temp[j] = "";
        }
        if (row < this.textData.size()) {
            textData.insertElementAt(temp,row);
        } else {
            textData.add(temp);
        }
    }
    /**
     * The caller's array is stored as is and should hold nCols cells to match getValueAt and
     * getRow.
     */
    public void insertRowBefore(String[] rowData, int row) {
        if ((row > this.textData.size()) || (row < 0)) return;
        if (row < this.textData.size()) {
            textData.insertElementAt(rowData,row);
        } else {
            textData.add(rowData);
        }
    }
    public void addRow() { insertRowBefore(this.textData.size()); }
    public void addRow(String[] rowData) { insertRowBefore(rowData,this.textData.size()); }
    public void deleteRow(int row) {
        // Indexes out of range, including -1 when nothing is selected, are ignored.
        if ((row <0)||(row > textData.size()-1)) return;
        textData.remove(row);
    }
    public void clearSelection() { this.table1.clearSelection(); }
    public void selectAll() { this.table1.selectAll(); } 
    public void selectRow(int row) { 
        if ((row <0)||(row > textData.size()-1)) return;
        this.table1.clearSelection();
        this.table1.addRowSelectionInterval(row,row);
        // Scrolls by a fixed row height: row 5 at a row height of 16 gives a scroll value of 80
        // px.
        this.scrollpane.getVerticalScrollBar().setValue(row * table1.getRowHeight());
    }    
    public String get(int row, int col) {
        // Out-of-range positions read as an empty string, not an exception.
        if ((row <0)||(row > textData.size()-1)) return "";
        if ((col <0)||(col > nCols-1)) return "";
        return textData.get(row)[col];
    }
    public String[] getRow(int row) {
        String[] temp = new String[this.nCols];
        // Returns a copy of the row, so changes to the result do not reach textData. An
        // out-of-range row gives null.
        if ((row <0)||(row > textData.size()-1)) return null;
        for (int j=0; j<this.nCols; j++) {
            temp[j] = this.textData.get(row)[j];
        }
        return temp;
    }
    public String[] getColNames() { return colNames; }
    public int getRowCount() { return this.dataModel.getRowCount(); }
    /**
     * Because the mutators fire no model events, call this after changing rows so the table picks
     * up the new data.
     */
    public void revalidate_repaint() {
        this.table1.revalidate();
        this.table1.repaint();
    }
    public ListSelectionModel getSelectionModel() {
        return this.table1.getSelectionModel();
    }    
//===================================================================
}
