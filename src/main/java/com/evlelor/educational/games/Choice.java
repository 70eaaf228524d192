/*
 * Plain holder for one button in the code puzzle: its digit text plus three flags that mark it as
 * the code's first, second or third digit.
 */
package com.evlelor.educational.games;

public class Choice {

    private String text;
    /**
     * Boxed flags start as null; unboxing one in a condition before its setter runs throws.
     */
    private Boolean right;
    private Boolean trap;
    private Boolean last;

    public void setNumber(int number) {

    }

    public Boolean getRight() {

        return right;

    }

    public Boolean getLast() {

        return last;

    }

    public Boolean getTrap() {

        return trap;

    }

    public String getText() {

        return text;

    }

    public void setRight(Boolean right) {

        this.right = right;

    }
    public void setLast(Boolean last) {

        this.last = last;

    }

    public void setTrap(Boolean trap) {

        this.trap = trap;

    }
    public void setText(String text) {

        this.text = text;

    }
}
