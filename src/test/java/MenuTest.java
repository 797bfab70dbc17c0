import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class MenuTest extends MidletTest {

	@Test
	public void presentazioneEPoiMenu() throws Exception {
		assertTrue(cur() instanceof Presentazione);
		aspetta(() -> cur() instanceof Menu); // dopo 4 s
		List m=(List)cur();
		assertEquals("2fast2furious",m.getTitle());
		String[] voci={"Nuova partita","Livello","Istruzioni","Records","Credits","Esci"};
		assertEquals(voci.length,m.size());
		for(int n=0;n<voci.length;n++) assertEquals(voci[n],m.getString(n));
	}
}
