/*
 * An audio device whose stop call does nothing.
 */
package org.fmod;

/** Stand-in for the FMOD audio device that the Unity player holds; it plays nothing. */
public class FMODAudioDevice {
	public void stop() {
	}
}
