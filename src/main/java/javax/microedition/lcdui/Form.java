package javax.microedition.lcdui;

public class Form extends Displayable {
	/**
	 * BACK on a shown form: its BACK command goes to its listener.
	 */
	public void onBack() {
		for (Command cmd : commands) {
			if (cmd.getCommandType() == Command.BACK && listener != null) {
				listener.commandAction(cmd, this);
				return;
			}
		}
	}
}
