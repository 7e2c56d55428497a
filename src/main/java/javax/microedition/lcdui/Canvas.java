/*
 * Base canvas holding only two shared rendering-mode flags, both false until set.
 */
package javax.microedition.lcdui;

public abstract class Canvas extends Displayable {
	public static boolean openglMode;
	public static boolean forceOpenGL;
}
