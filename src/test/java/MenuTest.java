/*
 * Walks the main menu from the splash screen, checking the item order, the Istruzioni, Credits and
 * Records screens, level and vibration choices saved to Database, and exit through the host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends MidletTest {

	@Test
	public void presentazioneEPoiMenu() throws Exception {
		assertTrue(cur() instanceof Presentazione);
		// aspetta polls up to 400 times every 25 ms, about 10 s, which covers the splash delay.
		aspetta(() -> cur() instanceof Menu); // dopo 4 s
		List m=(List)cur();
		assertEquals("2fast2furious",m.getTitle());
		String[] voci={"Nuova partita","Livello","Opzioni","Istruzioni","Records","Credits","Esci"};
		assertEquals(voci.length,m.size());
		for(int n=0;n<voci.length;n++) assertEquals(voci[n],m.getString(n));
	}

	@Test
	public void istruzioniECredits() throws Exception {
		menu();
		for(String v:new String[]{"Istruzioni","Credits"}) {
			scegli(v);
			assertEquals(v,cur().getTitle());
			indietro(cur());
			assertTrue(cur() instanceof Menu);
		}
	}

	@Test
	public void records() throws Exception {
		// The record is saved before the menu opens, and 83450 ms shows as 1.23.45 with 2 wins and
		// 1 loss.
		new Database().assegnaPunteggio(0,"83450.2.1");
		menu();
		scegli("Records");
		Form f=(Form)cur();
		assertEquals("Records",f.getTitle());
		String t=((StringItem)f.get(0)).getText();
		assertTrue(t,t.startsWith("Livello Facile\nVinte: 2\nPerse: 1\nMiglior\n  Tempo: 1.23.45\n"));
		// Level 2 has no record, so it shows zeros.
		assertTrue(t,t.contains("Livello Difficile\nVinte: 0\nPerse: 0\nMiglior\n  Tempo: 0.00.00"));
		indietro(cur());
		assertTrue(cur() instanceof Menu);
	}

	@Test
	public void livello() throws Exception {
		menu();
		scegli("Livello");
		List l=(List)cur();
		// The image marks the selected level, which is 0 by default.
		assertNotNull(l.getImage(0));
		scegli("Normale");
		assertNull(l.getImage(0));
		assertNotNull(l.getImage(1));
		assertEquals(1,new Database().leggiLivello());
		scegli("Normale"); // il livello gia' scelto non cambia nulla
		assertNotNull(l.getImage(1));
		assertEquals(1,new Database().leggiLivello());
		indietro(cur());
		assertTrue(cur() instanceof Menu);
		gara();
		// The race uses the saved level.
		assertEquals(1,mi.gM.li);
	}

	@Test
	public void opzioni() throws Exception {
		menu();
		scegli("Opzioni");
		List o=(List)cur();
		assertEquals("Vibrazione: On",o.getString(0));
		scegli("Vibrazione");
		assertEquals("Vibrazione",cur().getTitle());
		scegli("Off");
		assertEquals("Vibrazione Off",((Alert)cur()).getString());
		assertEquals("Vibrazione: Off",o.getString(0));
		assertFalse(new Database().getUseVibration());
		// The Alert is current now, so the options list is passed to indietro directly.
		indietro(o);
		assertTrue(cur() instanceof Menu);
		scegli("Opzioni");
		// The setting is read back from Database when the list reopens.
		assertEquals("Vibrazione: Off",((List)cur()).getString(0));
	}

	@Test
	public void esci() throws Exception {
		menu();
		Menu m=(Menu)cur();
		// Selects the last item, Esci, and fires SELECT_COMMAND by hand.
		m.setSelectedIndex(m.size()-1,true);
		m.commandAction(List.SELECT_COMMAND,m);
		assertNull(MIDletBridge.getMIDletContext(mi)); // l'host ha chiuso la MIDlet
	}
}
