/*
 * Shows scene statistics in a fixed-size solid panel. Each render refreshes the FPS, polygon and
 * draw-call counts straight from the scene. Swap and main-loop times are summed over ten renders
 * and shown as their average.
 */
package engine.util.gui;

import engine.gui.elements.Label;
import engine.gui.elements.Panel;

public class Profiler extends Panel {

	private Label dispFPS;
	private Label dispPolygons;
	private Label dispDrawCalls;
	private Label dispSwapTime;
	private Label dispLoopTime;
	
	/**
	 * Counts renders since the last average was shown; reset to zero each time it reaches
	 * averageCounterMax.
	 */
	private int averageCounter;
	private int averageCounterMax = 10;
	
	private float totalSwapTime;
	private float totalLoopTime;
	
	public Profiler(int posX, int posY) {
		super(posX, posY, 330, 150);
		setSolid(true);
		addComponents();
	}
	
	private void addComponents() {
		Label labelFPS = new Label("FPS:", 10, 10, 35, 25);
		addComponent(labelFPS);
		dispFPS = new Label("0", 55, 10, 30, 25);
		addComponent(dispFPS);
		Label labelPolygons = new Label("Number of polygons: ", 10, 35, 200, 25);
		addComponent(labelPolygons);
		dispPolygons = new Label("0", 185, 35, 30, 25);
		addComponent(dispPolygons);
		Label labelDrawCalls = new Label("Number of draw calls: ", 10, 60, 200, 25);
		addComponent(labelDrawCalls);
		dispDrawCalls = new Label("0", 195, 60, 30, 25);
		addComponent(dispDrawCalls);
		Label labelSwap = new Label("Time of swap (avg): ", 10, 85, 150, 25);
		addComponent(labelSwap);
		dispSwapTime = new Label("0", 170, 85, 30, 25);
		addComponent(dispSwapTime);
		Label labelLoop = new Label("Time of main loop: (avg)", 10, 110, 200, 25);
		addComponent(labelLoop);
		dispLoopTime = new Label("0", 215, 110, 30, 25);
		addComponent(dispLoopTime);
	}

	@Override
	public void render(int x, int y, int width, int height) {
		super.render(x, y, width, height);
		// These counts show the value read on this render, without averaging.
		dispFPS.setText(getWindowManager().getScene().getOpenGLView().getFps() + "");
		dispPolygons.setText(getWindowManager().getScene().getNumPolygons() + "");
		dispDrawCalls.setText(getWindowManager().getScene().getNumDrawCalls() + "");
		
		// Both times are read and added on every render, including the one that completes a
		// window.
		totalSwapTime += getWindowManager().getScene().getOpenGLView().getSwapBufferTime();
		totalLoopTime += getWindowManager().getScene().getRenderLoopTime();
		
		averageCounter++;
		// Every tenth render shows the mean and starts a new window, e.g. swap times totalling 25
		// over ten renders display 2.5.
		if (averageCounter >= averageCounterMax) {
			dispSwapTime.setText(totalSwapTime / averageCounterMax + "");
			dispLoopTime.setText(totalLoopTime / averageCounterMax + "");
			averageCounter = 0;
			totalLoopTime = 0.0f;
			totalSwapTime = 0.0f;
		}
	}

}
