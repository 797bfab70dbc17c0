/*
 * Drives races in the emulator with simulated key presses and with field writes made while the
 * game is paused. It then checks car selection, steering and braking, how wins and losses are
 * saved as time.wins.losses records, pausing by the player and by the host, collisions, and
 * drawing an image file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GaraTest extends MidletTest {

	@Test
	public void selezioneEGara() throws Exception {
		menu();
		scegli("Nuova partita");
		assertTrue(mi.gM.isSe);
		// KEY_NUM6 moves the choice up by one and KEY_NUM4 moves it down, so 1, then 0, then a
		// wrap to 3.
		tasto(Canvas.KEY_NUM6);
		assertEquals(1,mi.gM.se.pa);
		tasto(Canvas.KEY_NUM4);
		tasto(Canvas.KEY_NUM4);
		assertEquals(3,mi.gM.se.pa);
		tasto(Canvas.KEY_NUM5);
		assertEquals(3,mi.gM.iAu);
		assertTrue(mi.gM.isCD);
		aspetta(() -> mi.gM.isAv);
		host.keyPressed(Canvas.KEY_NUM2);
		aspetta(() -> mi.gM.ve>120);
		host.keyPressed(Canvas.KEY_NUM5);
		aspetta(() -> mi.gM.tur>0); // nitro
		host.keyReleased(Canvas.KEY_NUM5);
		int x=mi.gM.xAG;
		host.keyPressed(Canvas.KEY_NUM6);
		aspetta(() -> mi.gM.xAG>x+10); // sterza a destra
		host.keyReleased(Canvas.KEY_NUM6);
		int ve=mi.gM.ve;
		host.keyPressed(Canvas.KEY_NUM8);
		aspetta(() -> mi.gM.ve<ve-20);
		assertEquals(0,mi.gM.tur);
	}

	@Test
	public void vittoriaESconfittaRegistrate() throws Exception {
		menu();
		scegli("Livello");
		scegli("Difficile");
		indietro(cur());
		gara();
		aspetta(() -> !mi.gM.isCD); // "start" resta 2 s
		// The 1900 ms bound sits 100 ms under the 2 s display, which leaves slack for timer
		// granularity.
		assertTrue(System.currentTimeMillis()-mi.gM.tIn>=1900); // il tempo parte da "start"
		// The <<8 shifts scale by 256: mA256 is put 2 units before MeT[2], and ve256 is set to
		// 100.
		ponendo(() -> {mi.gM.mA256=(mi.gM.MeT[2]-2)<<8; mi.gM.ve256=100<<8;}); // al traguardo
		aspetta(() -> mi.mtempo>0); // arrivato e fermo
		assertTrue(mi.gM.isViG);
		assertFalse(mi.gM.isViA);
		tasto(-7);
		assertEquals("Nuova partita",((List)cur()).getString(0)); // niente Continua
		// The record splits on dots into time, wins and losses, so a first win on level 2 gives
		// mtempo, 1 and 0.
		String[] r=new Database().leggiPunteggio(2).split("\\.");
		assertEquals(""+mi.mtempo,r[0]);
		assertEquals("1.0",r[1]+"."+r[2]);

		gara();
		ponendo(() -> mi.gM.av.me256=(mi.gM.MeT[2]+1)<<8); // l'avversario arriva prima
		aspetta(() -> mi.gM.isViA);
		tasto(-6);
		// A loss keeps the best time and adds one loss.
		assertEquals(r[0]+".1.1",new Database().leggiPunteggio(2));
		// Level 2 was picked under Livello and stays saved.
		assertEquals(2,new Database().leggiLivello());
	}

	@Test
	public void lasciaEContinua() throws Exception {
		menu();
		gara();
		Canvas c=(Canvas)cur();
		tasto(-6);
		List m=(List)cur();
		assertEquals("Continua",m.getString(m.getSelectedIndex()));
		scegli("Continua");
		assertSame(c,cur());
		Thread.sleep(200);
		String t=mi.gM.tS;
		long te=mi.tempo;
		Thread.sleep(200);
		assertEquals(t,mi.gM.tS); // in pausa fino a un tasto
		tasto(Canvas.KEY_NUM2);
		aspetta(() -> !t.equals(mi.gM.tS));
		// Both 200 ms sleeps ran while paused, so if the pause counted, tempo would have grown by
		// at least 400.
		assertTrue(mi.tempo-te<400); // la pausa non conta nel tempo

		ponendo(() -> mi.gM.ca=0); // senza carburante si perde
		host.keyPressed(Canvas.KEY_NUM2);
		aspetta(() -> mi.gM.isViA);
		tasto(-6);
		// Level 0 is the default, so the loss is recorded there.
		assertEquals("0.0.1",new Database().leggiPunteggio(0)); // persa: nessun tempo
		assertEquals("Nuova partita",((List)cur()).getString(0));

		gara(); // seconda gara
		tasto(-7);
		scegli("Continua");
		assertSame(c,cur());
	}

	@Test
	public void pausaDellHost() throws Exception {
		menu();
		gara();
		// pauseApp and startApp go through the emulator bridge, as the host would call them.
		MIDletBridge.getMIDletAccess(mi).pauseApp();
		attendi();
		assertTrue(mi.gM.isPaused());
		Thread.sleep(200);
		String t=mi.gM.tS;
		Thread.sleep(200);
		assertEquals(t,mi.gM.tS);
		MIDletBridge.getMIDletAccess(mi).startApp();
		aspetta(() -> !t.equals(mi.gM.tS));
		Display.getDisplay(mi).setCurrent(new Form("Chiamata"));
		attendi();
		assertTrue(mi.gM.isPaused()); // il canvas nascosto ferma la gara
	}

	@Test
	public void urtiEDanni() throws Exception {
		menu();
		gara();
		ponendo(() -> {mi.gM.ve256=200<<8; mi.gM.av.me256=200<<8; mi.gM.os[2].me256=12<<8;}); // davanti, nella corsia di partenza
		aspetta(() -> mi.gM.da<100); // urto con il traffico
		assertTrue(mi.gM.ve256<200<<8);
		// xAG is aligned with the opponent, which is put 8 units ahead, and da starts at 2 so that
		// a single hit is expected to reach exactly 0.
		ponendo(() -> {mi.gM.ve256=100<<8; mi.gM.da=2; mi.gM.xAG=(short)mi.gM.av.xAv; mi.gM.av.me256=mi.gM.mA256+(8<<8);});
		aspetta(() -> mi.gM.da==0); // urto con l'avversario
		assertTrue(mi.gM.ve256<100<<8);
		assertTrue(mi.gM.av.da<100);
		aspetta(() -> mi.gM.isViA); // danni a zero: gara persa
	}

	@Test
	public void immagineDaFile() {
		// Passes if loading the resource and drawing it raise no exception.
		new Immagine("/i/ar/la.png").rid(Image.createImage(20,20).getGraphics(),0,0,10,0);
	}
}
