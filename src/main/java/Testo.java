/*
 * Bitmap font that draws lowercase letters, digits and spaces in a large or small size. Glyphs are
 * stacked vertically in strip images; each one is drawn by clipping to one cell and shifting the
 * strip up by its index times the cell height.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Questa classe contiene i disegni delle scritte
class Testo {     

	private Image lg; // Font dell'alfabeto
	private Image lp;
	private Image ng; // Font dei numeri
	private Image np;
	
	private final int dxg=17,dyg=15;
	private final int dxp=14,dyp=12;
	
	private short dlg[]=new short[26];
	private short dng[]=new short[10];

	private short dlp[]=new short[26];
	private short dnp[]=new short[10];

	Testo() {
		for(int n=0;n<26;n++) dlg[n]=14;
		// These indexes override the default width and map to i, j, l, m and w.
		dlg[8]=6;dlg[9]=12;dlg[11]=12;dlg[12]=17;dlg[22]=17;
		for(int n=0;n<10;n++) dng[n]=14;
		dng[1]=8;dng[7]=12;

		for(int n=0;n<26;n++) dlp[n]=12;
		dlp[8]=8;dlp[9]=11;dlp[11]=11;dlp[12]=14;dlp[22]=14;
		for(int n=0;n<10;n++) dnp[n]=12;
		dnp[1]=9;dnp[7]=11;

		try {
			lg=Image.createImage("/i/le/lg.png");
			lp=Image.createImage("/i/le/lp.png");
			ng=Image.createImage("/i/le/ng.png");
			np=Image.createImage("/i/le/np.png");
		} catch (IOException e) {}
	}     
	
	private int cG(int x,int y,Graphics g,char c) {
		// Codes above 96 are taken as letters counted from 'a', and anything else as a digit
		// counted from '0'; the return value is the glyph width plus one pixel of spacing.
		if(c>96) {
			int p=c-97;
			g.setClip(x,y,dxg,dyg);
			g.drawImage(lg,x,y-p*dyg,Graphics.TOP|Graphics.LEFT);
			return dlg[p]+1;
		}else{
			int p=c-48;
			g.setClip(x,y,dxg,dyg);
			g.drawImage(ng,x,y-p*dyg,Graphics.TOP|Graphics.LEFT);
			return dng[p]+1;
		}
	}

	private int cP(int x,int y,Graphics g,char c) {
		if(c>96) {
			int p=c-97;
			g.setClip(x,y,dxp,dyp);
			g.drawImage(lp,x,y-p*dyp,Graphics.TOP|Graphics.LEFT);
			return dlp[p]+1;
		}else{
			int p=c-48;
			g.setClip(x,y,dxp,dyp);
			g.drawImage(np,x,y-p*dyp,Graphics.TOP|Graphics.LEFT);
			return dnp[p]+1;
		}
	}

	// Scrive la stringa con il font grande (ti==1) o piccolo
	void sc(int ti,String pa,Graphics g,int x,int y) {
		// Spaces advance 5 pixels. In the large font, "ab" at x=10 puts b at 10+14+1=25. The clip
		// is left on the last glyph cell.
		short px=(short)x;
		if(ti==1) {
			for(int n=0;n<pa.length();n++) {
				char c=pa.charAt(n);
				if(c!=32) {
					px+=cG(px,y,g,c);
				}else px+=5;
			}
		}else{
			for(int n=0;n<pa.length();n++) {
				char c=pa.charAt(n);
				if(c!=32) {
					px+=cP(px,y,g,c);
				}else px+=5;
			}
		}
	}
}
