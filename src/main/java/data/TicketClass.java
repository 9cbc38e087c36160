package data;

/**
 * A ticket's category, such as "Stehplatz".
 */
public class TicketClass {
	private String title;

	public TicketClass(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
