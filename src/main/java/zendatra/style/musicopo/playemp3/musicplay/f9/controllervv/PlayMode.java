/*
 * Enumerates four playback modes; their declared order fixes each constant's ordinal.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.controllervv;

public enum PlayMode {
    NORMAL,
    SHUFFLE,
    REPEAT_ALL,
    REPEAT_ONE
}
