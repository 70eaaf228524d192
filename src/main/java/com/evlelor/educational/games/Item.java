/*
 * Mutable data holder pairing title, label and image-name strings with an integer number; number
 * defaults to 0 and the strings to null until set.
 */
package com.evlelor.educational.games;

public class Item {

    private String title;
    private String label;
    private int number;
    private String image;

    public int getNumber() {

        return number;

    }

    public void setNumber(int number) {

        this.number = number;

    }
    public String getImage() {

        return image;

    }

    public void setImage(String image) {

        this.image = image;

    }
    public String getLabel() {

        return label;

    }

    public void setLabel(String label) {

        this.label = label;

    }

    public String getTitle() {

        return title;

    }

    public void setTitle(String title) {

        this.title = title;

    }
}
