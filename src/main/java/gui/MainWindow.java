package gui;

import connection.ClientWriter;
import connection.ServerHandler;

import data.DataManager;
import data.Mode;
import data.Ticket;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * The station's window: the tabs Einlass and Ticketliste and the count of used tickets.
 */
public class MainWindow extends JFrame {

	ScanPanel scanPanel = new ScanPanel();
	TicketTablePanel ticketTablePanel = new TicketTablePanel();
	JLabel countLabel = new JLabel();

	public MainWindow() {
		super(DataManager.getEvent().getTitle());
		JTabbedPane tabs = new JTabbedPane();
		// the barcode field, not the tabs, takes the first input
		tabs.setFocusable(false);
		tabs.addTab("Einlass", scanPanel);
		tabs.addTab("Ticketliste", ticketTablePanel);
		add(tabs, BorderLayout.CENTER);
		countLabel.setFont(new Font("Arial", Font.BOLD, 15));
		add(countLabel, BorderLayout.SOUTH);
		updateTicketCount();
		// Enter, typed or sent by the scanner, ends a code
		scanPanel.barcodeField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scan(scanPanel.barcodeField.getText());
			}
		});
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(1000, 700);
		setLocationRelativeTo(null);
	}

	/**
	 * Looks the code up as a barcode or a ticket number and shows the outcome.
	 */
	private void scan(String code) {
		Ticket found = null;
		for (Ticket ticket : DataManager.getEvent().getTickets().values()) {
			if (ticket.getBarcode().equals(code) || ticket.getNumber().toString().equals(code)) {
				found = ticket;
				break;
			}
		}
		boolean marks = found != null && !found.isUsed();
		// a client asks the server before scanned marks the ticket here
		if (marks && DataManager.getMode() == Mode.CLIENT && !ClientWriter.requestChangeValue(found)) {
			JOptionPane.showMessageDialog(this, "Die Anfrage konnte nicht an den Server geschickt werden.",
					"Fehler bei der Übertragung", JOptionPane.ERROR_MESSAGE);
		}
		scanPanel.scanned(found);
		if (marks && DataManager.getMode() == Mode.SERVER) {
			DataManager.getSocketServer().broadcast(ServerHandler.eventToCommunicate());
		}
		updateTickets();
	}

	/**
	 * Shows the used state of the current event's tickets in the list and the count.
	 */
	public void updateTickets() {
		ticketTablePanel.updateTicketTable();
		updateTicketCount();
	}

	public void updateTicketCount() {
		int used = 0;
		for (Ticket ticket : DataManager.getEvent().getTickets().values()) {
			if (ticket.isUsed()) {
				used++;
			}
		}
		countLabel.setText(" " + used + " von " + DataManager.getEvent().getTickets().size() + " Karten entwertet");
	}
}
