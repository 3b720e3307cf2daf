package com.mivaro.snmessenger.friends;

/**
 * A people list that the gender filter menu narrows: 0 everyone, 1 women, 2 men.
 */
public interface ClassifySelectInterFace {
    void selectClassify(int classify);
}
