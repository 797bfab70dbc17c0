import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Questa classe estende il FullCanvas e passa gli eventi dei tasti al GameManager
// Ambedue i softkey sono delegati ad uscire dal gioco
class NokiaCloseableCanvas extends FullCanvas implements SettableDelegate {

	private GameManager delegate=null;

	/** Stores the delegate instance. */
	public void setDelegate (final GameManager delegate) {
		this.delegate = delegate;
	}

	public void hideNotify () {
		delegate.pause();
	}

	/**
	 * Delegates key "pressed" calls to the game controller.
	 * @param keyCode The pressed key. 
	 */
	public void keyPressed (final int keyCode) {	
		// While delegate.isSe holds, key -6 is passed on as KEY_NUM5. Otherwise -6 and -7 close
		// the game.
		if(delegate.isSe&&keyCode==-6) delegate.keyPressed(Canvas.KEY_NUM5);
		else if(keyCode==-6||keyCode==-7) delegate.closePressed();
		else delegate.keyPressed(keyCode);
	}

	/**
	 * Delegates key "released" calls to the game controller.
	 * @param keyCode The released key. 
	 */
	public void keyReleased (final int keyCode) {
		// Releases of -5, -6 and -7 never reach the delegate.
		if(keyCode==-6||keyCode==-7||keyCode==-5) ;
		else delegate.keyReleased(keyCode);
	}

	/**
	 * Delegates repainting the game canvas to the game controller.
	 * @param graphics The graphics object to use. 
	 */
	public void paint (final Graphics graphics) {
		delegate.paint(graphics);
	}
}
