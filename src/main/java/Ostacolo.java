import com.nokia.mid.ui.DirectGraphics;

import java.util.Random;

// Questa classe rappresenta gli ostacoli mobili
class Ostacolo {     

	private final GameManager gm; // Riferimento al GameManager
	private Immagine iE; // Immagine rappresentante l'ostacolo
	private int dxE,dyE; // Dimensione dell'immagine rappresentante l'ostacolo
	private Random ra; // Generatore casuale per le posizioni e gli urti
	int co; // Corsia dell'ostacolo

	private int ve; // Velocita' dell'ostacolo
	private int veS; // Velocita' salvata
	
	int me256;
	private int nu;
	private int m;

	private int[] dS={1000,700,500};

	private int yp;
	
	Ostacolo(GameManager gm,int n,Immagine el,int ve,int co) {
		iE=el;
		this.gm=gm;
		this.ve=ve;
		veS=ve;
		// A lane of 2 is stored as 3, so co is never 2.
		if(co==2) co=3;
		this.co=co;
		dxE=el.dx;
		dyE=el.dy;
		ra=new Random();
		// Positions are fixed point with 8 fraction bits. The mask keeps only the bits set in
		// 1000, so the start is 300 to 1300 units, not every value in between.
		me256=((ra.nextInt()&1000)+300)<<8;
	}

	void re() {
		this.ve=ve;
		veS=ve;
		me256=((ra.nextInt()&1000)+300)<<8;
	}


	// Cicla l'ostacolo
	public void tick() {
		// Muovi l'oggetto
		me256+=(ve<<8)/40;
		// An obstacle more than 200 units behind is respawned ahead by dS[gm.li] plus 0 to 255.
		// gm.li must be 0 to 2.
		if(me256<(gm.mA256-(200<<8))) {
			m=(ra.nextInt()&255)+dS[gm.li];
			me256=((gm.mA256>>8)+m)<<8;
		}
		cC();
	}

	// Disegna l'ostacolo
	public void di(DirectGraphics dg) {
				
		int pR=(me256-gm.mA256)>>8;
		if(pR<-13||pR>228) return;
		// Perspective mapping: pR=0 gives row 76, pR=228 gives 0, and pR=-13 gives 96.
		yp=(5776-25*pR)/(76+pR);
		if(yp<1||yp>109) return;
		int dx=(dxE*gm.r2562[yp])>>16;
		int dy=(dyE*gm.r2562[yp])>>16;
		if(dx>dxE) {
			dx=dxE;
			dy=dyE;
		}
		iE.rid(dg,gm.liS[yp]+(co*gm.dxS[yp]-dx)/2,94+yp-dy,dx,0);
	}
	
	// Controlla collisione
	private void cC() {
		int pR=(me256-gm.mA256)>>8;
		// A hit from behind uses pR 8 to 14 and slows the player. A hit from the side uses pR -6
		// to -3 and speeds the player up.
		if(pR>7&&pR<15&&cX()) {
			me256+=(gm.ve/4)<<8;
			gm.tur=0;
			gm.ve256-=((ra.nextInt()&50)+50)<<8;
			if(gm.ve<ve) gm.ve256=ve<<8;
			gm.da-=4;
			if(gm.da<0) gm.da=0;
		}else if(pR<-2&&pR>-7&&cX()) {
			me256-=20<<8;
			gm.ve256+=20<<8;
			gm.da-=4;
			if(gm.da<0) gm.da=0;
		}
	}
	
	private boolean cX() {
		// Lateral distance is measured at screen row 54.
		int dSc=Math.abs(gm.liS[54]+co*gm.dxS[54]/2-gm.xAG);
		return dSc>0&&dSc<50;
	}
	
	int pi() {
		return (me256-gm.mA256)>>8;
	}
}
