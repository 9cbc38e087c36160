/*
 * Shows the outcome of checking one ticket at a scanning station. The constructor builds a centred
 * inner panel with a large number/checksum label, a barcode picture, the input field, a result
 * line and three ticket detail labels, then resets the screen and loads two sound clips. Callers
 * put text in the field with setBarcodeField or addChar and pass the looked-up Ticket, or null, to
 * scanned. That method picks the background colour, message and sound, and marks an unused ticket
 * as used. Typing the first character of a new input clears the previous result.
 */
package gui;

import data.DataManager;
import data.Mode;
import data.Ticket;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.Config;
import util.FileHelper;

public class ScanPanel extends JPanel
{
	JTextField barcodeField;
	JLabel resultLabel;
	JLabel catDescriptionLabel;
	JLabel categoryLabel;
	JLabel infoLabel;
	JLabel catInfoLabel;
	JLabel catPriceLabel;

	private JPanel infoPanel;
	
	/**
	 * Background colours for the four screen states; they are set on the outer panel.
	 */
	public static final Color COLOR_FAILURE = new Color(232,71,71),
			COLOR_TWICE = Color.ORANGE,
			COLOR_SUCCESS = new Color(91,235,106),
			COLOR_READY = Color.WHITE;
	
	/**
	 * TEST is shown only when no ticket was found but the field text equals Config.SAMPLE_BARCODE.
	 */
	public static final String FAILURE = "Karte ungültig",
			TWICE = "Karte wurde bereits entwertet",
			SUCCESS = "Karte erfolgreich entwertet",
			READY = "Bitte Barcode einscannen oder Ticketnummer eingeben",
			TEST = "Testcode wurde erfolgreich erkannt";

	/**
	 * Both clips are opened once in the constructor and rewound before each play. If loading fails
	 * they stay null, and the empty catch blocks in scanned absorb the resulting exception, so the
	 * scan still shows its result without sound.
	 */
	private Clip ok_clip;
	private Clip error_clip;
	
	public ScanPanel()
	{
		// Horizontal margin in pixels, reused for every row of the inner panel.
		int leftrightinsets = 20;
	
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		// REMAINDER gives the inner panel a whole row of the outer grid, where it is centred.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(10,0,10,0);
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;

		infoPanel = new JPanel(new GridBagLayout());
		// A null background makes the inner panel inherit the outer panel's colour, so the state
		// colour shows behind every control.
		infoPanel.setBackground(null);
		GridBagConstraints infoConstraints= new GridBagConstraints();
		infoConstraints.insets = new Insets(0,0,20,0);
		infoLabel = new JLabel();
		infoLabel.setFont(new Font("Arial", Font.BOLD, 45));
		infoPanel.add(infoLabel, infoConstraints);
		
		infoConstraints.gridx = 1;

		infoConstraints.insets = new Insets(0,leftrightinsets,0,leftrightinsets);

		ImageIcon barcodeImage = new ImageIcon(getClass().getResource("/gfx/barcode.png"));
		JLabel barcode = new JLabel(barcodeImage);
		barcode.setSize(barcodeImage.getIconWidth(), barcodeImage.getIconHeight());
		infoPanel.add(barcode, infoConstraints);

		infoConstraints.gridx = 1;
		infoConstraints.gridy = 1;
		barcodeField = new JTextField();
		barcodeField.getDocument().addDocumentListener(new DocumentListener()
			{
				
				@Override
				public void removeUpdate(DocumentEvent e)
				{
				}
				
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					// a new input has started, clear the previous result
					if (barcodeField.getText().length() == 1)
					{
						resetScreen();
					}
				}
				
				@Override
				public void changedUpdate(DocumentEvent e)
				{
				}
			});
		
		// HORIZONTAL stretches the field to the width of its column, which the wider labels below
		// decide.
		infoConstraints.fill = GridBagConstraints.HORIZONTAL;
		barcodeField.setFont(new Font("Arial", Font.PLAIN, 22));
		infoPanel.add(barcodeField, infoConstraints);

		infoConstraints.gridy = 2;
		infoConstraints.fill = GridBagConstraints.NONE;
		infoConstraints.insets = new Insets(10,leftrightinsets,2,leftrightinsets);
		resultLabel = new JLabel(READY);
		resultLabel.setFont(new Font("Arial", Font.BOLD, 15));
		infoPanel.add(resultLabel, infoConstraints);

		infoConstraints.gridy = 3;
		infoConstraints.insets = new Insets(15,leftrightinsets,2,leftrightinsets);
		catPriceLabel = new JLabel();
		catPriceLabel.setVisible(true);
		catPriceLabel.setFont(new Font("Arial", Font.BOLD, 15));
		infoPanel.add(catPriceLabel, infoConstraints);

		infoConstraints.gridy = 4;
		infoConstraints.insets = new Insets(2,leftrightinsets,15,leftrightinsets);
		catInfoLabel = new JLabel();
		catInfoLabel.setVisible(true);
		catInfoLabel.setFont(new Font("Arial",  Font.BOLD, 15));
		infoPanel.add(catInfoLabel, infoConstraints);
		
		infoConstraints.gridy = 5;
		infoConstraints.insets = new Insets(2,leftrightinsets,10,leftrightinsets);
		catDescriptionLabel = new JLabel();
		catDescriptionLabel.setVisible(true);
		catDescriptionLabel.setFont(new Font("Arial",  Font.BOLD, 28));
		infoPanel.add(catDescriptionLabel, infoConstraints);

		
		add(infoPanel, constraints);
		
		// The labels must exist before this call, because resetScreen writes to all of them.
		initScreen();
		
