/*
 * Stand-in for Motorola's full-screen canvas library (com.hellomoto.fullscreen.FullCn),
 * which no registry serves: a MIDP 2.0 Canvas in full-screen mode.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {

	protected FullCn() {
		setFullScreenMode(true);
	}
}
