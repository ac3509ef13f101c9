package com.crazytap.Bubble;

/**
 * Touch state shared by the board: written by the touch handlers, read by the frame update.
 */
public class TouchState {

	public static int touchX;
	public static int touchY;
	public static boolean fireRequested;
	public static boolean inControlArea;
	public static boolean released;
	public static boolean cannonTouched;
	public static boolean changeBallEnabled;
}
