package com.brivazo.transformersdk;

/**
 * A spirit that the user moves on the stage: selected for editing, dragged, scaled, rotated and
 * flipped.
 */
public interface Transformable {
    void changeEditState(boolean inEdit);

    void dragBy(int x, int y);

    void scaleTo(float scale);

    void rotateTo(float degree);

    void flip();
}
