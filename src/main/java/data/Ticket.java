/*
 * Holds one ticket of an event as read from its XML form. Only the used state changes after
 * construction, and it is written back with the other fields.
 */
package data;

import java.math.BigDecimal;
import java.util.Locale;

public class Ticket {
	private Integer number;
	private String checksum;
	private String barcode;
	private String name;
	private TicketClass ticketClass;
	private String price;
	private boolean used;

	public Ticket(Integer number, String checksum, String barcode, String name,
			TicketClass ticketClass, String price, boolean used) {
		this.number = number;
		this.checksum = checksum;
		this.barcode = barcode;
		this.name = name;
		this.ticketClass = ticketClass;
		this.price = price;
		this.used = used;
	}

	public Integer getNumber() {
		return number;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getName() {
		return name;
	}

	public TicketClass getTicketClass() {
		return ticketClass;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * The price in German currency form, such as "12,50 €".
	 */
	public String getFormattedPrice() {
		// BigDecimal parses the price text, so it needs a dot as the decimal point. The German
		// locale then prints a comma and two places, so "24" gives "24,00 €".
		return String.format(Locale.GERMANY, "%.2f €", new BigDecimal(price));
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
