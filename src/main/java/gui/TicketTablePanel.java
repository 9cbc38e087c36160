/*
 * Lists every ticket of the current event in a sortable, read-only table and lets the user toggle
 * a ticket's attendance by clicking column 2. Rows are filled once from DataManager at
 * construction. The ticket number in column 0 is stored as text and parsed back by the click
 * handler and by updateTicketTable to find the Ticket. In CLIENT mode a click only sends a request
 * through ClientWriter. Otherwise the row and ticket change at once and the event file is saved,
 * and in SERVER mode the event is also broadcast.
 */
package gui;

import connection.ClientWriter;
import connection.ServerHandler;

import data.DataManager;
import data.Mode;
import data.Ticket;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import main.CortexTicketsSoftware;

import util.FileHelper;
import util.TableSorter;

public class TicketTablePanel extends JPanel{

	private JScrollPane ticketsScrollPane;
	private JTable ticketTable;
	
	
	/**
	 * Holds the rows in insertion order; the table shows them through the sorter, so model row
	 * indices are not view row indices.
	 */
	DefaultTableModel model;

	public TicketTablePanel() {
		this.setBackground(Color.white);
		this.setLayout(new BorderLayout());

		Object[] columnNames = { "<HTML><B>Nummer</B></HTML>",
				"<HTML><B>Prüfziffer</B></HTML>", "<HTML><B>Anwesend?</B></HTML>","<HTML><B>Kategorie</B></HTML>","<HTML><B>Preis</B></HTML>","<HTML><B>Barcode</B></HTML>","<HTML><B>Name</B></HTML>" };
		// A null data array gives an empty model with the seven header columns.
		model = new DefaultTableModel(null, columnNames);
		
		TableSorter sorter = new TableSorter(model)
		{
		    // the number column holds strings, sort it numerically
		    protected Comparator<Object> getComparator(int column)
		    {
		    	if (column == 0)
		    	{
			        return new Comparator<Object>()
			        	{
				            public int compare(Object o1, Object o2)
				            {
				                // Every column 0 value comes from Integer.toString in addData, so
				                // it parses; a plain string comparison would put "10" before "9".
				                Integer int1 = Integer.parseInt( (String) o1 );
				                Integer int2 = Integer.parseInt( (String) o2 );
				                return int1.compareTo( int2 );
				            }
			        	};
		    	}
		    	else
		    	{
		    		return super.getComparator(column);
		    	}
		    }
		};
		
		// No cell can be edited in place, so attendance changes only go through the confirmation
		// in the click handler.
		ticketTable = new JTable(sorter) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		
		sorter.setTableHeader(ticketTable.getTableHeader());
		// Sorting on column 0 is switched on before addData runs, so rows appear ordered by ticket
		// number.
		sorter.setSortingStatus(0, 1);
		
		addData(model);

		ticketTable.setRowHeight(30);
		ticketTable.setDefaultRenderer(Object.class, new ColoredTableCellRenderer());
		ticketTable.getColumnModel().getColumn(0).setPreferredWidth(15);
		ticketTable.getColumnModel().getColumn(1).setPreferredWidth(15);
		ticketTable.getColumnModel().getColumn(2).setPreferredWidth(15);
		ticketTable.setGridColor(Color.GRAY);
		ticketTable.addMouseListener(new MouseAdapter()
		{
		 	public void mouseClicked(MouseEvent e)
		 	{
		 		// Swing also reports the first click of a double click with count 1, so a double
		 		// click still opens the dialog once.
		 		if (e.getClickCount() == 1)
		 		{			
					JTable table = (JTable) e.getSource();
					Point p = e.getPoint();
					int row = table.rowAtPoint(p);
					int col = table.columnAtPoint(p);
					if (col == 2)
					{
						// The view row and column 0 give the ticket number, which is the key into
						// the event's ticket map.
						Ticket ticket = DataManager.getEvent().getTickets().get(Integer.parseInt((String) table.getValueAt(row, 0)));
						// The target state is fixed before the dialog, and the dialog text is
						// chosen from the current state.
						boolean changedUsed = !(ticket.isUsed());
						String dialogText = "";
						if(!ticket.isUsed()) {
							dialogText = "Wollen sie diese Karte als benutzt markieren?";
						}
						else {
							dialogText = "Wollen sie diese Karte wirklich wieder freigeben?";
						}
						int n = JOptionPane.showConfirmDialog(CortexTicketsSoftware.getMainWindow(),dialogText,"Ticket markieren",JOptionPane.OK_CANCEL_OPTION);
						if(n == JOptionPane.OK_OPTION) {
							// In CLIENT mode nothing changes locally; only a failed send is
							// reported.
							if(DataManager.getMode() == Mode.CLIENT) {
								if(!(ClientWriter.requestChangeValue(ticket))) {
									JOptionPane.showMessageDialog(CortexTicketsSoftware.getMainWindow(),"Die Anfrage konnte nicht an den Server geschickt werden. Bitte überprüfen Sie\nIhr Netzwerk und die Softwareeinstellung. Im Zweifel starten Sie das Programm neu.","Fehler bei der Übertragung",JOptionPane.ERROR_MESSAGE);
								}
							}
							else{
								// Updates the table value, then the ticket, refreshes the table,
								// the main window's count and the saved file, in that order.
								table.getModel().setValueAt(changedUsed, row, 2);
								ticket.setUsed(changedUsed);
								table.tableChanged(new TableModelEvent(table.getModel()));
								CortexTicketsSoftware.getMainWindow().updateTicketCount();
								FileHelper fh = new FileHelper();
								fh.saveFile(DataManager.getEvent());
							}
							// Runs after the local change and save, so the broadcast carries the
							// new state.
							if(DataManager.getMode() == Mode.SERVER){
								DataManager.getSocketServer().broadcast(ServerHandler.eventToCommunicate());
							}
						}
						
					}
		 		}
			}
		});
		ticketTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		ticketsScrollPane = new JScrollPane(ticketTable);
		
		add(ticketsScrollPane, BorderLayout.CENTER);

		this.setSize(this.getWidth()-100, ticketsScrollPane.getPreferredSize().height);
		
	}

