/*
 * Runs the MIDlet lifecycle and every screen change between the splash, menus, text screens and
 * game canvas. Settings are read once from Database at construction. The GameManager is created on
 * the first new game and then reused, and lifecycle calls pause, resume or stop it. At game over
 * the result is folded into the level's "time.won.lost" record, which the Records screen formats
 * back.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class FastFuriousMIDlet extends MIDlet {

    // finestre
    private final Menu menu;
    public final Testo te;
    // settaggi
    boolean vibra;
    boolean sound;

    public GameManager gM = null;
    private MenuOpzioni menuOpzioni = null;
    private MenuLivelli menuLivelli = null;

    int livello;
    long tempo;
    long mtempo;
    boolean vinto;

    private boolean gameCreata = false;

    public FastFuriousMIDlet() {
	te = new Testo();
	menu = new Menu(this);
	Database db = new Database();
	// livello, vibra and sound are read from the store once here.
	this.livello = db.leggiLivello();
	this.vibra = db.getUseVibration();
	this.sound = db.getUseSound();
	db = null;
	System.gc();
    }

    public void startApp() {
	// checks if the Display Manager has a Displayable
	Displayable cu = Display.getDisplay(this).getCurrent();
	if (cu == null) { // È il primo lancio della MIDlet
	    Presentazione pr = new Presentazione(this, menu);
	    Display.getDisplay(this).setCurrent(pr);
	    pr.start();
	} else { // La MIDlet torna attiva: si ripristina lo schermo corrente
	    // Only a current game canvas triggers resume, and any other screen is simply shown again.
	    if (gM != null && cu == gM.getCanvas()) {
		// The midlet is returning from the dead.
		gM.resume();
	    } else // rimetterlo lo nasconderebbe, fermando il gioco
		Display.getDisplay(this).setCurrent(cu);
	}
    }

    /**
     * Chiamato quando la MIDlet viene messa in pausa
     */
    public void pauseApp() {
	if (gM != null) {
	    gM.pause();
	    // The game canvas is made current so that startApp later finds it and resumes the game.
	    Display.getDisplay(this).setCurrent(gM.getCanvas());
	}
    }

    public void destroyApp(boolean un) {
	// ferma il gioco
	if (gM != null)
	    gM.stop();
    }

    void gameManagerMainMenu(boolean isGO) {
	// isGO true ends the game: Continue is removed and the result recorded. false keeps the game
	// available for Continue.
	if (isGO) {
	    menu.deleteContinue();
	    assegnaPunteggio();
	} else
	    menu.selectContinue();
	Display.getDisplay(this).setCurrent(menu);
    }

    void mainMenuContinua() {
	Display.getDisplay(this).setCurrent(gM.getCanvas());
    }

    void mainMenuNuovaPartita() {
	// libera i menu opzioni e livelli prima di avviare la partita
	menuOpzioni = null;
	menuLivelli = null;
	System.gc();
	NokiaCloseableCanvas canvas = new NokiaCloseableCanvas();
	// Later games reset the existing GameManager and show its canvas.
	if (gameCreata) {
	    gM.resetta();
	    Display.getDisplay(this).setCurrent(gM.getCanvas());
	} else {
	    gM = new GameManager(this, canvas);
	    // The delegate is set before start and before showing the canvas, because every canvas
	    // callback forwards to it.
	    canvas.setDelegate(gM);
	    gM.start();
	    Display.getDisplay(this).setCurrent(canvas);
	    gameCreata = true;
	}
	menu.addContinue();
    }

    // Menu principale

    void mainMenuOpzioni() {
	// Built lazily and cached until settingsScreenBack or a new game drops it.
	if (menuOpzioni == null)
	    menuOpzioni = new MenuOpzioni(this, menu);
	Display.getDisplay(this).setCurrent(menuOpzioni);
    }

    void mainMenuRecords() {
	String ti = "Records";
	String ba = "Indietro";
	// Levels 0, 1 and 2 are the easy, normal and hard records.
	String tx = "Livello Facile\n" + leggiPunteggio(0) + "\n" +
		"Livello Normale\n" + leggiPunteggio(1) + "\n" +
		"Livello Difficile\n" + leggiPunteggio(2);
	MenuTesto menuTesto = new MenuTesto(this, ti, tx, ba);
	Display.getDisplay(this).setCurrent(menuTesto);
    }

    void mainMenuIstruzioni() {
	String ti = "Istruzioni";
	String ba = "Indietro";
	String tx = 	"Controlli\n\n" +
		"2/UP - accelera\n" +
		"4 - vai a sx\n" +
		"6 - vai a dx\n" +
		"8/DOWN - frena\n" +
		"1/LEFT - accelera e vai a sx\n" +
		"3/RIGHT - accelera e vai a dx\n" +
		"5 - nitro\n\n" +
		"Scegli la tua auto sportiva preferita tra le 4 disponibili e sfida il computer in" +
		" una veloce e furiosa gara a due per le strade della città.\n" +
		"Il tuo obiettivo è raggiungere il traguardo prima dell'avversario.\n" +
		"Tutte le auto di 2Fast2Furious hanno la nitro, un composto che, aggiunto al " +
		"carburante, aumenta considerevolmente la velocità della macchina.\n" +
		"Puoi attivare la nitro solo dopo aver raggiunto la velocità di 120 Km/h, ma fai " +
		"attenzione... la nitro va usata con moderazione, perchè quando è attiva aumenta " +
		"notevolmente il consumo di carburante, indicato dalla barra \"FUEL\". Quando il " +
		"carburante si esaurisce la gara è persa. La nitro viene disattivata quando si " +
		"frena oppure quando si verifica uno scontro.\n" +
		"E proprio gli scontri rappresentano un'altra delle caratteristiche principali di " +
		"2Fast2Furious. Il percorso di gara è una strada cittadina percorsa da altre " +
		"vetture che dovrai superare evitando di toccarle, altrimenti la tua auto non " +
		"solo rallenterà la velocità di corsa, ma subirà dei danni, segnalati dalla barra " +
		"\"DAMAGE\". Quando il livello dei danni raggiunge lo zero la gara è persa.\n\n" +
		"I livelli di difficoltà sono 3 (facile, normale e difficile), selezionabili " +
		"all'interno della schermata Livello.\n" +
		"Nella schermata Records vengono registrate le tue statische di gara e il miglior" +
		" tempo.\n\n";
	MenuTesto menuTesto = new MenuTesto(this, ti, tx, ba);
	Display.getDisplay(this).setCurrent(menuTesto);
    }

    void mainMenuLivelli() {
	if (menuLivelli == null)
	    menuLivelli = new MenuLivelli(this, menu);
	Display.getDisplay(this).setCurrent(menuLivelli);
    }

    void mainMenuCrediti() {
	String ab = "2fast2furious\nVersione: 1.0.0\n\n" +
		"Studio Alfa Entertainment\nBetaSoft\nGammaWorks\n\n" +
		"Game Design:\n" +
		"   Marco Rossi\n\n" +
		"Game Programming:\n" +
		"   Luca Bianchi\n\n" +
		"Graphics:\n" +
		"   Paolo Verdi\n";
	String ti = "Credits";
	String ba = "Indietro";
	MenuTesto credits = new MenuTesto(this, ti, ab, ba);
	Display.getDisplay(this).setCurrent(credits);
    }

    void mainMenuExit() {
	destroyApp(false);
	// destroyApp stops the game before the MIDlet reports itself destroyed.
	notifyDestroyed();
    }

    // Menu opzioni

    void settingEditorSave(String na, boolean iO) {
	// Only the name "Vibrazione" is stored and mirrored in menuOpzioni, and any other name just
	// gets the confirmation.
	if (na.equals("Vibrazione")) {
	    Database database = new Database();
	    database.setUseVibration(iO);
	    menuOpzioni.setUseVibration(iO);
	    database = null;
	    System.gc();
	}
	// Needs menuOpzioni to be set. The alert lasts 4000 ms and then returns to menuOpzioni.
	Alert alert = new Alert(null, na + " " + menuOpzioni.onOffString(iO), null, AlertType.CONFIRMATION);
	alert.setTimeout(4000);
	Display.getDisplay(this).setCurrent(alert, menuOpzioni);
    }

    void assegnaLivello(String lS, int li) {
	Database database = new Database();
	database.assegnaLivello(li);
	database = null;
	System.gc();
	livello = li;
	// menuLivelli must already exist, as created by mainMenuLivelli.
	menuLivelli.assegnaLivello(li);
    }

    void settingEditorBack() {
	Display.getDisplay(this).setCurrent(menuOpzioni);
    }

    void settingsScreenBack(Displayable la) {
	// Dropping the options screen lets it be rebuilt fresh, and returning to the game canvas
	// resumes play.
	menuOpzioni = null;
	if (gM != null) {
	    if (la == gM.getCanvas())
		gM.resume();
	}
	Display.getDisplay(this).setCurrent(la);
    }

    void settingsScreenEdit(String na, boolean iO) {
	Display.getDisplay(this).setCurrent(new OnOffMenu(this, na, iO));
    }

    // Presentazione del gioco

    void splashScreenDone(Displayable ne) {
	Display.getDisplay(this).setCurrent(ne); // menu
    }

    // Testo

    void textScreenClosed() {
	Display.getDisplay(this).setCurrent(menu);
    }

    /**
     * Aggiorna il record (tempo, vinte, perse) del livello corrente
     */
    void assegnaPunteggio() {
	String pp = null;
	Database database = new Database();
	// The current level is also written back as the stored level setting.
	database.assegnaLivello(livello);
	try {
	    pp = database.leggiPunteggio(livello);
	} catch (Exception e) {
	    System.err.println(e);
	}
	// Parses "t.v.p", and a failing part leaves it and every later part at 0.
	int i = pp.indexOf('.');
	long t = 0;
	int v = 0, p = 0;
	int i2 = pp.indexOf('.', i + 1);
	try {
	    t = Integer.parseInt(pp.substring(0, i));
	    v = Integer.parseInt(pp.substring(i + 1, i2));
	    p = Integer.parseInt(pp.substring(i2 + 1, pp.length()));
	} catch (Exception e) {
	}
	// vinto picks which count grows. An mtempo of -1 leaves the best time alone, and otherwise the
	// smaller nonzero time wins: stored "0.0.0" plus a win in 83450 ms becomes "83450.1.0".
	if (vinto) v++;
	else p++;
	if (mtempo != -1) {
	    if (t != 0 && mtempo < t) t = mtempo;
	    else if (t == 0) t = mtempo;
	}
	try {
	    database.assegnaPunteggio(livello, "" + t + "." + v + "." + p);
	} catch (Exception e) {
	}
	database = null;
	System.gc();
    }

    String leggiPunteggio(int l) {
	String pp = null;
	Database database = new Database();
	try {
	    pp = database.leggiPunteggio(l);
	} catch (Exception e) {
	    System.err.println(e);
	}
	// Same parse as assegnaPunteggio, with the best time shown through ct.
	int i = pp.indexOf('.');
	long t = 0;
	int v = 0, p = 0;
	int i2 = pp.indexOf('.', i + 1);
	try {
	    t = Integer.parseInt(pp.substring(0, i));
	    v = Integer.parseInt(pp.substring(i + 1, i2));
	    p = Integer.parseInt(pp.substring(i2 + 1, pp.length()));
	} catch (Exception e) {
	}
	database = null;
	System.gc();
	return "Vinte: " + v + "\n" + "Perse: " + p + "\n" + "Miglior\n  Tempo: " + ct(t) + "\n";
    }

    String ct(long t) {
	// Also stores t in tempo as a side effect.
	tempo = t;
	long m = t / 60000;
	long s = (t - m * 60000) / 1000;
	// Hundredths of a second: 83456 ms gives 1 minute, 23 s and 45, formatted "1.23.45".
	long ml = (t - m * 60000 - s * 1000) / 10;
	String mlS, sS;
	if (ml < 10) mlS = "0" + ml;
	else mlS = "" + ml;
	if (s < 10) sS = "0" + s;
	else sS = "" + s;
	return "" + m + "." + sS + "." + mlS;
    }
}
