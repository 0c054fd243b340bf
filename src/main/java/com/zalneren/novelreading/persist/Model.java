/*
 * Mutable bean for a reading position; a new instance reads as order 0 and position 0 until the
 * setters are called.
 */
package com.zalneren.novelreading.persist;

/**
 * 阅读位置：章节序号和章节内的位置
 */
public class Model {
    private int order;
    private int position;

    public Model() {
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
