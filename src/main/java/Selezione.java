/*
 * Draws the car selection screen for car index pa, from 0 to 3, which picks the image file, the
 * name captions and the description rows. libera drops the image references when the screen is
 * done.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Questa classe e' la schermata di selezione dell'auto
public class Selezione {

	int pa=0;

	private Image au; // Immagine dell'auto selezionata
	private Image sf;
	private Image fr;
	private Image te;

	private int[] ini={0,4,9,13};
	private int[] num={4,5,4,6};
	
	private int an;
	
	private FastFuriousMIDlet mi;

	private int ac=Graphics.TOP|Graphics.LEFT;
	
	private String[] noA={"ho","ma","mi","ni"};

	Selezione(FastFuriousMIDlet mi) {
		this.mi=mi;
		
		try {
			sf=Image.createImage("/i/sf/m_h.png");
			au=Image.createImage("/i/au/"+noA[0]+".png");
			fr=Image.createImage("/i/va/fr.png");
			te=Image.createImage("/i/te/t.png");
		} catch (IOException e) {}
		
	}

	void tick() {
	}

	void disegna(Graphics g) {
		try {
			// The car image is reloaded on every paint, so a change of pa shows the matching car.
			au=Image.createImage("/i/au/"+noA[pa]+".png");
		} catch (IOException e) {}
		DirectGraphics dg=DirectUtils.getDirectGraphics(g);
		for(int x=0;x<176;x++) dg.drawImage(sf,x,0,an,0);

		if(pa==0) {
			mi.te.sc(1,"honda",g,12,12);
			mi.te.sc(1,"s2000",g,12,27);
			mi.te.sc(0,"anno",g,87,13);
			mi.te.sc(0,"2000",g,87,26);
		}else if(pa==1) {
			mi.te.sc(1,"madza rx7",g,12,12);
			mi.te.sc(0,"anno 1995",g,12,29);
		}else if(pa==2) {
			mi.te.sc(1,"mitsubishi",g,12,12);
			mi.te.sc(1,"eclipse",g,12,27);
			mi.te.sc(1,"spider",g,12,42);
			mi.te.sc(0,"anno 2002",g,12,57);
		}else if(pa==3) {
			mi.te.sc(1,"nissan",g,12,12);
			mi.te.sc(1,"skyline",g,12,27);
			mi.te.sc(0,"anno 2002",g,12,44);
		}
		
		// Each description line is a 5-pixel strip of te: the clip starts at 105+yi*7 and the
		// image is drawn ini[pa]*5-yi*2 higher, exposing strip ini[pa]+yi. For pa=1 this shows
		// strips 4 to 8.
		for(int yi=0;yi<num[pa];yi++) {
			g.setClip(12,105+yi*7,114,5);
			g.drawImage(te,12,105-ini[pa]*5+yi*2,ac);
		}
		// Restores the full-screen clip so the car and arrows are not cut to the last strip.
		g.setClip(0,0,176,208);

		dg.drawImage(au,50,160,ac,0);
		dg.drawImage(fr,0,165,ac,0);
		dg.drawImage(fr,166,165,ac,DirectGraphics.FLIP_HORIZONTAL);
	}
	
	void libera() {
		au=null;
		sf=null;
		fr=null;
		te=null;
	}
}
