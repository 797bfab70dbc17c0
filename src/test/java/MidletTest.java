import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Avvia la MIDlet nell'emulatore senza finestra (record store in memoria) e la guida come l'host e il giocatore
abstract class MidletTest {

	FastFuriousMIDlet mi;
	DisplayAccess host;

	@Before
	public void avvia() {
		// The system class loader lets the test cast to FastFuriousMIDlet and read its fields. The
		// jad path comes from the "jad" property.
		Headless.main(new String[]{"--usesystemclassloader","--propertiesjad",System.getProperty("jad"),"FastFuriousMIDlet"});
		mi=(FastFuriousMIDlet)MIDletBridge.getCurrentMIDlet();
		host=MIDletBridge.getMIDletAccess(mi).getDisplayAccess();
	}

	@After
	public void chiudi() {
		mi.destroyApp(true);
	}

	Displayable cur() {
		return Display.getDisplay(mi).getCurrent();
	}

	void aspetta(BooleanSupplier c) throws InterruptedException {
		// The wait is at most 400 × 25 ms = 10 s, after which the assertion fails.
		for(int n=0;n<400&&!c.getAsBoolean();n++) Thread.sleep(25);
		assertTrue(c.getAsBoolean());
	}

	// Aspetta che l'host abbia eseguito gli eventi in coda (cambi di schermo, tasti)
	void attendi() throws InterruptedException {
		// An array lets the lambda set the flag.
		final boolean[] f={false};
		// callSerially runs after the events already queued.
		Display.getDisplay(mi).callSerially(() -> f[0]=true);
		aspetta(() -> f[0]);
	}

	void tasto(int k) throws InterruptedException {
		host.keyPressed(k);
		host.keyReleased(k);
		attendi();
	}

	// Sceglie nella lista mostrata la voce che comincia per v
	void scegli(String v) throws InterruptedException {
		List l=(List)cur();
		// The search runs from the end, so when several entries match, the last one wins.
		int n=l.size()-1;
		while(!l.getString(n).startsWith(v)) n--; // fuori indice se la voce manca
		l.setSelectedIndex(n,true);
		((CommandListener)l).commandAction(List.SELECT_COMMAND,l);
		attendi();
	}

	void indietro(Displayable d) throws InterruptedException {
		((CommandListener)d).commandAction(new Command("Indietro",Command.BACK,1),d);
		attendi();
	}

	// Dalla presentazione al menu, con un tasto
	void menu() throws InterruptedException {
		tasto(Canvas.KEY_NUM0);
		aspetta(() -> cur() instanceof Menu);
	}

	// Dal menu: nuova partita con l'auto proposta, fino al via
	void gara() throws InterruptedException {
		scegli("Nuova partita");
		tasto(Canvas.KEY_NUM5);
		aspetta(() -> mi.gM.isAv);
	}

	// Mette in pausa il gioco per cambiarne lo stato, poi lo riprende
	void ponendo(Runnable r) throws InterruptedException {
		mi.gM.pause();
		// The pause gives the loop time to stop, so it does not overwrite the new values.
		Thread.sleep(100);
		r.run();
		mi.gM.resume();
	}
}
