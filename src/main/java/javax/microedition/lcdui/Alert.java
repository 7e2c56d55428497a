package javax.microedition.lcdui;

/**
 * A message with a title and commands; Display shows it as a dialog. No image is ever given.
 */
public class Alert extends Displayable {
	protected String title;
	protected String alertText;

	public Alert(String title, String alertText, Object alertImage, AlertType alertType) {
		this.title = title;
		this.alertText = alertText;
	}
}
