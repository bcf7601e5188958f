/*
 * Holds three integer settings that AppController stores and hands out through setSettings and
 * getSettings; each field stays 0 until its setter runs.
 */
package app.ui.model;

public class AppSettings {

    private int lessonShowInFrontend;
    private int questionsPerLesson;
    private int unlockLessonCoin;

    public void setLessonShowInFrontend(int lessonShowInFrontend) {
        this.lessonShowInFrontend = lessonShowInFrontend;
    }

    public void setQuestionsPerLesson(int questionsPerLesson) {
        this.questionsPerLesson = questionsPerLesson;
    }

    public int getUnlockLessonCoin() {
        return unlockLessonCoin;
    }

    public void setUnlockLessonCoin(int unlockLessonCoin) {
        this.unlockLessonCoin = unlockLessonCoin;
    }
}
