/*
 * Six camera kinds: five named ones plus NORMAL.
 */
package vstc2.camera;

public enum CameraType {
	Z1, Z2, S1,V81, M1, NORMAL
}
