/*
 * Boxed integer state codes; stateFatal refers to the same object as stateError, so both equal 5.
 */
package app.video.player;

public final class PlayerStates {
    public static final Integer stateIdle = 0;
    public static final Integer stateReady = 1;
    public static final Integer stateEnded = 4;
    public static final Integer stateError = 5;
    public static final Integer statePaused = 6;
    public static final Integer stateFatal = stateError;
}
