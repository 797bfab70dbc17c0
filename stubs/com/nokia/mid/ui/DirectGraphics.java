/*
 * Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), which no registry serves:
 * the members the game calls, done with MIDP 2.0 on the Graphics it wraps.
 * getPixels reads a mutable image through MicroEmulator's DisplayGraphics (run it with --usesystemclassloader).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.device.DisplayGraphics;

public class DirectGraphics {

	public static final int FLIP_HORIZONTAL=8192;
	public static final int TYPE_USHORT_4444_ARGB=4444;

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g=g;
	}

	// Disegna l'immagine ruotata di 90, 180 o 270 gradi (senso antiorario) o riflessa
	public void drawImage(Image img,int x,int y,int anchor,int manipulation) {
		int t=Sprite.TRANS_NONE;
		if(manipulation==FLIP_HORIZONTAL) t=Sprite.TRANS_MIRROR;
		else if(manipulation==90) t=Sprite.TRANS_ROT270;
		else if(manipulation==180) t=Sprite.TRANS_ROT180;
		else if(manipulation==270) t=Sprite.TRANS_ROT90;
		if(anchor==0) anchor=Graphics.TOP|Graphics.LEFT;
		g.drawRegion(img,0,0,img.getWidth(),img.getHeight(),t,x,y,anchor);
	}

	// Legge i pixel dell'immagine su cui disegna il Graphics, in ARGB 4444
	public void getPixels(short[] pixels,int offset,int scanlength,int x,int y,int width,int height,int format) {
		int[] rgb=new int[width*height];
		((DisplayGraphics)g).getImage().getRGB(rgb,0,width,x,y,width,height);
		for(int r=0;r<height;r++)
			for(int c=0;c<width;c++) {
				int p=rgb[r*width+c];
				pixels[offset+r*scanlength+c]=(short)((p>>>28)<<12|(p>>20&15)<<8|(p>>12&15)<<4|(p>>4&15));
			}
	}

	// Disegna i pixel ARGB 4444, con la trasparenza e la riflessione orizzontale
	public void drawPixels(short[] pixels,boolean transparency,int offset,int scanlength,int x,int y,int width,int height,int manipulation,int format) {
		int[] rgb=new int[width*height];
		for(int r=0;r<height;r++)
			for(int c=0;c<width;c++) {
				int p=pixels[offset+r*scanlength+c];
				int a=transparency?p>>12&15:15;
				int d=manipulation==FLIP_HORIZONTAL?width-1-c:c;
				rgb[r*width+d]=a*17<<24|(p>>8&15)*17<<16|(p>>4&15)*17<<8|(p&15)*17;
			}
		g.drawImage(Image.createRGBImage(rgb,width,height,true),x,y,Graphics.TOP|Graphics.LEFT);
	}
}