		// BufferedInputStream supplies the mark/reset support that AudioSystem needs to detect the
		// file format. One exception skips everything after it, so a bad error sound also leaves
		// ok_clip unloaded.
		try {
		    InputStream in_error = getClass().getResourceAsStream("/gfx/error.wav");
		    InputStream bufferedIn_error = new BufferedInputStream(in_error);
		    AudioInputStream audioIn_error = AudioSystem.getAudioInputStream(bufferedIn_error);
		    error_clip = AudioSystem.getClip();
		    error_clip.open(audioIn_error);
		    audioIn_error.close();
		    
		    InputStream in_ok = getClass().getResourceAsStream("/gfx/ok.wav");
		    InputStream bufferedIn_ok = new BufferedInputStream(in_ok);
		    AudioInputStream audioIn_ok = AudioSystem.getAudioInputStream(bufferedIn_ok);
		    ok_clip = AudioSystem.getClip();
		    ok_clip.open(audioIn_ok);
		    audioIn_ok.close();
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Besides resetting, selects all field text so the first typed character overwrites the
	 * previous input.
	 */
	public void initScreen() {
		resetScreen();
		barcodeField.setSelectionStart(0);
		barcodeField.setSelectionEnd(barcodeField.getText().length());
	}
	
	/**
	 * Puts the screen back to the waiting state: empty details, white background, READY message
	 * and a blank number label.
	 */
	public void resetScreen() {
		clearInfo();
		setBackground(COLOR_READY);
		setResult(READY);
		setInfoLabel();
	}
	
	public void setBarcodeField(String value) {
		barcodeField.setText(value);
	}
	
	/**
	 * A ticket class with an empty title hides the category line, and setInfo shows it again for
	 * the next titled ticket. Price and name are always written.
	 */
	private void setInfo(Ticket ticket) {
		if(!(ticket.getTicketClass().getTitle().isEmpty())) {
			catDescriptionLabel.setVisible(true);
			catDescriptionLabel.setText("Kategorie: "+ticket.getTicketClass().getTitle());
		}
		else {
			catDescriptionLabel.setText("<html>&nbsp;</html>");
			catDescriptionLabel.setVisible(false);
		}
		catPriceLabel.setText(ticket.getFormattedPrice());
		catInfoLabel.setText(ticket.getName());
	}

	private void clearInfo() {
		// A non-breaking space keeps each label one text line high, so the layout does not jump
		// when details disappear.
		catDescriptionLabel.setText("<html>&nbsp;</html>");
		catInfoLabel.setText("<html>&nbsp;</html>");
		catPriceLabel.setText("<html>&nbsp;</html>");
	}
	
	private void setResult(String result) {
		resultLabel.setText(result);
	}
	
	private void setInfoLabel() {
		infoLabel.setText("");
	}
	
	private void setInfoLabel(String number, String checksum) {
		// Shows the ticket number above its checksum, centred.
		infoLabel.setText("<html><center>"+number+"<br>"+checksum+"</center></html>");
	}
	
	/**
	 * Three outcomes: null means an unknown code (or the test code), a used ticket means a second
	 * entry attempt, and otherwise the ticket is marked used. Each path ends by selecting the
	 * field text so the next scan replaces it.
	 */
	public void scanned(Ticket ticket) {
		if (ticket == null) {
			// test code for checking the scanner setup
			if(barcodeField.getText().equals(Config.SAMPLE_BARCODE)) {
				setBackground(COLOR_SUCCESS);
				setResult(TEST);
			}
			else {
				setBackground(COLOR_FAILURE);
				setResult(FAILURE);
				try {
					// Stopping and rewinding first lets a quick second scan restart the sound
					// instead of being ignored while the clip still plays.
					error_clip.stop();
					error_clip.setFramePosition(0);
					error_clip.start();
				} catch (Exception e) {
					
				} 
			}
			clearInfo();
			setInfoLabel();
			barcodeField.setSelectionStart(0);
			barcodeField.setSelectionEnd(barcodeField.getText().length());
		} 
		else {
			if (ticket.isUsed() ) {
				setBackground(COLOR_TWICE);
				setResult(TWICE);
				setInfo(ticket);
				try
				{
					error_clip.stop();
					error_clip.setFramePosition(0);
					error_clip.start();
				}
				catch (Exception e)
				{
				}
				// The empty string concatenation turns the number into text.
				setInfoLabel(ticket.getNumber()+"",ticket.getChecksum());
			} 
			else {
				// The flag is set before saving so the written file already holds the entry. The
				// file is written only in SERVER or STANDALONE mode; CLIENT mode saves nothing
				// here.
				ticket.setUsed(true);
				if(DataManager.getMode() == Mode.SERVER || DataManager.getMode() == Mode.STANDALONE) {
					try {
						FileHelper fh = new FileHelper();
						fh.saveFile(DataManager.getEvent());
					} catch (Exception e) {
						// If saving fails, the ticket stays marked used in memory and the screen
						// still reports success after the dialog closes.
						JOptionPane.showMessageDialog(null,"Das Speichern der Datei ist fehlgeschlagen, bitte überprüfen Sie Ihr Speichermedium.","Speichern fehlgeschlagen",JOptionPane.ERROR_MESSAGE);
					}
				}
				setInfo(ticket);
				setInfoLabel(ticket.getNumber()+"",ticket.getChecksum());
				setBackground(COLOR_SUCCESS);
				setResult(SUCCESS);
				try
				{
					ok_clip.stop();
					ok_clip.setFramePosition(0);
					ok_clip.start();
				}
				catch (Exception e)
				{
				}
			}
			barcodeField.setSelectionStart(0);
			barcodeField.setSelectionEnd(barcodeField.getText().length());
		}
	}
	



	public void addChar(char c) {
		// Appending fires insertUpdate; only a character added to an empty field gives length 1
		// and clears the old result.
		barcodeField.setText(barcodeField.getText()+c);
	}
}
