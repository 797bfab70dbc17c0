import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// Questa classe e' una schermata di testo con un comando di chiusura
class MenuTesto extends Form implements CommandListener {

	private final FastFuriousMIDlet midlet;

	MenuTesto(FastFuriousMIDlet midlet,String title,String text,String closeLabel) {
		super(title);
		this.midlet = midlet;
		append(text);
		addCommand(new Command(closeLabel,Command.BACK,1));
		setCommandListener(this);
	}

	/**
	 * Every command on this screen closes it. The midlet decides which screen to show next.
	 */
	public void commandAction(Command c,Displayable d) {
		midlet.textScreenClosed();
	}
}
