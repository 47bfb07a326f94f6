/*
 * Names the two playback channels whose on/off preferences decide whether a clip plays.
 */
package audio;

public enum AudioChannel {
    MUSIC,
    SOUND,
}
