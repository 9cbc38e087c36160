package gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Colours every cell of a row whose ticket is marked as attended in the Anwesend column.
 */
public class ColoredTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (Boolean.TRUE.equals(table.getValueAt(row, 2))) {
			setBackground(ScanPanel.COLOR_SUCCESS);
		} else {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		}
		return this;
	}
}
