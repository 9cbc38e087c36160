/*
 * A Runnable that reads the shop's current-version line, compares its major and minor numbers with
 * Config.VERSION, and warns on the main window only if the shop's version is newer.
 */
package util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

import main.CortexTicketsSoftware;

import web.WebCommunicator;

public class VersionCheck implements Runnable {

	@Override
	public void run() {
		// Check if we have the current version
		try (InputStream is = WebCommunicator.getInstance().getCurrentVersion()) {
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String versionNumber = rd.readLine();
			versionNumber = versionNumber.trim();

			// A line such as "3.1" splits into 3 and 1; a value without a dot fails at index 1.
			String[] versionNumbers = versionNumber.split("\\.");
			int mainVersion = Integer.parseInt(versionNumbers[0]);
			int subVersion = Integer.parseInt(versionNumbers[1]);

			String[] versionNumbersConfig = Config.VERSION.split("\\.");
			int mainVersionConfig = Integer.parseInt(versionNumbersConfig[0]);
			int subVersionConfig = Integer.parseInt(versionNumbersConfig[1]);

			// Against Config.VERSION "3.0", "3.1" or "4.0" shows the dialog, while "3.0" or "2.9"
			// does not.
			if (!versionNumber.equals("")
					&& (mainVersion > mainVersionConfig || (mainVersion == mainVersionConfig && subVersion > subVersionConfig))) {
				JOptionPane
						.showConfirmDialog(
								CortexTicketsSoftware.getMainWindow(),
								"Sie verwenden eine veraltete Version dieser Software. Bitte laden Sie \n"
										+ "die aktuelle Software unter http://www.ticketshop.example herunter.",
								"Versionsüberprüfung",
								JOptionPane.DEFAULT_OPTION);
			}

		} catch (Exception ex) {
			// Network, empty-stream and parse failures all end here without a dialog.
			ex.printStackTrace();
		}
	}

}
