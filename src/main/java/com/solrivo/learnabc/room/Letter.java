/*
 * Plain serializable record of one letter's progress in one lesson type: star count, locked flag,
 * letterId and type, plus a boxed id key. Being Serializable, it can travel in fragment argument
 * bundles. createAll builds the full starting set that AppDatabase seeds.
 */
package com.solrivo.learnabc.room;

import data.LessonType;

import java.io.Serializable;

public class Letter implements Serializable {

    /**
     * Boxed, so objects built by createAll leave it null.
     */
    private Long id;

    private int stars;
    private int letterId;
    private boolean locked;
    private LessonType letterType;

    public Letter() {
    }

    /**
     * Builds 28 letters for each LessonType in declaration order, all with 0 stars, and only
     * letterId 1 unlocked in every type.
     */
    static Letter[] createAll() {
        LessonType[] letterTypes = LessonType.values();
        Letter[] allLetters = new Letter[letterTypes.length * 28];

        for (int typeIndex = 0; typeIndex < letterTypes.length; typeIndex++) {
            LessonType type = letterTypes[typeIndex];

            for (int letterIndex = 1; letterIndex <= 28; letterIndex++) {
                Letter letter = new Letter();
                letter.setLetterId(letterIndex);
                letter.setStars(0);
                letter.setLetterType(type);
                letter.setLocked(letter.getLetterId() != 1);
                // Rows are laid out type by type. Example: typeIndex 2 and letterIndex 5 land at 2
                // * 28 + 5 - 1 = 60, and the array holds 28 entries per type.
                allLetters[(typeIndex * 28) + letterIndex - 1] = letter;
            }
        }

        return allLetters;
    }


    public Long getId() {
        return id;
    }

    public int getLetterId() {
        return letterId;
    }

    public LessonType getLetterType() {
        return letterType;
    }

    public int getStars() {
        return stars;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLetterId(int letterId) {
        this.letterId = letterId;
    }

    public void setLetterType(LessonType letterType) {
        this.letterType = letterType;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
