/*
 * Checks Database defaults on a fresh record store, and that an unreadable score record shows as
 * zeros and is replaced by the next result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DatabaseTest extends MidletTest {

	@Test
	public void primaEsecuzione() throws Exception {
		menu();
		Database db=new Database();
		assertTrue(db.getUseVibration());
		assertEquals(0,db.leggiLivello());
		for(int l=0;l<3;l++) assertEquals("0.0.0",db.leggiPunteggio(l));
	}

	@Test
	public void recordIllegibile() throws Exception {
		menu();
		new Database().assegnaPunteggio(1,"rotto");
		assertEquals("Vinte: 0\nPerse: 0\nMiglior\n  Tempo: 0.00.00\n",mi.leggiPunteggio(1));
		mi.livello=1;
		mi.vinto=true;
		mi.mtempo=61230;
		mi.assegnaPunteggio(); // riparte da zero
		// 61230 ms and one win on level 1 save as time 61230, 1 win, 0 losses.
		assertEquals("61230.1.0",new Database().leggiPunteggio(1));
	}
}
