/*
 * Shows a one-row settings list for vibration, starting from the value stored in Database.
 * Selecting the row hands the current flag to the MIDlet's settingsScreenEdit, and Back returns to
 * the parent screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

// Questa classe e' il menu delle impostazioni
class MenuOpzioni extends List implements CommandListener {

	private final FastFuriousMIDlet mi;
	private final Displayable pr; // Elemento padre del menu

	private boolean vi; // Vibrazione attiva

	MenuOpzioni(FastFuriousMIDlet mi,Displayable pr) {
		super("Opzioni",List.IMPLICIT);
		this.mi=mi;
		this.pr=pr;

		// Placeholder row, so that set(0,...) in setUseVibration has an index to overwrite.
		append("",null);
		setUseVibration(new Database().getUseVibration());

		addCommand(new Command("Indietro",Command.BACK,1));

		setCommandListener(this);
	}

	public void commandAction(Command command,Displayable d) {
		// Any other command, which here is only Back, goes to settingsScreenBack.
		if(command==SELECT_COMMAND) mi.settingsScreenEdit("Vibrazione",vi);
		else mi.settingsScreenBack(pr);
	}

	void setUseVibration(boolean vi) {
		this.vi=vi;
		set(0,"Vibrazione: "+onOffString(vi),null);
	}

	String onOffString(boolean iO) {
		return iO?"On":"Off";
	}
}
