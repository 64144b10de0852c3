// Stands in for the GameMix aggregator host's result, orientation and role-report constants.
// A plain stand-in; the values are the host's own and only need to differ from one another.
package com.game.mix.sdk.sdk;

public class GameMixSdk {
    public static final int Success = 1;
    public static final int Failed = 2;
    public static final int PORTRAIT = 10;
    public static final int LANDSCAPE = 11;
    public static final int CREATE_ROLE = 20;
    public static final int ENTER_GAME = 21;
    public static final int LEVEL_UP = 22;
}
