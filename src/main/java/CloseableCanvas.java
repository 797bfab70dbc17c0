/*
 * Full-screen canvas that adds one Back command and forwards painting, key events, hiding and that
 * command to its GameManager delegate.
 */
import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class CloseableCanvas extends FullCn implements CommandListener, SettableDelegate {
    private GameManager delegate = null;

    CloseableCanvas(String closeLabel) {
	// add the close command
	addCommand(new Command(closeLabel, Command.BACK, 1));
	setCommandListener(this); // a listener for the commands
    }

    /**
     * Must be called before the canvas is shown or receives keys, since every callback
     * dereferences delegate without a check.
     */
    public void setDelegate(GameManager delegate) {
	this.delegate = delegate;
    }

    public void hideNotify() {
	// Being hidden pauses the delegate.
	delegate.pause();
    }

    public void keyPressed(int keyCode) {
	delegate.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
	delegate.keyReleased(keyCode);
    }

    public void paint(Graphics g) {
	delegate.paint(g);
    }

    public void commandAction(Command command, Displayable displayable) {
	delegate.closePressed();
    }
}
