/*
 * Runs a two-car racing game on a 176x208 canvas. A worker thread made by start() calls tick() and
 * repaints in a loop paced at 40 ms, while keyPressed and keyReleased only set flags that tick
 * reads. Before a race, drawing and ticks go to Selezione. Confirming a car loads images and
 * perspective tables in caricaDati, and a countdown then starts the race. tick advances speed,
 * steering, curvature, scrolling, fuel, turbo and distance in fixed point (values times 256), and
 * paint draws road, trees, depth-sorted objects and the HUD from that shared state; resetta
 * returns to car selection.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

  // Gestore (Loop) principale ////////////////////////////////////////////////
  
class GameManager implements Runnable
 {
   /**
    * Set true at the end of caricaDati; later loads then reuse the background, tables, trees and
    * objects and only reset them.
    */
   boolean gC=false;
   
   /**
    * Phase flags shared by tick and paint. isSe routes everything to selection, isCa blocks both
    * during loading, isCD runs the countdown and isAv lets the race advance. isGO brakes the
    * player to a stop, and isViG or isViA records the winner.
    */
   Selezione se; boolean isSe,isCa, isCD, isAv, isViG, isViA, isGO;
   /**
    * cD is countdown milliseconds, lowered by MPT each tick; tS is the elapsed-time text produced
    * by mi.ct.
    */
   int iAu, iAuAv, cD=3000; String tS="0.00.00";
   /**
    * Normal acceleration stops at veM minus the car's margin (sT); only turbo can reach veM. For
    * example, car 0 cruises up to 310-80=230.
    */
   final int [] veM={310,305,330,350}, tuM={80,80,80,30}; // vel.max, margine turbo
   final int [] cAu={0x00d680d6, 0x00df473f, 0x00b14d6d, 0x00ffffff}; // colori auto
   final String [] nAu={"honda","mazda","mitsubishi","nissan"}; // nome auto
   /**
    * li indexes strd and MeT by level.
    */
   int sT, li;
   
   final Font fo=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
   Image sf, ni, fd; Image [] auG; // Immagini Generali
   short dxA, dyA, an=Graphics.TOP|Graphics.LEFT;          // dim. auto, anchor
   /**
    * One entry is picked at random per frame in diGi as the drawImage manipulation, varying the
    * turbo sprite.
    */
   int [] flip={0,90,180,270};
   
   /**
    * The background is 528 px wide. Wrapping keeps xSf256 within 0..98304, so xSf stays within
    * 0..384, and copies drawn at xSf and xSf-528 always span the 176 px screen.
    */
   int xSf256=0, xSf=0;          // offset x sfondo per curve (in 1/256 e intero)
   /**
    * Per screen row below the horizon (rows 1..75 are drawn at y=94+row): left edge, road
    * half-width, line thickness and a 16.16 scale factor.
    */
   int [] r2562, liS, iniS, dxS, dxL; // fattori di scala e parametri delle linee stradali
   /**
    * 20 animation phases of the centre dash; str[phase][row] is true where a dash segment covers
    * that row.
    */
   boolean [][] str;    // stringa sterzo
   int poSt=0, poSt256=0;    // indice posizione nello sterzo
   int fr=0;        // % rotazione
   /**
    * cu is clamped to -19..19 so that its absolute value indexes crv.
    */
   int cu, cu256;   // curvatura attuale (intera e in 1/256)
   /**
    * po selects one of 9 sectors in strd; duSe counts ticks left in the current sector.
    */
   int po=0, duSe=256;       // indici posizione e durata settore
   
   // Inizializzazioni: curve, sterzi, velocità, ecc.
   int n; boolean stTi=false;
   /**
    * 16.16 multipliers slightly above 1.0 applied row by row in paint, so the bend compounds
    * toward the far rows. Larger |cu| picks a larger multiplier and a sharper bend.
    */
   int [] crv={66300, 66810, 67320, 67830, 68340, 68595, 68850, 68977,
               69105, 69232, 69360, 69487, 69615, 69742, 69870, 69997,
               70125, 70252, 70380, 70507}; // parametri curvature
   /**
    * Target curvature per level (row) and sector (column); tick steers cu256 toward the current
    * entry.
    */
   int [][] strd={{0,0,3,0,-2,0,2,-3,0},
                  {0,-5,7,0,0,-7,8,8,0},
                  {0,12,-12,0,-12,12,0,-12,12}}; // curvature obiettivo per livello e settore
   /**
    * ve256 is speed times 256, and ve is its integer part shown as km/h. tur counts remaining
    * turbo ticks, xAG is the player's x centre, and st256 is steering in -2048..2048.
    */
   int ve256=0, ve=0, tur; short iAG=0, xAG; short st256=0;
   /**
    * Holds the speed at turbo activation; it is raised back to the normal cap once speed has
    * decayed to it.
    */
   int veT=200;                   // velocità turbo
   /**
    * Fuel times 256; full is 10000, which paint maps to the full 50 px bar.
    */
   int ca=2560000;                // carburante
   /**
    * Finish distance per level, in units of mA.
    */
   int [] MeT={15000,20000,25000};
   /**
    * da is health, starting at 100; the race ends when it reaches 0.
    */
   int mA256=0, mA; short da=100;
   /**
    * resume shifts tIn forward by the pause length, so the race clock excludes pauses.
    */
   long tIn,tP;                   // inizio gara, inizio pausa
   /**
    * Key-held flags, set in keyPressed and all cleared together in keyReleased.
    */
   boolean pAc=false, pDc=false, pDe=false, pSi=false, pTu=false;
   Ostacolo [] os; Arredo [] ar; Avversario av;
   Immagine iSe, iLa, iTa, iFu, iAv, iAr;
   /**
    * Rows are {depth, id}: ids 0-3 are obstacles, 4 is the rival and 5 the player. Only the first
    * 6 rows are used.
    */
   int [][] pi;                   // profondita' e indici per l'ordinamento di os. e avv.
   final FastFuriousMIDlet mi;
   final Canvas can;
    Random ra;
   private boolean hBS=false;     // has been set running
   private volatile boolean iP=false;// is Paused
   private volatile Thread aT=null;  // activeThread
   static final int MPT=40;       // Millis Per Tick (40 ms/Tick = 25 F.P.S.)
   
   /**
    * Counts loop passes; run repaints only on even counts, about 12.5 frames per second.
    */
   int vo=0;
   
   // Costruttori //////////////////////////////////////////////////////////////
   
   GameManager(FastFuriousMIDlet mi, Canvas can)
    {
     this.mi=mi; this.can=can; se=new Selezione(mi); isSe=true; isCa=false;
     ra=new Random();
    }
   
   // Methods //////////////////////////////////////////////////////////////////
   
   public void paint(Graphics g)
    {
     // Full-screen clip for selection; the race scene later narrows it to 170 px so the bottom
     // panel is drawn separately.
     g.setClip(0,0,176,208);
     final DirectGraphics dg=DirectUtils.getDirectGraphics(g);
     
     // Se in Selezione ////////////////////////////////////////////////
     
     try
      {
       // Each drawing layer has its own try block, so an exception in one layer skips only that
       // layer.
       if (isSe) {se.disegna(g); return;}
       if (isCa) return;
     
     // Se graficamente e'in gara //////////////////////////////////////
     
       g.setClip(0,0,176,170);
       g.setColor(0x00645a5a); g.fillRect(0,94,176,170);   // Ground
       g.drawImage(sf,xSf,0,an); g.drawImage(sf,xSf-528,0,an);
      }
     catch (Exception e) {}
     
     // Linee stradali /////////////////////////////////////////////////
     
     try
      {
       // segno holds the sign of cu, so crv is always indexed by |cu|.
       int segno=1; if (cu<0) segno=-1;
       int r=crv[segno*cu], cc=0xff, errore=0;
       g.setColor(0xffffff);
       
       // The loop reuses the field n and runs from the nearest row (y=169) up to the horizon.
       for (n=75; n>0; n--)          // linee stralto strada.....
        {if (ve>10 && isAv && !iP) errore=ra.nextInt()&1;
         cc*=r; cc>>=16;
         // For cu>=0 the offset is cc>>8; for cu<0 it is 1-(cc>>8). The first step with cu=0 gives
         // cc=255*66300>>16=257, so the offset is 1.
         int cci= (segno* (cc>>8))+1 - ((1+segno)/2); liS[n]=iniS[n]+cci;
         g.setColor(0x00323232);
         // Dark asphalt is drawn from the left edge line to the right edge line, then the white
         // edges over it.
         g.drawLine(liS[n]-dxL[n]/2+errore,94+n,liS[n]+2*dxS[n]+2+dxL[n]/2+errore,94+n);
         g.setColor(0xffffff);
         g.drawLine(liS[n]-dxL[n]/2+errore,94+n,liS[n]+1+dxL[n]/2+errore,94+n);
         // The centre dash is drawn only on rows marked in the current str phase.
         if (str[poSt][n]) g.drawLine(liS[n]+dxS[n]-dxL[n]/2,94+n,liS[n]+dxS[n]+dxL[n]/2,94+n);
         g.drawLine(liS[n]+2*dxS[n]+1-dxL[n]/2+errore,94+n,liS[n]+2*dxS[n]+2+dxL[n]/2+errore,94+n);
        }
      }
     catch (Exception e) {}
     
     // Alberi /////////////////////////////////////////////////////////
     
     try
      {
       // Trees are drawn before the sorted objects, so objects appear over them.
       for (int n=0; n<2; n++) ar[n].di(dg);
      }
     catch (Exception e) {}
     
     // Oggetti da disegnare ///////////////////////////////////////////
     
     try {
      // The player's entry gets depth 0, so after the descending sort it follows every entry with
      // a positive depth.
      for (int n=0; n<4; n++) {pi[n][0]=os[n].pi(); pi[n][1]=n;}
      pi[4][0]=av.pi(); pi[4][1]=4; pi[5][0]=0; pi[5][1]=5;
      qS(pi,6);
      for (int n=0; n<6; n++)
       if (pi[n][1]<4) os[pi[n][1]].di(dg);
        else if (pi[n][1]==4 ) av.di(dg, g);
           else diGi(dg);
      // Disegna il traguardo in distanza
      diAr(dg);
      
      // Riquadro in basso
      g.setClip(0,0,176,208);
      // The bottom panel lies below the 170 px race clip, so the clip is widened again first.
      g.setColor(0x002a445d); g.fillRect(0,170,176,208); g.drawImage(fd, 60, 176, an);
      // Barre carburante e danni
      g.setColor(0x002f5dba); g.fillRect(6,179,(ca>>8)*50/10000,8);
      // The damage bar grows as health drops; da=40 gives (100-40)*50/100=30 px.
      g.setColor(0x00f85e03); g.fillRect(6,190,(100-da)*50/100,8);
      g.setColor(0x00717d88); g.fillRect(121,179,(av.ca>>8)*50/10000,8);
      g.fillRect(121,190,(100-av.da)*50/100,8);
      // Contorni
      g.setColor(0); g.drawRoundRect(5,178,51,9,5,5); g.drawRoundRect(5,190,51,9,5,5);
      g.drawRoundRect(120,178,51,9,5,5); g.drawRoundRect(120,190,51,9,5,5);
      // Turbo
      g.setColor(0x00ff0000);
      if (tur>0) g.fillRoundRect(61,178,7,7,5,5);
      if (av.tu>0) g.fillRoundRect(109,178,7,7,5,5);
      // Testo
      g.setFont(fo); g.setColor(0);
      // Text is drawn in black one pixel down-right, then in yellow over it, as a shadow. Speed is
      // right-aligned to x=134.
      g.drawString(""+ve,134-fo.stringWidth(""+ve),7,an); g.drawString("Km/h",136,7,an); g.drawString(tS,7,7,an);
      g.setColor(0x00ffcc00);
      g.drawString(""+ve,133-fo.stringWidth(""+ve),6,an); g.drawString("Km/h",135,6,an); g.drawString(tS,6,6,an);
      // Barra riferimento colori
      g.setColor(0x00c8c8c8); g.fillRect(5,27,164,3);
      // Cursori colori
      g.setColor(cAu[iAu]); g.fillRect(5+((mA256>>8)*164/MeT[li]),22,5,3);
      g.setColor(cAu[iAuAv]); g.fillRect(5+((av.me256>>8)*164/MeT[li]),32,5,3);
      // Scritte di mezzo schermo
      if (isCD) {if (cD>1) mi.te.sc(1,""+(cD/1000+1),g,82,70); else mi.te.sc(1,"start",g,52,70);}
    
      if      (isViG) {mi.te.sc(1,nAu[iAu],g,19,70); mi.te.sc(1,"vince",g,89,87);}
      else if (isViA) {mi.te.sc(1,nAu[iAuAv],g,19,70); mi.te.sc(1,"vince",g,89,87);}
     } catch (Exception e) {}
    }
   
   /**
    * fr in -2..2 picks frame |fr|; positive values mirror it horizontally. For example, fr=-2
    * draws auG[2] unflipped.
    */
   private void diGi(DirectGraphics dg) {
    int rf=fr; short d=DirectGraphics.FLIP_HORIZONTAL; if (fr<0) {d=0; rf*=-1;}
    dg.drawImage(auG[rf],xAG-(dxA/2),170-dyA,an,d);
    // The turbo flame uses two sprites for car 0 and one for the others, shifted opposite the
    // steering frame.
    if (tur>0 && !iP) {if (iAu==0) {
      dg.drawImage(ni,xAG-14-fr*2,162,an,flip[ra.nextInt()&3]);
      dg.drawImage(ni,xAG+6-fr*2,162,an,flip[ra.nextInt()&3]);
     }
     else dg.drawImage(ni,xAG-4-fr*2,162,an,flip[ra.nextInt()&3]);
    }
   }

   /**
    * Advances one 40 ms step. Order matters: speed and steering first, then curvature and
    * scrolling, fuel and turbo, distance, other objects, and the end-of-race checks last.
    */
   private void tick()
    {
     
     // //////////////////////////////////////////////////////////////
     // Se non e' gara, esci
     // //////////////////////////////////////////////////////////////
     
     if (isSe) {se.tick(); return;}
     if (isCa) return;
     
     // //////////////////////////////////////////////////////////////
     // Prima i secondi
     // //////////////////////////////////////////////////////////////
    
     if (isCD)
      {cD-=MPT;
       // The race clock starts when the countdown hits zero; "start" stays on screen for 2 more
       // seconds.
       if (cD<=0 && !isAv) {isAv=true; tIn=System.currentTimeMillis();}
       if (cD<-2000) isCD=false;
      }
     if (!isAv) return;

     // //////////////////////////////////////////////////////////////
     // Acceleratori
     // //////////////////////////////////////////////////////////////
     
     if (pAc && ve<veM[iAu]-sT) ve256+=320;
     else if (pDc && ve>0) {ve256-=512; tur=0;}
     
     // //////////////////////////////////////////////////////////////
     // Sterzo
     // //////////////////////////////////////////////////////////////
     
     if (pDe) st256+=128;
     // Each held key adds 128 per tick; the later decay of 32 leaves a net 96. Braking cancels
     // turbo. Turbo needs over 120 km/h and no active turbo.
     if (pSi) st256-=128;

     // //////////////////////////////////////////////////////////////
     // Turbo e suoi calcoli di velocita' relativi
     // //////////////////////////////////////////////////////////////
     
     if (pTu && tur==0 && ve>120)
          {veT=ve; tur=300; pTu=false;}
     
     if (st256>2048 ) st256=2048;
     if (st256<-2048) st256=-2048;
     ve=ve256>>8;

     // //////////////////////////////////////////////////////////////
     // Calcoli relativi alle curve
     // //////////////////////////////////////////////////////////////
     
     if (cu<strd[li][po])
          cu256+=(ve/2)+16-(ve/16);
     else
     if (cu>strd[li][po])
          cu256-=(ve/2)+16-(ve/16);
     
     // Curvature moves toward the sector target by ve/2+16-ve/16 per tick in 1/256 units; at
     // ve=160 that is 86.
     duSe--;
     // Sectors advance only while moving; faster cars get shorter sectors (ve=200 gives 184
     // ticks). po wraps after 9.
     if (duSe<0 && ve>0)
      {duSe=384-ve; po++; if (po==9) po=0;}
     
     cu=cu256>>8;
     
     if (cu<-19) cu=-19;
     if (cu> 19) cu=19;
     
     // The background scrolls against the curve. For example, cu=10 and ve=200 shift xSf256 by
     // 250, about 1 px per tick.
     xSf256-=(cu*ve)>>3;
     while (xSf256<0) xSf256+=528<<8;
     while (xSf256>98304) xSf256-=528<<8;
     xSf=xSf256>>8;
     
     // //////////////////////////////////////////////////////////////
     // Scorrimento della striscia centrale
     // //////////////////////////////////////////////////////////////
     
     poSt256+=ve*5; poSt=poSt256>>8;
     // poSt wraps at the 20 str phases.
     if (poSt>=20 ) {poSt=0; poSt256=0;}
     
     // //////////////////////////////////////////////////////////////
     // Posizione sullo schermo (travelling)
     // //////////////////////////////////////////////////////////////
     
     ve=ve256>>8;
     
     // The curve pushes the car outward by (cu*ve)>>10 px, and steering then moves it. For
     // example, st256=2048 and ve=200 give 120*6/100=7 px.
     xAG-=(cu*ve)>>10;
     xAG+=120*((st256*ve)>>16)/100;
     
     // Steering decays toward zero by 32 per tick when no key is held.
     if (st256>0) st256-=32;
     if (st256<0) st256+=32;
     
     // The arithmetic shift rounds down: st256=-32 gives fr=-1, while +32 gives 0.
     fr=st256>>9; if (fr> 2) fr= 2; if (fr<-2) fr=-2;
     // Hitting a screen edge clamps x and slows the car by 64*li per tick, so there is no slowdown
     // on level 0.
     if (xAG<=0  ) {xAG=0;   ve256-=64*li;}
     if (xAG>=176) {xAG=176; ve256-=64*li;}
     if (ve256<0) ve256=0;
          
     // //////////////////////////////////////////////////////////////
     // Calcoli carburante e turbo
     // //////////////////////////////////////////////////////////////
     
     ve=ve256>>8;
     // Fuel drops by ve per tick, four times as fast during turbo; at 200 km/h a full tank lasts
     // 12800 ticks.
     if (ve>0)
      {ca-=ve;
       if (tur>0) ca-=ve*3;
      }
     // Running out of fuel hands the win to the rival unless the player already won.
     if (ca<0) {ve256=0; ve=ve256>>8; vAvv(); isGO=true; isAv=false;}
     
     // Turbo lasts 300 ticks and adds 3 km/h per tick while tur exceeds 300-(veM-veT); veM=310 and
     // veT=150 boost until tur reaches 140. Speed is capped at veM, and afterwards speed above veT
     // falls 1 km/h per tick.
     if (tur>0) {tur--;
      if (tur>300-(veM[iAu]-veT)) ve256+=768;
      if (ve>veM[iAu]) ve256=veM[iAu]<<8;
     } else
     if (tur==0 && ve>veT) ve256-=256;
     ve=ve256>>8;
     
     // Once speed reaches veT, veT returns to the normal cap, which ends the post-turbo slowdown
     // there.
     if (veT==ve) veT=veM[iAu]-sT;
     
     // //////////////////////////////////////////////////////////////
     // Distanza percorsa
     // //////////////////////////////////////////////////////////////
     
     mA256+=(ve<<8)/40; mA=mA256>>8;
     
     // //////////////////////////////////////////////////////////////
     // Altri oggetti ed arredi
     // //////////////////////////////////////////////////////////////
     
     for (int n=0; n<2; n++) ar[n].tick();
     // Obstacles, trees and rival tick after the player's speed and distance for this step are
     // final.
     for (int n=0; n<4; n++) os[n].tick();
     av.tick();
     
     // //////////////////////////////////////////////////////////////
     // Se l'auto e' troppo danneggiata
     // //////////////////////////////////////////////////////////////
     
     if (da<=0) {vAvv(); isGO=true; isAv=false;}
     
     // After the race ends, the player brakes 4 km/h per tick; on stopping, mi.tempo is copied to
     // mi.mtempo only if the finish was crossed.
     if (isGO) {tur=0;
      ve256-=1024;
      ve=ve256>>8;
      if (ve<0)
       {ve=0;
        isAv=false; if (stTi) mi.mtempo=mi.tempo;
       }
     }
     
     // //////////////////////////////////////////////////////////////
     // Arrivo: vince il giocatore se l'avversario
     // non e' gia' arrivato
     // //////////////////////////////////////////////////////////////
     
     if (mA>MeT[li])
      {
       // mA grows by ve/40 per tick, so 200 km/h covers level 0's 15000 in 3000 ticks. stTi
       // freezes the time text.
       stTi=true;
       // vGio and vAvv each return early if the other already fired, so the first winner stands.
       if (!isViA) {vGio(); isGO=true;}
        else isGO=true;
      }
     
     if (!stTi) tS=mi.ct(System.currentTimeMillis()-tIn);
    }
   
   // Costruzione ed avvio Thread privato /////////////////////////////////////
   
   public void run() {  
     // The loop ends when stop() clears aT or start() installs another thread.
     Thread cT = Thread.currentThread();
 
    try{
     while (cT == aT)
      {long sTi = System.currentTimeMillis();
       
       // Ticks run only when unpaused and shown; a canvas that was shown and then hidden pauses
       // the game.
       if  (!iP)
        {if (can.isShown())
          {if (!hBS) hBS=true;
           tick();
          }
         else if (hBS) pause();
        }

       if (can.isShown())
        {if (vo++%2==0)
           if (!isSe)
            {can.repaint(0,0,176,208);
             can.serviceRepaints();
            }
        }

       // Tempo che manca per arrivare ai 25 fps
       long tTa=System.currentTimeMillis() - sTi;
  
       // Waits out the rest of the 40 ms tick on this object's monitor. Any exception,
       // interruption included, ends the loop silently.
       if (tTa < MPT)
        {synchronized (this)
          {this.wait(MPT - tTa);
        }}
      else Thread.yield();
      }
    }
   catch (Exception e)
    {
    }
   }
  
  /**
   * The previous thread, if any, sees aT change and leaves its loop.
   */
  public synchronized void start()
   {aT=new Thread(this); aT.start();}

  public synchronized void stop()
   {aT=null;}

  /**
   * tP is recorded only on the first of repeated pause calls.
   */
  public void pause()
   {synchronized(this) {if (!iP) tP=System.currentTimeMillis(); iP=true;}}

  public synchronized boolean isPaused()
   {return iP; }

  /**
   * Pausing for 5000 ms moves tIn forward 5000 ms, hiding the pause from the race clock.
   */
  public void resume()
   {synchronized(this) {if (iP) tIn+=System.currentTimeMillis()-tP; iP=false;}}
   
  public Canvas getCanvas()
   {return can;}
  
  /**
   * Pauses, then passes control back to mi, telling it whether a winner was decided.
   */
  void closePressed()
   {if (!iP) pause();
    mi.gameManagerMainMenu(isViA || isViG);
   }
   
   /**
    * In selection, key 5 or code -5 confirms the car; left or right keys cycle through the 4 cars,
    * wrapping 3 to 0. In a race, keys only set flags, and any key resumes a paused game.
    */
   public void keyPressed (int kC)
    {
     // In Selezione ? ///////////////////////////////////////////////
     
     if (isSe)
      {if (kC==Canvas.KEY_NUM5 || kC==-5)
        {iAu=se.pa; isSe=false; isCa=true;
         // The selection screen is released before loading starts.
         se.libera(); se=null;
         caricaDati();
        }
       else
        {int p=se.pa;
         if (kC==-3 || kC==Canvas.KEY_NUM4) p--;
          else if (kC==-4 || kC==Canvas.KEY_NUM6) p++;
         if (p>3) p=0; else if (p<0) p=3;
         if (se.pa!=p) {se.pa=p; if (can.isShown()) {can.repaint(0,0,176,208); can.serviceRepaints();}}
        }
       return;
      }
     
     // In gioco ? ///////////////////////////////////////////////////
     
     if (iP && can.isShown()) resume();
      else
      {
       
       // Acceleratori
       
       if (kC==-1 || kC==-3 || kC==-4 || kC==Canvas.KEY_NUM1 || kC==Canvas.KEY_NUM2 || kC==Canvas.KEY_NUM3) pAc=true;
        else if (kC==-2 || kC==Canvas.KEY_NUM0 || kC==Canvas.KEY_NUM7 || kC==Canvas.KEY_NUM8) pDc=true;
       
       // Sterzo

       if (kC==-3 || kC==Canvas.KEY_NUM4 || kC==Canvas.KEY_NUM1 || kC==Canvas.KEY_NUM7) pSi=true;
        else if (kC==-4 || kC==Canvas.KEY_NUM6 || kC==Canvas.KEY_NUM3 || kC==Canvas.KEY_NUM9) pDe=true;
       
       // Turbo
       
       if (kC==Canvas.KEY_NUM5 || kC==-5) pTu=true;
      } 
    }
   
   /**
    * Any release clears every flag, so releasing one of two held keys stops both actions.
    */
   public void keyReleased (int keyCode)
    {pAc=pDc=pDe=pSi=pTu=false;
    }

   // Other methods ///////////////////////////////////////////////////////////
   
   private void fill(int indice, int n1, int n2, boolean presente) {
    // Marks rows n2..n1 inclusive; nothing happens if n1<n2.
    for (int n=n1; n>=n2; n--) str[indice][n]=presente;
   }
   
   boolean isGameOver()
    {return (isViA || isViG);
    }
   
   /**
    * Loads the chosen car and a random rival, and on the first call builds shared images and
    * tables. It finishes by arming the countdown.
    */
   private synchronized void caricaDati()
    {
     auG=new Image[3];                   // A.Generali
     String [] nomi={"ho","ma","mi","ni"};
     try {for (int n=0; n<3; n++) auG[n]=Image.createImage("/i/"+nomi[iAu]+"/"+(n+1)+".png");}
     catch (IOException e) {}
     dxA=(short)auG[0].getWidth(); dyA=(short)auG[0].getHeight();
     // The rival is drawn at random from the 4 cars, retrying until it differs from the player's.
     sT=tuM[iAu]; iAuAv=ra.nextInt()&3; while (iAuAv==iAu) iAuAv=ra.nextInt()&3;
     
     Image pa=null, ci=null;
     try {if (!gC)                             // Solo al primo caricamento
      {pa=Image.createImage("/i/sf/pa.png"); ci=Image.createImage("/i/sf/ci.png");
                                           ni=Image.createImage("/i/fi/ni.png");
                                           fd=Image.createImage("/i/va/fd.png");
       iLa=new Immagine(Image.createImage("/i/ar/la.png"));    // Albero lontano
       iSe=new Immagine(Image.createImage("/i/ar/pa.png"));    // Albero lontto sotto
       iAr=new Immagine(Image.createImage("/i/ar/ar.png"));    // Traguardo
       iTa=new Immagine(Image.createImage("/i/os/ta.png"));    // tanica
       iFu=new Immagine(Image.createImage("/i/os/fu.png"));
      }
     iAv=new Immagine(Image.createImage("/i/"+nomi[iAuAv]+"/1.png"));
     }
     catch (IOException e) {}
     
     if (!gC)                             // Solo al primo caricamento
      {sf=Image.createImage(528,94);      // Sfondo
       Graphics g=sf.getGraphics();
       for (int x=0; x<528; x++) g.drawImage(ci,x,0,an);
       g.drawImage(pa,0,27,an);
       
       iniS=new int [110]; dxS=new int[110]; dxL=new int[110]; liS=new int[110]; r2562=new int[110];
       // Row 1 spans x 66..108 and row 75 spans -33..207; both have centre 87. r2562 is dxS/102 in
       // 16.16, so row 75 gives 77101.
       for (int n=1; n<76; n++) {
        iniS[n]=67-(n*102)/76; dxS[n]=20+(n*102)/76; dxL[n]=(n*8)/76; if ((n*8)/76<1) dxL[n]=1;
        r2562[n]=65536*dxS[n]/102;
        }
       // Rows 76..109 reuse row 75's scale.
       for (int n=76; n<110; n++) {liS[n]=67-(n*102)/76; dxS[n]=20+(n*102)/76; r2562[n]=r2562[75];}
       r2562[0]=r2562[1];
       
       // Segmenti per parte sterzante
       str=new boolean[20][100];
       // For each phase, road distance yr steps by 10 and maps to row (3025-18*yr)/(55+yr), and
       // dash and gap alternate per step. For phase 0, rows 55 down to 43 get a dash; raising the
       // phase shifts the pattern.
       for (int in=0; in<20; in++) {
        boolean pr=true; int yr=-in,
          yp=(3025-18*yr)/(55+yr);
        while (yr<165) {
          yr+=10;
          int ypp=yp;
          yp=(3025-18*yr)/(55+yr);
          fill(in,ypp,yp,pr); pr=!pr;
         }
        }
       
       // Alberi
       ar=new Arredo[2];
       for (int n=0; n<2; n++) ar[n]=new Arredo(this,110*n);

       // Oggetti
       os=new Ostacolo[4];
       for (int n=0; n<2; n++) os[n]=new Ostacolo(this,n,iFu,60,3);
       for (int n=2; n<4; n++) os[n]=new Ostacolo(this,n,iTa,120,1);
      }
     else {for (int n=0; n<4; n++) os[n].re();
           for (int n=0; n<2; n++) ar[n].re();
          }

     // Avversario
     av=new Avversario(this, iAv, veM[iAuAv], tuM[iAuAv]);
     
     xAG=34;
     pi=new int[10][2]; li=mi.livello; mi.mtempo=-1;
     
     // Loading ends here: paint and tick resume, starting with the countdown.
     isCa=false; isCD=true; isAv=false; isGO=false; gC=true;
    }
   
   /**
    * Returns to car selection and restores the race state to its initial values. gC stays set, so
    * the next load reuses assets.
    */
   void resetta()
    {se=new Selezione(mi); isSe=true; isCa=false;
     xSf256=0; xSf=0; poSt=0; poSt256=0;              // Stato animazione
     fr=0; po=0; duSe=256;
     ve256=0; ve=0; iAG=0; st256=0;
     ca=2560000; mA256=0; da=100;                     // Stato oggetti
     pTu=hBS=iP=isViG=isViA=isCD=isAv=isGO=stTi=false;
     cD=3000;
     tS="0.00.00"; tur=0; mi.mtempo=-1; li=mi.livello;// Vario
    }

   /**
    * Sorts the first nE rows by column 0, descending, carrying column 1 along.
    */
   private void qS(int [][] it, int nE) {qs(it,0,nE-1);}
   
   /**
    * Hoare-style quicksort around the middle row's key. For example, keys {3,7,5} sort to {7,5,3}.
    */
   private void qs(int [][] it, int le, int ri) {
    int i=le, j=ri; int z=it[(le+ri)/2][0];
    do {
     while (it[i][0]>z && i<ri) i++;
     while (z>it[j][0] && j>le) j--;
     if (i<=j) {
      int y0=it[i][0], y1=it[i][1]; it[i][0]=it[j][0]; it[i][1]=it[j][1]; it[j][0]=y0; it[j][1]=y1;
      i++; j--;
      }
     } while (i<=j);
    
    if (le<j) qs(it,le,j); if (j<ri) qs(it,i,ri);
   }
   
   /**
    * The rival wins unless the player already has; the result goes to mi.vinto.
    */
   void vAvv()
    {if (isViG) return;
     isViA=true; isViG=false; mi.vinto=false;
    }
   
   void vGio()
    {if (isViA) return;
     isViA=false; isViG=true; mi.vinto=true;
    }
   
   /**
    * Draws the finish banner only within 222 units of it. Remaining distance maps to a row via
    * (5576-25*pR)/(76+pR), so pR=100 lands on row 17. The banner is then scaled by that row's
    * r2562 and centred on the road.
    */
   void diAr(DirectGraphics dg) {final int pR=MeT[li]-mA;
    if (pR<0 || pR>222) return; final int xp=(5576-25*pR)/(76+pR);
    if (xp<1 || xp>109) return;
    final int dx=(172*r2562[xp])>>16, dy=(26*r2562[xp])>>16;
    iAr.rid(dg,liS[xp]+((2*dxS[xp]-dx)/2),94-(dy+xp/3),dx,0);
   }
 }
