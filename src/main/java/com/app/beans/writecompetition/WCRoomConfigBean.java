package com.app.beans.writecompetition;

import java.io.Serializable;

public class WCRoomConfigBean implements Serializable {
    private int timeModetargetTimeStep;
    private int challengeModeroomNumberDefault;
    private int challengeModetargetWordNumDefault;
    private int challengeModetargetTimeDefault;
    private int challengeModeroomNumberStart;
    private String challengeModeroomNumberLimit;
    private String challengeModeroomNumberStep;
    private String challengeModetargetWordNumStart;
    private String challengeModetargetWordNumLimit;
    private String challengeModetargetWordNumStep;
    private String challengeModetargetTimeStart;
    private String challengeModetargetTimeLimit;
    private String challengeModetargetTimeStep;
    private int wordNumberModeroomNumberDefault;
    private int wordNumberModetargetWordNumDefault;
    private int wordNumberModeroomNumberStart;
    private String wordNumberModeroomNumberLimit;
    private String wordNumberModeroomNumberStep;
    private String wordNumberModetargetWordNumStart;
    private String wordNumberModetargetWordNumLimit;
    private String wordNumberModetargetWordNumStep;
    private int timeModeroomNumberDefault;
    private int timeModetargetTimeDefault;
    private int timeModeroomNumberStart;
    private String timeModeroomNumberLimit;
    private String timeModeroomNumberStep;
    private String timeModetargetTimeStart;
    private String timeModetargetTimeLimit;

    public int getTimeModetargetTimeStep() {
        return timeModetargetTimeStep;
    }

    public int getChallengeModeroomNumberDefault() {
        return challengeModeroomNumberDefault;
    }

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

    public String getChallengeModeroomNumberLimit() {
        return challengeModeroomNumberLimit;
    }

    public String getChallengeModeroomNumberStep() {
        return challengeModeroomNumberStep;
    }

    public String getChallengeModetargetWordNumStart() {
        return challengeModetargetWordNumStart;
    }

    public String getChallengeModetargetWordNumLimit() {
        return challengeModetargetWordNumLimit;
    }

    public String getChallengeModetargetWordNumStep() {
        return challengeModetargetWordNumStep;
    }

    public String getChallengeModetargetTimeStart() {
        return challengeModetargetTimeStart;
    }

    public String getChallengeModetargetTimeLimit() {
        return challengeModetargetTimeLimit;
    }

    public String getChallengeModetargetTimeStep() {
        return challengeModetargetTimeStep;
    }

    public int getWordNumberModeroomNumberDefault() {
        return wordNumberModeroomNumberDefault;
    }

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

    public String getWordNumberModeroomNumberLimit() {
        return wordNumberModeroomNumberLimit;
    }

    public String getWordNumberModeroomNumberStep() {
        return wordNumberModeroomNumberStep;
    }

    public String getWordNumberModetargetWordNumStart() {
        return wordNumberModetargetWordNumStart;
    }

    public String getWordNumberModetargetWordNumLimit() {
        return wordNumberModetargetWordNumLimit;
    }

    public String getWordNumberModetargetWordNumStep() {
        return wordNumberModetargetWordNumStep;
    }

    public int getTimeModeroomNumberDefault() {
        return timeModeroomNumberDefault;
    }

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

    public String getTimeModeroomNumberLimit() {
        return timeModeroomNumberLimit;
    }

    public String getTimeModeroomNumberStep() {
        return timeModeroomNumberStep;
    }

    public String getTimeModetargetTimeStart() {
        return timeModetargetTimeStart;
    }

    public String getTimeModetargetTimeLimit() {
        return timeModetargetTimeLimit;
    }
}
