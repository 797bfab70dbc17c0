/*
 * Splash canvas that paints a background, four car images and captions, then hands the next screen
 * to the MIDlet after four seconds or on a key press. dismiss cancels the timer, drops the image
 * references, requests garbage collection and calls splashScreenDone.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Questa classe è la schermata di presentazione iniziale
class Presentazione extends FullCanvas {     

	private final FastFuriousMIDlet mi;
	private final Displayable ne;
	private Image[] au;
	private Image sf;

	Timer ti=new Timer();
	private int an=Graphics.TOP|Graphics.LEFT; 

	Presentazione(FastFuriousMIDlet mi,Displayable ne) {
		super();
		this.mi=mi;
		this.ne=ne;

		au=new Image[4];
		try {
			sf=Image.createImage("/i/sf/m_h.png");
			au[0]=Image.createImage("/i/ho/3.png");
			au[1]=Image.createImage("/i/ma/3.png");
			au[2]=Image.createImage("/i/mi/3.png");
			au[3]=Image.createImage("/i/ni/3.png");
		} catch (IOException e) {}
	}
	
	void start() {
		// Cancels a previously armed timer, so repeated calls to start leave only one pending
		// dismissal.
		if(ti!=null) ti.cancel();
		ti=new Timer();
		final TimerTask dT=new TimerTask() {
			public void run() {
				if(ti!=null) dismiss();
			}
		};
		ti.schedule(dT,4000);
	}
	
	final void dismiss() {
		ti.cancel();

		// Rimuovo dalla memoria le immagini
		sf=null;
		for(int n=0;n<4;n++)
			au[n]=null;
		System.gc();

		mi.splashScreenDone(ne);
	}

	public void paint(Graphics g) {
		// The background is drawn at each x offset from 0 to 175 across a 176-pixel-wide screen.
		for(int x=0;x<176;x++) g.drawImage(sf,x,0,an);
		g.drawImage(au[1],0,146,an);
		g.drawImage(au[0],85,146,an);
		g.drawImage(au[3],41,161,an);
		g.drawImage(au[2],114,161,an);
		mi.te.sc(1,"2fast",g,37,8);
		mi.te.sc(1,"2furious",g,12,29);
		mi.te.sc(0,"dal 20",g,10,60);
		mi.te.sc(0,"giugno",g,10,80);
		mi.te.sc(0,"al cinema",g,10,101);
	}
	
	public void keyPressed(int keyCode) {
		dismiss();
	}
}
