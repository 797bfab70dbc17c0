import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

// Questa classe e' il menu per modificare il livello di gioco
class MenuLivelli extends List implements CommandListener {

	private final FastFuriousMIDlet mi;	
	private final Displayable pr; // Elemento padre del menu

	private short li; // Livello scelto nella lista
	private short liP; // Livello di gioco attuale
	
	private Image spunta;
	
	private final String[] liv={"Facile","Normale","Difficile"};
	private Image im; // Immagine della spunta

	MenuLivelli(FastFuriousMIDlet mi,Displayable pr) {
		super("Livello",List.IMPLICIT);
		this.mi=mi;
		this.pr=pr;

		liP=(short)mi.livello;
		
		// Carica l'immagine della spunta
		try {
			im=Image.createImage("/i/va/sp.png");
		} catch (Exception e) {}
		
		// The list index equals the level number, so liv must stay ordered like the values of
		// mi.livello (0 to 2).
		for(int n=0;n<3;n++) append(liv[n],null);
		set(liP,liv[liP],im);

		addCommand(new Command("Indietro",Command.BACK,1));
		
		setCommandListener(this);
	}

	public void commandAction(Command command,Displayable d) {
		if(command==SELECT_COMMAND) {
			li=(short)getSelectedIndex();
			// Selecting the level already in play does nothing.
			if(li!=liP) mi.assegnaLivello(liv[li],li);
		}else{
			// Torna all'elemento padre e libera l'immagine
			im=null;
			System.gc();
			mi.settingsScreenBack(pr);
		}
	}
	
	void assegnaLivello(int livello) {
		liP=(short)livello;
		// Every check mark is cleared first, so only the current level shows the image.
		for(int n=0;n<3;n++) set(n,liv[n],null);
		set(liP,liv[liP],im);
	}
}