	/**
	 * Adds one row per ticket in the map's iteration order; the sorter takes care of display
	 * order.
	 */
	private void addData(DefaultTableModel model) {
		Iterator<Ticket> it = DataManager.getEvent().getTickets().values()
				.iterator();
		while (it.hasNext()) {
			Ticket ticket = it.next();
			String barcode = ticket.getBarcode();
			String checksum = ticket.getChecksum();
			String number = ticket.getNumber().toString();
			String classTitle = ticket.getTicketClass().getTitle();
			String price = ticket.getFormattedPrice();
			String name = ticket.getName();
			
			model.addRow(new Object[] { number, checksum, new Boolean(ticket.isUsed()), classTitle, price, barcode,name });
		}
	}
	
	/**
	 * Walks the model rows, looks up each ticket by its parsed number and rewrites column 2 only
	 * where the stored flag differs from the ticket. Tickets added to the event after construction
	 * get no row here. A full table refresh follows.
	 */
	public void updateTicketTable() {
		for(int row=0; row<model.getRowCount(); row++) {
			int ticketNumberInRow = Integer.parseInt((String) model.getValueAt(row, 0));
			Ticket ticket = DataManager.getEvent().getTickets().get(ticketNumberInRow);
			if (ticketNumberInRow == ticket.getNumber()) {
				if(((Boolean)(model.getValueAt(row, 2)))!=ticket.isUsed()) {
					model.setValueAt(new Boolean(ticket.isUsed()), row, 2);
				}
			}
		}
		ticketTable.tableChanged(new TableModelEvent(ticketTable.getModel()));
	}
	
}
