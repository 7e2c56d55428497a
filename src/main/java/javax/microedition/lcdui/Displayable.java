/*
 * Holds the added commands in order and one listener; a later setCommandListener replaces the
 * earlier one.
 */
package javax.microedition.lcdui;

import java.util.Vector;

public abstract class Displayable {
	protected Vector<Command> commands = new Vector<Command>();
	protected CommandListener listener;

	public void addCommand(Command cmd) {
		commands.addElement(cmd);
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}
}
