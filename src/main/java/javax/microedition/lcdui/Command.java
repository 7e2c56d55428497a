/*
 * Labelled command with a type such as BACK or STOP; the priority argument is not stored.
 */
package javax.microedition.lcdui;

public class Command {
	public static final int BACK = 2;
	public static final int STOP = 6;

	protected String label;
	protected int commandType;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.commandType = commandType;
	}

	public String getLabel() {
		return label;
	}

	public int getCommandType() {
		return commandType;
	}
}
