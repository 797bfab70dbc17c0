/*
 * Loads an image into an array of 16-bit ARGB 4444 pixels and makes every pixel matching the
 * top-left one fully transparent. It then redraws the image scaled down to a requested width with
 * the aspect ratio kept; rid reads the size and pixels set once at construction.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Immagine {      

	private short[] pi;
	int dx,dy;
	
	Immagine(String fN) {

		Image el=null;
		try {
			el=Image.createImage(fN);
		} catch (IOException e) {}
		// Builds a temporary instance from the loaded Image and copies its pixels and size, so
		// both constructors share one extraction path.
		Immagine i=new Immagine(el);
		pi=i.pi; dx=i.dx; dy=i.dy;
	}

	Immagine(Image im) {
		dx=im.getWidth();
		dy=im.getHeight();
		
		int dxy=dx*dy;
   	
    	// Estrai i pixel e li salvo in un vettore
		Graphics g=Image.createImage(dx,dy).getGraphics();
    	g.drawImage(im,0,0,Graphics.TOP | Graphics.LEFT);
    	
    	pi=new short[dxy];
    	DirectGraphics dg=DirectUtils.getDirectGraphics(g);
    	dg.getPixels(pi,0,dx,0,0,dx,dy,DirectGraphics.TYPE_USHORT_4444_ARGB);

    	// Il colore del primo pixel diventa trasparente
    	int cT=pi[0];
    	for(int n=0;n<dxy;n++) if(pi[n]==cT) pi[n]=0x0;
	}
	
	void rid(Graphics g,int x,int y,int rx,int m) {
		DirectGraphics dg=DirectUtils.getDirectGraphics(g);
		rid(dg,x,y,rx,m);
	}

	// Disegna l'immagine ridimensionata alla larghezza rx
	void rid(DirectGraphics dg,int x,int y,int rx,int m) {
		if(rx<=0) return;
		if(rx>dx) rx=dx;
		int ry=rx*dy/dx;
		if(ry<=0) return;
		short[] piR=new short[rx*ry];
		int x255=0,y255=0;
		// Source steps carry 8 fractional bits, and using 255 instead of 256 keeps the last index
		// inside the image; for example, dx=40 and rx=20 give 510, and the last column reads
		// 9690>>8=37.
		int ix255=dx*255/rx,iy255=dy*255/ry;
		int pry=0,prxy=0;
    	for(int yy=0;yy<ry;yy++) {
    		for(int xx=0;xx<rx;xx++) {
    			piR[prxy++]=pi[(x255>>8)+(y255>>8)*dx];
    			x255+=ix255;
    		}
    		x255=0;
    		y255+=iy255;
    		prxy=pry+=rx;
    	}

        dg.drawPixels(piR,true,0,rx,x,y,rx,ry,m,DirectGraphics.TYPE_USHORT_4444_ARGB);
	}
}
