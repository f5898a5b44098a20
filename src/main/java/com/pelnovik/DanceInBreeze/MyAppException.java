/*
 * Checked exception that carries only a message string.
 */
package com.pelnovik.DanceInBreeze;

public class MyAppException extends Exception {

	private static final long serialVersionUID = 7912458617189917668L;

	public MyAppException(String msg){
		super(msg);
	}
}
