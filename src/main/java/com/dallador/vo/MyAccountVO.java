package com.dallador.vo;

/**
 * One row of the account menu: its icon and its title.
 */
public class MyAccountVO
{
    private int image;
    private String name;

    public MyAccountVO(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
