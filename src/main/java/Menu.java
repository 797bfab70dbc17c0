/*
 * Main menu list that sends each selection, matched by its label text, to the matching MIDlet
 * method. The Continua entry is inserted or removed at index 0 on request.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

// Questa classe e' il menu posto all'inizio del gioco
class Menu extends List implements CommandListener {

	private final FastFuriousMIDlet mi;
	private boolean hasC=false;
		
	Menu(FastFuriousMIDlet mi) {
		super(mi.getAppProperty("MIDlet-Name"),List.IMPLICIT);
		this.mi=mi;

		this.append("Nuova partita",null);
		this.append("Livello",null);
		this.append("Opzioni",null);
		this.append("Istruzioni",null);
		this.append("Records",null);
		this.append("Credits",null);
		this.append("Esci",null);

		setCommandListener(this);
	}
	
	void addContinue() {
		// hasC keeps at most one Continua entry, and delete(0) runs only when index 0 is that
		// entry; because commandAction matches labels, shifting the other items does not change
		// dispatch.
		if(hasC) return;
		insert(0,"Continua",null);
		hasC=true;
	}
	
	void deleteContinue() {
		if(!hasC) return;
		delete(0);
		hasC=false;
	}
	
	void selectContinue() {
		if(!hasC) return;
		setSelectedIndex(0,true);
	}
	
	public void commandAction(Command co,Displayable d) {
		if(co==SELECT_COMMAND) {
			String se=getString(getSelectedIndex());
			if(se.equals("Continua")) mi.mainMenuContinua();
			else if(se.equals("Nuova partita")) mi.mainMenuNuovaPartita();
			else if(se.equals("Livello")) mi.mainMenuLivelli();
			else if(se.equals("Opzioni")) mi.mainMenuOpzioni();
			else if(se.equals("Records")) mi.mainMenuRecords();
			else if(se.equals("Istruzioni")) mi.mainMenuIstruzioni();
			else if(se.equals("Credits")) mi.mainMenuCrediti();
			else if(se.equals("Esci")) mi.mainMenuExit();
		}
	}
}
