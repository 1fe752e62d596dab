/*
 * Holds shared constants: package-prefixed string keys for music playback and state messages, a
 * set of integer codes, and plain string keys for schedule and media-error messages. Only the
 * values are defined here; which component sends or reads each one is not shown.
 */
package com.dalnetix.mzdd;

public class ConstateValue {
    /**
     * Each of these keys is the package name plus a suffix, so a new key should follow the same
     * pattern to stay distinct from strings used by other apps.
     */
    public static final String NEXT_MUSIC = "com.dalnetix.mzdd.NEXT_MUSIC";
    public static final String PREVIOUS_MUSIC = "com.dalnetix.mzdd.PREVIOUS_MUSIC";
    public static final String CHANGEMODE = "com.dalnetix.mzdd.CHANGEMODE";
    public static final String START_MUSIC = "com.dalnetix.mzdd.START_MUSIC";
    public static final String STOP_MUSIC = "com.dalnetix.mzdd.STOP_MUSIC";
    public static final String TIME = "com.dalnetix.mzdd.TIME";
    public static final String PAUSE = "com.dalnetix.mzdd.PAUSE";
    public static final String PLAYTO = "com.dalnetix.mzdd.PLAYTO";
    public static final String PAUSEPLAY = "com.dalnetix.mzdd.PAUSEPLAY";
    public static final String SONGTIMING = "com.dalnetix.mzdd.SONGTIMING";
    public static final String STATE = "com.dalnetix.mzdd.STATE";
    public static final String IS_PLAY = "com.dalnetix.mzdd.IS_PLAY";
    /**
     * Integer codes are compared by value, so a new constant must not reuse a number already taken
     * here, including 1 and 2 alongside the FLAG values.
     */
    public static final int ONLINETOPSORT = 1;
    public static final int ONLINEUNDERSORT = 2;
    public static final int FLAG_3 = 3;
    public static final int FLAG_4 = 4;
    public static final int FLAG_5 = 5;
    public static final int FLAG_6 = 6;
    public static final int FLAG_11 = 11;
    public static final int FLAG_7 = 7;
    public static final int FLAG_8 = 8;
    public static final int FLAG_9 = 9;
    public static final int FLAG_999 = 999;
    public static final int FLAG_99 = 99;
    public static final int FLAG_14 = 14;
    public static final int FLAG_21 = 21;
    public static final int FLAG_22 = 22;
    public static final int FLAG_23 = 23;
    public static final String SHOW_SCHEDULE_TIME = "SHOW_SCHEDULE_TIME";
    public static final String SHOW_SCHEDULE_SONGCOUNT = "SHOW_SCHEDULE_SONGCOUNT";
    public static final String TIME_SCHEDULE_FINISHED = "TIME_SCHEDULE_FINISHED";


    public static final String MEDIA_ERROR = "MEDIA_ERROR";
    public static final String CONFIRM_MEDIA_ERROR = "CONFIRM_MEDIA_ERROR";



}
