/*
 * Factory contract that returns a holder of the generic Holder type when asked.
 */
package com.example.callteacherapp.view.scollviewpager;

public interface CBViewHolderCreator<Holder> {

    public Holder createHolder();

}
