/*
 * Constants for version checks, a socket port and shop addresses; the addresses are derived from
 * SHOP_URL once, when the class loads.
 */
package util;

public class Config {
	public static final String VERSION = "3.0";
	public static final String RELEASE_DATE = "14.03.2019";
	// the system property shop.url, e.g. http://localhost:8080, points the addresses at another shop
	public static final String SHOP_URL = System.getProperty("shop.url", "https://ticketshop.example");
	/**
	 * Later changes to the shop.url property do not affect these addresses.
	 */
	public static final String EVENTLIST_URL = SHOP_URL + "/application_web_interface/eventList.php";
	public static final String CURRENT_VERSION_URL = SHOP_URL + "/application_web_interface/currentVersion";
	public static final String EVENT_URL = SHOP_URL + "/export/xmlExporter.php?eventid=";
	public static final String SAMPLE_BARCODE = "CortexTickets00";
	public static final int SOCKETPORT = 26891;
}
