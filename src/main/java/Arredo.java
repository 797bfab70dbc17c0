/*
 * Places a pair of roadside sprites at a recycled road position. tick moves the position 220 units
 * ahead once it falls behind gm.mA and picks the image, and di projects it to a screen row and
 * draws it mirrored on both road sides.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Random;

class Arredo {

	private final GameManager gm;

	private int pos;
	private Immagine[] imgs;
	private int[] widths;
	private int[] heights;
	private int sel = 0, prevSel;
	private int row;

	private int[] sides = {-1,5};
	private int[] offsets = {0,DirectGraphics.FLIP_HORIZONTAL};

	private Random rnd;
	private int startPos;

	Arredo(GameManager gm,int startPos){	
		this.gm = gm;
		this.startPos = startPos;
		imgs = new Immagine[2];
		imgs[0] = gm.iLa;
		imgs[1] = gm.iSe;
		widths = new int[2];
		heights = new int[2];
		for (int n=0; n<2; n++){
			widths[n] = imgs[n].dx;
			heights[n] = imgs[n].dy;
		}
		pos = startPos;
		rnd = new Random();
	}

	void re(){
		pos = startPos;
	}

	public void tick(){		
		if (pos<gm.mA){				// se la strada ha portato via dal cilindro l'arredo lo ripristino in fondo
			pos+=220;		
			prevSel = sel;		
			// Masking with 100 leaves eight possible values, and only 0 and 4 pass the test, so
			// image 1 never follows itself.
			sel = rnd.nextInt()&100;
			if (sel<=10 && prevSel!=1)
				sel = 1;
			else
				sel = 0;
		}
	}

	public void di(DirectGraphics dg){
		int dist = pos-gm.mA;
		if (dist<0 || dist>222)
			return;
		// Perspective row: dist 0 gives row 76, dist 10 gives 64, and dist 222 gives 0, which is
		// skipped.
		row = (5776-25*dist)/(76+dist);
		if (row<1 || row>109) return;
		int dx = (widths[sel]*gm.r2562[row])>>16;
		int dy = (heights[sel]*gm.r2562[row])>>16;
		for (int j=0; j<2;j++)
			imgs[sel].rid(dg, gm.liS[row] + (sides[j] * gm.dxS[row] - dx) / 2,
				94 + row - dy, dx, offsets[j]);
	}	

}
