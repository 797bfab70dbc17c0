/*
 * Simulates one computer-driven car along the track, with positions in 1/256 units. Each tick it
 * steers toward its chosen lane and reacts to the four gm.os entries and to gm's car. It then
 * accelerates, fires a 300-tick turbo when trailing far enough, burns fuel, and ends its race on
 * finishing, empty fuel or zero damage. di draws it in perspective, and cC reads the row left by
 * the last di call.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

class Avversario {

	private final GameManager gm;

	private Immagine img;
	private int imgW, imgH;
	private Random rnd;
	private int speed;
	int me256 = 0;		// distanza dall'inizio
	private int row;
	private int hits = 0;
	private int corsia = 3;
	private int rapNum = 9;
	private int rapDen = 9;
	int ca = 256 * 10000;		// carburante
	int da = 100;			// danneggiamento
	int tu = 0;			// turbo
	private int vTarget;
	private int vMax;
	private int sTurbo;

	private boolean finita = false;
	private int[] soglie = {500,200,100};
	int xAv;
	int coRe;

	Avversario(GameManager gm,Immagine el,int vM,int sT){
		this.gm = gm;
		img=el;
		vMax = vM;
		sTurbo = sT;
		imgW = img.dx;
		imgH = img.dy;
		rapNum = corsia*9;
		me256 = 0;
		speed = 0;
		rnd = new Random();
	}

	public void tick(){	
		if (finita){
			tu=0;
			cC();
			if (speed>0){
				speed-=10;
				if (speed<0) speed=0;
				me256+=(speed<<8)/40;
			}
			return;
		}
		// Subtraction binds before the shift, so this is gm.mA256's lead over this car in whole
		// units.
		int posG = gm.mA256-me256>>8;
		// rapNum/rapDen is the lateral fraction of road width, and rapNum moves one step per tick
		// toward 9 or 27, for lane 1 or 3.
		xAv = gm.liS[74]+(rapNum*gm.dxS[74]/rapDen-imgW)/2; 
		coRe = corsiaDi(xAv);
		boolean colpito = false;
		for (int n=0; n<4; n++){
			colpito |= collisioneCorsia(n);
			colpito |= collisioneScontro(n);
		}		
		colpito |= cCG();
		colpito |= cC();
		// avvicina gradualmente la posizione laterale alla corsia scelta
		if (rapNum<corsia*9)
			rapNum++;
		else if (rapNum>corsia*9)
			rapNum--;
		if (!colpito && speed<vMax-sTurbo)
			speed++;
		// Speed 40 advances one whole unit per tick, and speed 200 adds 1280, which is five units.
		me256+=(speed<<8)/40;
		// Turbo starts only with more than 3000 whole fuel units and when trailing by more than
		// the soglie threshold picked by gm.li.
		if (tu<=0 && ca>>8>3000 && posG>soglie[gm.li]){
			tu = 300;
			vTarget = speed;
		}	
		if (tu>0){
			tu--;
			// Speed climbs by 3 during the first vMax-vTarget turbo ticks.
			if (tu>300-(vMax-vTarget)) speed=speed+3;
			if (speed>vMax) speed=vMax+sTurbo;
		}	
		if (tu==0 && speed>vTarget) speed--;
		if (vTarget==speed) vTarget = vMax-sTurbo;
		if (speed>0){
			ca-=speed;
			// With gm.li at 0, turbo ticks burn four times the normal fuel.
			if (tu>0) ca-=(3-gm.li)*speed;
		}
		if (ca<0) speed=0;
		if (me256>>8>=gm.MeT[gm.li] && gm.mA256<me256){
			finita = true;
			gm.vAvv();
		}
		if (ca<=0 || da<=0){
			finita = true;
			gm.vGio();
		}
	}

	public void di(DirectGraphics dg,Graphics g){	
		int dist = me256-gm.mA256>>8;	// /256
		if (dist<-10 || dist>228) return;
		row = (5776-25*dist)/(76+dist);	
		if (row<1 || row>109) return;
		int dx = ((imgW*gm.r2562[row])>>16);
		int dy = ((imgH*gm.r2562[row])>>16);
		if (dx>imgW){ dx=imgW; dy=imgH;	}
		img.rid(dg, gm.liS[row] + (rapNum * gm.dxS[row] / rapDen - dx) / 2, 94 + row - dy, dx, 0);
		int x = gm.liS[row] + (rapNum * gm.dxS[row] / rapDen - gm.ni.getWidth())/2;
		int y = 94 + row - gm.ni.getHeight();
		if (tu>0){	// disegno turbo
			if (gm.iAuAv==0){
				dg.drawImage(gm.ni, x - 8 * row / 75, y, gm.an, gm.flip[rnd.nextInt() & 3]);
				dg.drawImage(gm.ni, x + 12 * row / 75, y, gm.an, gm.flip[rnd.nextInt() & 3]);
			}else{
				dg.drawImage(gm.ni, x + 1, y, gm.an, gm.flip[rnd.nextInt() & 3]);
			}
		}
	}	

	private boolean altriInCorsia(){
		boolean a = false;
		for (int n=0; n<4; n++){
			int dist = gm.os[n].me256-me256>>8;
			a|=(dist>-13 && dist<130 && gm.os[n].co==coRe);
		}
		return a;
	}

	private boolean collisioneCorsia(int n){
		int dist = gm.os[n].me256-me256>>8;	
		if (dist>-13 && dist<130 && gm.os[n].co==coRe){
			speed -= 2;
			int vMin = 120;
			if (coRe==1) vMin=40;
			if (speed<vMin) speed=vMin;
			// When blocked from behind, speed drops by 2, not below 120 (40 in lane 1), and the
			// car switches lane.
			if(coRe==3) corsia=1;else corsia=3;
			return true;
		}
		return false;
	}

	private boolean collisioneScontro(int n){
		int dist = gm.os[n].me256-me256>>8;
		if (dist>7 && dist<15 && gm.os[n].co==coRe){
			gm.os[n].me256 += ((speed/4)<<8);
			// Speed becomes -100 and is then raised to vMin, so this contact always leaves the car
			// at 120, or 40 in lane 1.
			speed = -100;
			int vMin = 120;
			if (coRe==1) vMin=40;
			if (speed<vMin) speed=vMin;
			da -= (4-gm.li);
			tu = 0;
			if (da<0) da=0;
			return true;
		}
		return false;
	}

	private int corsiaDi(int n){
		// Any x below 88, negative values included, counts as lane 1.
		if(n/88<1) return 1;
		return 3;
	}

	public boolean cCG(){
		int dist = gm.mA256-me256>>8;	
		if (dist>=0 && dist<130){
			if(corsiaDi(gm.xAG)==coRe){
				speed-=2;
				if (speed<0) speed=0;
				if(coRe==3) corsia=1;else corsia=3;
				return true;
			}
		}
		return false;
	}

	public boolean cC(){
		int dist = me256-gm.mA256>>8;
		if (dist>0 && dist<15){
			if (row > 75) row=75;
			int dx = ((imgW*gm.r2562[row])>>16);
			int xG = gm.liS[75] + (rapNum*gm.dxS[75]/rapDen - dx)/2;
			int dSc = Math.abs(xG-gm.xAG);
			if (dSc>0 && dSc<55){
				if (gm.tur>0) gm.tur=0;
				// When struck from behind, this car jumps 13 units ahead, gm.ve256 loses 30 whole
				// units and any gm.tur is cancelled, and both cars take damage.
				me256=me256+3328;
				gm.ve256 = gm.ve256-7680;
				if (gm.ve256<0) gm.ve256=0;
				gm.ve=gm.ve256>>8;
				gm.da-=3;
				da--;
				if (gm.da<0) gm.da=0;
				if (da<0) da=0;
				return true;
			}
		}else if (dist<-2 && dist>-7){
			if (row > 75) row = 75;
			int dx = ((imgW * gm.r2562[row]) >> 16);
			int xOff = gm.liS[75] + (rapNum * gm.dxS[75] / rapDen - dx) / 2;
			int dSc = Math.abs(xOff - gm.xAG);
			if (dSc>0 && dSc<55){
				// When just behind, this car drops back 20 units and gm.ve256 gains 5 whole units.
				me256 = me256 - 5120;
				gm.ve256+=1280;
				gm.ve=gm.ve256>>8;
				speed-=100;
				if (speed<0) speed=0;
				gm.da-=4;
				da-=4-gm.li;
				if (gm.da<0) gm.da=0;
				if (da<0) da=0;
				return true;
			}
		}
		return false;
	}

	int pi(){
		return me256-gm.mA256>>8;
	}
}
