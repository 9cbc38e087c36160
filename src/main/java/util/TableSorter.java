/*
 * Shows the rows of another model in sorted order without changing that model. A map from view
 * rows to model rows is built lazily on first access. It is dropped whenever the wrapped model
 * changes or the sort column or direction changes, and each such change is passed on as a full
 * data change. Reads and writes by view row go through that map.
 */
package util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by one column. A click on a column header sorts by that
 * column, a second click on it in the other direction. Rows are addressed by their view index.
 */
public class TableSorter extends AbstractTableModel {
	private TableModel tableModel;
	private int sortingColumn;
	// 1 ascending, -1 descending, 0 unsorted
	private int sortingStatus = 0;
	// model row of each view row, built again after every change
	private Integer[] modelRows;

	public TableSorter(TableModel tableModel) {
		this.tableModel = tableModel;
		// Any change in the wrapped model, even to a single cell, drops the whole map, since a new
		// value may move its row.
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				modelRows = null;
				fireTableDataChanged();
			}
		});
	}

	public void setTableHeader(final JTableHeader tableHeader) {
		tableHeader.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = tableHeader.columnAtPoint(e.getPoint());
				if (column >= 0) {
					// The view column is converted to the model column, so sorting still works
					// after columns are moved.
					column = tableHeader.getColumnModel().getColumn(column).getModelIndex();
					// Only a repeat click on the column now sorted ascending gives descending.
					// Every other click sorts ascending, so a third click on one header goes back
					// to ascending.
					setSortingStatus(column, column == sortingColumn && sortingStatus == 1 ? -1 : 1);
				}
			}
		});
	}

	public void setSortingStatus(int column, int status) {
		sortingColumn = column;
		sortingStatus = status;
		modelRows = null;
		fireTableDataChanged();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Comparator getComparator(int column) {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				// The sorted column's values must be non-null Comparables of one mutually
				// comparable type.
				return ((Comparable) o1).compareTo(o2);
			}
		};
	}

	private int modelRow(int viewRow) {
		if (modelRows == null) {
			// For example, with descending order and the values 5, 9, 7 in model rows 0, 1, 2, the
			// map becomes [1, 2, 0], so view row 0 shows model row 1.
			modelRows = new Integer[tableModel.getRowCount()];
			for (int row = 0; row < modelRows.length; row++) {
				modelRows[row] = row;
			}
			if (sortingStatus != 0) {
				@SuppressWarnings("unchecked")
				final Comparator<Object> comparator = getComparator(sortingColumn);
				Arrays.sort(modelRows, new Comparator<Integer>() {
					public int compare(Integer row1, Integer row2) {
						// Multiplying by sortingStatus flips the result for descending order.
						// Arrays.sort on objects is stable, so equal values keep their model
						// order.
						return sortingStatus * comparator.compare(tableModel.getValueAt(row1, sortingColumn),
								tableModel.getValueAt(row2, sortingColumn));
					}
				});
			}
		}
		return modelRows[viewRow];
	}

	/**
	 * The count comes straight from the model, since sorting only reorders rows.
	 */
	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, modelRow(row), column);
	}
}
