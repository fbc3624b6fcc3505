package com.app.beans.writecompetition;

import java.io.Serializable;

/**
 * Holds room setup numbers for three modes, grouped by name prefix. Challenge mode has room
 * number, target word count and target time; word-number mode has room number and target word
 * count; time mode has room number and target time. Each quantity has default, start, limit and
 * step values. Only the defaults have setters, so callers can change defaults while the other
 * values stay as received.
 */
public class WCRoomConfigBean implements Serializable {
    /**
     * Declared apart from the other time-mode fields; it belongs with timeModetargetTimeStart and
     * timeModetargetTimeLimit further down.
     */
    private int timeModetargetTimeStep;
    /**
     * Nothing here checks a default against its start and limit. A default of 12 with start 2 and
     * limit 10 is kept and returned as 12.
     */
    private int challengeModeroomNumberDefault;
    private int challengeModetargetWordNumDefault;
    private int challengeModetargetTimeDefault;
    /**
     * Start, limit and step are plain ints with no checks, and a step of 0 is stored and returned
     * as 0.
     */
    private int challengeModeroomNumberStart;
    private int challengeModeroomNumberLimit;
    private int challengeModeroomNumberStep;
    /**
     * The challenge-mode word-count range; its default is challengeModetargetWordNumDefault above.
     */
    private int challengeModetargetWordNumStart;
    private int challengeModetargetWordNumLimit;
    private int challengeModetargetWordNumStep;
    /**
     * The challenge-mode time range. Challenge mode is the only mode with both word and time
     * targets.
     */
    private int challengeModetargetTimeStart;
    private int challengeModetargetTimeLimit;
    private int challengeModetargetTimeStep;
    /**
     * Word-number mode has no time fields, so it carries only room number and word count.
     */
    private int wordNumberModeroomNumberDefault;
    private int wordNumberModetargetWordNumDefault;
    private int wordNumberModeroomNumberStart;
    private int wordNumberModeroomNumberLimit;
    private int wordNumberModeroomNumberStep;
    private int wordNumberModetargetWordNumStart;
    private int wordNumberModetargetWordNumLimit;
    private int wordNumberModetargetWordNumStep;
    /**
     * Time mode has no word-count fields, and its time step is the first field of the class.
     */
    private int timeModeroomNumberDefault;
    private int timeModetargetTimeDefault;
    private int timeModeroomNumberStart;
    private int timeModeroomNumberLimit;
    private int timeModeroomNumberStep;
    private int timeModetargetTimeStart;
    private int timeModetargetTimeLimit;

    /**
     * Returns the step declared first in the class, which pairs with timeModetargetTimeStart and
     * timeModetargetTimeLimit.
     */
    public int getTimeModetargetTimeStep() {
        return timeModetargetTimeStep;
    }

    public int getChallengeModeroomNumberDefault() {
        return challengeModeroomNumberDefault;
    }

    /**
     * Defaults are the only settable values, and each setter overwrites the value without checking
     * the matching start, limit or step.
     */
    public void setChallengeModeroomNumberDefault(int challengeModeroomNumberDefault) {
        this.challengeModeroomNumberDefault = challengeModeroomNumberDefault;
    }

    public int getChallengeModetargetWordNumDefault() {
        return challengeModetargetWordNumDefault;
    }

    public void setChallengeModetargetWordNumDefault(int challengeModetargetWordNumDefault) {
        this.challengeModetargetWordNumDefault = challengeModetargetWordNumDefault;
    }

    public int getChallengeModetargetTimeDefault() {
        return challengeModetargetTimeDefault;
    }

    public void setChallengeModetargetTimeDefault(int challengeModetargetTimeDefault) {
        this.challengeModetargetTimeDefault = challengeModetargetTimeDefault;
    }

    public int getChallengeModeroomNumberStart() {
        return challengeModeroomNumberStart;
    }

    public int getChallengeModeroomNumberLimit() {
        return challengeModeroomNumberLimit;
    }

    public int getChallengeModeroomNumberStep() {
        return challengeModeroomNumberStep;
    }

    public int getChallengeModetargetWordNumStart() {
        return challengeModetargetWordNumStart;
    }

    public int getChallengeModetargetWordNumLimit() {
        return challengeModetargetWordNumLimit;
    }

    public int getChallengeModetargetWordNumStep() {
        return challengeModetargetWordNumStep;
    }

    public int getChallengeModetargetTimeStart() {
        return challengeModetargetTimeStart;
    }

    public int getChallengeModetargetTimeLimit() {
        return challengeModetargetTimeLimit;
    }

    public int getChallengeModetargetTimeStep() {
        return challengeModetargetTimeStep;
    }

    public int getWordNumberModeroomNumberDefault() {
        return wordNumberModeroomNumberDefault;
    }

    /**
     * Accepts any int, including 0 or a negative value, just like the other default setters.
     */
    public void setWordNumberModeroomNumberDefault(int wordNumberModeroomNumberDefault) {
        this.wordNumberModeroomNumberDefault = wordNumberModeroomNumberDefault;
    }

    public int getWordNumberModetargetWordNumDefault() {
        return wordNumberModetargetWordNumDefault;
    }

    public void setWordNumberModetargetWordNumDefault(int wordNumberModetargetWordNumDefault) {
        this.wordNumberModetargetWordNumDefault = wordNumberModetargetWordNumDefault;
    }

    public int getWordNumberModeroomNumberStart() {
        return wordNumberModeroomNumberStart;
    }

    public int getWordNumberModeroomNumberLimit() {
        return wordNumberModeroomNumberLimit;
    }

    public int getWordNumberModeroomNumberStep() {
        return wordNumberModeroomNumberStep;
    }

    public int getWordNumberModetargetWordNumStart() {
        return wordNumberModetargetWordNumStart;
    }

    public int getWordNumberModetargetWordNumLimit() {
        return wordNumberModetargetWordNumLimit;
    }

    public int getWordNumberModetargetWordNumStep() {
        return wordNumberModetargetWordNumStep;
    }

    public int getTimeModeroomNumberDefault() {
        return timeModeroomNumberDefault;
    }

    /**
     * Stores the value as given. Any caller that changes it must keep it inside the time-mode room
     * range itself.
     */
    public void setTimeModeroomNumberDefault(int timeModeroomNumberDefault) {
        this.timeModeroomNumberDefault = timeModeroomNumberDefault;
    }

    public int getTimeModetargetTimeDefault() {
        return timeModetargetTimeDefault;
    }

    public void setTimeModetargetTimeDefault(int timeModetargetTimeDefault) {
        this.timeModetargetTimeDefault = timeModetargetTimeDefault;
    }

    public int getTimeModeroomNumberStart() {
        return timeModeroomNumberStart;
    }

    public int getTimeModeroomNumberLimit() {
        return timeModeroomNumberLimit;
    }

    public int getTimeModeroomNumberStep() {
        return timeModeroomNumberStep;
    }

    public int getTimeModetargetTimeStart() {
        return timeModetargetTimeStart;
    }

    public int getTimeModetargetTimeLimit() {
        return timeModetargetTimeLimit;
    }
}
