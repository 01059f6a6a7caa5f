/*
 * Player states as plain int constants, each distinct from 0 to 9, so a state can be held in an
 * int and matched with == or a switch.
 */
package com.jalterel.player.state;

/**
 * The player's states.
 */
public class PlayerState {
    public static final int PLAYER_STATE_IDLE = 0;
    public static final int PLAYER_STATE_PREPARING = 1;
    public static final int PLAYER_STATE_PREPARED = 2;
    public static final int PLAYER_STATE_PLAYING = 3;
    public static final int PLAYER_STATE_PAUSED = 4;
    public static final int PLAYER_STATE_SEEKING = 5;
    public static final int PLAYER_STATE_COMPLETED = 6;
    public static final int PLAYER_STATE_STOPPED = 7;
    public static final int PLAYER_STATE_RESET = 8;
    public static final int PLAYER_STATE_ERROR = 9;
}
